/*
 * Shows a read-only table of points as dialog 2031, keyed by the code in the first tab field of
 * the incoming message. CreateDialog inflates the table layout, builds OK and Cancel buttons, and
 * binds a PointsTableListAdapter. OK only closes the dialog without sending anything, while Cancel
 * or back sends an empty string to SetNativeDataString under the code.
 */
package com.albevia.rtkpowergps2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

/**
 * Dialog showing a points table; the rows are the controller's list 101 of the dialog's code.
 */
public class PointsTableDlg {
	
	/**
	 * The code string that is both the reply key and, parsed as an int, the function id for the
	 * list request.
	 */
	String 		RetCode;
	Bundle 		Args;
	AlertDialog dlgLic = null;
	public Main			main;
	
	String Path;
	public  View EntryView;

	public PointsTableDlg(Context context)
	{
		main = (Main) context;
	}
	
	public void PrepareDialog(Message dmsg) {
		// Only the first tab field is used; the rest of the message is ignored.
		String[] flist = ((String)dmsg.obj).split("\t");
		Bundle r = new Bundle();
		r.putString("Code", flist[0]);
		// Removing first makes showDialog rebuild the dialog, so each call reloads the rows.
		main.removeDialog(2031);
		main.showDialog(2031, r);
	}
	
    public AlertDialog CreateDialog(Bundle args) {
    	Args = args;

		EntryView = LayoutInflater.from(main).inflate(R.layout.pointstable, null);

		RetCode = args.getString("Code");
       
		dlgLic = new AlertDialog.Builder(main)
        .setIcon(R.drawable.export_icon)
        .setView(EntryView)
    	.setTitle("Zapisz")
        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                // OK sends no reply, unlike Cancel.
                public void onClick(DialogInterface dialog, int whichButton) {
        			dialog.dismiss();
                }
        })
        .setNegativeButton("Anuluj", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
        			main.SetNativeDataString(RetCode, "");
                	dialog.dismiss();
    	        }
    	})
        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
        			main.SetNativeDataString(RetCode, "");
    	        }
    	}).create();

		ListView lv = (ListView)EntryView.findViewById(R.id.PTLList);
		// Fast scroll is kept visible because a points table can hold many rows.
		lv.setFastScrollAlwaysVisible(true);

		// Only ListS1 reaches the adapter.
		TArrayResult ar = main.CreateSolidList(Integer.parseInt(RetCode), 101);
		// A non-numeric code makes the parseInt above throw before any adapter is made.
		PointsTableListAdapter adapter = new PointsTableListAdapter(main, ar.ListS1);
		lv.setAdapter(adapter);
	
    	return dlgLic;
    }

}
