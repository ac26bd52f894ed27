/*
 * Checks AddonUtils, InstallTask and AddonLog under Robolectric: shell commands and their results,
 * the guest-user global setting, string lookup by resource name, a package-installer session fed
 * from a stream, and the lines logged under the Addon.java tag.
 */
package app.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.resources.DrawableIds;
import app.resources.StringIds;

@RunWith(RobolectricTestRunner.class)
public class InstallerTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The timeout turns a stalled command into a failure instead of a run that hangs.
     */
    @Test(timeout = 30000)
    public void runCommandReportsStatusAndUsesFolder() throws Exception {
        // runCommand answers with a pair of strings. exit 3 gives 1 and 3, and an unknown command
        // gives 0 and 127, the shell's not-found status. With -1 as the last argument, exit 3
        // gives 1 and 0.
        assertEquals(Arrays.asList("1", "3"), AddonUtils.runCommand("exit 3", null, 0));
        assertEquals(Arrays.asList("0", "127"), AddonUtils.runCommand("no-such-command-here", "", 0));
        assertEquals(Arrays.asList("1", "0"), AddonUtils.runCommand("exit 3", null, -1));
        File dir = temp.newFolder();
        // The second argument is the working folder, so the relative made.txt lands in dir; null
        // and an empty string are both accepted.
        AddonUtils.runCommand("echo hi > made.txt", dir.getPath(), 0);
        assertTrue(new File(dir, "made.txt").isFile());
        // More output than a pipe holds, on both streams, must not stall the command.
        assertEquals(Arrays.asList("1", "0"),
                AddonUtils.runCommand("head -c 200000 /dev/zero; head -c 200000 /dev/zero >&2", null, 0));
    }

    @Test
    public void setGuestUserEnabledWritesGlobalSetting() throws Exception {
        AddonUtils.setGuestUserEnabled(app, 1);
        assertEquals(1, Settings.Global.getInt(app.getContentResolver(), "guest_user_enabled"));
    }

    @Test
    public void resourcesByName() {
        // A name resolves to the same text as its generated id; an unknown name throws
        // Resources.NotFoundException rather than giving null.
        assertEquals(app.getString(StringIds.wifi_provisioning_error_no_ssid),
                AddonUtils.getResourceString(app, "wifi_provisioning_error_no_ssid"));
        assertEquals("ic_notification", app.getResources().getResourceEntryName(DrawableIds.ic_notification));
        try {
            AddonUtils.getResourceString(app, "no_such_string");
            fail();
        } catch (Resources.NotFoundException expected) {
        }
    }

    @Test
    public void installPackageCommitsSessionFromStream() throws Exception {
        File apk = temp.newFile("app.apk");
        Files.write(apk.toPath(), new byte[100000]);
        FileInputStream in = new FileInputStream(apk);
        AddonUtils.installPackage(app, in);
        try {
            // Reading a closed FileInputStream throws IOException, so this shows that
            // installPackage closes the stream it is given.
            in.read();
            fail("the stream is left open");
        } catch (IOException expected) {
        }
        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        List<PackageInstaller.SessionInfo> sessions = installer.getAllSessions();
        // One call leaves exactly one session.
        assertEquals(1, sessions.size());
        // Completing the session sends the status through the receiver that commit was given.
        shadowOf(installer).setSessionSucceeds(sessions.get(0).getSessionId());
        boolean sent = false;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            sent |= "ACTION_INSTALL_COMPLETE".equals(intent.getAction());
        }
        assertTrue(sent);
    }

    @Test
    public void installTaskRunsPmOnlyWithPath() throws Exception {
        InstallTask task = new InstallTask();
        task.context = app;
        task.doInBackground();
        // Without apkPath nothing is logged under Addon.java, which the test takes to mean pm was
        // not run.
        assertTrue(ShadowLog.getLogsForTag("Addon.java").isEmpty());

        task.apkPath = temp.newFile("my app.apk").getPath();
        // An interrupt ends the 10 s wait at once; the install still runs.
        Thread.currentThread().interrupt();
        long started = System.nanoTime();
        task.doInBackground();
        // Five seconds is half the 10 s wait, so passing shows that the interrupt cut the wait
        // short.
        assertTrue(System.nanoTime() - started < 5_000_000_000L);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Addon.java");
        assertEquals(1, logs.size());
        assertEquals(Log.DEBUG, logs.get(0).type);
        // The path appears exactly as given, space included, and the single DEBUG line ends in OK.
        assertEquals("installApplication:  doInBackground apkPath=" + task.apkPath + "  OK", logs.get(0).msg);
    }

    @Test
    public void addonLogPutsCallerMethodInMethodField() {
        AddonLog.logInfo("setGuestUser", "done");
        AddonLog.log("Caller", "method", "ERROR", "failed");
        // logInfo uses Addon.java as the tag and the given caller as the method prefix; log uses
        // the given class as the tag.
        ShadowLog.LogItem info = ShadowLog.getLogsForTag("Addon.java").get(0);
        assertEquals(Log.INFO, info.type);
        assertEquals("setGuestUser: done", info.msg);
        ShadowLog.LogItem error = ShadowLog.getLogsForTag("Caller").get(0);
        assertEquals(Log.ERROR, error.type);
        assertEquals("method: failed", error.msg);
    }
}
