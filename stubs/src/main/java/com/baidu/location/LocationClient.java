// Stand-in for the Baidu location SDK's LocationClient (vendor SDK, not served): reports fixes from Android's LocationManager.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    /** A single fix that has not come within this time is reported as failed. */
    private static final long SINGLE_FIX_TIMEOUT_MS = 15 * 1000;
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private int scanSpan;
    private boolean started;
    private BDLocation lastKnown;

    /** Periodic fixes between start() and stop(). */
    private final LocationListener updates = new Listener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
        }
    };

    /** One fix for requestLocation(): the first provider to answer wins. */
    private final LocationListener single = new Listener() {
        @Override
        public void onLocationChanged(Location location) {
            endSingle();
            report(location);
        }
    };

    private final Runnable singleTimeout = new Runnable() {
        @Override
        public void run() {
            endSingle();
            reportFailure();
        }
    };

    public LocationClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        scanSpan = option.scanSpan;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        if (scanSpan < 1000) {
            requestLocation();
            return;
        }
        boolean asked = false;
        for (String provider : PROVIDERS) {
            try {
                if (manager.isProviderEnabled(provider)) {
                    manager.requestLocationUpdates(provider, scanSpan, 0, updates, Looper.getMainLooper());
                    asked = true;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission for, or no such, provider
            }
        }
        if (!asked) {
            reportFailure();
        }
    }

    public void stop() {
        started = false;
        manager.removeUpdates(updates);
        endSingle();
    }

    /** Asks for one fix now; every listener gets it, or a failed fix (Double.MIN_VALUE) when none comes. */
    public void requestLocation() {
        endSingle();
        boolean asked = false;
        for (String provider : PROVIDERS) {
            try {
                if (manager.isProviderEnabled(provider)) {
                    manager.requestSingleUpdate(provider, single, Looper.getMainLooper());
                    asked = true;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission for, or no such, provider
            }
        }
        if (asked) {
            handler.postDelayed(singleTimeout, SINGLE_FIX_TIMEOUT_MS);
        } else {
            reportFailure();
        }
    }

    /** The last fix reported, or null before the first one. */
    public BDLocation getLastKnownLocation() {
        return lastKnown;
    }

    private void endSingle() {
        handler.removeCallbacks(singleTimeout);
        manager.removeUpdates(single);
    }

    private void report(Location location) {
        lastKnown = new BDLocation(location.getLatitude(), location.getLongitude());
        deliver(lastKnown);
    }

    private void reportFailure() {
        final BDLocation failed = new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE);
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliver(failed);
            }
        });
    }

    private void deliver(BDLocation location) {
        for (BDLocationListener listener : listeners) {
            listener.onReceiveLocation(location);
        }
    }

    private abstract static class Listener implements LocationListener {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
