/*
 * Shows a list of entries in a separate activity (main) while the answers go to Main (main_hq).
 * PrepareDialog stores the return code and reopens DIALOG_EDITCOMBO. CreateDialog parses the code
 * into dlgMsgID, loads list 101 and applies the attribute 201 settings through CU. Tapping a row
 * sends that row's ID on slot 1 and closes the dialog; Cancel or Back sends "" on slot 0. The
 * controller can close the dialog by sending "CLOSE".
 */
package com.albevia.rtkpowergps2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

public class ComboEditDlg extends CustomAppDlg 
{
	ListView EACBList;
    TArrayResult listCB;

	public ComboEditDlg(Context mainctx, Context ctx) 
	{
		super(mainctx, ctx);
	}
	
	/**
	 * The "CLOSE" test on list[1] runs only while the dialog is showing; other commands are
	 * ignored.
	 */
	public void OnDataForDialog(String[] list)
	{
		if(dlgLic != null && dlgLic.isShowing())
		{
			if(list[1].equals("CLOSE"))
				dlgLic.dismiss();
		}
	}	
	
	/**
	 * Unlike the base class, the answer goes out as extended message slot 1 under dlgMsgID, not
	 * through SetNativeDataString.
	 */
	public void Return(String msg)
	{
		main_hq.SendMessageExtString(dlgMsgID, 1, msg);
		dlgLic.dismiss();
	}
		
	public void PrepareDialog(Message msg)
	{
		String[] flist = ((String)msg.obj).split("\t");
		Bundle list = new Bundle();
		// The code is kept on the object, not in the bundle, so PrepareDialog must run before
		// CreateDialog parses it.
		RetCode = flist[0];
		list.putString("Title", flist[1]);
		list.putString("Cancel", flist[2]);
		list.putString("Accept", flist[3]);
		main.removeDialog(EditAttributesActivity.DIALOG_EDITCOMBO);
		main.showDialog(EditAttributesActivity.DIALOG_EDITCOMBO, list);
	}

	public AlertDialog CreateDialog(Bundle args)
	{
		Args = args;
		LayoutInflater factory = LayoutInflater.from(main);
    	EntryView = factory.inflate(R.layout.editcombo, null);
    	dlgMsgID = Integer.parseInt(RetCode);
    	Updating = true;
    	EACBList = (ListView)EntryView.findViewById(R.id.EACBList); 
    	EACBList.setOnItemClickListener(new ListView.OnItemClickListener(){ 
            public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id)
            {
            	// The row position indexes listCB, which is filled further down before the dialog
            	// can be shown.
            	Return(listCB.ListID[pos]);
            }
        });
    	Args = args;
        dlgLic = new AlertDialog.Builder(main)
		.setNegativeButton(args.getString("Cancel"), new DialogInterface.OnClickListener() 
        { 
			public void onClick(DialogInterface dialog, int whichButton) 
    		{
		    	main_hq.SendMessageExtString(dlgMsgID, 0, "");
		    	dlgLic.dismiss();
    		}
		})
		.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
			public void onCancel(DialogInterface dialog)
    		{
		    	// Back or an outside tap sends the same empty slot-0 reply as Cancel, since the
		    	// dialog is cancelable.
		    	main_hq.SendMessageExtString(dlgMsgID, 0, "");
    		}
		})
        .create();
        // CU is given the application context before it fills the list view.
        CU.AppContext = main.getApplicationContext();
        listCB = main_hq.CreateSolidList(dlgMsgID, 101);   
        CU.FillListView(EACBList, listCB, null);
    	String fields = main_hq.GetAttributeFromFunction(dlgMsgID, 201);
		CU.BeginFormSerialization(EntryView, fields);
		// Applies the form settings from attribute 201 to the list and its entries.
		CU.InitializeControlList(EACBList, listCB);
    	dlgLic.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dlgLic.setCancelable(true);
        dlgLic.setIcon(R.drawable.edit_attribute);
        dlgLic.setView(EntryView);
        dlgLic.setTitle(args.getString("Title"));
    	return dlgLic;
	}	

}
