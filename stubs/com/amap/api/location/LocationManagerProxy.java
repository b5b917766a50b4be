/* Stand-in for the AMap location SDK's LocationManagerProxy (com.amap.api.location): hands the
 * requests on to Android's own LocationManager ("lbs" = the network provider) and fills the
 * address with Android's Geocoder. Not the real SDK. */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {

    private Context context;
    private LocationManager manager;
    private boolean gpsEnable;
    private Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();

    private LocationManagerProxy(Context context) {
        this.context = context;
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void setGpsEnable(boolean enable) {
        gpsEnable = enable;
    }

    public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        if (manager == null) {
            return;
        }
        LocationListener inner = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(toAMapLocation(location));
            }

            @Override
            public void onStatusChanged(String p, int status, Bundle extras) {
                listener.onStatusChanged(p, status, extras);
            }

            @Override
            public void onProviderEnabled(String p) {
                listener.onProviderEnabled(p);
            }

            @Override
            public void onProviderDisabled(String p) {
                listener.onProviderDisabled(p);
            }
        };
        removeUpdates(listener);
        listeners.put(listener, inner);
        String real = "lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
        // A minTime below zero is raised to 0 here, which asks Android for continuous updates,
        // unlike the AMap SDK, where a minTime of -1 asks for a single fix only.
        long time = Math.max(0, minTime);
        try {
            manager.requestLocationUpdates(real, time, minDistance, inner);
            if (gpsEnable && "lbs".equals(provider)) {
                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, time, minDistance, inner);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void removeUpdates(AMapLocationListener listener) {
        LocationListener inner = listeners.remove(listener);
        if (inner != null && manager != null) {
            manager.removeUpdates(inner);
        }
    }

    public void destroy() {
        for (AMapLocationListener listener : listeners.keySet().toArray(new AMapLocationListener[0])) {
            removeUpdates(listener);
        }
    }

    public AMapLocation getLastKnownLocation(String provider) {
        if (manager == null) {
            return null;
        }
        String real = "lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
        Location location = null;
        try {
            location = manager.getLastKnownLocation(real);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return location == null ? null : toAMapLocation(location);
    }

    private AMapLocation toAMapLocation(Location location) {
        AMapLocation aMapLocation = new AMapLocation(location);
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                aMapLocation.setProvince(address.getAdminArea());
                aMapLocation.setCity(address.getLocality());
                aMapLocation.setAddress(address.getAddressLine(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return aMapLocation;
    }
}
