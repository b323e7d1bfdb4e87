package controller;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Host correction of the stand-in: Robolectric's ShadowActivity.showDialog(int, Bundle) calls
 * onCreateDialog(int) and drops the Bundle, and its removeDialog does not dismiss. This gives
 * Android's behaviour: onCreateDialog(int, Bundle) once per id, onPrepareDialog(int, Dialog,
 * Bundle) on every show, and removeDialog dismissing and forgetting the dialog.
 */
@Implements(Activity.class)
public class ShadowDialogActivity extends ShadowActivity {
    private final Map<Integer, Dialog> dialogs = new HashMap<>();

    @Implementation
    @Override
    protected void showDialog(int id) {
        showDialog(id, null);
    }

    @Implementation
    @Override
    protected boolean showDialog(int id, Bundle args) {
        Dialog dialog = dialogs.get(id);
        if (dialog == null) {
            dialog = ReflectionHelpers.callInstanceMethod(Activity.class, realActivity, "onCreateDialog",
                    ClassParameter.from(int.class, id), ClassParameter.from(Bundle.class, args));
            if (dialog == null)
                return false;
            dialogs.put(id, dialog);
        }
        ReflectionHelpers.callInstanceMethod(Activity.class, realActivity, "onPrepareDialog",
                ClassParameter.from(int.class, id), ClassParameter.from(Dialog.class, dialog),
                ClassParameter.from(Bundle.class, args));
        dialog.show();
        return true;
    }

    @Implementation
    @Override
    protected void dismissDialog(int id) {
        Dialog dialog = dialogs.get(id);
        if (dialog == null)
            throw new IllegalArgumentException("no dialog with id " + id + " was ever shown via Activity#showDialog");
        dialog.dismiss();
    }

    @Implementation
    @Override
    protected void removeDialog(int id) {
        Dialog dialog = dialogs.remove(id);
        if (dialog != null)
            dialog.dismiss();
    }
}
