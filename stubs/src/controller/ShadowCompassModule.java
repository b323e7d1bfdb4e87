/*
 * Under Robolectric, these CompassModule methods only log their name and arguments with
 * Controller.record.
 */
package controller;

import com.albevia.rtkpowergps2.CompassModule;
import java.nio.ByteBuffer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowService;

/** Controller stand-in: CompassModule's calls into the controller. */
@Implements(CompassModule.class)
public class ShadowCompassModule extends ShadowService {
    @Implementation
    protected void NativeCompassUpdate(float azimuth, float pitch, float roll) {
        Controller.record("NativeCompassUpdate", azimuth, pitch, roll);
    }

    @Implementation
    protected void NativeCompassOpened() {
        Controller.record("NativeCompassOpened");
    }

    @Implementation
    protected void NativeCompassClosed() {
        Controller.record("NativeCompassClosed");
    }

    @Implementation
    protected void NativeCompassOpeningError() {
        Controller.record("NativeCompassOpeningError");
    }

    @Implementation
    protected void NativeSetExchangeBuffer(ByteBuffer buf) {
        Controller.record("NativeSetExchangeBuffer", buf);
    }
}
