/*
 * Checks, against the activity that the AppTest base builds, that startup links the static and
 * current-activity references to it, shows the map, fills Main's fields, starts the Bluetooth
 * service and asks for fine location. It also checks that ShowMessage puts its text and title into
 * the dialog that dialog() returns.
 */
package com.albevia.rtkpowergps2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;
import org.junit.Test;

public class MainTest extends AppTest {
    @Test
    public void startsWithMapViewDialogsAndModules() throws Exception {
        assertSame(main, Main.staticContext);
        assertSame(main, main.CurrentActivity);
        assertSame(main.overlayView, main.CurrentView_);
        assertTrue(main.MapView.isShown());
        // Reflection covers every public instance field that Main itself declares, so a new field
        // left null at startup fails here with its name as the message; only names starting with
        // "act" are exempt.
        for (java.lang.reflect.Field f : Main.class.getFields())
            if (f.getDeclaringClass() == Main.class && !f.getName().startsWith("act")
                    && !java.lang.reflect.Modifier.isStatic(f.getModifiers()))
                assertNotNull(f.getName(), f.get(main));
        assertEquals(BTService.class.getName(),
                org.robolectric.Shadows.shadowOf(main).getNextStartedService().getComponent().getClassName());
        assertTrue(java.util.Arrays.asList(org.robolectric.Shadows.shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(android.Manifest.permission.ACCESS_FINE_LOCATION));
    }

    @Test
    public void messageBoxShowsTextAndTitleOnCurrentActivity() {
        main.ShowMessage("Receiver found", "Bluetooth");
        AlertDialog box = dialog();
        assertTrue(box.isShowing());
        assertEquals("Receiver found", ((TextView) box.findViewById(R.id.MsgBoxText)).getText().toString());
        assertEquals("Bluetooth", org.robolectric.Shadows.shadowOf(box).getTitle().toString());
        // A second message must leave "Second" as the text of the box that dialog() now returns.
        main.ShowMessage("Second", "Again");
        assertEquals("Second", ((TextView) dialog().findViewById(R.id.MsgBoxText)).getText().toString());
    }
}
