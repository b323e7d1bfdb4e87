/*
 * Drives three correction-network dialogs the way the controller opens them. Each test seeds the
 * Controller with lists and strings keyed by a function code and an attribute number, posts the
 * open message, then checks the widgets the dialog fills and the calls it records. The RTN test
 * follows the provider spinner refilling the stream spinner, the info and delete buttons, and the
 * OK, Configure and Add replies. The server test runs a loopback socket that answers like an NTRIP
 * caster, to check the source-table fetch and the error shown when nothing listens. The RTK24 test
 * covers the credential check, the reply and a CLOSE data message.
 */
package com.albevia.rtkpowergps2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import controller.Controller;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import org.junit.Test;

public class CorrectionNetworkTest extends AppTest {
    /**
     * Function codes of the RTN and server dialogs, used both as keys for the seeded data and as
     * the first argument of the attribute calls those dialogs send.
     */
    static final int RTN = -1387266046, SRV = -1387266045;

    /**
     * Posts message what with its tab-separated text and returns the dialog the test base then
     * reports as current.
     */
    private AlertDialog open(int what, String text) {
        post(what, text);
        return dialog();
    }

    private static String text(AlertDialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static String box() {
        return text(dialog(), R.id.MsgBoxText);
    }

    /** The button's listener runs from the dialog's handler, so the looper runs it. */
    private static void ok(AlertDialog d) {
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Selection events may follow a refill, so the attribute is looked for among all sent. */
    private static void assertSent(Object... args) {
        assertTrue(Controller.calls("SetAttributeForFunction").stream().anyMatch(c -> Arrays.equals(c, args)));
    }

    /**
     * Compares only the most recent call of that name, so earlier calls of the same name don't
     * affect the result.
     */
    private static void assertLast(String name, Object... args) {
        assertArrayEquals(args, last(name));
    }

    @Test
    public void rtnSettingsFollowProviderAndStreamAndReply() {
        // Lists 1 and 2 hold providers and streams as key and label split by a tab. String 102 is
        // the stream key to select, 1001 the stream info, 1000 the provider details and 201 the
        // form. The form's leading "1" selects the second provider.
        Controller.putList(RTN, 1, "0\tProvider A", "1\tProvider B");
        Controller.putList(RTN, 2, "s0\tStream 0", "s1\tStream 1");
        Controller.putString(RTN, 102, "s1");
        Controller.putString(RTN, 1001, "Stream 1 info");
        Controller.putString(RTN, 1000, "Provider details");
        Controller.putString(RTN, 201, "1\tProvider\t0\tStream\tConfigure\tInfo\tAdd\t1");
        // The opening text is the reply code, the title and the OK label; C1 comes back as the
        // first argument of SetNativeDataString.
        AlertDialog d = open(2023, "C1\tRTN\tOK");
        Spinner provider = d.findViewById(R.id.RTNProvider), stream = d.findViewById(R.id.RTNService);
        assertEquals(1, provider.getSelectedItemPosition());
        assertEquals(2, stream.getCount());
        assertEquals(1, stream.getSelectedItemPosition());
        assertEquals("Stream 1 info", text(d, R.id.RTNInfoLabel));
        assertEquals("Provider", text(d, R.id.RTNProviderCaption));

        // New streams for the provider about to be picked: the selection must make the dialog
        // re-read list 2 and string 102, so the spinner grows to three rows and lands on t2 at row
        // 2.
        Controller.putList(RTN, 2, "t0\tOther 0", "t1\tOther 1", "t2\tOther 2");
        Controller.putString(RTN, 102, "t2");
        // Clearing the recorded calls lets assertSent see only what the selection causes.
        Controller.calls.clear();
        provider.setSelection(0);
        idle(); // the receiver settings dialog was never opened: its info refresh must not crash
        assertSent(RTN, 1, "0");
        assertEquals(3, stream.getCount());
        assertEquals(2, stream.getSelectedItemPosition());
        stream.setSelection(1);
        idle();
        assertSent(RTN, 2, "1");

        // The info button shows the provider details from attribute 1000, not the stream info, in
        // a message box.
        d.findViewById(R.id.RTNServiceInfo).performClick();
        idle();
        assertEquals("Provider details", box());
        // Re-seeded before Delete so the refill that follows sending 4 "NEW" finds a single
        // provider.
        Controller.putList(RTN, 1, "0\tProvider A");
        Controller.putString(RTN, 201, "0\tProvider");
        d.findViewById(R.id.RTNProviderDelete).performClick();
        assertSent(RTN, 4, "NEW");
        assertEquals(1, provider.getCount());

        ok(d);
        assertLast("SetNativeDataString", "C1", "UPDATE");
        // Form with a leading 0 for the reopened dialogs. Configure and Add must each be enabled,
        // close the dialog and reply their command to C1.
        Controller.putString(RTN, 201, "0\tProvider\t0\tStream\tConfigure\tInfo\tAdd\t1");
        for (String cmd : new String[] {"CONFIGURE", "ADD"}) {
            d = open(2023, "C1\tRTN\tOK");
            View b = d.findViewById(cmd.equals("ADD") ? R.id.RTNProviderAdd : R.id.RTNProviderConfigure);
            assertTrue(b.isEnabled());
            b.performClick();
            assertFalse(d.isShowing());
            assertLast("SetNativeDataString", "C1", cmd);
        }
    }

    /**
     * Source table the fake caster serves; the test expects it stored unchanged as attribute 2000.
     */
    static final String TABLE = "STR;MOUNT0;\r\nENDSOURCETABLE\r\n";

    /** A caster answers in HTTP form only to a request with NTRIP headers, else in NTRIP 1.0 form. */
    private static void answerAsCaster(ServerSocket caster) {
        // Serves a single connection and closes it; the request head is collected up to its first
        // blank line.
        try (Socket c = caster.accept()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream()));
            String head = "";
            for (String line; (line = in.readLine()) != null && !line.isEmpty();)
                head += line + "\n";
            // Both headers are needed for the HTTP form. The leading newline in each pattern makes
            // it match only at the start of a header line, so the request line can never match.
            boolean ntrip = head.contains("\nNtrip-Version: Ntrip/2.0\n") && head.contains("\nUser-Agent: NTRIP");
            // Content-Length uses the string length, which equals the byte count because the table
            // is plain ASCII.
            c.getOutputStream().write(((ntrip ? "HTTP/1.1 200 OK\r\nContent-Type: gnss/sourcetable\r\nContent-Length: "
                    + TABLE.length() + "\r\n\r\n" : "SOURCETABLE 200 OK\r\n") + TABLE).getBytes());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void serverSettingsFetchCasterTableFillAndReply() throws Exception {
        Controller.putList(SRV, 3, "0\tNTRIP", "1\tTCP");
        Controller.putList(SRV, 4, "m0\tNone", "m1\tGGA");
        Controller.putList(SRV, 2, "s0\tMOUNT0", "s1\tMOUNT1");
        Controller.putString(SRV, 102, "s1");
        Controller.putString(SRV, 201, "Home\tProfile\t127.0.0.1\tHost\t0\tPort\tuser\tLogin\tpw\tPassword"
                + "\t52.1\t21.0\t\t\t1\tPos1\t0\tPos1B\t0\tPos2\t0\tPos3\t1\tReset\t0\tAlt"
                + "\t0\tProtocol\t0\tStream\tm1\tMethod\tPass position");
        AlertDialog d = open(2029, "C2\tServer\tOK\tCancel");
        assertEquals("user", text(d, R.id.RTNSLogin));
        assertEquals(1, ((Spinner) d.findViewById(R.id.RTNSService)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) d.findViewById(R.id.RTNSMethod)).getSelectedItemPosition());

        EditText port = d.findViewById(R.id.RTNSPort);
        Button casters = d.findViewById(R.id.RTNSButton1);
        // Backlog 1 on loopback with a one-shot answering thread. assertLast follows the click
        // with no idle, so the fetch completes inside performClick.
        try (ServerSocket caster = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> answerAsCaster(caster)).start();
            port.setText(String.valueOf(caster.getLocalPort()));
            casters.performClick();
        }
        assertLast("SetAttributeForFunction", SRV, 2000, TABLE);

        // A port taken from a socket that is closed again, so a connection to it is expected to be
        // refused.
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        port.setText(String.valueOf(closed));
        Controller.calls.clear();
        casters.performClick();
        idle();
        // On failure no source table may be stored: no recorded attribute call may use attribute
        // 2000.
        for (Object[] call : Controller.calls("SetAttributeForFunction"))
            assertNotEquals(2000, call[1]);
        assertEquals("The server is not responding.", box());
        assertEquals("Error", shadowOf(dialog()).getTitle().toString());

        // A FILL data message addressed to 2029 carries profile, host and port split by
        // semicolons, and overwrites those fields.
        post(Main.MSG_DIALOG_DATA, "2029\tFILL\tBase;caster.local;2102");
        assertEquals("Base", text(d, R.id.RTNSProfile));
        assertEquals("caster.local", text(d, R.id.RTNSHost));
        ok(d);
        // The reply holds the FILL values in place of the seeded profile, host and port, while
        // login, password and the 52.1/21.0 pair pass through from attribute 201.
        assertLast("SetNativeDataString", "C2",
                "Base\tcaster.local\t2102\t0\tuser\tpw\t1\t1\t1\t0\t0\t0\t52.1\t21.0\t1\t0\t");
    }

    @Test
    public void rtk24CredentialsCheckReplyAndClose() {
        // Attribute 201 holds the login and the password, separated by a tab.
        Controller.putString(2041, 201, "user\tsecret");
        AlertDialog d = open(2041, "2041\tRTK24\tOK\tCancel\tCheck");
        assertEquals("Check", ((Button) d.findViewById(R.id.STRCheck)).getText().toString());
        assertEquals("secret", text(d, R.id.R24Pass));
        d.findViewById(R.id.STRCheck).performClick();
        // Check sends the current login and password as attribute 1000, each followed by a tab.
        assertLast("SetAttributeForFunction", 2041, 1000, "user\tsecret\t");
        ((EditText) d.findViewById(R.id.R24Login)).setText("other");
        // The reply carries the edited login, so the fields are read when OK is pressed, not when
        // the dialog opened.
        ok(d);
        assertLast("SetNativeDataString", "2041", "other\tsecret\t");

        d = open(2041, "2041\tRTK24\tOK\tCancel\tCheck");
        // A CLOSE data message addressed to 2041 dismisses the open dialog.
        post(Main.MSG_DIALOG_DATA, "2041\tCLOSE");
        assertFalse(d.isShowing());
    }
}
