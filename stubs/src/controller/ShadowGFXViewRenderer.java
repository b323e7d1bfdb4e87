/*
 * These renderer methods only log their name and arguments with Controller.record.
 */
package controller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Controller stand-in: the renderer's GL lifecycle into the controller. */
@Implements(className = "com.albevia.rtkpowergps2.GFXViewRenderer")
public class ShadowGFXViewRenderer {
    @Implementation
    protected static void InitSurface(String examplefilespath) {
        Controller.record("InitSurface", examplefilespath);
    }

    @Implementation
    protected static void ResizeSurface(int w, int h) {
        Controller.record("ResizeSurface", w, h);
    }

    @Implementation
    protected static void RenderSurface() {
        Controller.record("RenderSurface");
    }

    @Implementation
    protected void SetResolution(int width, int height, double xdpi, double ydpi) {
        Controller.record("SetResolution", width, height, xdpi, ydpi);
    }
}
