/*
 * Moves form field values to and from one tab-separated string exchanged with the controller.
 * BeginFormSerialization splits the incoming string and resets a shared cursor. Each
 * InitializeControl call then takes the next piece in turn, so controls must be initialized in the
 * same order the controller wrote the fields, and a missing piece gives an empty or zero default.
 * The Serialize methods go the other way, each returning one value ending in a tab for the caller
 * to concatenate. All state is static, so only one form can be read at a time.
 */
package com.albevia.rtkpowergps2;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * @brief Forms serializer.
 * <p>
 * Class implements simple serialization support for forms - form fields are represented
 * by a single tab separated string exchanged with the controller.
 */
public class CU {
    /**
     * Context given to the image list adapters; it must be set before either fill method is
     * called.
     */
    public static Context AppContext;
    public static View Form;
    /**
     * Pieces of the last string passed to BeginFormSerialization, read in order through
     * FieldSerializedIndex, which each read that finds a piece advances by one.
     */
    public static String[] FieldsSerializedStrings;
    public static int FieldSerializedIndex;

    /**
     * @brief Fill combobox list.
     * <p>
     * Fill combobox with image list support.
     *
     * @param cb - combobox to be filled
     * @param arr - data source
     * @param img - image data source.
     */
    public static void FillIconComboBoxList(Spinner cb, TArrayResult arr,AppIconList img) {
        cb.setAdapter(new AppImageListAdapter(AppContext, arr, img));
        cb.setSelection(0);
    }

    public static void FillListView(ListView cb, TArrayResult arr,AppIconList img) {
        cb.setAdapter(new AppImageListAdapter(AppContext, arr, img));
        cb.setSelection(0);
    }

    /**
     * @brief Serialize form.
     * <p>
     * Function splits data params string into separate field initialization strings which are then
     * used by another methods to initialize form values.
     *
     * @param childview - top level view of form to be serialized / unserialized.
     * @param params - form data string.
     */
    public static void BeginFormSerialization(View childview,String params) {
        // split drops trailing empty strings, so "a\t\tb\t" gives the three pieces a, "" and b;
        // empty fields at the end become missing pieces, which the readers turn into defaults.
        FieldsSerializedStrings = params.split("\t");
        Form = childview;
        FieldSerializedIndex = 0;
    }

    /**
     * Takes two pieces: the edit text first, then the label.
     */
    public static void InitializeControl(EditText control,TextView lbl) {
        InitializeControl(control);
        InitializeControl(lbl);
    }

    public static void InitializeControl(Spinner control,TextView lbl) {
        InitializeControl(control);
        InitializeControl(lbl);
    }

    /**
     * The list comes first here, but the order of pieces read is still the selection, then the
     * label.
     */
    public static void InitializeControlList(TArrayResult list, Spinner control,TextView lbl) {
        InitializeControlList(control,list);
        InitializeControl(lbl);
    }

    public static void InitializeControl(TextView lbl) {
        if (FieldSerializedIndex < FieldsSerializedStrings.length) {
            lbl.setText(FieldsSerializedStrings[FieldSerializedIndex++]);
        } else {
            lbl.setText("");
        }
    }

    public static void InitializeControl(EditText control) {
        if (FieldSerializedIndex < FieldsSerializedStrings.length) {
            control.setText(FieldsSerializedStrings[FieldSerializedIndex++]);
        } else {
            control.setText("");
        }
    }

    /**
     * The piece is a position; a non-numeric piece still moves the cursor on, because the index is
     * advanced before parseInt fails, and position 0 is selected.
     */
    public static void InitializeControl(Spinner control) {
        if (FieldSerializedIndex < FieldsSerializedStrings.length) {
            try {
                control.setSelection(Integer.parseInt(FieldsSerializedStrings[FieldSerializedIndex++]));
            } catch (Exception ex) {
                control.setSelection(0);
            }
        } else {
            control.setSelection(0);
        }
    }

    /**
     * Selects the first entry whose ID equals the piece, so with IDs {"A","B"} the piece "B"
     * selects 1; an unknown ID selects 0.
     */
    public static void InitializeControlList(Spinner control,TArrayResult list) {
        if (FieldSerializedIndex < FieldsSerializedStrings.length) {
            String valuestr = FieldsSerializedStrings[FieldSerializedIndex++];
            int idx = 0;
            for (int i = 0; i < list.ListID.length; i++) {
                if (list.ListID[i].equals(valuestr)) {
                    idx = i;
                    break;
                }
            }
            control.setSelection(idx);
        } else {
            control.setSelection(0);
        }
    }

    /**
     * Same ID lookup as the Spinner version, applied to a list view.
     */
    public static void InitializeControlList(ListView control,TArrayResult list) {
        if (FieldSerializedIndex < FieldsSerializedStrings.length) {
            String valuestr = FieldsSerializedStrings[FieldSerializedIndex++];
            int idx = 0;
            for (int i = 0; i < list.ListID.length; i++) {
                if (list.ListID[i].equals(valuestr)) {
                    idx = i;
                    break;
                }
            }
            control.setSelection(idx);
        } else {
            control.setSelection(0);
        }
    }

    /**
     * Takes two pieces: "1" checks the box and any other value unchecks it; the second becomes the
     * box's caption.
     */
    public static void InitializeControl(CheckBox control) {
        if (FieldSerializedIndex < FieldsSerializedStrings.length) {
            control.setChecked(FieldsSerializedStrings[FieldSerializedIndex++].equals("1"));
        } else {
            control.setChecked(false);
        }
        if (FieldSerializedIndex < FieldsSerializedStrings.length) {
            control.setText(FieldsSerializedStrings[FieldSerializedIndex++]);
        } else {
            control.setText("");
        }
    }

    /**
     * Returns the next raw piece, or "" once the pieces run out, for fields that have no control.
     */
    public static String UnserializeString(){
        if (FieldSerializedIndex < FieldsSerializedStrings.length) {
            return(FieldsSerializedStrings[FieldSerializedIndex++]);
        } else {
            return("");
        }
    }

    /**
     * Tabs inside the value become spaces so they cannot split the field, so "a\tb" is written as
     * "a b\t".
     */
    public static String SerializeValue(String valcontents) {
        return (valcontents.replace('\t', ' ') + '\t');
    }

    public static String SerializeControl(EditText control) {
        return (SerializeValue(control.getText().toString()));
    }

    /**
     * Writes the ID at the selected position, the form that InitializeControlList reads back; a
     * position with no ID, such as -1 when nothing is selected, is written as an empty field.
     */
    public static String SerializeControlList(final TArrayResult list, Spinner control) {
        int pos = control.getSelectedItemPosition();
        String value = "";
        try {
            value = list.ListID[pos];
        } catch (Exception ex) {
            value = "";
        }
        return (SerializeValue(value));
    }

    public static String SerializeControlList(final TArrayResult list, ListView control) {
        int pos = control.getSelectedItemPosition();
        String value = "";
        try {
            value = list.ListID[pos];
        } catch (Exception ex) {
            value = "";
        }
        return (SerializeValue(value));
    }

    /**
     * Writes the selected position as a number, which InitializeControl(Spinner) reads back.
     */
    public static String SerializeControl(Spinner control) {
        return (SerializeValue(Integer.toString(control.getSelectedItemPosition())));
    }

    /**
     * Writes one field: 1 when checked, 0 otherwise.
     */
    public static String SerializeControl(CheckBox control) {
        int value;
        if (control.isChecked()) {
            value = 1;
        } else {
            value = 0;
        }
        return (SerializeValue(Integer.toString(value)));
    }
}
