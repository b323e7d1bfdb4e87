/*
 * Opens the native-driven dialogs by posting message texts whose first tab field is the function
 * id, then works their widgets and checks the reply. Answers and lists are preloaded into the
 * Controller double with putString and putList, keyed by function and attribute numbers. The
 * helpers read and change views of whichever dialog dialog() returns. select and press idle the
 * looper afterwards, so the listeners those actions trigger have run before anything is asserted.
 * Replies are checked as the last recorded SetNativeDataString, SetAttributeForFunction or
 * SendMessageExtString call.
 */
package com.albevia.rtkpowergps2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import controller.Controller;
import java.util.Arrays;
import org.junit.Test;

public class ProjectScreensTest extends AppTest {
    private static String text(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    private static void type(int id, String value) {
        ((TextView) dialog().findViewById(id)).setText(value);
    }

    private static Spinner spinner(int id) {
        return (Spinner) dialog().findViewById(id);
    }

    /**
     * Idling is needed because the spinner's selection listener runs only when the looper runs.
     */
    private static void select(int id, int pos) {
        spinner(id).setSelection(pos);
        idle();
    }

    private static void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    private static void assertReply(String code, String value) {
        assertArrayEquals(new Object[] {code, value}, last("SetNativeDataString"));
    }

    private void openProjectDetails() {
        // List 101 fills the coordinate-system spinner and list 102 the geoid spinner. Entries are
        // "id\tlabel".
        Controller.putList(25, 101, "cs1\tPL-1992", "cs2\tPL-2000");
        Controller.putList(25, 102, "g0\tnone", "g1\tGeoid 2011");
        // Saved form for the dialog: pairs of value and caption, for example "Town" with caption
        // "Place", then the coordinate-system and geoid ids and the by-date button text.
        Controller.putString(25, 201, "Road\tName\tSurvey\tWork\tLot 5\tObject\tTown\tPlace\tcs2\tSystem"
                + "\tg1\tNotes\tDescription\tBy date");
        post(2025, "25\tProject\t-\tOK\tCancel");
    }

    @Test
    public void projectDetailsShowFieldsAndReturnThemWhenNameAccepted() {
        openProjectDetails();
        assertEquals("Road", text(R.id.PRJName));
        assertEquals("Place", text(R.id.PRJLocationCaption));
        // The saved id cs2 is the second entry of list 101, so position 1 is selected.
        assertEquals(1, spinner(R.id.PRJCS).getSelectedItemPosition());
        assertEquals("By date", text(R.id.PRJSetNameByDate));
        // The by-date button fetches the name from attribute 301 and writes it into the name
        // field.
        Controller.putString(25, 301, "2024-05-06");
        dialog().findViewById(R.id.PRJSetNameByDate).performClick();
        assertEquals("2024-05-06", text(R.id.PRJName));
        select(R.id.PRJGeoid, 0);
        // Attribute 1 holds the controller's verdict on the proposed name, which is passed in via
        // SetAttributeForFunction(25, 1, name). "1" accepts it.
        Controller.putString(25, 1, "1");
        press(AlertDialog.BUTTON_POSITIVE);
        assertArrayEquals(new Object[] {25, 1, "2024-05-06"}, last("SetAttributeForFunction"));
        // The reply keeps only the values, each followed by a tab: new name, "Survey", "Lot 5",
        // "Town", cs2, then g0 because the geoid was reset to position 0, and finally "Notes".
        assertReply("25", "2024-05-06\tSurvey\tLot 5\tTown\tcs2\tg0\tNotes\t");
        assertFalse(dialog().isShowing());
    }

    @Test
    public void projectDetailsStayOpenWhenControllerRejectsName() {
        openProjectDetails();
        Controller.putString(25, 1, "0");
        press(AlertDialog.BUTTON_POSITIVE);
        assertArrayEquals(new Object[] {25, 1, "Road"}, last("SetAttributeForFunction"));
        // A "0" verdict sends no reply and leaves the dialog open, with the unchanged name
        // checked.
        assertNull(last("SetNativeDataString"));
        assertTrue(dialog().isShowing());
        back("25");
    }

    @Test
    public void chooseProjectBoldsCurrentAndSendsTapOrNew() {
        Controller.putList(24, 1, "7\tRoad\troad", "8\tBridge\tbridge");
        // Attribute 101 gives the position of the current project, so row 1 ("Bridge") is the one
        // drawn in bold.
        Controller.putString(24, 101, "1");
        post(2024, "24");
        ListView list = (ListView) dialog().findViewById(R.id.SPRList);
        View row0 = list.getAdapter().getView(0, null, list);
        View row1 = list.getAdapter().getView(1, null, list);
        TextView name = (TextView) row1.findViewById(R.id.LRPItemName);
        assertEquals("Bridge", name.getText().toString());
        // The value line is "Katalog /" followed by the entry's third field.
        assertEquals("Katalog /bridge", ((TextView) row1.findViewById(R.id.LRPItemValue)).getText().toString());
        assertEquals(Typeface.BOLD, name.getTypeface().getStyle());
        Typeface other = ((TextView) row0.findViewById(R.id.LRPItemName)).getTypeface();
        assertFalse(other != null && other.isBold());
        list.performItemClick(row1, 1, 1);
        // A tap sends the row position with OK through SendMessageExtString, not the entry id 8.
        assertArrayEquals(new Object[] {24, 0, "1\tOK\t"}, last("SendMessageExtString"));
        assertFalse(dialog().isShowing());
        post(2024, "24");
        press(AlertDialog.BUTTON_POSITIVE);
        // The positive button asks for a new project with position 0 and NEW.
        assertArrayEquals(new Object[] {24, 0, "0\tNEW\t"}, last("SendMessageExtString"));
        post(2024, "24");
        back("24");
    }

    @Test
    public void restoreProjectReloadsDatesAndCopiesOnChoice() {
        Controller.putList(43, 101, "p1\tRoad", "p2\tBridge");
        Controller.putList(43, 102, "d1\t2024-01-01");
        Controller.putList(43, 103, "c1\t10:00");
        post(2043, "43\tRestore\tOK\tCancel");
        // The lists are replaced after opening, so the later checks show that choosing a project
        // or a date reloads them from the controller.
        Controller.putList(43, 102, "d2\t2024-02-01", "d3\t2024-03-01");
        Controller.putList(43, 103, "c2\t11:00");
        select(R.id.RESProject, 1);
        assertTrue(Controller.calls("SetAttributeForFunction").stream()
                .anyMatch(c -> Arrays.equals(c, new Object[] {43, 1, "p2"})));
        // Choosing project p2 first sends it as attribute 1. The reloaded date list then selects
        // its first entry d2, which is sent as attribute 2.
        assertArrayEquals(new Object[] {43, 2, "d2"}, last("SetAttributeForFunction"));
        assertEquals(2, spinner(R.id.RESDate).getCount());
        assertEquals("11:00", spinner(R.id.RESCopy).getItemAtPosition(0));
        Controller.putList(43, 103, "c2\t11:00", "c3\t12:00");
        select(R.id.RESDate, 1);
        assertArrayEquals(new Object[] {43, 2, "d3"}, last("SetAttributeForFunction"));
        // Choosing date d3 reloads the copy list, which now has the new second entry "12:00".
        assertEquals("12:00", spinner(R.id.RESCopy).getItemAtPosition(1));
        select(R.id.RESCopy, 1);
        press(AlertDialog.BUTTON_POSITIVE);
        // The reply is project, date and copy ids, each followed by a tab.
        assertReply("43", "p2\td3\tc3\t");
    }

    @Test
    public void logBookShowsEntriesAndSendsTappedId() {
        // Each entry text is "icon//text//date". e2 has an empty icon field.
        Controller.putList(38, 102, "e1\t10//Fixed//12:00", "e2\t//Started//11:00");
        post(2038, "38\tLog\tClose");
        ListView list = (ListView) dialog().findViewById(R.id.LBList);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Fixed", ((TextView) row.findViewById(R.id.text)).getText().toString());
        assertEquals("12:00", ((TextView) row.findViewById(R.id.date)).getText().toString());
        // Icon 10 must be the same Bitmap instance kept in LogBookDlg.mIcons, not a copy.
        assertSame(LogBookDlg.mIcons.get(10),
                ((BitmapDrawable) ((ImageView) row.findViewById(R.id.icon)).getDrawable()).getBitmap());
        Controller.putList(38, 102, "e1\t10//Fixed//12:00", "e2\t7//Read//11:00", "e3\t9//Lost//13:00");
        list.performItemClick(row, 1, 1);
        assertArrayEquals(new Object[] {38, 2, "e2"}, last("SetAttributeForFunction"));
        // Tapping row 1 sends its id e2 as attribute 2 and reloads the list, which grows to the
        // three new entries.
        assertEquals(3, list.getAdapter().getCount());
        back("38");
    }

    @Test
    public void createGridShowsSavedFormAndReturnsIt() {
        // The saved text fills count X, count Y and prefix, in that order.
        Controller.putString(42, 201, "4\t5\tG");
        post(2042, "42\tGrid\tOK\tCancel");
        assertEquals("5", text(R.id.CGRDCountY));
        type(R.id.CGRDCountX, "3");
        type(R.id.CGRDPrefix, "A\tB");
        press(AlertDialog.BUTTON_POSITIVE);
        // The tab typed into the prefix comes back as a space, so the reply still splits into
        // three fields.
        assertReply("42", "3\t5\tA B\t");
    }

    @Test
    public void editSymbolAnswersOkNoCodeCancelAndEnter() {
        Controller.putList(-1308622782, 1, "0\t-", "1\tA1:12", "2\tB7");
        String open = "26\tSymbol\tOK\tCancel\tID\tCode\tX9\t3\tNo code";
        post(2026, open);
        assertEquals("X9", text(R.id.ESMEditSymbolID));
        assertEquals("3", text(R.id.ESMEditSymbolIDX));
        // Choosing entry "A1:12" splits its label at the colon into the symbol ID and the index
        // fields.
        select(R.id.ESMEditSymbolChoose, 1);
        assertEquals("A1", text(R.id.ESMEditSymbolID));
        assertEquals("12", text(R.id.ESMEditSymbolIDX));
        press(AlertDialog.BUTTON_POSITIVE);
        assertReply("26", "A1\t12\t");
        post(2026, open);
        press(AlertDialog.BUTTON_NEUTRAL);
        // Each button answers differently: OK sends ID and index, the neutral "No code" button
        // sends two empty fields, and Cancel sends an empty string.
        assertReply("26", "\t\t");
        post(2026, open);
        press(AlertDialog.BUTTON_NEGATIVE);
        assertReply("26", "");
        post(2026, open);
        type(R.id.ESMEditSymbolID, "Q");
        // Enter in the dialog acts like OK with the typed ID "Q" and the index 3 from the opening
        // text, and it closes the dialog.
        dialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
        assertReply("26", "Q\t3\t");
        assertFalse(dialog().isShowing());
    }

    @Test
    public void changeSheetCSSelectsCurrentAndReturnsBothIds() {
        Controller.putList(-251588600, 0, "1\tPL-1992", "2\tPL-2000");
        Controller.putList(-251588598, 0, "10\tZone 5", "11\tZone 6", "12\tZone 7");
        // The last two fields are the current system id 2 and zone id 11, which select position 1
        // in each spinner.
        post(2022, "22\tSheet\tOK\tCancel\tSystem\tConvert\t2\t11");
        assertEquals(1, spinner(R.id.CSCCS).getSelectedItemPosition());
        assertEquals(1, spinner(R.id.CSCCSG).getSelectedItemPosition());
        select(R.id.CSCCSG, 2);
        press(AlertDialog.BUTTON_POSITIVE);
        // This reply carries the two ids with no trailing tab.
        assertReply("22", "2\t12");
    }

    @Test
    public void changeLayerCSReturnsSystemAndConvertOrDetects() {
        Controller.putList(-251588605, 0, "1\tPL-1992", "2\tPL-2000", "3\tWGS84");
        String open = "21\tLayer\tOK\tCancel\tSystem\tConvert\t3";
        post(2021, open);
        assertEquals(2, spinner(R.id.CLCCS).getSelectedItemPosition());
        ((CheckBox) dialog().findViewById(R.id.CLCConvert)).setChecked(true);
        press(AlertDialog.BUTTON_POSITIVE);
        // The reply is the chosen system id, then 1 because Convert is checked, each followed by a
        // tab.
        assertReply("21", "3\t1\t");
        post(2021, open);
        press(AlertDialog.BUTTON_NEUTRAL);
        // The neutral button does not reply through SetNativeDataString. It sends
        // SendMessageExtString with attribute 3 and an empty text.
        assertArrayEquals(new Object[] {21, 3, ""}, last("SendMessageExtString"));
    }
}
