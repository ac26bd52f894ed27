/*
 * Gives static int ids for the app's string resources: the app name, an addon authorisation
 * message, and the Wi-Fi provisioning error messages.
 */
package app.resources;

public abstract class StringIds {
    public static int app_name                                          = presence.telelogos.com.R.string.app_name;
    public static int addon_connection_not_authorised                   = presence.telelogos.com.R.string.addon_connection_not_authorised;

    /**
     * Wi-Fi provisioning errors: no SSID, no configuration, activation failure, EAP-TLS without a
     * client entry, Wi-Fi disabled, and EAP without a CA.
     */
    public static int wifi_provisioning_error_no_ssid                   = presence.telelogos.com.R.string.wifi_provisioning_error_no_ssid;
    public static int wifi_provisioning_error_no_configuration          = presence.telelogos.com.R.string.wifi_provisioning_error_no_configuration;
    public static int wifi_provisioning_error_activate_fail             = presence.telelogos.com.R.string.wifi_provisioning_error_activate_fail;
    public static int wifi_provisioning_error_eap_tls_no_client_entry   = presence.telelogos.com.R.string.wifi_provisioning_error_eap_tls_no_client_entry;
    public static int wifi_provisioning_error_wifi_disable               = presence.telelogos.com.R.string.wifi_provisioning_error_wifi_disable;
    public static int wifi_provisioning_error_eap_no_ca                 = presence.telelogos.com.R.string.wifi_provisioning_error_eap_no_ca;
}
