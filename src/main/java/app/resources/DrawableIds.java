/*
 * Maps the app's notification icon to a static drawable id.
 */
package app.resources;

public abstract class DrawableIds {
    public static int ic_notification = presence.telelogos.com.R.drawable.ic_notification;
}
