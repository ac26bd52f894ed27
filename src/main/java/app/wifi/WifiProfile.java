/*
 * Plain holder for one profile's SSID, credentials and pin protocol.
 */
package app.wifi;

public final class WifiProfile {
    public String ssid;
    public String pinProtocol;
    public String identity;
    public String anonymousIdentity;
    public String password;
}
