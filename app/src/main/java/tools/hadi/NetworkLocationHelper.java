/*
 * Starts network-provider location updates as soon as it is constructed and writes each fix into
 * ValueKeeper.Latt and ValueKeeper.Longt as strings. Because the listener is static, a new helper
 * first removes the previous helper's listener, so only one registration stays active across
 * instances.
 */
package tools.hadi;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class NetworkLocationHelper {

    Context context;
    LocationManager locationManager;
    /**
     * Static so that a later helper can unregister this listener before replacing it.
     */
    static LocationListener locationListener;
    String tag = "HADI";

    public NetworkLocationHelper(Context context) {
        this.context = context;
        init_NetworkLocation();
    }

    private void init_NetworkLocation() {
        // Acquire a reference to the system Location Manager
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // Define a listener that responds to location updates, in place of the one an earlier helper added
        if (locationListener != null) locationManager.removeUpdates(locationListener);
        locationListener = new LocationListener() {
            public void onLocationChanged(Location location) {
                try {
                    // The coordinates are stored as decimal strings through string concatenation.
                    // Any exception here is swallowed, and the log line below still runs.
                    ValueKeeper.Latt = location.getLatitude() + "";
                    ValueKeeper.Longt = location.getLongitude() + "";
                } catch (Exception ex) {
                }
                ValueKeeper.ShowInfoLog(null, "New Network Location: " + location.getLatitude() + " , " + location.getLongitude());
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            public void onProviderEnabled(String provider) {
            }

            public void onProviderDisabled(String provider) {
            }
        };

        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            // A minimum time and distance of 0 request every update the provider delivers. If the
            // network provider is off, no listener is registered and only an error log is written.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
        } else {
            ValueKeeper.ShowErrorLog(null, "Network Provider Not Found!");
        }


    }
}
