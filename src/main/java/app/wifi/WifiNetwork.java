/*
 * Plain holder for one network's SSID, security, priority and EAP settings.
 */
package app.wifi;

public final class WifiNetwork {
    public String networkSsid;
    public int securityType;
    public int priority;
    public EapConfig eapConfig;
}
