/*
 * Maps int codes for Wi-Fi security types and EAP methods to their names. Both tables share NONE =
 * 1, and EAP methods run from 2 to 9, so the same int means different things in each method.
 */
package app.wifi;

public abstract class SecurityTypes {
    static final int NONE = 1;
    static final int WEP = 2;
    static final int WPA = 3;
    static final int WPA2 = 4;
    static final int EAP = 5;

    public static String securityTypeName(int type) {
        switch(type) {
            case NONE:
                return "NONE";
            case WEP:
                return "WEP";
            case WPA:
                return "WPA";
            case WPA2:
                return "WPA2";
            case EAP:
                return "EAP";
            default:
                // Any code other than 1 to 5 throws NullPointerException; for example, 5 gives
                // "EAP" and 6 throws.
                throw new NullPointerException();
        }
    }

    public static String eapMethodName(int type) {
        switch(type) {
            case PEAP:
                return "PEAP";
            case TLS:
                return "TLS";
            case TTLS:
                return "TTLS";
            case PWD:
                return "PWD";
            case SIM:
                return "SIM";
            case AKA:
                return "AKA";
            case FAST:
                return "FAST";
            case LEAP:
                return "LEAP";
            // NONE is 1, the security type constant; for example, 1 gives "NONE", 9 gives "LEAP",
            // and 10 falls to the default and throws.
            case NONE:
                return "NONE";
            default:
                throw new NullPointerException();
        }
    }

    static final int PEAP = 2;
    static final int TLS = 3;
    static final int TTLS = 4;
    static final int PWD = 5;
    static final int SIM = 6;
    static final int AKA = 7;
    static final int FAST = 8;
    static final int LEAP = 9;
}
