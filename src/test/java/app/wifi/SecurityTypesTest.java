/*
 * Pins the code-to-name tables of SecurityTypes: security types 1 to 5 and EAP methods 1 to 9 map
 * to fixed names, and codes outside those ranges throw NullPointerException rather than returning
 * a value.
 */
package app.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class SecurityTypesTest {
    @Test
    public void namesEachCode() {
        String[] security = {"NONE", "WEP", "WPA", "WPA2", "EAP"};
        // Codes start at 1, so code - 1 indexes the expected array; for example, code 4 expects
        // WPA2.
        for (int code = 1; code <= 5; code++) {
            assertEquals(security[code - 1], SecurityTypes.securityTypeName(code));
        }
        String[] eap = {"NONE", "PEAP", "TLS", "TTLS", "PWD", "SIM", "AKA", "FAST", "LEAP"};
        for (int code = 1; code <= 9; code++) {
            assertEquals(eap[code - 1], SecurityTypes.eapMethodName(code));
        }
    }

    @Test
    public void unknownCodesThrow() {
        for (int code : new int[] {0, 6}) {
            try {
                SecurityTypes.securityTypeName(code);
                fail();
            } catch (NullPointerException expected) {
            }
        }
        for (int code : new int[] {0, 10}) {
            try {
                SecurityTypes.eapMethodName(code);
                fail();
            } catch (NullPointerException expected) {
            }
        }
    }
}
