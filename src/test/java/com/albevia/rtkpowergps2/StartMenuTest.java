/*
 * Opens the start menu with message 2032 and checks it against Controller: captions from attribute
 * 201, hardware names from 202, spinners from lists 101 to 103 with selections from 301 to 303,
 * and tab M's rows from 501 and 5000 onward. It then checks what selections and clicks log, that
 * the measure button and CLOSE data close the dialog, and runs each test with Robolectric's real
 * spinner selection turned on and off again afterwards.
 */
package com.albevia.rtkpowergps2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;
import controller.Controller;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class StartMenuTest extends AppTest {
    /**
     * After the dialog id 100 and the title come tab names; M is the fifth, index 4, as selected
     * below.
     */
    static final String OPEN = "100\tStart\tW\tP\tS\tR\tM\tI";
    static final String REAL_SPINNER = "robolectric.useRealSpinnerSelection";

    /**
     * Robolectric's spinner otherwise calls the listener once more, synchronously, on every
     * setSelection; a device calls it only when the laid-out selection changes.
     */
    @Before
    public void realSpinnerSelection() {
        System.setProperty(REAL_SPINNER, "true");
    }

    @After
    public void fakeSpinnerSelection() {
        System.clearProperty(REAL_SPINNER);
    }

    @Test
    public void startMenuShowsTheControllersDataAndReplies() {
        StringBuilder captions = new StringBuilder();
        // 62 captions, c0 to c61, one per control in order.
        for (int i = 0; i < 62; i++)
            captions.append("c").append(i).append('\t');
        Controller.putString(100, 201, captions.toString());
        Controller.putString(100, 202, "GNSS-1\tDM-2\tRTN-3\tGPS2-4\tTCH-5\tMNT-6\tDT-7");
        Controller.putList(100, 101, "7\tSurvey", "8\tBoundary", "9\tRoad");
        Controller.putList(100, 102, "s1\tPoints", "s2\tLines");
        Controller.putList(100, 103, "L1\tLayer 1", "L2\tLayer 2");
        // Selections by id: 8 is Boundary, s2 Lines and L2 Layer 2.
        Controller.putString(100, 301, "8");
        Controller.putString(100, 302, "s2");
        Controller.putString(100, 303, "L2");
        post(2032, OPEN);
        StartMenuDlg d = main.DlgStartMenu;
        assertTrue(dialog().isShowing());
        // captions in the order of the InitializeControl calls, first, a middle one and last
        assertEquals("c0", d.STRProjectCaption.getText().toString());
        assertEquals("c7", d.STRMeasureGPS.getText().toString());
        assertEquals("c61", d.STRLayerExportPoints.getText().toString());
        assertEquals("GNSS-1", d.STRGPSHardwareName.getText().toString());
        assertEquals("DT-7", d.STRDTHardwareName.getText().toString());
        assertEquals("Boundary", d.STRProject.getSelectedItem());
        assertEquals("Lines", d.STRDataSource.getSelectedItem());
        assertEquals("Layer 2", d.STRLayer.getSelectedItem());
        // the selections made by the refill are swallowed, not sent back
        assertNull(last("SetAttributeForFunction"));

        d.STRProject.setSelection(2);
        idle();
        assertArrayEquals(new Object[] {100, 10, "2"}, last("SetAttributeForFunction")); // position, not id
        d.STRDataSource.setSelection(0);
        idle();
        // The data source sends its id, unlike the project spinner above.
        assertArrayEquals(new Object[] {100, 11, "s1"}, last("SetAttributeForFunction"));

        // tab M: 501 rows from 5000+i; a short row is skipped but keeps its index
        Controller.putString(100, 501, "2");
        // 501 holds the row count 2, so keys 5000 and 5001 are read.
        Controller.putString(100, 5000, "short\trow");
        Controller.putString(100, 5001, "Radio\tNo link\t2\tInfo\tRetry\t-");
        ((TabHost) d.EntryView).setCurrentTab(4);
        idle();
        ViewGroup panel = d.EntryView.findViewById(R.id.STRTabsheet5Panel);
        assertEquals("Radio", ((TextView) panel.getChildAt(0)).getText().toString());
        find(panel, "Retry").performClick();
        // The button is logged under its row's key 5001.
        assertArrayEquals(new Object[] {100, 5001, "1"}, last("SetAttributeForFunction"));

        d.STRServerSettings.performClick();
        // Server settings logs SendMessageEx rather than a SetAttributeForFunction call.
        assertArrayEquals(new Object[] {"SetupRTK24"}, last("SendMessageEx"));

        d.STRMeasureGPS.performClick();
        assertArrayEquals(new Object[] {"100", "GPSMEASURE"}, last("SetNativeDataString"));
        assertFalse(dialog().isShowing());

        post(2032, OPEN);
        assertTrue(dialog().isShowing());
        post(Main.MSG_DIALOG_DATA, "2032\tCLOSE");
        assertFalse(dialog().isShowing());
    }

    /**
     * Depth-first search in child order; returns the first Button whose text matches exactly, or
     * null.
     */
    static Button find(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text))
            return (Button) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }
}
