/*
 * Installs an APK in the background with "pm install -r", which replaces an installed app of the
 * same package. The task waits ten seconds, waits for pm to finish, and logs the outcome.
 */
package app.installer;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;

public final class InstallTask extends AsyncTask<Integer, Void, Void> {

    public String apkPath = null;
    public Context context;

    @Override
    public final void onPreExecute() {}

    @Override
    public final Void doInBackground(Integer... param)  {
        // apkPath and context must be set before execute; if either is null the task does nothing.
        if(apkPath == null || context == null) {
            return null;
        }
        try {
            // An interrupted sleep is only printed, and the install still goes ahead.
            Thread.sleep(10000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The path is passed as positional $1, with "sh" as $0, so characters in it are not parsed
        // by the shell.
        String[] args = new String[]{"sh", "-c", "pm install -r \"$1\"", "sh", apkPath};
        try {
            final Process process = Runtime.getRuntime().exec(args);
            int result = process.waitFor();
            // Exit status 0 is logged as OK; any other status is logged as an error.
            if(result == 0){
                AddonLog.logDebug("Addon.java", "installApplication", " doInBackground apkPath=" + apkPath + "  OK");
            } else {
                AddonLog.log("Addon.java", "installApplication", "ERROR", " doInBackground apkPath=" + apkPath + " exit status " + result);
            }
        } catch (IOException e) {
            e.printStackTrace();
            AddonLog.log("Addon.java", "installApplication", "ERROR", " doInBackground apkPath=" + apkPath +" IOException");

        } catch (InterruptedException e){
            e.printStackTrace();
            AddonLog.log("Addon.java", "installApplication", "ERROR", " doInBackground apkPath=" + apkPath +" InterruptedException");
        }
        return null;
    }

    @Override
    public final void onPostExecute(Void result) {}

}
