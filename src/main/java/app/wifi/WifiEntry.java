/*
 * Plain holder pairing an int type with a key and value.
 */
package app.wifi;

public final class WifiEntry {
    public int type;
    public String key;
    public String value;
}
