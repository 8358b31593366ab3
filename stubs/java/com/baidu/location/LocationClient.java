/*
 * Stand-in for the Baidu location SDK's LocationClient (the SDK is not served here): there is
 * no positioning service, so the phone's location is whatever setLocation was handed (by a test
 * or a start script). A started client reports it to its listeners on start and whenever it
 * changes, until it is stopped.
 */
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static BDLocation location;

    private static final List<LocationClient> started = new ArrayList<LocationClient>();

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

    private LocationClientOption option;

    public LocationClient(Context context) {
    }

    public static synchronized void setLocation(BDLocation newLocation) {
        location = newLocation;
        for (LocationClient client : new ArrayList<LocationClient>(started)) {
            client.report();
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        synchronized (LocationClient.class) {
            if (!started.contains(this)) {
                started.add(this);
            }
            report();
        }
    }

    public void stop() {
        synchronized (LocationClient.class) {
            started.remove(this);
        }
    }

    private void report() {
        if (location == null) {
            return;
        }
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            if (!started.contains(this)) {
                return;
            }
            listener.onReceiveLocation(location);
        }
    }
}
