package controller;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Host correction of the stand-in: Robolectric on SDK 35 refuses the GpsStatus APIs whatever the
 * app targets, where Android refuses them only to apps that target SDK 31 or later; this app
 * targets 30. This gives Android's behaviour for such an app: addGpsStatusListener registers the
 * listener, the satellite status that Robolectric delivers (simulateGnssStatus) reaches it as
 * GPS_EVENT_SATELLITE_STATUS, getGpsStatus returns that status and removeGpsStatusListener
 * unregisters.
 */
@Implements(LocationManager.class)
public class ShadowGpsStatusLocationManager extends ShadowLocationManager {
    private final Map<GpsStatus.Listener, GnssStatus.Callback> callbacks = new HashMap<>();
    private GnssStatus status;

    @Implementation
    @Override
    protected boolean addGpsStatusListener(final GpsStatus.Listener listener) {
        if (!callbacks.containsKey(listener)) {
            GnssStatus.Callback callback = new GnssStatus.Callback() {
                @Override
                public void onSatelliteStatusChanged(GnssStatus gnssStatus) {
                    status = gnssStatus;
                    listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
                }
            };
            callbacks.put(listener, callback);
            registerGnssStatusCallback(callback, null);
        }
        return true;
    }

    @Implementation
    protected GpsStatus getGpsStatus(GpsStatus previous) {
        // Unlike Android, this gives null, not an empty status, when no status has arrived and
        // previous is null; time to first fix is always 0.
        return status == null ? previous : GpsStatus.create(status, 0);
    }

    @Implementation
    @Override
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        GnssStatus.Callback callback = callbacks.remove(listener);
        if (callback != null)
            unregisterGnssStatusCallback(callback);
    }
}
