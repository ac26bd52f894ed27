/*
 * Binder interface the add-on calls on the host's management service; HostManagementProxy carries
 * each method as one numbered transaction, and every call may throw RemoteException.
 */
package app.hostmanagement;

import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

/**
 * The calls that the add-on makes on the host app's management service.
 */
public interface IHostManagement extends IInterface
{
    String getHostName() throws RemoteException;

    void reloadConfiguration() throws RemoteException;

    void pauseHost(boolean pause) throws RemoteException;

    int getLogs(ParcelFileDescriptor fd) throws RemoteException;
}
