package com.mellelia.app.server.rpcimpl.app;

import com.mellelia.app.server.Home;
import com.mellelia.app.server.Store;

/**
 * Server replacement: the device service (rpc.DeviceService), only the methods the app calls.
 */
public class DeviceServiceImpl {

    /**
     * (device id, OS version, app version): records the device's last report.
     */
    public void enableState(String mac, String state, String dSoftVersion) {
        Home home = Store.get().home;
        synchronized (home) {
            home.devices.put(mac, state + " / " + dSoftVersion);
        }
    }
}
