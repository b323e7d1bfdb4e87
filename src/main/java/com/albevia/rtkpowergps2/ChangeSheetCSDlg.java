/*
 * Lets the user pick one entry in each of two spinners, CS and CSG. Main fills each spinner from a
 * fixed list ID and preselects the current values passed in the message. Accept returns the two
 * chosen IDs joined by a tab under the return code; Cancel returns an empty string. The back key
 * does not close the dialog.
 */
package com.albevia.rtkpowergps2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Spinner;

public class ChangeSheetCSDlg 
{
	public Main main;
	public View EntryView;
	AlertDialog dlgLic;
	String RetCode;
	Spinner CS, CSG;
	Bundle Args;
    /**
     * Filled by FillComboBoxView; ListID holds the ID for each spinner position, which Accept uses
     * to turn positions into IDs.
     */
    TArrayResult CSID, CSGID;
	
	public ChangeSheetCSDlg(Context ctx)
	{
		main = (Main)ctx;
		CSID = new TArrayResult();
		CSGID = new TArrayResult();
	}
	/**
	 * Needs at least seven tab fields. The eighth, CurrentG, is optional and becomes "" when
	 * absent.
	 */
	public void PrepareDialog(Message msg)
	{
		String[] flist = ((String)msg.obj).split("\t");
		Bundle list = new Bundle();
		list.putString("Code", flist[0]); 
		list.putString("Title", flist[1]);
		list.putString("Accept", flist[2]);
		list.putString("Cancel", flist[3]);
		list.putString("Label1", flist[4]);
		list.putString("Convert", flist[5]);
		list.putString("Current", flist[6]);
		if(flist.length > 7)
			list.putString("CurrentG", flist[7]);
		else
			list.putString("CurrentG", "");
		main.removeDialog(2022);
		main.showDialog(2022, list);
	}
	
	public AlertDialog CreateDialog(Bundle args)
	{
		Args = args;
		LayoutInflater factory = LayoutInflater.from(main);
    	EntryView = factory.inflate(R.layout.changesheetcs, null);
        RetCode = args.getString("Code");
        dlgLic = new AlertDialog.Builder(main)
        .setNegativeButton(args.getString("Cancel"), new DialogInterface.OnClickListener() 
        { 
			public void onClick(DialogInterface dialog, int whichButton) 
    		{
		    	main.SetNativeDataString(RetCode, "");
		    	dialog.dismiss();
    		}
		})
    	.setPositiveButton(args.getString("Accept"), new DialogInterface.OnClickListener() 
    	{
    		public void onClick(DialogInterface dialog, int whichButton) 
    		{
    		   	// Spinners are read at click time. For example, with CS at position 2 and CSG at
    		   	// 0, the reply is CSID.ListID[2] + tab + CSGID.ListID[0].
    		   	main.SetNativeDataString(RetCode, CSID.ListID[CS.getSelectedItemPosition()] + "\t" + CSGID.ListID[CSG.getSelectedItemPosition()]);
    	    	dialog.dismiss();
    		}
    	})
    	.create();
    	// Looked up after create(); that is enough, because the button handlers only read the
    	// spinners on click.
    	CS = (Spinner)EntryView.findViewById(R.id.CSCCS);
    	main.FillComboBoxView(CS, -251588600, CSID);
    	main.SetComboBoxViewIndex(CS, CSID, args.getString("Current"));

    	CSG = (Spinner)EntryView.findViewById(R.id.CSCCSG);
    	main.FillComboBoxView(CSG, -251588598, CSGID);
    	main.SetComboBoxViewIndex(CSG, CSGID, args.getString("CurrentG"));
        dlgLic.setCancelable(false);
        dlgLic.setIcon(R.drawable.options_icon);
        dlgLic.setView(EntryView);
        dlgLic.setTitle(args.getString("Title"));
    	return dlgLic;
	}
}
