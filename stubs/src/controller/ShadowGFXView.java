/*
 * Under Robolectric, these static GFXView surface and touch methods only log their name and
 * arguments with Controller.record. The one-, two- and three-point touch variants log two, four or
 * six coordinates.
 */
package controller;

import com.albevia.rtkpowergps2.GFXView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

/** Controller stand-in: the map view's input into the controller's renderer. */
@Implements(GFXView.class)
public class ShadowGFXView extends ShadowGLSurfaceView {
    @Implementation
    protected static void SurfacePause() {
        Controller.record("SurfacePause");
    }

    @Implementation
    protected static void SurfaceResume() {
        Controller.record("SurfaceResume");
    }

    @Implementation
    protected static void SurfaceTouchEvent(int action, int num) {
        Controller.record("SurfaceTouchEvent", action, num);
    }

    @Implementation
    protected static void SurfaceTouchUp(float x, float y) {
        Controller.record("SurfaceTouchUp", x, y);
    }

    @Implementation
    protected static void SurfaceTouchUp2(float x, float y, float x2, float y2) {
        Controller.record("SurfaceTouchUp2", x, y, x2, y2);
    }

    @Implementation
    protected static void SurfaceTouchUp3(float x, float y, float x2, float y2, float x3, float y3) {
        Controller.record("SurfaceTouchUp3", x, y, x2, y2, x3, y3);
    }

    @Implementation
    protected static void SurfaceTouchDown(float x, float y) {
        Controller.record("SurfaceTouchDown", x, y);
    }

    @Implementation
    protected static void SurfaceTouchDown2(float x, float y, float x2, float y2) {
        Controller.record("SurfaceTouchDown2", x, y, x2, y2);
    }

    @Implementation
    protected static void SurfaceTouchDown3(float x, float y, float x2, float y2, float x3, float y3) {
        Controller.record("SurfaceTouchDown3", x, y, x2, y2, x3, y3);
    }

    @Implementation
    protected static void SurfaceTouchMove(float x, float y) {
        Controller.record("SurfaceTouchMove", x, y);
    }

    @Implementation
    protected static void SurfaceTouchMove2(float x, float y, float x2, float y2) {
        Controller.record("SurfaceTouchMove2", x, y, x2, y2);
    }

    @Implementation
    protected static void SurfaceTouchMove3(float x, float y, float x2, float y2, float x3, float y3) {
        Controller.record("SurfaceTouchMove3", x, y, x2, y2, x3, y3);
    }
}
