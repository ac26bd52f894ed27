/*
 * Fixes the level strings and the class field for calls to Logger.log.
 */
package app.installer;

import com.telelogos.util.Logger;

/**
 * In logInfo, the class field is always "Addon.java".
 */
public abstract class AddonLog extends Logger {
    public static void logInfo(String callerMethod, String message){
        log("Addon.java", callerMethod, "INFO", message);
    }
    public static void logDebug(String callerClass, String callerMethod, String message ){
     log(callerClass, callerMethod, "DEBUG", message);
    }
}
