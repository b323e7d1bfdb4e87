/*
 * Drives several settings dialogs under Robolectric. Each test fills Controller with the lists and
 * strings a dialog reads, posts the message that opens it, checks the views it fills and then
 * works them. It then checks the calls logged in Controller, above all the tab-separated text
 * handed back through SetNativeDataString when OK or a preset button is pressed. Every private
 * view helper looks views up in root, so open must run first; select, click, tab and ok call idle
 * after acting, before the next assertion.
 */
package com.albevia.rtkpowergps2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import controller.Controller;
import java.util.Collections;
import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothDevice;

public class ReceiverSettingsTest extends AppTest {
    /**
     * Decor view of the dialog last opened by open; null until then, so any view helper used
     * earlier throws.
     */
    private View root;

    /** The controller opens a dialog; its views are looked up from then on. */
    private AlertDialog open(int what, String text) {
        post(what, text);
        // The decor view spans the whole dialog window, so findViewById reaches views on every tab
        // of its content.
        root = dialog().getWindow().getDecorView();
        return dialog();
    }

    /**
     * The generic result lets callers assign or cast to any View type; a wrong type fails with
     * ClassCastException at the caller, and an unknown id yields null.
     */
    private <T extends View> T v(int id) {
        return root.findViewById(id);
    }

    /**
     * Works for every TextView subclass, so a CheckBox's caption can be checked too.
     */
    private void is(String expected, int id) {
        assertEquals(expected, ((TextView) v(id)).getText().toString());
    }

    private void select(int id, int pos) {
        ((Spinner) v(id)).setSelection(pos);
        idle();
    }

    private void click(int id) {
        v(id).performClick();
        idle();
    }

    private void set(int id, String text) {
        ((TextView) v(id)).setText(text);
    }

    /**
     * Only VISIBLE counts; both INVISIBLE and GONE read as not shown.
     */
    private boolean shown(int id) {
        return v(id).getVisibility() == View.VISIBLE;
    }

    private int tab() {
        return ((TabHost) v(android.R.id.tabhost)).getCurrentTab();
    }

    private void tab(int i) {
        ((TabHost) v(android.R.id.tabhost)).setCurrentTab(i);
        idle();
    }

    private static void ok(AlertDialog d) {
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Searches every logged SetAttributeForFunction call, not just the last; Arrays.equals
     * compares element by element with equals, so sent(c, 3, "C2") matches a call logged with
     * Integer 31, Integer 3 and "C2".
     */
    private static boolean sent(Object... args) {
        for (Object[] c : Controller.calls("SetAttributeForFunction"))
            if (java.util.Arrays.equals(c, args))
                return true;
        return false;
    }

    /**
     * Checks only the last SetNativeDataString call; code is the dialog's id as a string, the
     * first field of the text given to open.
     */
    private static void reply(String code, String value) {
        assertArrayEquals(new Object[] {code, value}, last("SetNativeDataString"));
    }

    /**
     * Concatenates n copies: repeat("\t0\tx", 3) is "\t0\tx\t0\tx\t0\tx", and n = 0 gives "".
     */
    private static String repeat(String s, int n) {
        return String.join("", Collections.nCopies(n, s));
    }

    @Test
    public void receiverSettingsLoadReloadScanAndReply() {
        // Every Controller entry this dialog reads is keyed under 31, the id that also leads the
        // text given to open.
        int c = 31;
        Controller.putList(c, 101, "M1\tModel A", "M2\tModel B");
        Controller.putList(c, 102, "BT\t0//Bluetooth", "FILE\t1//File");
        Controller.putList(c, 103, "F1\tlog.nmea");
        Controller.putList(c, 104, "N\tNone", "NTRIP\tNTRIP", "GSM\tGSM");
        Controller.putList(c, 105, "P1\t0//Port");
        Controller.putList(c, 106, "A1\tAnt 1", "A2\tAnt 2");
        Controller.putList(c, 107, "1\t1 Hz");
        Controller.putList(c, 108, "C1\tGNSS", "C2\tGIS");
        Controller.putList(c, 109, "U\tUHF");
        Controller.putList(c, 110, "S1\tSchema");
        Controller.putList(c, 111, "T0\tNo tilt");
        // Key 208 names the model to select by id: M2 is the second entry of list 101, hence
        // position 1 asserted below.
        Controller.putString(c, 208, "M2");
        Controller.putString(c, 203, "A2\tAntenna");
        Controller.putString(c, 206, "Model B info");
        Controller.putString(c, 202, "Float");
        Controller.putString(c, 207, "Call support");
        // Attribute 201 interleaves each value with its caption, so "M2\tModel" yields the Model
        // caption and "1.500\tHeight" the antenna height asserted below.
        Controller.putString(c, 201, "C1\tCategory\tM2\tModel\tFILE\tSource\tF1\tFile\tNTRIP\tMethod\tP1\tPort"
                + "\tA2\tAntenna\t1\tRate\tT0\tTilt\tU\tChannel\tS1\tSchema\t1.500\tHeight\t10\tMask\t4\tPDOP"
                + "\t1\tLogs\tInfo\tSetup" + repeat("\t0\tx", 6) + "\t1\tNMEA\t0\tx\tCorrections"
                + "\t1\tServer" + repeat("\t0\tx", 3) + "\tConfigure\tDir\tMore\tShow more\tAPN\tName\tUser\tPass"
                + "\tinternet\tu\tp");
        AlertDialog d = open(2030, "31\tReceiver\tOK\tCancel");
        assertEquals(1, ((Spinner) v(R.id.GPSCModel)).getSelectedItemPosition());
        is("Model", R.id.GPSCModelCaption);
        is("Model B info", R.id.GPSCModelInfo);
        is("1.500", R.id.GPSCAntH);
        is("Float", R.id.GPSCInfo);
        assertTrue(((CheckBox) v(R.id.GPSCNMEA)).isChecked());
        // last source (file), method 1, one channel
        assertTrue(shown(R.id.GPSCPanel2) && shown(R.id.GPSCPanel4) && shown(R.id.GPSCPanel14));
        assertFalse(shown(R.id.GPSCPanel6) || shown(R.id.GPSCPanel9) || shown(R.id.GPSCPanel7));
        // Position 0 is the BT source, and choosing it hides panel 2, which the file source
        // showed.
        select(R.id.GPSCSource, 0);
        assertFalse(shown(R.id.GPSCPanel2));

        // These entries are changed before the category change so that the reload it triggers
        // reads them: the model spinner refills from the new list 101 and selects M3, named by
        // 208.
        Controller.putList(c, 101, "M3\tModel C", "M4\tModel D");
        Controller.putString(c, 208, "M3");
        Controller.putList(c, 106, "A3\tAnt 3", "A4\tAnt 4");
        Controller.putList(c, 109, "U\tUHF", "G\tGSM");
        select(R.id.GPSCCategory, 1);
        // The category change is sent at once as attribute 3 with the new entry's id.
        assertTrue(sent(c, 3, "C2"));
        assertEquals("Model C", ((Spinner) v(R.id.GPSCModel)).getSelectedItem());
        // Panel 9 appears once the reloaded list 109 holds two channels.
        assertTrue(shown(R.id.GPSCPanel9));
        // 206 is changed before the model change, so the info text must come from a fresh read.
        Controller.putString(c, 206, "Model D info");
        select(R.id.GPSCModel, 1);
        assertTrue(sent(c, 2, "M4"));
        is("Model D info", R.id.GPSCModelInfo);

        tab(1);
        Controller.putString(c, 205, "Ant 4 offsets");
        select(R.id.GPSCAntenna, 1);
        assertTrue(sent(c, 4, "A4"));
        is("Ant 4 offsets", R.id.GPSCAntInfo);
        // The preset writes its height with two decimals, 2.45, replacing 1.500 and reaching the
        // reply below.
        click(R.id.GPSCAntHSet245);
        is("2.45", R.id.GPSCAntH);

        tab(2);
        click(R.id.GPSCConfigure);
        // Configure sends attribute 1 with SHOW for this dialog's id.
        assertArrayEquals(new Object[] {c, 1, "SHOW"}, last("SetAttributeForFunction"));
        // Position 2 is the GSM method, which shows panel 6 and hides panel 14.
        select(R.id.GPSCMethod, 2);
        assertTrue(shown(R.id.GPSCPanel6) && !shown(R.id.GPSCPanel14));

        click(R.id.GPSCSupport);
        // Support opens a message box with the text of attribute 207.
        assertEquals("Call support", ((TextView) dialog().findViewById(R.id.MsgBoxText)).getText().toString());
        BluetoothDevice rover = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(rover).setName("Rover");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(rover));
        // Scan reports the bonded device through AddItemListBTDevice, name first, then address.
        click(R.id.GPSCScan);
        assertArrayEquals(new Object[] {"Rover", "00:11:22:33:44:55"}, last("AddItemListBTDevice"));

        Controller.putString(c, 202, "Fixed");
        // The static update rereads 202, so the changed value "Fixed" reaches the open dialog.
        main.ChangeGPSSettings.UpdateRTNInfo();
        is("Fixed", R.id.GPSCInfo);
        ok(d);
        // Fields follow attribute 201's values in order: M4, BT, F1, P1, GSM, A4 and the 2.45
        // preset reflect the changes above, while the category, already sent, has no field.
        reply("31", "M4\tBT\tF1\tP1\tGSM\tA4\t1\tT0\tU\tS1\t2.45\t10\t4\t1\t" + repeat("0\t", 6) + "1\t0\t"
                + "1\t0\t0\t0\tinternet\tu\tp\t");
    }

    @Test
    public void surveySettingsLoadReplyAndOpenOnStakeoutOrMeasuringTab() {
        // Spinner items keep the whole text after the tab, so the selected item reads
        // "5//Compass".
        Controller.putList(36, 101, "D0\t4//No direction", "D1\t5//Compass");
        Controller.putList(36, 113, "T0\tNone", "T1\tTilt");
        // The dash fields carry no value, and their places stay empty in the reply below.
        Controller.putString(36, 201, "D1\tDirection\t-\tMinipanel\tT1\tTilt" + repeat("\t-\tx", 9)
                + "\t1\tStart and end" + repeat("\t0\tx", 16));
        AlertDialog d = open(2036, "36\tSurvey\tOK\tCancel");
        assertEquals(0, tab());
        assertEquals("5//Compass", ((Spinner) v(R.id.GSRDir)).getSelectedItem());
        // Icon rows draw in the colour of the other rows.
        assertEquals(((TextView) ((Spinner) v(R.id.GSRTiltType)).getSelectedView()).getCurrentTextColor(),
                ((TextView) ((Spinner) v(R.id.GSRDir)).getSelectedView().findViewById(R.id.text)).getCurrentTextColor());
        is("Direction", R.id.GSRDirCaption);
        assertEquals(1, ((Spinner) v(R.id.GSRTiltType)).getSelectedItemPosition());
        assertTrue(((CheckBox) v(R.id.GSRSoundStartEnd)).isChecked());
        is("Start and end", R.id.GSRSoundStartEnd);
        ((CheckBox) v(R.id.GSRStakeoutShowDirCompass)).setChecked(true);
        ok(d);
        reply("36", "D1\t\tT1\t" + repeat("\t", 9) + "1\t" + repeat("0\t", 15) + "1\t");

        open(2036, "36\tSurvey\tOK\tCancel");
        // STK data sent to the open dialog closes it, and the next open starts on tab 2.
        post(Main.MSG_DIALOG_DATA, "2036\tSTK");
        assertFalse(dialog().isShowing());
        open(2036, "36\tSurvey\tOK\tCancel");
        assertEquals(2, tab());
        // After MSR data the next open starts on tab 1 instead.
        post(Main.MSG_DIALOG_DATA, "2036\tMSR");
        open(2036, "36\tSurvey\tOK\tCancel");
        assertEquals(1, tab());
        back("36");
    }

    /** A tab's part of attribute 201: 13 check boxes, the tilt edit and its box, 8 edits, 5 texts. */
    private static String filterTab(String s, int n) {
        StringBuilder b = new StringBuilder();
        // Boxes alternate 0 and 1, starting with 0, so boxes with even index are unchecked.
        for (int i = 0; i < 13; i++)
            b.append(i % 2).append("\tBox\t");
        // n is both the tilt edit's value and the base of the eight edits, n+1 to n+8, and s tags
        // the tilt caption and texts: filterTab("S", 20) gives "TiltS", edits 21 to 28 and
        // "TextS".
        b.append(n).append("\t1\tTilt").append(s);
        for (int i = 1; i <= 8; i++)
            b.append('\t').append(n + i);
        // The trailing tab lets the next tab's string follow directly.
        return b.append(repeat("\tText" + s, 5)).append('\t').toString();
    }

    /** A tab's reply, its last two edits given. */
    private static String filterReply(int n, int dxy, int dh) {
        // Six "0\t1\t" pairs and a 0 are the 13 box fields, then n and 1 for tilt; the loop adds
        // edits n+1 to n+6, and dxy and dh take the last two slots.
        StringBuilder b = new StringBuilder(repeat("0\t1\t", 6) + "0\t" + n + "\t1\t");
        for (int i = 1; i <= 6; i++)
            b.append(n + i).append('\t');
        return b.append(dxy).append('\t').append(dh).append('\t').toString();
    }

    @Test
    public void positionFilterLoadsThreeTabsOpensOnRequestedTabAndReplies() {
        // Three tabs with suffixes "", "S" and "K" and bases 10, 20 and 30.
        Controller.putString(28, 201, filterTab("", 10) + filterTab("S", 20) + filterTab("K", 30));
        // The fifth field, 2, makes the dialog open on tab 2.
        AlertDialog d = open(2028, "28\tFilter\tOK\tCancel\t2");
        assertEquals(2, tab());
        // 11 is the first edit of base 10, and 21 that of base 20.
        is("11", R.id.GPSFXY);
        is("21", R.id.GPSFXYS);
        is("TiltS", R.id.GPSFTILTTCaption);
        is("TextK", R.id.GPSFInfo2K);
        assertTrue(((CheckBox) v(R.id.GPSFCH2K)).isChecked());
        set(R.id.GPSFXYS, "0.05");
        ((CheckBox) v(R.id.GPSFCH1K)).setChecked(true);
        ok(d);
        // the measuring tab has no DXY/DH pair of its own: its slots carry the control tab's
        reply("28", filterReply(10, 37, 38) + filterReply(20, 27, 28).replace("\t21\t", "\t0.05\t")
                + filterReply(30, 37, 38).replaceFirst("^(?<b>([01]\t){8})0", "${b}1"));
    }

    @Test
    public void antennaMeasuresTakesControllerValuesAndReplies() {
        // After the buttons and captions come the antenna height 2.100, the reference height 2.000
        // and the offset 0.100 between them.
        AlertDialog d = open(2027, "27\tAntenna\tOK\tCancel\tSet\tPhase centre\ti1\tReference\ti2\tOffset\tL1"
                + "\t2.100\t2.000\t0.100");
        is("Phase centre", R.id.ANTAntHCaption);
        is("L1", R.id.ANTL1Info);
        is("2.100", R.id.ANTAntH);
        click(R.id.ANTAntMeasure);
        // Each Measure button sends its own attribute, 1001 or 1002, with MEASURE_ANT.
        assertArrayEquals(new Object[] {27, 1001, "MEASURE_ANT"}, last("SetAttributeForFunction"));
        click(R.id.ANTRHMeasure);
        assertArrayEquals(new Object[] {27, 1002, "MEASURE_ANT"}, last("SetAttributeForFunction"));
        // A value for target 1 fills the antenna height, and the reference height follows as 2.300
        // - 0.100 = 2.200.
        post(Main.MSG_DIALOG_DATA, "2027\t2.300\t1");
        is("2.300", R.id.ANTAntH);
        is("2.200", R.id.ANTRH);
        // Target 2 fills the reference height as given, 1.9, and the antenna height follows as 1.9
        // + 0.100, shown as 2.000.
        post(Main.MSG_DIALOG_DATA, "2027\t1.9\t2");
        is("2.000", R.id.ANTAntH);
        ok(d);
        // The reply carries both heights, the offset and a dash, each as last shown.
        reply("27", "2.000\t1.9\t0.100\t-");
    }

    @Test
    public void antennaSetComputesEachHeightFromTheOtherToThreeDecimals() {
        open(2027, "27\tAntenna\tOK\tCancel\tSet\ta\tb\tc\td\te\tf\t0\t0\t0.1234");
        set(R.id.ANTAntH, "2.5");
        click(R.id.ANTAntSet);
        // 2.5 - 0.1234 = 2.3766, shown to three decimals as 2.377.
        is("2.377", R.id.ANTRH);
        set(R.id.ANTRH, "-1.5");
        click(R.id.ANTRHSet);
        // -1.5 + 0.1234 = -1.3766, shown as -1.377.
        is("-1.377", R.id.ANTAntH);
    }

    @Test
    public void antennaIgnoresAControllerValueThatIsNoNumber() {
        open(2027, "27\tAntenna\tOK\tCancel\tSet\ta\tb\tc\td\te\tf\t2.100\t2.000\t0.100");
        // A value that does not parse leaves both heights as loaded.
        post(Main.MSG_DIALOG_DATA, "2027\tn/a\t1");
        is("2.100", R.id.ANTAntH);
        is("2.000", R.id.ANTRH);
    }

    @Test
    public void antennaHeightPresetAcceptsAtOnce() {
        AlertDialog d = open(2035, "35\tHeight\tOK\tCancel\tSet\tReference\tTo ARP\t1.500");
        is("1.500", R.id.ANT2RH);
        click(R.id.GPSCAntHSet220);
        // The preset replies at once with its height, 2.20, and closes the dialog without OK.
        reply("35", "2.20\t-");
        assertFalse(d.isShowing());
    }

    @Test
    public void heightOffsetTemplateAcceptsWithItsNumber() {
        AlertDialog d = open(2051, "51\tOffset\tOK\tCancel\tSet\tOffset\tinfo\t0.250");
        is("Offset", R.id.HTOFCaption);
        is("Set\r\n#2", R.id.HTOFSet2);
        click(R.id.HTOFSet2);
        // The template button replies with the offset and 102, then closes the dialog.
        reply("51", "0.250\t102\t-");
        assertFalse(d.isShowing());
    }
}
