/*
 * Checks the preference screens and the map view against Controller. start posts a message, takes
 * the activity Main started, checks its class and brings it up with Robolectric. The preference
 * tests read the values and lists that Controller.preferences and dynamicLists supply and watch
 * which changes are logged as NativeSet…Preference calls. The map tests send multi-pointer
 * MotionEvents to MapView, call GFXViewRenderer's callbacks directly with a proxied GL10, and
 * compare the logged call names and arguments.
 */
package com.albevia.rtkpowergps2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import controller.Controller;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.List;
import javax.microedition.khronos.opengles.GL10;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SettingsAndMapTest extends AppTest {
    /**
     * Returns the ActivityController rather than the activity, so a test can drive its lifecycle.
     */
    private ActivityController<? extends Preferences> start(int what, Class<? extends Preferences> cls) {
        post(what, "");
        // Takes the oldest started intent not yet taken; if none was started the result is null
        // and the next line throws.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    private Preferences open(int what, Class<? extends Preferences> cls) {
        return start(what, cls).get();
    }

    @Test
    public void gpsScreenShowsControllerValuesAndSendsUserChanges() {
        // Each value is "value\tsummary": "1.80\t1.80 m" gives text 1.80 and summary "1.80 m".
        Controller.preferences.put("gps_autoconnect", "1");
        Controller.preferences.put("gps_antenna_height", "1.80\t1.80 m");
        Controller.preferences.put("gps_hardware", "2\tb");
        // The first string gives the entries, the second the entry values: a and b pair with 1 and
        // 2.
        Controller.dynamicLists.put("gps_hardware", new String[] {"a\tb", "1\t2"});
        Preferences p = open(Main.MSG_PREFERENCES_GPS, PreferencesGPS.class);

        CheckBoxPreference check = (CheckBoxPreference) p.findPreference("gps_autoconnect");
        EditTextPreference text = (EditTextPreference) p.findPreference("gps_antenna_height");
        ListPreference list = (ListPreference) p.findPreference("gps_hardware");
        assertTrue(check.isChecked());
        assertEquals("1.80", text.getText());
        assertEquals("1.80 m", text.getSummary().toString());
        assertArrayEquals(new CharSequence[] {"a", "b"}, list.getEntries());
        assertArrayEquals(new CharSequence[] {"1", "2"}, list.getEntryValues());
        assertEquals("2", list.getValue());
        assertEquals("b", list.getSummary().toString());
        // Loading the controller's values sends none of them back.
        assertTrue(Controller.calls("NativeSetBooleanPreference").isEmpty());
        assertTrue(Controller.calls("NativeSetStringPreference").isEmpty());

        check.setChecked(false);
        // Each user change is logged at once with the key and the typed value, a boolean for a
        // box.
        assertArrayEquals(new Object[] {"gps_autoconnect", false}, last("NativeSetBooleanPreference"));
        text.setText("2.05");
        assertArrayEquals(new Object[] {"gps_antenna_height", "2.05"}, last("NativeSetStringPreference"));
        list.setValue("1");
        assertArrayEquals(new Object[] {"gps_hardware", "1"}, last("NativeSetStringPreference"));
    }

    @Test
    public void closedScreenStopsAnsweringChanges() {
        Controller.preferences.put("gps_autoconnect", "1");
        Controller.preferences.put("gps_hardware", "2\tb");
        Controller.dynamicLists.put("gps_hardware", new String[] {"a\tb", "1\t2"});
        ActivityController<? extends Preferences> closed = start(Main.MSG_PREFERENCES_GPS, PreferencesGPS.class);
        ((ListPreference) closed.get().findPreference("gps_hardware")).setValue("1");
        closed.get().finish();
        // Pausing, stopping and destroying the activity ends its lifecycle after finish.
        closed.pause().stop().destroy();

        Controller.preferences.put("gps_autoconnect", "0");
        Controller.calls.clear();
        Preferences p = open(Main.MSG_PREFERENCES_GPS, PreferencesGPS.class);
        assertTrue(Controller.calls("NativeSetBooleanPreference").isEmpty());
        assertTrue(Controller.calls("NativeSetStringPreference").isEmpty());
        ((ListPreference) p.findPreference("gps_hardware")).setValue("1");
        assertArrayEquals(new Object[] {"gps_hardware", "1"}, Controller.calls("NativeSetStringPreference").get(0));
        // Exactly one call proves that the destroyed screen does not answer the change as well.
        assertEquals(1, Controller.calls("NativeSetStringPreference").size());
    }

    @Test
    public void everyScreenOpensWithListsFromItsArrays() {
        Controller.preferences.put("UnitsDistance", "1\tft");
        Class<?>[] screens = {Preferences.class, PreferencesGPS.class, PreferencesGPS2.class,
                PreferencesDistanceMeter.class, PreferencesImagery.class};
        for (int i = 0; i < screens.length; i++) {
            @SuppressWarnings("unchecked")
            Preferences p = open(Main.MSG_PREFERENCES + i, (Class<? extends Preferences>) screens[i]);
            PreferenceScreen s = p.getPreferenceScreen();
            for (int j = 0; j < s.getPreferenceCount(); j++)
                if (s.getPreference(j) instanceof ListPreference) {
                    ListPreference l = (ListPreference) s.getPreference(j);
                    // Every list must have more than one entry and as many values as entries; the
                    // key names the failing list.
                    assertTrue(l.getKey(), l.getEntries().length > 1);
                    assertEquals(l.getKey(), l.getEntries().length, l.getEntryValues().length);
                }
            if (i == 0)
                assertEquals("ft", ((ListPreference) p.findPreference("UnitsDistance")).getEntry());
        }
    }

    /**
     * xy holds x,y pairs, one per pointer, with ids 0 to n-1 in that order.
     */
    private static MotionEvent touch(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Precision is 1 and meta state, buttons, device, edge flags, source and flags are 0, so
        // only action and pointers vary.
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void mapTouchesReachTheRendererWithEveryPointer() {
        Controller.calls.clear();
        main.MapView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1, 2));
        main.MapView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 3, 4));
        // 0x105 is ACTION_POINTER_DOWN (5) with pointer index 1 in the index bits, and 0x205 below
        // is the same for index 2.
        main.MapView.dispatchTouchEvent(touch(0x105, 1, 2, 5, 6));
        main.MapView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 1, 2, 7, 8));
        main.MapView.dispatchTouchEvent(touch(0x205, 1, 2, 5, 6, 9, 10));
        main.MapView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 1, 2, 5, 6, 11, 12));
        // 6 is ACTION_POINTER_UP for pointer index 0, first with three pointers, then with two.
        main.MapView.dispatchTouchEvent(touch(6, 1, 2, 5, 6, 9, 10));
        main.MapView.dispatchTouchEvent(touch(6, 5, 6, 9, 10));
        main.MapView.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 9, 10));
        // Move with four pointers reaches only SurfaceTouchEvent.
        main.MapView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 1, 2, 3, 4, 5, 6, 7, 8));

        // Every event logs SurfaceTouchEvent first, then one call chosen by action and pointer
        // count: 1, 2 or 3 pointers pick the plain, 2 or 3 variant.
        List<String> expected = Arrays.asList("SurfaceTouchEvent", "SurfaceTouchDown", "SurfaceTouchEvent",
                "SurfaceTouchMove", "SurfaceTouchEvent", "SurfaceTouchDown2", "SurfaceTouchEvent",
                "SurfaceTouchMove2", "SurfaceTouchEvent", "SurfaceTouchDown3", "SurfaceTouchEvent",
                "SurfaceTouchMove3", "SurfaceTouchEvent", "SurfaceTouchUp3", "SurfaceTouchEvent",
                "SurfaceTouchUp2", "SurfaceTouchEvent", "SurfaceTouchUp", "SurfaceTouchEvent");
        assertEquals(expected, Controller.names());
        // Each pair is the action and pointer count SurfaceTouchEvent received, ending with the
        // four-pointer move.
        Object[][] events = {{0, 1}, {2, 1}, {0x105, 2}, {2, 2}, {0x205, 3}, {2, 3}, {6, 3}, {6, 2}, {1, 1},
                {2, 4}};
        for (int i = 0; i < events.length; i++)
            assertArrayEquals(events[i], Controller.calls("SurfaceTouchEvent").get(i));
        assertArrayEquals(new Object[] {1f, 2f}, last("SurfaceTouchDown"));
        assertArrayEquals(new Object[] {3f, 4f}, last("SurfaceTouchMove"));
        assertArrayEquals(new Object[] {1f, 2f, 5f, 6f}, last("SurfaceTouchDown2"));
        assertArrayEquals(new Object[] {1f, 2f, 7f, 8f}, last("SurfaceTouchMove2"));
        assertArrayEquals(new Object[] {1f, 2f, 5f, 6f, 9f, 10f}, last("SurfaceTouchDown3"));
        assertArrayEquals(new Object[] {1f, 2f, 5f, 6f, 11f, 12f}, last("SurfaceTouchMove3"));
        // The up calls get the pointers of their event, including the one being lifted.
        assertArrayEquals(new Object[] {1f, 2f, 5f, 6f, 9f, 10f}, last("SurfaceTouchUp3"));
        assertArrayEquals(new Object[] {5f, 6f, 9f, 10f}, last("SurfaceTouchUp2"));
        assertArrayEquals(new Object[] {9f, 10f}, last("SurfaceTouchUp"));
    }

    @Test
    public void pauseAndResumeReachTheRenderer() {
        Controller.calls.clear();
        Robolectric.buildActivity(Main.class).setup().pause().resume();
        List<String> names = Controller.names();
        int pause = names.indexOf("SurfacePause");
        // SurfaceResume must come after SurfacePause, not merely be logged.
        assertTrue(pause >= 0 && names.subList(pause, names.size()).contains("SurfaceResume"));
    }

    @Test
    public void rendererCallbacksReachTheControllerAndSavePixelsFlipsAndSwaps() {
        // A one-element array lets the lambda hand back the glReadPixels arguments.
        final Object[][] read = new Object[1][];
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, m, args) -> {
                    if (m.getName().equals("glReadPixels")) {
                        // The first four arguments are x, y, width and height.
                        read[0] = Arrays.copyOf(args, 4);
                        // GL's rows from the bottom, each pixel 0xAABBGGRR.
                        ((IntBuffer) args[6]).put(new int[] {0xFF0000FF, 0xFF00FF00, 0xFFFF0000, 0xFF102030});
                    }
                    return null;
                });
        GFXViewRenderer r = main.MapView.Renderer;
        Controller.calls.clear();
        r.onSurfaceCreated(gl, null);
        r.onSurfaceChanged(gl, 300, 400);
        r.onDrawFrame(gl);
        assertEquals(Arrays.asList("InitSurface", "SetResolution", "ResizeSurface", "RenderSurface"),
                Controller.names());
        DisplayMetrics m = new DisplayMetrics();
        main.getWindowManager().getDefaultDisplay().getMetrics(m);
        // Sizes are in pixels and millimetres: pixels * 25.4 / dpi, as an inch is 25.4 mm.
        assertArrayEquals(new Object[] {m.widthPixels, m.heightPixels, m.widthPixels * 25.4 / m.xdpi,
                m.heightPixels * 25.4 / m.ydpi}, last("SetResolution"));
        assertArrayEquals(new Object[] {300, 400}, last("ResizeSurface"));

        Bitmap b = r.SavePixels(5, 0, 2, 2);
        assertArrayEquals(new Object[] {5, 0, 2, 2}, read[0]);
        assertEquals(0xFF0000FF, b.getPixel(0, 0)); // blue, top row = GL's second row
        // 0xFF102030 has red 0x30 and blue 0x10 in GL's order; swapping them gives ARGB
        // 0xFF302010.
        assertEquals(0xFF302010, b.getPixel(1, 0));
        assertEquals(0xFFFF0000, b.getPixel(0, 1)); // red
        assertEquals(0xFF00FF00, b.getPixel(1, 1));
        b = r.SavePixels(5, 1, 2, 1); // GL's second row alone
        assertEquals(0xFF0000FF, b.getPixel(0, 0));
        assertEquals(0xFF302010, b.getPixel(1, 0));
    }
}
