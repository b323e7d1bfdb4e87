/*
 * Shows a dialog with one integer text field and reports the outcome under the message id taken
 * from the request. PrepareDialog splits the tab-separated request and asks Main to rebuild the
 * dialog, and CreateDialog builds it. The buttons send code 1 with the entered text or code 0 with
 * an empty string, and OnDataForDialog lets the sender close the dialog remotely.
 */
package com.albevia.rtkpowergps2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.EditText;

public class IntegerEditDlg extends CustomAppDlg
{
    
    public IntegerEditDlg(Context ctx2, Context ctx) 
    {
        super(ctx2, ctx);
    }
    
    /**
     * Dismisses only when the dialog exists, is showing and the second field is "CLOSE"; any other
     * data is ignored.
     */
    @Override
    public void OnDataForDialog(String s[])
    {
        if (dlgLic != null) 
        {
            if (dlgLic.isShowing())
            {
                if (s[1].equals("CLOSE")) 
                {
                    dlgLic.dismiss();
                }
            }
        }
    }    
    
    /**
     * Sends the text under code 1 before dismissing, so the receiver gets the value whatever
     * happens to the dialog afterwards.
     */
    @Override
    public void Return(String msg) 
    {
        main_hq.SendMessageExtString(dlgMsgID, 1, msg);
        dlgLic.dismiss();
    }
    
    /**
     * Needs at least four tab-separated fields, e.g. "17\tLevel\tCancel\tOK" gives RetCode "17"
     * and three labels; fewer fields throw ArrayIndexOutOfBoundsException. Removing the dialog
     * first forces CreateDialog to run with the new labels.
     */
    public void PrepareDialog(Message msg)     
    {
        String flist[] = ((String)msg.obj).split("\t");
        Bundle list = new Bundle();
        RetCode = flist[0];
        list.putString("Title",  flist[1]);
        list.putString("Cancel", flist[2]);
        list.putString("Accept", flist[3]);
        main.removeDialog(EditAttributesActivity.DIALOG_EDITINTEGER);        
        main.showDialog(EditAttributesActivity.DIALOG_EDITINTEGER, list);
    }
    
    public AlertDialog CreateDialog(Bundle args)
    {
        Args = args;
        EntryView = LayoutInflater.from(main).inflate(R.layout.editinteger, null);        
        // RetCode must be a decimal integer, or parseInt throws NumberFormatException and no
        // dialog is built.
        dlgMsgID = Integer.parseInt(RetCode); 
        Updating = true;
        EAINTEdit = (EditText) EntryView.findViewById(R.id.EAINTEdit);
        Args = args;
        dlgLic = new AlertDialog.Builder(main)                
                .setNegativeButton(args.getString("Cancel"),
                        new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,	int whichButton) 
                                {                                                                                                                                                                                
                                    main_hq.SendMessageExtString(dlgMsgID, 0, "");
                                    dlgLic.dismiss();
                                }
                        })                                                               
                .setOnCancelListener(
                        new DialogInterface.OnCancelListener() {
                                public void onCancel(DialogInterface dialog)
                                {
                                    main_hq.SendMessageExtString(dlgMsgID, 0, "");
                                }
                        })
                .setPositiveButton(args.getString("Accept"),
                        new DialogInterface.OnClickListener() 
                        {
                            public void onClick(DialogInterface dialog,	int whichButton) 
                            {                                                                 
                                Return(EAINTEdit.getText().toString());
                            }
                        })
                .create();
        CU.BeginFormSerialization(EntryView, main_hq.GetAttributeFromFunction(dlgMsgID, 201));             
        CU.InitializeControl(EAINTEdit);
        // Keeps the soft keyboard open so the number can be typed at once.
        dlgLic.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dlgLic.setCancelable(true);
        dlgLic.setIcon(R.drawable.edit_attribute);
        dlgLic.setView(EntryView);
        dlgLic.setTitle(args.getString("Title"));        
        return dlgLic;
    }
    EditText EAINTEdit;
}
