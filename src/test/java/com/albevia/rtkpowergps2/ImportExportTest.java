/*
 * Tests the point import and export dialogs with their options sub-dialogs, the layer export
 * dialog, the general export dialog and the export file activity. The helpers fetch views, change
 * spinners or press buttons and then let the looper run, and they read back the last value sent
 * for a message and key. The points dialogs are seeded through putPreviews. Each test then checks
 * what the dialog shows, the SendMessageExtString values each choice sends, and the OK and Cancel
 * replies. The layer export tests also list files in a cache folder by the chosen format's
 * extension.
 */
package com.albevia.rtkpowergps2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import controller.Controller;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ImportExportTest extends AppTest {
    static final int EXP = -1356857342; // ExportPointsDlg's message id

    @SuppressWarnings("unchecked")
    static <T extends View> T v(AlertDialog d, int id) {
        // The unchecked cast lets callers assign straight to the view type they expect; a wrong
        // type fails with ClassCastException at that assignment.
        return (T) d.findViewById(id);
    }

    static String text(AlertDialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static void select(AlertDialog d, int id, int pos) {
        ((Spinner) d.findViewById(id)).setSelection(pos);
        idle();
    }

    static void click(AlertDialog d, int id) {
        d.findViewById(id).performClick();
        idle();
    }

    static void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        idle();
    }

    /** The value of the last SendMessageExtString(msgID, key, value), or null. */
    static String sent(int msgID, int key) {
        String found = null;
        // Scans every recorded call so the latest match wins; null when that key was never sent.
        for (Object[] a : Controller.calls("SendMessageExtString"))
            if (a[0].equals(msgID) && a[1].equals(key))
                found = (String) a[2];
        return found;
    }

    /** The controller's dialog text: code, then labels L1..L(n-1). */
    static String labels(String code, int n) {
        // For example, labels("700", 3) gives "700\tL1\tL2".
        StringBuilder s = new StringBuilder(code);
        for (int i = 1; i < n; i++)
            s.append("\tL").append(i);
        return s.toString();
    }

    /** Previews and the column presets of a points dialog, "USER" first. */
    static void putPreviews(int id) {
        // Keys 1, 5 and 3 are read into the input preview, the output preview and the output
        // system description.
        Controller.putString(id, 1, "in-dump");
        Controller.putString(id, 3, "cs-desc");
        Controller.putString(id, 5, "out-dump");
        Controller.putString(id, 20, "out-desc");
        Controller.putList(id, 3, "USER\tUSER", "NXYH\tN X Y H");
        Controller.putInt(id, 10, 59);
    }

    @Test
    public void importPointsSendsChoicesAndOptions() {
        putPreviews(700);
        // String 6 names key "B", so the input selector starts on PL-2000 at row 1.
        Controller.putString(700, 6, "B");
        // Three system lists, each seeded under its own code at attribute 0.
        Controller.putList(0xF1011006, 0, "A\tWGS84", "B\tPL-2000");
        Controller.putList(0xF1011007, 0, "C\tPL-1992", "D\tUTM");
        Controller.putList(0xF101100B, 0, "E\tNone", "F\tGeoid");
        // 42 fields: the code, then L1 to L41; the dialog uses L41 for its place label.
        post(2016, labels("700", 42));
        AlertDialog imp = dialog();
        assertEquals("in-dump", text(imp, R.id.ITPInputDataDump));
        assertEquals("out-dump", text(imp, R.id.ITPOutputDump));
        assertEquals("cs-desc", text(imp, R.id.ITPOutputCSDesc));
        assertEquals("L41", text(imp, R.id.ITPPlace));
        assertEquals(1, ((Spinner) v(imp, R.id.ITPInputCSSelector)).getSelectedItemPosition());

        // One selector change sends the labels, not the keys, of several selectors at once, under
        // keys 1, 2 and 6.
        select(imp, R.id.ITPOutputCSSelector, 1);
        assertEquals("PL-2000", sent(700, 1));
        assertEquals("UTM", sent(700, 2));
        assertEquals("None", sent(700, 6));
        // The auto button sends key 3 with an empty value.
        click(imp, R.id.ITPInputCSAuto);
        assertEquals("", sent(700, 3));
        // Picking a preset sends its column label under key 4.
        select(imp, R.id.ITPInputColumnsSelector, 1);
        assertEquals("N X Y H", sent(700, 4));

        // Neutral opens the options as a second dialog; the import dialog stays showing
        // underneath.
        press(imp, AlertDialog.BUTTON_NEUTRAL);
        AlertDialog opt = dialog();
        assertNotSame(imp, opt);
        assertTrue(imp.isShowing());
        assertTrue(((android.widget.RadioButton) v(opt, R.id.ITPOSeparatorSel3)).isChecked());
        assertEquals("in-dump", text(opt, R.id.ITPOInputDump));
        click(opt, R.id.ITPOSeparatorSel5);
        ((EditText) v(opt, R.id.ITPOSeparatorSel5Custom)).setText("|");
        // The custom separator is sent under key 502 as its character code: "|" is 124.
        assertEquals("124", sent(700, 502));
        click(opt, R.id.ITPOFirstRowSel2);
        click(opt, R.id.ITPOSeparatorGlue);
        // Later option changes re-send the option keys. The column preset under key 4 switches
        // back from "N X Y H" to USER.
        select(opt, R.id.ITPOW3, 5);
        assertEquals("5", sent(700, 1002));
        assertEquals("1", sent(700, 501));
        assertEquals("124", sent(700, 502));
        assertEquals("1", sent(700, 503));
        assertEquals("USER", sent(700, 4));
        press(opt, AlertDialog.BUTTON_NEGATIVE);

        // The options are cancelled first, so OK here is the import dialog's own reply.
        press(imp, AlertDialog.BUTTON_POSITIVE);
        assertArrayEquals(new Object[] {"700", "OK"}, last("SetNativeDataString"));
        post(2016, labels("700", 42));
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertArrayEquals(new Object[] {"700", ""}, last("SetNativeDataString"));
    }

    @Test
    public void importOptionsSendOnlyWhatTheUserSelects() {
        putPreviews(700);
        // Ints at keys 20 to 26 are seeded with 1 to 7 for the options dialog.
        for (int i = 0; i < 7; i++)
            Controller.putInt(700, 20 + i, i + 1);
        post(2016, labels("700", 42));
        // Calls are cleared so only what opening the options and a single change send is seen.
        Controller.calls.clear();
        press(dialog(), AlertDialog.BUTTON_NEUTRAL);
        // Opening the options alone sends neither the preset nor the ITPOW1 value; only a change
        // does.
        assertEquals(null, sent(700, 4));
        assertEquals(null, sent(700, 1000));
        select(dialog(), R.id.ITPOW1, 5);
        assertEquals("5", sent(700, 1000));
        assertEquals("USER", sent(700, 4));
    }

    @Test
    public void exportPointsSendsChoicesAndOptions() {
        // Same previews under EXP; string 7 names key "D", row 1 of the seeded system list.
        putPreviews(EXP);
        Controller.putString(EXP, 7, "D");
        Controller.putList(-251588599, 0, "C\tPL-1992", "D\tUTM");
        // 41 fields, so the last label is L40, which the options dialog shows in ETPODecimal1.
        post(2018, labels("701", 41));
        AlertDialog exp = dialog();
        assertEquals("in-dump", text(exp, R.id.ETPInputDataDump));
        assertEquals("out-dump", text(exp, R.id.ETPOutputDump));
        assertEquals("cs-desc", text(exp, R.id.ETPOutputCSDesc));
        assertEquals(1, ((Spinner) v(exp, R.id.ETPOutputCSSelector)).getSelectedItemPosition());

        // Row 0 sends its label PL-1992 under key 2.
        select(exp, R.id.ETPOutputCSSelector, 0);
        assertEquals("PL-1992", sent(EXP, 2));
        select(exp, R.id.ETPInputColumnsSelector, 1);
        assertEquals("N X Y H", sent(EXP, 4));

        press(exp, AlertDialog.BUTTON_NEUTRAL);
        AlertDialog opt = dialog();
        assertNotSame(exp, opt);
        assertTrue(exp.isShowing());
        assertEquals("L40", text(opt, R.id.ETPODecimal1));
        assertEquals("out-dump", text(opt, R.id.ETPOOutputDump));
        click(opt, R.id.ETPOSeparatorSel5);
        ((EditText) v(opt, R.id.ETPOSeparatorSel5Custom)).setText("|");
        // As in import, "|" goes out under key 502 as 124.
        assertEquals("124", sent(EXP, 502));
        click(opt, R.id.ETPOFirstRowSel2);
        // ETPOW2 sends its row under key 1001, and the preset falls back to USER.
        select(opt, R.id.ETPOW2, 3);
        assertEquals("3", sent(EXP, 1001));
        assertEquals("1", sent(EXP, 501));
        assertEquals("124", sent(EXP, 502));
        assertEquals("USER", sent(EXP, 4));
        press(opt, AlertDialog.BUTTON_NEGATIVE);

        press(exp, AlertDialog.BUTTON_POSITIVE);
        assertArrayEquals(new Object[] {"701", "OK"}, last("SetNativeDataString"));
        post(2018, labels("701", 41));
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertArrayEquals(new Object[] {"701", ""}, last("SetNativeDataString"));
    }

    @Test
    public void exportLayerShowsFormatsAndCancels() {
        // Text fields: code 55, caption, "|"-joined name and extension pairs, "|"-joined
        // descriptions, format keys, and the selected index 1, which picks SHP.
        post(2020, "55\tFormat\tDXF|.dxf|SHP|.shp\tDrawing|Shapes\tdxf|shp\t1");
        AlertDialog d = dialog();
        Spinner formats = v(d, R.id.EF1Format);
        assertEquals(2, formats.getCount());
        assertEquals("SHP", formats.getSelectedItem());
        assertEquals("Format", text(d, R.id.EFFormatCaption));
        assertEquals("Shapes", text(d, R.id.EFFormatDescription));
        ((EditText) v(d, R.id.EFFilename)).setText("roads");
        // A format change swaps the description and clears the typed file name.
        select(d, R.id.EF1Format, 0);
        assertEquals("Drawing", text(d, R.id.EFFormatDescription));
        assertEquals("", text(d, R.id.EFFilename));
        press(d, AlertDialog.BUTTON_NEGATIVE);
        assertArrayEquals(new Object[] {"55", ""}, last("SetNativeDataString"));
    }

    @Test
    public void exportLayerListsFilesOfFormatAndRepliesIdAndName() throws Exception {
        // The folder path is seeded as string 1 of that code. The list shows only the files whose
        // extension matches the selected format.
        File dir = new File(main.getCacheDir(), "layers");
        dir.mkdirs();
        for (String name : new String[] {"roads.dxf", "rivers.dxf", "parcels.shp"})
            new File(dir, name).createNewFile();
        Controller.putString(-1324351481, 1, dir.getPath());
        post(2020, "55\tFormat\tDXF|.dxf|SHP|.shp\tDrawing|Shapes\tdxf|shp\t1");
        AlertDialog d = dialog();
        ListView files = v(d, R.id.EFList);
        assertEquals(Arrays.asList("parcels.shp"), items(files));
        select(d, R.id.EF1Format, 0);
        List<String> dxf = items(files);
        // Compared as sets, since the order of a directory listing is not fixed.
        assertEquals(new HashSet<>(Arrays.asList("roads.dxf", "rivers.dxf")), new HashSet<>(dxf));
        int roads = dxf.indexOf("roads.dxf");
        // Tapping a file fills the name field without its extension.
        files.performItemClick(files.getChildAt(roads), roads, roads);
        assertEquals("roads", text(d, R.id.EFFilename));
        press(d, AlertDialog.BUTTON_POSITIVE);
        // The reply is the format key and the name, each followed by a tab.
        assertArrayEquals(new Object[] {"55", "dxf\troads\t"}, last("SetNativeDataString"));
        // Reopened with one format at index 0 so back() can run on code 55.
        post(2020, "55\tFormat\tDXF|.dxf\tDrawing\tdxf\t0");
        back("55");
    }

    static List<String> items(ListView list) {
        List<String> found = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++)
            found.add((String) list.getItemAtPosition(i));
        return found;
    }

    @Test
    public void exportSendsFormatAndFolderAndForm() {
        // 201 gives the name parcels and selects SHP, F2, R1 and D2 by key. 202 and 203 are
        // re-read after each format or folder change.
        Controller.putList(3044, 101, "DXF\tAutoCAD DXF", "SHP\tShapefile");
        Controller.putList(3044, 102, "F1\tExports", "F2\tBackups");
        Controller.putList(3044, 103, "D1\tPhone", "D2\tCard");
        Controller.putList(3044, 104, "R1\tAll");
        Controller.putString(3044, 201, "Storage\tparcels\tName\tSHP\tFormat\tF2\tFolder\tR1\tRange\tD2\t1\tCopy\t0\tSend");
        Controller.putString(3044, 202, "shape desc");
        Controller.putString(3044, 203, "/sd/Backups");
        post(2044, "3044\tExport\tOK\tCancel");
        AlertDialog d = dialog();
        assertEquals("parcels", text(d, R.id.NEFFilename));
        assertEquals("Shapefile", ((Spinner) v(d, R.id.NEFFormat)).getSelectedItem());
        assertEquals("shape desc", text(d, R.id.NEFFormatDescription));
        assertEquals("/sd/Backups", text(d, R.id.NEFFolderName));

        Controller.putString(3044, 202, "dxf desc");
        select(d, R.id.NEFFormat, 0);
        // A selection sends its key with a trailing tab, then the dialog re-reads 202 for the
        // description.
        assertArrayEquals(new Object[] {3044, 1, "DXF\t"}, last("SetAttributeForFunction"));
        assertEquals("dxf desc", text(d, R.id.NEFFormatDescription));
        Controller.putString(3044, 203, "/sd/Exports");
        select(d, R.id.NEFFolder, 0);
        assertArrayEquals(new Object[] {3044, 2, "F1\t"}, last("SetAttributeForFunction"));
        assertEquals("/sd/Exports", text(d, R.id.NEFFolderName));

        press(d, AlertDialog.BUTTON_POSITIVE);
        // The reply is the name, format, folder and list 103 key, then the two flags; the range
        // key is not part of it.
        assertArrayEquals(new Object[] {"3044", "parcels\tDXF\tF1\tD2\t1\t0\t"}, last("SetNativeDataString"));
        post(2044, "3044\tExport\tOK\tCancel");
        back("3044");
    }

    @Test
    public void exportFileActivityRegistersAndGivesFocusBack() {
        // Main only requests the start; the activity is built from that intent.
        post(Main.MSG_EXPORT_FILE, null);
        ActivityController<ExportFileActivity> c =
                Robolectric.buildActivity(ExportFileActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ExportFileActivity a = c.get();
        assertSame(a, main.CurrentActivity);
        assertSame(a, main.actExportFile);
        assertTrue(a.findViewById(R.id.NEFFormat) instanceof Spinner);
        // Cleared so the pause can be seen restoring overlayView as the current view.
        main.CurrentView_ = null;
        // Pausing hands the current activity and view back to main; resuming takes them again.
        c.pause();
        assertSame(main, main.CurrentActivity);
        assertSame(main.overlayView, main.CurrentView_);
        c.resume();
        assertSame(a, main.CurrentActivity);
    }
}
