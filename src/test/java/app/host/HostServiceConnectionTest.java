/*
 * Runs McWisemoHostService through DeviceStart for each action, with a StandInHostManagement
 * binder or with none. It then checks the config file, the host's recorded calls and the last
 * WisemoLogsResult broadcast. Action 1 edits naming, actions 2 to 4 send raw transactions, action
 * 5 pauses and action 6 writes the host's logs.
 */
package app.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telelogos.wisemo.McWisemoHostService;
import com.wisemo.host.StandInHostManagement;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.hostmanagement.HostManagementProxy;
import device.DeviceStart;

@RunWith(RobolectricTestRunner.class)
public class HostServiceConnectionTest
{
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    // Starts the service for one action; every action ends with the service stopped and unbound.
    private static void run(Intent intent, StandInHostManagement host)
    {
        McWisemoHostService service = DeviceStart.start(intent, host);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(service.bound);
    }

    private File config(String hostName) throws Exception
    {
        File file = temp.newFile();
        // The second naming element lets the tests check that only the first one is rewritten.
        Files.write(file.toPath(), ("<config><naming hostname=\"" + hostName
                + "\" naming_mode=\"naming_mode_fixed\"/><naming hostname=\"second\"/></config>").getBytes());
        return file;
    }

    private static Intent action(int action)
    {
        return new Intent().putExtra("action", action);
    }

    private static int logsResult()
    {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the latest broadcast is read, so each call checks the run just before it; -1 marks
        // a missing resultCode, kept apart from 0, 101 and 102.
        Intent last = sent.get(sent.size() - 1);
        assertEquals("WisemoLogsResult", last.getAction());
        return last.getIntExtra("resultCode", -1);
    }

    @Test
    public void action1RewritesNamingAndReloadsHost() throws Exception
    {
        File file = config("old-name");
        StandInHostManagement host = new StandInHostManagement(file.getPath());
        run(action(1).putExtra("hostName", "new-name").putExtra("configFilePath", file.getPath()), host);
        String xml = new String(Files.readAllBytes(file.toPath()));
        // Action 1 sets the first naming element's hostname and switches its naming_mode to
        // naming_mode_enter_or_leave_blank.
        assertTrue(xml, xml.contains("<naming hostname=\"new-name\" naming_mode=\"naming_mode_enter_or_leave_blank\"/>"));
        assertTrue(xml, xml.contains("<naming hostname=\"second\"/>"));
        HostManagementProxy proxy = new HostManagementProxy();
        proxy.remote = host;
        // The host re-reads the file on reloadConfiguration, so getting new-name back through a
        // proxy shows that the reload came after the write.
        assertEquals("new-name", proxy.getHostName());
    }

    @Test
    public void action1LeavesSameNameAloneAndRewritesWithoutHost() throws Exception
    {
        File same = config("same-name");
        byte[] before = Files.readAllBytes(same.toPath());
        StandInHostManagement host = new StandInHostManagement(same.getPath());
        run(action(1).putExtra("hostName", "same-name").putExtra("configFilePath", same.getPath()), host);
        // When the host already reports the requested name, the file stays byte for byte the same
        // and getHostName is the only call.
        assertTrue(Arrays.equals(before, Files.readAllBytes(same.toPath())));
        assertEquals(Collections.singletonList("getHostName"), host.calls);

        File alone = config("old-name");
        // With no host binder, the rewrite still happens.
        run(action(1).putExtra("hostName", "new-name").putExtra("configFilePath", alone.getPath()), null);
        assertTrue(new String(Files.readAllBytes(alone.toPath())).contains("hostname=\"new-name\""));
    }

    @Test
    public void actions2To5ReachHost()
    {
        StandInHostManagement host = new StandInHostManagement("");
        for (int action = 2; action <= 4; action++)
        {
            run(action(action), host);
        }
        run(action(5).putExtra("pause", true), host);
        assertTrue(host.paused);
        run(action(5), host);
        // Actions 2, 3 and 4 arrive in order as transaction 3, transaction 4 carrying an int 0,
        // and transaction 9; action 5 without the pause extra sends false.
        assertEquals(Arrays.asList("transaction 3", "transaction 4 0", "transaction 9", "pauseHost true",
                "pauseHost false"), host.calls);
    }

    @Test
    public void action6WritesLogsAndReportsStatus() throws Exception
    {
        StandInHostManagement host = new StandInHostManagement("");
        File logs = new File(temp.getRoot(), "host.log");
        run(action(6).putExtra("logsFilePath", logs.getPath()), host);
        assertEquals(0, logsResult());
        // The file holds the host's call list at the moment of getLogs, so action 6 asks for the
        // host name first.
        assertEquals(Arrays.asList("getHostName", "getLogs"), Files.readAllLines(logs.toPath()));

        run(action(6), host);
        // 101 comes both from an absent logsFilePath, which the service keeps as empty, and from a
        // run with no host; a path whose folder does not exist gives 102.
        assertEquals(101, logsResult());
        run(action(6).putExtra("logsFilePath", logs.getPath()), null);
        assertEquals(101, logsResult());
        run(action(6).putExtra("logsFilePath", new File(temp.getRoot(), "missing/host.log").getPath()), host);
        assertEquals(102, logsResult());
    }
}
