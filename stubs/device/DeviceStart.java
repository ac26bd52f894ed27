/*
 * start makes host the binder returned for the host service's bind intent and starts
 * McWisemoHostService with startId 1. It then idles the main looper so the queued connection
 * callbacks run before it returns.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.telelogos.wisemo.McWisemoHostService;
import com.wisemo.host.StandInHostManagement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Stand-in for the device-management agent's part: builds the start intent from -D properties
 * (action, hostName, configFilePath, pause, logsFilePath), connects the host's management service
 * to StandInHostManagement unless -DnoHost=true, starts McWisemoHostService and prints what came
 * of it. Run: mvn -q test -Dtest=DeviceStart -Daction=6 -DlogsFilePath=/tmp/host.log
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceStart
{
    /** Starts the service with the intent, the host's binder being host (none when null). */
    public static McWisemoHostService start(Intent intent, StandInHostManagement host)
    {
        Intent bind = new Intent("com.wisemo.host.IHostManagement").setPackage("com.wisemo.host");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("com.wisemo.host", "com.wisemo.host.HostManagementService"), host);
        McWisemoHostService service = Robolectric.buildService(McWisemoHostService.class, intent)
                .create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    @Test
    public void run()
    {
        Intent intent = new Intent().putExtra("action", Integer.getInteger("action", 0))
                .putExtra("pause", Boolean.getBoolean("pause"));
        for (String name : new String[] {"hostName", "configFilePath", "logsFilePath"})
        {
            if (System.getProperty(name) != null)
            {
                intent.putExtra(name, System.getProperty(name));
            }
        }
        StandInHostManagement host = Boolean.getBoolean("noHost")
                ? null : new StandInHostManagement(System.getProperty("configFilePath", ""));
        McWisemoHostService service = start(intent, host);
        Application app = RuntimeEnvironment.getApplication();
        for (Intent sent : shadowOf(app).getBroadcastIntents())
        {
            if ("WisemoLogsResult".equals(sent.getAction()))
            {
                System.out.println("WisemoLogsResult resultCode: " + sent.getIntExtra("resultCode", -1));
            }
        }
        System.out.println("host received: " + (host == null ? "(no host)" : host.calls));
        System.out.println("service stopped itself: " + shadowOf(service).isStoppedBySelf()
                + ", still bound: " + service.bound);
    }
}
