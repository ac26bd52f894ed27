/*
 * Connects to the host management service and, once bound, carries out the single request
 * described by fields on `host`, then stops that request and unbinds. onServiceConnected resolves
 * an IHostManagement, either the in-process object or a HostManagementProxy around the binder, and
 * stores it in host.hostManagement. It then dispatches on host.action: 1 syncs the host name, 2 to
 * 4 send raw binder transactions, 5 pauses, and 6 exports logs. `host` must hold action and that
 * action's inputs before binding. onServiceDisconnected only clears the stored interface.
 */
package app.host;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.telelogos.wisemo.McWisemoHostService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import app.hostmanagement.HostManagementProxy;
import app.hostmanagement.IHostManagement;

public final class HostServiceConnection implements ServiceConnection
{
    /**
     * Source of the request inputs (action, hostName, configFilePath, pause, logsFilePath,
     * startId) and holder of the resolved interface; its stopSelf and unbindService end every
     * request.
     */
    public final McWisemoHostService host;

    public HostServiceConnection(McWisemoHostService host)
    {
        this.host = host;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service)
    {
        IHostManagement hostService = null;
        if (service != null)
        {
            // queryLocalInterface yields the implementation object only when the service runs in
            // this process; otherwise it is null and calls must cross the binder through a proxy.
            IInterface iInterface = service.queryLocalInterface("com.wisemo.host.IHostManagement");
            if (iInterface != null && iInterface instanceof IHostManagement)
            {
                hostService = (IHostManagement) iInterface;
            }
            else
            {
                // The proxy forwards calls over `remote`, so the field is set before the proxy is
                // handed out or used.
                HostManagementProxy proxy = new HostManagementProxy();
                proxy.remote = service;
                hostService = proxy;
            }
        }
        // Stored even when null (no binder), so the later host.hostManagement checks skip all
        // calls.
        host.hostManagement = hostService;
        if (host.action == 1)
        {
            // Dynamic Host Name
            String currentHostName = "";
            try
            {
                // If the service is missing or getHostName fails, the current name stays empty, so
                // any non-empty requested name counts as a change.
                if (hostService != null)
                {
                    currentHostName = hostService.getHostName();
                }
            }
            catch (Exception exception)
            {
            }
            if (currentHostName == null)
            {
                currentHostName = "";
            }

            // Example: requested "A" and current "A" does nothing; requested "A" and current "B"
            // rewrites the config file and reloads; a null or empty requested name never writes.
            if (host.hostName != null && !host.hostName.isEmpty())
            {
                if (!host.hostName.equals(currentHostName))
                {
                    // The file is rewritten before reloadConfiguration so that the reload reads
                    // the new name.
                    updateHostNameInConfig(host.hostName, host.configFilePath);
                    if (host.hostManagement != null)
                    {
                        try
                        {
                            host.hostManagement.getHostName();
                            host.hostManagement.reloadConfiguration();
                            host.hostManagement.getHostName();
                        }
                        catch (RemoteException e)
                        {
                            e.getMessage();
                        }
                        catch (Exception e)
                        {
                            e.getMessage();
                        }
                    }
                }
            }
        }
        else if (host.action == 2)
        {
            // Host management transaction 3
            if (hostService != null)
            {
                try
                {
                    // The raw transactions need the binder held in proxy.remote instead of a named
                    // interface method.
                    HostManagementProxy proxy = (HostManagementProxy) hostService;
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try
                    {
                        // The interface token must be written first; readException then rethrows
                        // any exception the service reported, and the int reply is read but not
                        // kept.
                        data.writeInterfaceToken("com.wisemo.host.IHostManagement");
                        proxy.remote.transact(3, data, reply, 0);
                        reply.readException();
                        reply.readInt();
                    }
                    finally
                    {
                        reply.recycle();
                        data.recycle();
                    }
                }
                catch (RemoteException e)
                {
                    e.getMessage();
                }
            }
        }
        else if (host.action == 3)
        {
            // Host management transaction 4 with an int argument of 0
            if (hostService != null)
            {
                try
                {
                    HostManagementProxy proxy = (HostManagementProxy) hostService;
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try
                    {
                        data.writeInterfaceToken("com.wisemo.host.IHostManagement");
                        // Transaction 4 takes one int argument, sent here as 0, after the token.
                        data.writeInt(0);
                        proxy.remote.transact(4, data, reply, 0);
                        reply.readException();
                        reply.readInt();
                    }
                    finally
                    {
                        reply.recycle();
                        data.recycle();
                    }
                }
                catch (RemoteException e)
                {
                    e.getMessage();
                }
            }
        }
        else if (host.action == 4)
        {
            // Host management transaction 9
            if (hostService != null)
            {
                try
                {
                    HostManagementProxy proxy = (HostManagementProxy) hostService;
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try
                    {
                        data.writeInterfaceToken("com.wisemo.host.IHostManagement");
                        proxy.remote.transact(9, data, reply, 0);
                        reply.readException();
                        reply.readInt();
                    }
                    finally
                    {
                        reply.recycle();
                        data.recycle();
                    }
                }
                catch (RemoteException e)
                {
                    e.getMessage();
                }
            }
        }
        else if (host.action == 5)
        {
            // Pause Host
            if (hostService != null)
            {
                try
                {
                    // Passes the host's pause flag through unchanged; a RemoteException is caught
                    // and dropped.
                    hostService.pauseHost(host.pause);
                }
                catch (RemoteException e)
                {
                    e.getMessage();
                }
            }
        }
        else if (host.action == 6)
        {
            // Logs
            int rc = 100;
            // Result codes: 101 when there is no service or the path is empty, 102 when the file
            // cannot be opened, 100 when getLogs throws RemoteException, otherwise whatever
            // getLogs returns.
            String filePath = host.logsFilePath;
            if (hostService != null && !filePath.isEmpty())
            {
                try
                {
                    host.hostManagement.getHostName();
                    // Opening with create and truncate gives the service an empty, writable file,
                    // whether or not one already existed at the path.
                    ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(filePath),
                            ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE);
                    rc = host.hostManagement.getLogs(fd);
                }
                catch (RemoteException remoteException)
                {
                    remoteException.getMessage();
                }
                catch (FileNotFoundException fileNotFoundException)
                {
                    rc = 102;
                    fileNotFoundException.getMessage();
                }
            }
            else
            {
                rc = 101;
            }
            // The broadcast goes out on every outcome, so a listener always gets a resultCode.
            Intent resultIntent = new Intent("WisemoLogsResult");
            resultIntent.putExtra("resultCode", rc);
            host.sendBroadcast(resultIntent);
        }
        // Runs after every action value, including ones with no branch, so each connection ends
        // the request that started it and marks the service unbound.
        host.stopSelf(host.startId);
        host.unbindService(this);
        host.bound = false;
    }

    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
        // Only drops the stale interface; the request flow is not restarted here.
        host.hostManagement = null;
    }

    // Writes the host name into the "naming" element of the configuration file
    private void updateHostNameInConfig(String hostName, String configFilePath)
    {
        // A missing config file is skipped silently, and the caller still reloads configuration.
        File file = new File(configFilePath);
        if (file.exists())
        {
            try
            {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = dbf.newDocumentBuilder();
                Document doc = builder.parse("file://" + configFilePath);
                // Only the first "naming" element is edited.
                NodeList nodeList = doc.getElementsByTagName("naming");
                if (nodeList.getLength() != 0)
                {
                    Node node = nodeList.item(0);
                    NamedNodeMap attrs = node.getAttributes();
                    if (attrs != null)
                    {
                        // naming_mode is set to the enter-or-leave-blank value whether the
                        // attribute is absent or holds another value; the comparison ignores case.
                        Node nm = attrs.getNamedItem("naming_mode");
                        if (nm == null)
                        {
                            ((Element) node).setAttribute("naming_mode", "naming_mode_enter_or_leave_blank");
                        }
                        else if (!nm.getNodeValue().equalsIgnoreCase("naming_mode_enter_or_leave_blank"))
                        {
                            nm.setTextContent("naming_mode_enter_or_leave_blank");
                        }
                        Node hn = attrs.getNamedItem("hostname");
                        // The document is saved only when a hostname attribute exists, so without
                        // it the naming_mode change above is dropped as well.
                        if (hn != null)
                        {
                            hn.setTextContent(hostName);
                            TransformerFactory transFactory = TransformerFactory.newInstance();
                            Transformer transf = transFactory.newTransformer();
                            // Writes the edited DOM back over the same file; parse, transform and
                            // IO errors are all swallowed.
                            transf.transform(new DOMSource(doc), new StreamResult(new File(configFilePath)));
                        }
                    }
                }
            }
            catch (ParserConfigurationException e)
            {
            }
            catch (TransformerException e)
            {
            }
            catch (SAXException e)
            {
            }
            catch (IOException e)
            {
            }
        }
    }
}
