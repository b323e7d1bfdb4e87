/*
 * Under Robolectric, these GPSModule methods only log their name and arguments, the whole fix
 * included, with Controller.record.
 */
package controller;

import com.albevia.rtkpowergps2.GPSModule;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowService;

/** Controller stand-in: GPSModule's calls into the controller. */
@Implements(GPSModule.class)
public class ShadowGPSModule extends ShadowService {
    @Implementation
    protected void NativeGPSOpened(int ch) {
        Controller.record("NativeGPSOpened", ch);
    }

    @Implementation
    protected void NativeGPSClosed(int ch) {
        Controller.record("NativeGPSClosed", ch);
    }

    @Implementation
    protected void NativeGPSOpeningError() {
        Controller.record("NativeGPSOpeningError");
    }

    @Implementation
    protected void NativeGPSUpdate(double longitude, double latitude, double altitude, double speed, double direction,
            double accuracy, long timestamp, boolean isGPSFix, String data) {
        Controller.record("NativeGPSUpdate", longitude, latitude, altitude, speed, direction, accuracy, timestamp,
                isGPSFix, data);
    }

    @Implementation
    protected void NativeGPSUpdateS(String satinfo) {
        Controller.record("NativeGPSUpdateS", satinfo);
    }
}
