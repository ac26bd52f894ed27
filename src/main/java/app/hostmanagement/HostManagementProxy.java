/*
 * Client side of IHostManagement over the binder held in remote, which must be set before any
 * call. Each method takes a Parcel headed by the interface token from request(), appends its
 * arguments and passes it to send(). send() makes a blocking transaction with the method's code
 * and returns the reply positioned past its exception header. send() always recycles the request,
 * and recycles the reply too when the call or the header throws; otherwise the calling method
 * reads its result and recycles the reply in a finally block.
 */
package app.hostmanagement;

import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * IHostManagement over the host's binder. Transactions 3, 4 and 9 are sent by
 * HostServiceConnection itself.
 */
public final class HostManagementProxy implements IHostManagement
{
    public static final String DESCRIPTOR = "com.wisemo.host.IHostManagement";
    public static final int TRANSACTION_getHostName = 1;
    public static final int TRANSACTION_reloadConfiguration = 2;
    public static final int TRANSACTION_pauseHost = 5;
    public static final int TRANSACTION_getLogs = 6;

    /**
     * Not set by this class; while it is null, every call fails with a NullPointerException inside
     * send.
     */
    public IBinder remote;

    @Override
    public IBinder asBinder()
    {
        return remote;
    }

    @Override
    public String getHostName() throws RemoteException
    {
        Parcel reply = send(TRANSACTION_getHostName, request());
        try
        {
            return reply.readString();
        }
        finally
        {
            reply.recycle();
        }
    }

    @Override
    public void reloadConfiguration() throws RemoteException
    {
        // The reply to a void call is still read through its exception header, so an exception
        // raised by the host is thrown here.
        send(TRANSACTION_reloadConfiguration, request()).recycle();
    }

    @Override
    public void pauseHost(boolean pause) throws RemoteException
    {
        Parcel data = request();
        data.writeInt(pause ? 1 : 0);
        send(TRANSACTION_pauseHost, data).recycle();
    }

    @Override
    public int getLogs(ParcelFileDescriptor fd) throws RemoteException
    {
        Parcel data = request();
        // The sender's copy is closed once written, so the host holds the only one.
        data.writeTypedObject(fd, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        Parcel reply = send(TRANSACTION_getLogs, data);
        try
        {
            return reply.readInt();
        }
        finally
        {
            reply.recycle();
        }
    }

    private static Parcel request()
    {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        return data;
    }

    // Sends data and recycles it; returns the reply past its exception header.
    private Parcel send(int code, Parcel data) throws RemoteException
    {
        Parcel reply = Parcel.obtain();
        try
        {
            remote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        }
        catch (RemoteException | RuntimeException e)
        {
            reply.recycle();
            throw e;
        }
        finally
        {
            data.recycle();
        }
    }
}
