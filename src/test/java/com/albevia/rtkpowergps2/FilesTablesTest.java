/*
 * Tests the open and save file dialogs and three table dialogs, using Robolectric's real spinner
 * selection. The open and save dialogs share their seeded data: list 101 holds the filters, list
 * 102 the files as a key plus a "number//name" row, and string 202 the filter description. The
 * tests check that selections and tapped rows reach SetAttributeForFunction. They also check the
 * save dialog's name handling, the UFN and CLOSE data messages, and Back. The table tests check
 * the point rows, the key of a tapped row and the report HTML loaded into a WebView.
 */
package com.albevia.rtkpowergps2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import controller.Controller;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class FilesTablesTest extends AppTest {
    /** Android's Spinner reports a selection on layout; Robolectric's by default inside setSelection. */
    @BeforeClass
    public static void realSpinnerSelection() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void defaultSpinnerSelection() {
        // A system property is process-wide, so it is cleared after the class to keep other tests
        // on the default behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(AlertDialog d, int id) {
        return text(d.getWindow().getDecorView(), id);
    }

    /** Row pos of the list as it shows. */
    static View row(AlertDialog d, int listId, int pos) {
        // A list has child views only for its visible rows, so the position is offset by the first
        // visible one.
        ListView list = (ListView) d.findViewById(listId);
        return list.getChildAt(pos - list.getFirstVisiblePosition());
    }

    static void tap(AlertDialog d, int listId, int pos) {
        ((ListView) d.findViewById(listId)).performItemClick(row(d, listId, pos), pos, pos);
        idle();
    }

    static void assertSet(int msg, int attr, String value) {
        assertArrayEquals(new Object[] {msg, attr, value}, last("SetAttributeForFunction"));
    }

    @Test
    public void openAndSaveFileListFilterNameAndReply() {
        // Both dialogs get the same filters and files, so their rows can be compared.
        for (int id : new int[] {2037, 2040}) {
            Controller.putList(id, 101, "0\tCSV", "1\tDXF");
            Controller.putList(id, 102, "up\t0//..", "f1\t4//pts.csv");
            Controller.putString(id, 202, "Comma separated");
        }
        // 201's first field "1" selects the second filter; its second field is the caption.
        Controller.putString(2037, 201, "1\tFormat");
        post(2037, "2037\tOpen\tCancel");
        AlertDialog open = dialog();
        assertEquals("Format", text(open, R.id.OFFilterCaption));
        assertEquals("Comma separated", text(open, R.id.OFFilterDesc));
        assertEquals(1, ((Spinner) open.findViewById(R.id.OFFilter)).getSelectedItemPosition());
        assertEquals("pts.csv", text(row(open, R.id.OFList, 1), R.id.text));
        assertNotNull(((ImageView) row(open, R.id.OFList, 1).findViewById(R.id.icon)).getDrawable());
        ((Spinner) open.findViewById(R.id.OFFilter)).setSelection(0);
        // Picking a filter sends attribute 1 with the filter's key.
        idle();
        assertSet(2037, 1, "0");
        // Tapping a file row sends attribute 2 with the row's key, not its shown name.
        tap(open, R.id.OFList, 1);
        assertSet(2037, 2, "f1");
        open.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertArrayEquals(new Object[] {"2037", ""}, last("SetNativeDataString"));
        assertFalse(open.isShowing());

        // Save's form adds the default name and its caption after the filter fields.
        Controller.putString(2040, 201, "0\tFormat\tpts\tFile name");
        post(2040, "2040\tSave\tCancel\tOK");
        AlertDialog save = dialog();
        EditText name = (EditText) save.findViewById(R.id.SFFileName);
        assertEquals("pts", name.getText().toString());
        assertEquals("File name", text(save, R.id.SFFileCaption));
        assertEquals("pts.csv", text(row(save, R.id.SFList, 1), R.id.text));
        name.setText("pts2");
        ((Spinner) save.findViewById(R.id.SFFilter)).setSelection(1);
        idle();
        // A filter change first sends the typed name as attribute 3, then the filter key as
        // attribute 1, so the name is in the second-to-last call.
        List<Object[]> sets = Controller.calls("SetAttributeForFunction");
        assertArrayEquals(new Object[] {2040, 3, "pts2"}, sets.get(sets.size() - 2));
        assertSet(2040, 1, "1");
        tap(save, R.id.SFList, 0);
        assertSet(2040, 2, "up");
        save.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // OK sends the name as attribute 1000 and leaves the dialog open until a CLOSE data
        // message arrives.
        assertSet(2040, 1000, "pts2");
        assertTrue(save.isShowing());
        Controller.putString(2040, 203, "pts3");
        // UFN makes the dialog re-read string 203 into the name field.
        post(Main.MSG_DIALOG_DATA, "2040\tUFN");
        assertEquals("pts3", name.getText().toString());
        post(Main.MSG_DIALOG_DATA, "2040\tCLOSE");
        assertFalse(save.isShowing());
        // Reopened so back() can run on each dialog with its own code.
        post(2040, "2040\tSave\tCancel\tOK");
        back("2040");
        post(2037, "2037\tOpen\tCancel");
        back("2037");
    }

    @Test
    public void pointsTableTableAndReportShowTheirRows() {
        // Point rows are name, value, code, value, description. The first and third fields go to
        // the two tag names, the second and fourth to the values.
        Controller.putList(2031, 101, "P1\t10.5\tK1\t20.5\tfirst", "P2\t11.5\tK2\t21.5\tsecond");
        post(2031, "2031");
        assertEquals(2, ((ListView) dialog().findViewById(R.id.PTLList)).getCount());
        View point = row(dialog(), R.id.PTLList, 1);
        assertEquals("P2 K2 11.5 21.5 second", text(point, R.id.LRTagName) + " " + text(point, R.id.LRTagName2) + " "
                + text(point, R.id.LRTagValue) + " " + text(point, R.id.LRTagValue2) + " " + text(point, R.id.LRTagDesc));
        back("2031");

        // Table rows are a key, then "//"-joined fields. The first field is not shown; the rest
        // fill the name, code, cx, cy, ch and desc views.
        Controller.putList(2039, 102, "p0\t0//P0//K1//1//2//3//a", "p1\t3//P1//K10//100.5//200.5//12.3//first");
        post(2039, "2039\tPoints\tCancel");
        AlertDialog table = dialog();
        View r = row(table, R.id.TBList, 1);
        assertEquals("P1 K10 100.5 200.5 12.3 first", text(r, R.id.name) + " " + text(r, R.id.code) + " "
                + text(r, R.id.cx) + " " + text(r, R.id.cy) + " " + text(r, R.id.ch) + " " + text(r, R.id.desc));
        tap(table, R.id.TBList, 1);
        assertSet(2039, 2, "p1");
        back("2039");

        String html = "<html><body><h1>Report</h1></body></html>";
        // The report HTML is the fourth field of the open text and is loaded unchanged.
        post(2033, "2033\tReport\tClose\t" + html);
        WebView web = (WebView) dialog().findViewById(R.id.REPView);
        assertEquals(html, shadowOf(web).getLastLoadDataWithBaseURL().data);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog().isShowing());
    }
}
