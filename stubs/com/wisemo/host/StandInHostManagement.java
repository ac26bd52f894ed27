/*
 * Answers codes 1 to 6 and 9, checking the interface token on call codes and recording each call
 * in calls. reloadConfiguration re-reads the hostname of the file's first naming element. getLogs
 * writes calls, one per line, to the descriptor it receives and replies 0.
 */
package com.wisemo.host;

import android.os.Binder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the host app's management service, which this machine does not have. A plain
 * Binder with no attachInterface, so the add-on reaches it through HostManagementProxy as it
 * would a remote binder. It keeps each call it receives, one a line.
 */
public final class StandInHostManagement extends Binder
{
    private static final String DESCRIPTOR = "com.wisemo.host.IHostManagement";

    private final String configFilePath;
    private String hostName;
    public boolean paused;
    public final List<String> calls = new ArrayList<>();

    public StandInHostManagement(String configFilePath)
    {
        this.configFilePath = configFilePath;
        hostName = readHostName();
    }

    // The hostname attribute of the first naming element of the config file, or "" without one.
    private String readHostName()
    {
        if (!new File(configFilePath).isFile())
        {
            return "";
        }
        try
        {
            NodeList naming = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new File(configFilePath)).getElementsByTagName("naming");
            return naming.getLength() == 0 ? "" : ((Element) naming.item(0)).getAttribute("hostname");
        }
        catch (Exception e)
        {
            return "";
        }
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
        if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION)
        {
            data.enforceInterface(DESCRIPTOR);
        }
        switch (code)
        {
            case 1:
                calls.add("getHostName");
                reply.writeNoException();
                reply.writeString(hostName);
                return true;
            case 2:
                calls.add("reloadConfiguration");
                hostName = readHostName();
                reply.writeNoException();
                return true;
            case 5:
                paused = data.readInt() != 0;
                calls.add("pauseHost " + paused);
                reply.writeNoException();
                return true;
            case 6:
                calls.add("getLogs");
                ParcelFileDescriptor fd = data.readTypedObject(ParcelFileDescriptor.CREATOR);
                try (FileOutputStream out = new ParcelFileDescriptor.AutoCloseOutputStream(fd))
                {
                    out.write((String.join("\n", calls) + "\n").getBytes());
                }
                catch (IOException e)
                {
                    throw new RemoteException(e.getMessage());
                }
                reply.writeNoException();
                reply.writeInt(0);
                return true;
            case 3:
            case 9:
                calls.add("transaction " + code);
                reply.writeNoException();
                reply.writeInt(0);
                return true;
            case 4:
                calls.add("transaction 4 " + data.readInt());
                reply.writeNoException();
                reply.writeInt(0);
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
