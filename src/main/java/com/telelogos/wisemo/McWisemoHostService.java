/*
 * Each start copies its extras into the public fields before binding, and the
 * HostServiceConnection made for that bind is handed this service, so a later start overwrites the
 * fields that an earlier, unfinished action would read.
 */
package com.telelogos.wisemo;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import app.host.HostServiceConnection;
import app.hostmanagement.IHostManagement;

/**
 * The add-on's start: each start request carries one action in its extras; the service binds to
 * the host's management service, and HostServiceConnection performs the action, stops the
 * service and unbinds.
 */
public class McWisemoHostService extends Service
{
    public int action;
    public String hostName;
    public String configFilePath;
    public boolean pause;
    // Never null: the connection reads its length.
    public String logsFilePath = "";
    public int startId;
    public boolean bound;
    public IHostManagement hostManagement;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // A missing extra gives action 0; the intent is not null here, because START_NOT_STICKY
        // stops the system from restarting the service with a null intent.
        action = intent.getIntExtra("action", 0);
        hostName = intent.getStringExtra("hostName");
        configFilePath = intent.getStringExtra("configFilePath");
        pause = intent.getBooleanExtra("pause", false);
        String logs = intent.getStringExtra("logsFilePath");
        logsFilePath = logs == null ? "" : logs;
        this.startId = startId;
        Intent hostIntent = new Intent("com.wisemo.host.IHostManagement");
        // setPackage makes the intent explicit, which bindService requires from Android 5 on.
        hostIntent.setPackage("com.wisemo.host");
        bound = bindService(hostIntent, new HostServiceConnection(this), Context.BIND_AUTO_CREATE);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
