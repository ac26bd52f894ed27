/*
 * Static helpers for the installer: a global settings write, a shell runner that reports its
 * status as two strings, a PackageInstaller session install, and a string-resource lookup by name.
 * Most failures are caught and logged rather than thrown; installPackage rethrows IO errors, and a
 * getResourceString key with no match can throw.
 */
package app.installer;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public abstract class AddonUtils {

    /**
     * Writes guest_user_enabled into Settings.Global. Any exception, such as a SecurityException
     * when the app may not write global settings, is logged and not rethrown.
     */
    public static void setGuestUserEnabled(Context context, int modeUserGuest) {
        try {
            Settings.Global.putInt(context.getContentResolver(), "guest_user_enabled", modeUserGuest);
            AddonLog.logInfo("setGuestUser", "Settings.Global.putInt PASSED");
        } catch (Exception ex) {
            ex.getMessage();
            AddonLog.logInfo("setGuestUser", "Settings.Global.putInt ERROR");

            ex.printStackTrace();
        }
    }

    /**
     * Returns [resultCommand, exitStatus] as strings. Only -1 for waitResponse skips waiting; any
     * other value waits with no time limit. Example: waiting on exit 0 gives ["1","0"]; exit 127,
     * which sh uses for a command it cannot find, gives ["0","127"]; not waiting gives ["1","0"];
     * an exception from exec or waitFor gives ["0","0"].
     */
    public static ArrayList runCommand(String cmdLine, String cmdDir, long waitResponse){

        long resultCommand = 0;
        long exitStatus = 0;

        ArrayList<String> resultList = new ArrayList<String>();

        // Nothing reads the command's output, so it goes to /dev/null: a full pipe would stall it.
        String[] cmd = new String[]{"sh", "-c", "exec >/dev/null 2>&1; " + cmdLine};

        AddonLog.logInfo("launchCommand",
                " param [" + cmdLine + "," + cmdDir + "," + waitResponse + "]");
        try {

            Process process;
            // A null or empty cmdDir runs the command in the process's current directory.
            if (cmdDir != null && cmdDir.length() != 0) {
                process = Runtime.getRuntime().exec(cmd, null, new File(cmdDir));
            } else {
                process = Runtime.getRuntime().exec(cmd);
            }

            if(waitResponse != -1 ) {
                exitStatus = process.waitFor();
                if (exitStatus != 127) {
                    resultCommand = 1;
                }
            }
            else{
                resultCommand = 1;
            }

        } catch (Exception exception) {
        }
        resultList.add(String.valueOf(resultCommand));
        resultList.add(String.valueOf(exitStatus));
        AddonLog.logInfo("Addon::launchCommand",
                "  resultList [ " + resultList.get(0) + "," + resultList.get(1)+ "]");

        return resultList;
    }

    public static final Uri preferredApnUri = Uri
            .parse("content://telephony/carriers/preferapn");

    /**
     * Takes ownership of fileInputStream and closes it after copying. An IO error while copying
     * abandons the session and is thrown on.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void installPackage(final Context context, final FileInputStream fileInputStream) throws IOException {
        PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        int sessionId = packageInstaller.createSession(params);
        PackageInstaller.Session session = packageInstaller.openSession(sessionId);
        // The session entry is named "COSU", starts at offset 0, and its length -1 means the size
        // is not declared up front.
        OutputStream outputStream = session.openWrite("COSU", 0, -1);
        int bytesRead;
        byte[] buffer = new byte[65536];
        try {
            while ((bytesRead = fileInputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            session.fsync(outputStream);
        } catch (IOException exception) {
            session.abandon();
            throw exception;
        } finally {
            fileInputStream.close();
            outputStream.close();
        }
        Intent intent = new Intent("ACTION_INSTALL_COMPLETE");
        // sessionId is the request code, so each session gets its own PendingIntent, and the
        // install outcome arrives as an ACTION_INSTALL_COMPLETE broadcast.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, sessionId, intent, 0);
        session.commit(pendingIntent.getIntentSender());
    }

    public static String getResourceString(Context context, String key) {
        PackageManager packageManager = context.getPackageManager();
        String result = null;
        try {
            Resources resources = packageManager.getResourcesForApplication(context.getPackageName());
            // A key with no string resource gives id 0, and getString then throws
            // Resources.NotFoundException, which is not caught; null comes back only when the
            // package itself cannot be found.
            int resId = resources.getIdentifier(key, "string", context.getPackageName());
            result =  resources.getString(resId);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return  result;
    }

}
