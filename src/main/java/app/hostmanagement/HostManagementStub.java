package app.hostmanagement;

/**
 * Loaded by HostServiceConnection before it resolves the host's interface.
 */
public abstract class HostManagementStub
{
    public static int initToken = 0;
}
