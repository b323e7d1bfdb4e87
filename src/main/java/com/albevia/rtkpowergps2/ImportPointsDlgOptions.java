/*
 * Builds and runs the options panel of the text-points import dialog: CreateDialog inflates the
 * layout, fills the column spinners and labels from the Bundle, wires the listeners, loads stored
 * settings and returns an AlertDialog that Main shows under managed-dialog id 2017. Settings come
 * in through UpdateOptionsParameters, which reads native storage by dlg.dlgMsgID. They go out
 * through OnChangeOptionsParameters, which sends every setting back as messages and asks the
 * owning ImportPointsDlg to redraw its labels and output. The owner's Tag field is shared as a
 * guard: while it is 2, control changes made in code only adjust visibility and send nothing.
 */
package com.albevia.rtkpowergps2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

class ImportPointsDlgOptions
{

    /**
     * The context is cast to Main, so it must be the Main activity or a ClassCastException is
     * thrown; the view and dialog stay null until CreateDialog runs.
     */
    public ImportPointsDlgOptions(Context mainctx, ImportPointsDlg dlgc) 
    {
        dlg = dlgc;
        main = (Main) mainctx;
        EntryView = null;
        dlgLic = null;
    }
    
    /**
     * Removing dialog 2017 first makes Main build it again through CreateDialog with the new
     * Bundle, instead of reshowing a cached instance with stale controls.
     */
    public void PrepareDialog(Bundle list)
    {
        main.removeDialog(2017);        
        main.showDialog(2017, list);
    }
    
    /**
     * Expects a Bundle with the label strings read below plus "Code", "Close" and "TitleOptions";
     * a missing key gives null text. dlgLic is assigned before UpdateOptionsParameters is called,
     * because that method does nothing while dlgLic is null.
     */
    public AlertDialog CreateDialog(Bundle args)
    {
        EntryView = LayoutInflater.from(main).inflate(R.layout.importtextptsoptions, null);
        Row1A = (RadioButton) EntryView.findViewById(R.id.ITPOFirstRowSel1);
        Row1B = (RadioButton) EntryView.findViewById(R.id.ITPOFirstRowSel2);
        S1 = (RadioButton) EntryView.findViewById(R.id.ITPOSeparatorSel1);
        S2 = (RadioButton) EntryView.findViewById(R.id.ITPOSeparatorSel2);
        S3 = (RadioButton) EntryView.findViewById(R.id.ITPOSeparatorSel3);
        S4 = (RadioButton) EntryView.findViewById(R.id.ITPOSeparatorSel4);
        S5 = (RadioButton) EntryView.findViewById(R.id.ITPOSeparatorSel5);
        S5Custom = (EditText) EntryView.findViewById(R.id.ITPOSeparatorSel5Custom);
        SepGlue = (CheckBox) EntryView.findViewById(R.id.ITPOSeparatorGlue);
        SwapXY = (Button) EntryView.findViewById(R.id.ITPOSwapXY);
        WaRR[0] = (Spinner) EntryView.findViewById(R.id.ITPOW1);
        WaRR[1] = (Spinner) EntryView.findViewById(R.id.ITPOW2);
        WaRR[2] = (Spinner) EntryView.findViewById(R.id.ITPOW3);
        WaRR[3] = (Spinner) EntryView.findViewById(R.id.ITPOW4);
        WaRR[4] = (Spinner) EntryView.findViewById(R.id.ITPOW5);
        WaRR[5] = (Spinner) EntryView.findViewById(R.id.ITPOW6);
        WaRR[6] = (Spinner) EntryView.findViewById(R.id.ITPOW7);
        // Position 0 of every spinner is the "Brak" entry and position n shows column number n, so
        // the selected position is itself the column number sent later; for example, position 3
        // shows "3". Twenty columns are offered.
        ArrayList<String> colNr = new ArrayList<String>();
        int i;
        colNr.add("Brak");
        for (i=0; i<20; i++)
        {
            colNr.add(Integer.toString(i + 1));
        }
        for (i=0; i<7; i++)
        {
            Spinner cb = WaRR[i];
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(main, R.layout.spinner_item, colNr);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            cb.setAdapter(adapter);
        }
        ((TextView)EntryView.findViewById(R.id.ITPOColumns)).setText(args.getString("Cols"));
        ((TextView)EntryView.findViewById(R.id.ITPOFirstRow)).setText(args.getString("FirstRow"));
        ((TextView)EntryView.findViewById(R.id.ITPOFirstRowSel1)).setText(args.getString("Row1A"));
        ((TextView)EntryView.findViewById(R.id.ITPOFirstRowSel2)).setText(args.getString("Row1B"));
        ((TextView)EntryView.findViewById(R.id.ITPOSeparator)).setText(args.getString("Separator"));
        ((TextView)EntryView.findViewById(R.id.ITPOSeparatorSel1)).setText(args.getString("S1"));
        ((TextView)EntryView.findViewById(R.id.ITPOSeparatorSel2)).setText(args.getString("S2"));
        ((TextView)EntryView.findViewById(R.id.ITPOSeparatorSel3)).setText(args.getString("S3"));
        ((TextView)EntryView.findViewById(R.id.ITPOSeparatorSel4)).setText(args.getString("S4"));
        ((TextView)EntryView.findViewById(R.id.ITPOSeparatorSel5)).setText(args.getString("S5"));
        ((TextView)EntryView.findViewById(R.id.ITPOSeparatorGlue)).setText(args.getString("SepGlue"));
        ((TextView)EntryView.findViewById(R.id.ITPOInput)).setText(args.getString("Input2"));
        ((TextView)EntryView.findViewById(R.id.ITPOOutput)).setText(args.getString("Output2"));
        ((TextView)EntryView.findViewById(R.id.ITPOSwapXY)).setText(args.getString("SwapXY"));
        ((TextView)EntryView.findViewById(R.id.ITPOLabel1)).setText(args.getString("ColN"));
        ((TextView)EntryView.findViewById(R.id.ITPOLabel2)).setText(args.getString("ColX"));
        ((TextView)EntryView.findViewById(R.id.ITPOLabel3)).setText(args.getString("ColY"));
        ((TextView)EntryView.findViewById(R.id.ITPOLabel4)).setText(args.getString("ColH"));
        ((TextView)EntryView.findViewById(R.id.ITPOLabel5)).setText(args.getString("ColSN"));
        ((TextView)EntryView.findViewById(R.id.ITPOLabel6)).setText(args.getString("ColSC"));
        ((TextView)EntryView.findViewById(R.id.ITPOLabel7)).setText(args.getString("ColD"));
        ((TextView)EntryView.findViewById(R.id.ITPOParameter)).setText(args.getString("Parameter"));
        ((TextView)EntryView.findViewById(R.id.ITPOColumnNumber)).setText(args.getString("ColumnNumber"));
        ((TextView)EntryView.findViewById(R.id.ITPOInputDataDesc)).setText(args.getString("InputDesc2"));
        // Exchanges the selected positions of spinners 1 and 2, so X on 2 and Y on 3 become X on 3
        // and Y on 2, and then sends the new mapping at once; later selection callbacks that
        // report the same positions are filtered by the spinner tags.
        SwapXY.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) 
            {
                int idx_x, idx_y;
                idx_x = WaRR[1].getSelectedItemPosition();
                idx_y = WaRR[2].getSelectedItemPosition();
                WaRR[1].setSelection(idx_y);
                WaRR[2].setSelection(idx_x);
                OnChangeOptionsParameters();
            }
        });
        // Each radio button, the glue checkbox and the custom separator text resend the whole
        // option set on any change.
        Row1A.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) 
            {
                OnChangeOptionsParameters();
            }
        });
        Row1B.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) 
            {
                OnChangeOptionsParameters();
            }
        });
            S1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) 
            {
                OnChangeOptionsParameters();
            }
        });
            S2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) 
            {
                OnChangeOptionsParameters();
            }
        });
            S3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) 
            {
                OnChangeOptionsParameters();
            }
        });
            S4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) 
            {
                OnChangeOptionsParameters();
            }
        });
            S5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) 
            {
                OnChangeOptionsParameters();
            }
        });
            SepGlue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0)
            {
                OnChangeOptionsParameters();
            }
        });
            // Also fires for the setText made while loading, but the Tag guard keeps that change
            // from being sent.
            S5Custom.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s)
            {
                OnChangeOptionsParameters();
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
        // Spinner listeners skip a callback that only reports the position already known to the
        // spinner's tag (set by UpdateOptionsParameters or by the last user choice), so values
        // loaded in code are not echoed back when Android reports them at layout.
        for (i=0; i<7; i++)
        {
            SetComboListener(WaRR[i]);
        }
        Args = args;
        RetCode = args.getString("Code");
        // The only button dismisses the dialog and clears dlgLic, which turns
        // UpdateOptionsParameters and UpdateInputOutput into no-ops; setCancelable(false) below
        // leaves that button as the way out.
        dlgLic = new AlertDialog.Builder(main)                
                .setNegativeButton(args.getString("Close"),
                        new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,	int whichButton) 
                                {
                                    dialog.dismiss();
                                    dlgLic = null;
                                }
                        })
                        .create();        
        // Loads the settings before UpdateOutput, so the preview is built from the stored values.
        UpdateOptionsParameters();
        dlg.UpdateOutput();
        dlgLic.setCancelable(false);
        dlgLic.setIcon(R.drawable.options_icon);
        dlgLic.setView(EntryView);
        dlgLic.setTitle(args.getString("TitleOptions"));
        return dlgLic;
    }
    
    /**
     * Copies stored settings into the controls. Tag is set to 2 so that listeners fired by these
     * programmatic changes skip sending messages back, which would otherwise echo each value into
     * storage mid-load; each column spinner's own tag keeps the loaded position for the selection
     * callback Android delivers later.
     */
    public void UpdateOptionsParameters()
    {
        if (dlgLic != null)
        {
            dlg.Tag = 2;
            try
            {
                // Storage slots 10, 11 and 12 are read as the separator code, the glue flag and
                // the first-row flag, and slots 20 to 26 as the columns for the seven spinners in
                // WaRR order.
                int separator = main.GetNativeStorageListItemsCountExt(dlg.dlgMsgID, 10);
                int gluesep = main.GetNativeStorageListItemsCountExt(dlg.dlgMsgID, 11);
                int firstrowcol = main.GetNativeStorageListItemsCountExt(dlg.dlgMsgID, 12);
                int cols[] = new int[7];
                int i;
                for (i=0;i<7;i++)
                {
                    cols[i] = main.GetNativeStorageListItemsCountExt(dlg.dlgMsgID, 20+i);
                }
                for (i = 0; i < 7; i++)
                {
                    main.SetColumnCombo(WaRR[i], cols[i]);
                    WaRR[i].setTag(cols[i]);
                }
                // A positive first-row value selects the second option; zero or a negative value
                // selects the first.
                if (firstrowcol > 0)
                {
                    Row1B.setChecked(true);
                }
                else
                {
                    Row1A.setChecked(true);
                }
                // The stored value is a character code: 32, 9, 59 and 44 select the four fixed
                // buttons, and any other code selects the custom option and shows that character,
                // e.g. 124 puts "|" in the field.
                switch (separator)
                {
                    case 32:
                        S1.setChecked(true);
                        break;
                    case 9:
                        S2.setChecked(true);
                        break;
                    case 59:
                        S3.setChecked(true);
                        break;
                    case 44:
                        S4.setChecked(true);
                        break;
                    default:
                        S5.setChecked(true);
                        S5Custom.setText(String.valueOf((char)separator));
                        break;
                }
                SepGlue.setChecked((gluesep > 0)); 
            }
            catch (Exception e) {}
            dlg.Tag = 0;
        }
    }
    
    /**
     * Shows the custom separator field only while S5 is checked. Only when Tag is 0 does it push
     * the full set in a fixed order: the preset reset, the seven columns, the first-row flag, the
     * separator and the glue flag, followed by a redraw.
     */
    public void OnChangeOptionsParameters()
    {
        if (S5.isChecked())
        {
            S5Custom.setVisibility(View.VISIBLE);
        }
        else
        {
            S5Custom.setVisibility(View.GONE);
        }
        if (dlg.Tag == 0)
        {
            // Tag is 2 while the owner's Cols selector is reset to position 0 and code 4 gets
            // "USER", so any call back into this method during that step skips sending.
            dlg.Tag = 2;
            dlg.Cols.setSelection(0);
            main.SendMessageExtString(dlg.dlgMsgID, 4, "USER");
            dlg.Tag = 0;
            // Codes 1000 to 1006 carry the spinner positions in WaRR order, where position 0 is
            // the "Brak" entry.
            for (int i=0; i<7; i++)
            {
                main.SendMessageExtString(dlg.dlgMsgID, 1000+i, 
                        Integer.toString(WaRR[i].getSelectedItemPosition()));
            }
            if (Row1A.isChecked())
            {
                main.SendMessageExtString(dlg.dlgMsgID, 501, "0");
            }
            else
            {
                main.SendMessageExtString(dlg.dlgMsgID, 501, "1");
            }
            // Code 502 gets the separator as a decimal character code, the reverse of the switch
            // used when loading; for example, S3 sends "59".
            if (S1.isChecked())
            {
                main.SendMessageExtString(dlg.dlgMsgID, 502, Integer.toString(32));
            }
            else
            if (S2.isChecked())
            {
                main.SendMessageExtString(dlg.dlgMsgID, 502, Integer.toString(9));
            }
            else
            if (S3.isChecked())
            {
                main.SendMessageExtString(dlg.dlgMsgID, 502, Integer.toString(59));
            }
            else
            if (S4.isChecked())
            {
                main.SendMessageExtString(dlg.dlgMsgID, 502, Integer.toString(44));
            }
            else
            {
                String custom_sep = S5Custom.getText().toString();
                // An empty custom field sends no separator message, and only the first character
                // counts, so "ab" sends "97".
                if (!custom_sep.isEmpty())
                {
                    char letter = custom_sep.charAt(0);
                    main.SendMessageExtString(dlg.dlgMsgID, 502, Integer.toString((int)letter));
                }
            }
            if (SepGlue.isChecked())
            {
                main.SendMessageExtString(dlg.dlgMsgID, 503, "1");
            }
            else
            {
                main.SendMessageExtString(dlg.dlgMsgID, 503, "0");
            }
            dlg.PrintColLabel();
            dlg.UpdateOutput();
        }
    }
    
    /**
     * The tag holds a boxed Integer, so equals matches the position. A tag of 4 with callback
     * position 4 returns early, while a user pick of 6 stores 6 and sends all settings.
     */
    public void SetComboListener(Spinner cb)
    {
        cb.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) 
            {
                if (Integer.valueOf(pos).equals(parent.getTag()))
                    return;
                parent.setTag(pos);
                OnChangeOptionsParameters();
            }
            public void onNothingSelected(AdapterView<?> arg0) {}
        });
    }     
    
    /**
     * Fills the output dump and description from the arguments and reads the input dump from the
     * owner's message string at index 1; it does nothing before CreateDialog or after the button
     * has closed the dialog.
     */
    public void UpdateInputOutput(String opt, String opt2)
    {
        if (dlgLic != null)
        {
            ((TextView)EntryView.findViewById(R.id.ITPOOutputDump)).setText(opt); 
            ((TextView)EntryView.findViewById(R.id.ITPOOutputDesc)).setText(opt2);
            ((TextView)EntryView.findViewById(R.id.ITPOInputDump)).setText(
                    main.GetMessageExtString(dlg.dlgMsgID, 1));
        }
    }
    
    Main main;
    View EntryView;
    AlertDialog dlgLic;
    Spinner WaRR[] = new Spinner[7];
    Button SwapXY;
    RadioButton Row1A, Row1B, S1, S2, S3, S4, S5;
    EditText S5Custom;
    CheckBox SepGlue;    
    ImportPointsDlg dlg;
    Bundle Args;
    String RetCode;
}
