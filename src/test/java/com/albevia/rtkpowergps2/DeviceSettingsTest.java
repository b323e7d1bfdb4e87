/*
 * Tests the device settings dialogs, which all follow one pattern. A model spinner and source
 * spinners are filled from Controller lists, their captions and selections come from attribute
 * 201, and OK sends a tab-separated reply. The shared check helper seeds the lists and builds both
 * the form and the expected reply from a string of list keys. It then verifies every spinner and
 * the icon rows and presses OK and Cancel. The DM test also checks that the scan button reports a
 * bonded Bluetooth device.
 */
package com.albevia.rtkpowergps2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import controller.Controller;
import java.util.Collections;
import org.junit.Test;

public class DeviceSettingsTest extends AppTest {
    /**
     * Every dialog here opens with code 77, which keys the seeded data and is the first argument
     * of each reply.
     */
    private static final String OPEN = "77\tDevice\tOK\tCancel";

    private AlertDialog open(int what) {
        post(what, OPEN);
        return dialog();
    }

    private static void click(AlertDialog d, int which) {
        d.getButton(which).performClick();
        idle(); // the button's listener runs from the dialog's handler
    }

    /**
     * Dialog `what` reads models (list 101) and sources with icons (102, and 103/104 where it has
     * more lists); ids are its spinners and their captions in the order of attr 201 and of the
     * reply, keys the lists they show (last digit). 201 selects "bK" in each, then extra201;
     * picking the first model reaches the OK reply; Cancel replies "".
     */
    private void check(int what, String keys, String extra201, String extraReply, int... ids) {
        // Each list has two rows. Source rows carry a number before "//" and the label the row
        // shows after it.
        Controller.putList(77, 101, "a1\tModel A", "b1\tModel B");
        for (int key = 2; key <= 4; key++)
            Controller.putList(77, 100 + key, "a" + key + "\t0//Bluetooth", "b" + key + "\t1//File");
        // For keys "12" the form becomes "b1\tCaption0\tb2\tCaption1\t" and the expected reply
        // starts "a1\tb2\t". The model is later moved to a1, and the other spinners keep their b
        // row.
        StringBuilder form = new StringBuilder(), reply = new StringBuilder("a1\t");
        for (int j = 0; j < keys.length(); j++) {
            form.append("b").append(keys.charAt(j)).append("\tCaption").append(j).append('\t');
            if (j > 0)
                reply.append("b").append(keys.charAt(j)).append('\t');
        }
        Controller.putString(77, 201, form + extra201);
        AlertDialog d = open(what);
        // ids come in spinner/caption pairs, so i / 2 is the caption's index in the form.
        for (int i = 0; i < ids.length; i += 2) {
            Spinner sp = d.findViewById(ids[i]);
            assertEquals(2, sp.getCount());
            assertEquals(1, sp.getSelectedItemPosition());
            assertEquals("Caption" + i / 2, ((TextView) d.findViewById(ids[i + 1])).getText().toString());
        }
        // ids[2] is the second spinner, the source list, whose rows use the text-and-icon layout.
        Spinner sources = d.findViewById(ids[2]);
        for (int i = 0; i < 2; i++) {
            View row = sources.getAdapter().getView(i, null, sources);
            assertEquals(i == 0 ? "Bluetooth" : "File", ((TextView) row.findViewById(R.id.text)).getText().toString());
            assertNotNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());
        }
        ((Spinner) d.findViewById(ids[0])).setSelection(0);
        // The model change fires a selection event that runs on the looper, so the reply sees a1.
        idle();
        click(d, AlertDialog.BUTTON_POSITIVE);
        assertArrayEquals(new Object[] {"77", reply + extraReply}, last("SetNativeDataString"));
        // Cancel on a freshly opened dialog replies an empty string for code 77.
        click(open(what), AlertDialog.BUTTON_NEGATIVE);
        assertArrayEquals(new Object[] {"77", ""}, last("SetNativeDataString"));
    }

    @Test
    public void dmSettings() {
        // DM adds three values after its four spinners; they come back at the end of the reply in
        // the same order: 1, 0, 1.
        check(2034, "1234", "1\tShow errors\t0\tRemote\t1\tManual", "1\t0\t1\t", R.id.DMSModel, R.id.DMSModelCaption,
                R.id.DMSSource, R.id.DMSSourceCaption, R.id.DMSSignal, R.id.DMSSignalCaption,
                R.id.DMSMethod, R.id.DMSMethodCaption);
        // A bonded device on the shadowed adapter; the scan button must pass its name and address
        // to AddItemListBTDevice.
        BluetoothDevice dev = main.BTMgr.adapterBT.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(dev).setName("Meter");
        shadowOf(main.BTMgr.adapterBT).setBondedDevices(Collections.singleton(dev));
        open(2034).findViewById(R.id.DMSScan).performClick();
        assertArrayEquals(new Object[] {"Meter", "00:11:22:33:44:55"}, last("AddItemListBTDevice"));
    }

    @Test
    public void dtSettings() {
        check(2045, "12", "", "", R.id.DTSModel, R.id.DTSModelCaption, R.id.DTSSource, R.id.DTSSourceCaption);
    }

    @Test
    public void mntSettings() {
        check(2046, "12", "", "", R.id.MNTModel, R.id.MNTModelCaption, R.id.MNTSource, R.id.MNTSourceCaption);
    }

    @Test
    public void tchSettings() {
        check(2047, "12", "", "", R.id.TCHSModel, R.id.TCHSModelCaption, R.id.TCHSSource, R.id.TCHSSourceCaption);
    }

    @Test
    public void othSettings() {
        check(2048, "12", "", "", R.id.OTHSModel, R.id.OTHSModelCaption, R.id.OTHSSource, R.id.OTHSSourceCaption);
    }

    @Test
    public void snsSettings() {
        // With keys "1243" the third spinner shows list 104 and the fourth list 103, so the order
        // follows the form, not the list numbers.
        check(2049, "1243", "", "", R.id.SNSModel, R.id.SNSModelCaption, R.id.SNSSource, R.id.SNSSourceCaption,
                R.id.SNSSourceFile, R.id.SNSSourceFileCaption, R.id.SNSProfile, R.id.SNSProfileCaption);
    }

    @Test
    public void rodSettings() {
        check(2050, "1243", "", "", R.id.RODModel, R.id.RODModelCaption, R.id.RODSource, R.id.RODSourceCaption,
                R.id.RODSourceFile, R.id.RODSourceFileCaption, R.id.RODProfile, R.id.RODProfileCaption);
    }
}
