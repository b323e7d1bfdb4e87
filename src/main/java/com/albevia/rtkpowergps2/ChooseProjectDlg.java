/*
 * Lists the projects built from the action array under the return code and lets the user choose
 * one, with the row given by extended string 101 marked. Tapping a row sends its position with
 * "OK", New project sends "0" with "NEW", and Cancel or Back clears the reply through
 * SetNativeDataString. Each reply closes the dialog.
 */
package com.albevia.rtkpowergps2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class ChooseProjectDlg 
{
	public Main main;
	public View EntryView;
	AlertDialog dlgLic;
	String RetCode;
	Bundle Args;
	/**
	 * RetCode as an int, used by the extended-message calls.
	 */
	public int rC;	
	public TArrayResult List = null;
	
	public ChooseProjectDlg(Context ctx)
	{
		main = (Main)ctx;
	}
	/**
	 * Only the first tab field, the code, is used here.
	 */
	public void PrepareDialog(Message msg)
	{
		String[] flist = ((String)msg.obj).split("\t");
		Bundle list = new Bundle();
		list.putString("Code", flist[0]);
		main.removeDialog(2024);
		main.showDialog(2024, list);
	}
	
	public AlertDialog CreateDialog(Bundle args)
	{
		Args = args;
		LayoutInflater factory = LayoutInflater.from(main);
    	EntryView = factory.inflate(R.layout.selectproject, null);
		RetCode = args.getString("Code");
		// Throws NumberFormatException if the code is not numeric.
		rC = Integer.parseInt(RetCode);
    	List = main.CreateListFromActionArray(RetCode, 1);

		// Extended string 101 must be a number; it gives the row the adapter marks as current.
		int selidx = Integer.parseInt(main.GetMessageExtString(rC, 101));		
    	ListView lv = (ListView)EntryView.findViewById(R.id.SPRList);    	
		LVAdapterProject adapter = new LVAdapterProject(main, List.ListS1, selidx);
		lv.setAdapter(adapter);
        lv.setOnItemClickListener(new ListView.OnItemClickListener() 
        {
        	public void onItemClick(AdapterView<?> parent, View view,
										int pos, long id)
            {
		    	// Tapping the third row sends "2\tOK\t".
		    	main.SendMessageExtString(rC, 0, Integer.toString(pos) + "\tOK\t");
		    	dlgLic.dismiss();
            }   
        });
        dlgLic = new AlertDialog.Builder(main)
    	.setIcon(R.drawable.export_icon)
    	.setView(EntryView)
    	.setTitle("Przynale\u017cno\u015b\u0107 do projektu")
        .setPositiveButton("Nowy projekt", new DialogInterface.OnClickListener() 
        { 
			public void onClick(DialogInterface dialog, int whichButton) 
		    {
		    	// The row field is fixed at 0 here; the "NEW" field separates this reply from a
		    	// row choice.
		    	main.SendMessageExtString(rC, 0, "0\tNEW\t");
		    	dialog.dismiss();
		    }
        })
		.setNegativeButton("Anuluj", new DialogInterface.OnClickListener() 
        { 
			public void onClick(DialogInterface dialog, int whichButton) 
    		{
		    	// Cancel answers through SetNativeDataString with an empty string, not through the
		    	// extended message used by the other two paths.
		    	main.SetNativeDataString(RetCode, "");
		    	dialog.dismiss();
    		}
		})
		.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
			public void onCancel(DialogInterface dialog)
    		{
		    	// Back or an outside tap gives the same empty reply as Cancel.
		    	main.SetNativeDataString(RetCode, "");
    		}
		})
        .create();
    	return dlgLic;
	}
}
