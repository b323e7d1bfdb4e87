/*
 * Tests the attribute editing screen and the edit dialogs the controller opens over it. started
 * posts a message and builds the activity Main asked to start, from Main's own intent. attributes
 * seeds the button labels, the attribute rows and the progress value and caption, then opens the
 * screen. The tests check the rows, the buttons and the SendMessageExtString calls they cause.
 * They also cover the string, integer and combo editors with their OK, Cancel and Back replies,
 * registration of the screen on resume, and that the tags screen opens.
 */
package com.albevia.rtkpowergps2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import controller.Controller;
import org.junit.Test;
import org.robolectric.Robolectric;

public class EditAttributesTest extends AppTest {
    /**
     * Function code of the attributes screen: the key of its seeded data and the first argument of
     * its messages.
     */
    static final int M = -1325399808;

    /** The activity the controller's message starts, as Android starts it. */
    <T extends Activity> T started(int what, Class<T> type) {
        post(what, null);
        // Main only requests the start; the activity is then built with that same intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    EditAttributesActivity attributes() {
        Controller.putString(M, 201, "Add\tDelete\tMore");
        // Row fields are tab-separated. The first row, ending "1\t2", is expected to show 50 px of
        // left padding and icon 2 of mIcons.
        Controller.putList(M, 1, "Name\tOak\t\t\t\t1\t2", "Height\t12\t\t\t\t0\t0");
        // 202 is the progress value and 203 the caption shown under it.
        Controller.putString(M, 202, "40");
        Controller.putString(M, 203, "2 of 5");
        EditAttributesActivity act = started(Main.MSG_EDIT_ATTRIBUTES, EditAttributesActivity.class);
        // Main must keep the created screen in actEditAttributes.
        assertSame(act, main.actEditAttributes);
        return act;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void assertSent(int msg, int key, String value) {
        assertArrayEquals(new Object[] {msg, key, value}, last("SendMessageExtString"));
    }

    @Test
    public void attributeListShowsAndButtonsAndRowsReply() {
        EditAttributesActivity act = attributes();
        ListView list = act.findViewById(R.id.AETList);
        View row = list.getChildAt(0);
        assertEquals("Name Oak", text(row, R.id.LRATagName) + " " + text(row, R.id.LRATagValue));
        assertEquals(50, row.findViewById(R.id.LRALayout).getPaddingLeft());
        ImageView icon = row.findViewById(R.id.LRAIcon);
        assertSame(EditAttributesActivity.mIcons.get(2), ((BitmapDrawable) icon.getDrawable()).getBitmap());
        assertEquals(40, ((ProgressBar) act.findViewById(R.id.AETProgress)).getProgress());
        assertEquals("2 of 5", text(act.getWindow().getDecorView(), R.id.AETProgressCaption));
        assertEquals("Delete", text(act.getWindow().getDecorView(), R.id.AETDelete));

        act.findViewById(R.id.AETAdd).performClick();
        assertSent(M, 1001, "M1");
        act.findViewById(R.id.AETDelete).performClick();
        assertSent(M, 1002, "M2");
        act.findViewById(R.id.AETMore).performClick();
        assertSent(M, 1003, "M3");
        // A row tap sends key 100 with the row position as a string.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertSent(M, 100, "1");

        // After the reload message the list is rebuilt from the re-seeded list 1, without
        // restarting the screen.
        Controller.putList(M, 1, "Name\tOak\t\t\t\t0\t0");
        post(Main.MSG_RELOAD_ATTRIBUTES, null);
        assertEquals(1, list.getAdapter().getCount());
    }

    /** An edit dialog the controller opens on the attributes screen, its value under attr 201. */
    AlertDialog edit(int what, int code, String value) {
        Controller.putString(code, 201, value);
        // The text is the code, the title, then the Cancel and OK labels; the code is also the
        // target of the dialog's reply.
        post(what, code + "\tTitle\tCancel\tOK");
        return dialog();
    }

    @Test
    public void editDialogsShowTheValueAndReply() {
        attributes();
        int[][] editors = {{EditAttributesActivity.DIALOG_EDITSTRING, R.id.EASTEdit},
                {EditAttributesActivity.DIALOG_EDITINTEGER, R.id.EAINTEdit}};
        // The same checks run on the string and the integer editor: OK sends key 1 with the edited
        // text and closes, Cancel sends key 0 with an empty value.
        for (int[] e : editors) {
            AlertDialog d = edit(e[0], 77, "12");
            EditText field = d.findViewById(e[1]);
            assertEquals("12", field.getText().toString());
            field.setText("13");
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertSent(77, 1, "13");
            assertFalse(d.isShowing());
            edit(e[0], 77, "12").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            idle();
            assertSent(77, 0, "");
            assertFalse(dialog().isShowing());
        }

        // The combo options come from list 101 of code 78, and 201 "g" preselects Green at row 1.
        // A row tap replies at once with the row's key and closes the dialog.
        Controller.putList(78, 101, "r\tRed", "g\tGreen");
        AlertDialog combo = edit(EditAttributesActivity.DIALOG_EDITCOMBO, 78, "g");
        ListView list = combo.findViewById(R.id.EACBList);
        assertEquals("Green", text(list.getChildAt(1), R.id.text));
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertSent(78, 1, "g");
        assertFalse(combo.isShowing());
        edit(EditAttributesActivity.DIALOG_EDITCOMBO, 78, "g").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertSent(78, 0, "");
    }

    @Test
    public void editDialogsAnswerBackAndScreenRegistersOnResume() {
        attributes();
        // Each constant from the string editor to the integer editor is also used as its own reply
        // code; Back must reply like Cancel.
        for (int what = EditAttributesActivity.DIALOG_EDITSTRING; what <= EditAttributesActivity.DIALOG_EDITINTEGER; what++) {
            edit(what, what, "1").onBackPressed();
            idle();
            assertSent(what, 0, "");
        }
        // Pausing and resuming must register the screen again: Main's current activity becomes it,
        // and the current view becomes its Add button.
        EditAttributesActivity act = Robolectric.buildActivity(EditAttributesActivity.class).setup().pause().resume().get();
        assertSame(act, main.CurrentActivity);
        assertSame(act.AETAdd, main.CurrentView_);
    }

    @Test
    public void editTagsScreenOpens() {
        EditTags tags = started(Main.MSG_EDIT_TAGS, EditTags.class);
        assertNotNull(tags.findViewById(R.id.ETGList));
    }
}
