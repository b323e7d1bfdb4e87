package com.albevia.rtkpowergps2;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.Message;
import controller.Controller;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Launches Main as the app starts and plays the controller through its stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Main main;

    @Before
    public void launch() {
        // Cleared before launch so calls from an earlier test are gone. setup() runs Main from
        // onCreate through onResume.
        Controller.reset();
        main = Robolectric.buildActivity(Main.class).setup().get();
    }

    /** The controller's message to Main's handler, handled as the looper runs it. */
    protected void post(int what, String text) {
        main.AppHandler.sendMessage(Message.obtain(main.AppHandler, what, text));
        // The main looper runs posted messages only when idled, so the handler has run by the time
        // post returns.
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The back key on the latest dialog answers as its Cancel: an empty reply under code. */
    protected static void back(String code) {
        dialog().onBackPressed();
        idle();
        assertArrayEquals(new Object[] {code, ""}, last("SetNativeDataString"));
    }

    /** The arguments of the controller's last call of that name. */
    protected static Object[] last(String name) {
        // Returns null when no call of that name was recorded, which assertNull(last(...)) relies
        // on.
        return Controller.last(name);
    }
}
