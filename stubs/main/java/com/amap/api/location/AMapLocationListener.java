/*
 * Stand-in for the AMap location SDK (com.amap.api.location, not served by any registry): only the
 * members HomeFragment and CMDgetLocation call. The position comes from the device's
 * LocationManager (last known fix); there is no AMap service here to turn it into an address, so
 * the address fields stay null.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
