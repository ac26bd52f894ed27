package app.wifi;

/**
 * The EAP settings of a WifiNetwork; nothing reads a member of it yet.
 */
public final class EapConfig {
}
