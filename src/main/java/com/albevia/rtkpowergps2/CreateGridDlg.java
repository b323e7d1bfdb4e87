/*
 * Asks for a grid's X count, Y count and name prefix in three text fields. PrepareDialog stores
 * the return code and reopens dialog 2042. CreateDialog parses the code into dlgMsgID, looks up
 * the fields and applies the attribute 201 settings through CU. Accept returns the serialized
 * fields under the return code, Cancel returns an empty string, and the controller can close the
 * dialog with "CLOSE".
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
import android.widget.TextView;

public class CreateGridDlg extends AppDlg 
{
	EditText CGRDCountX, CGRDCountY, CGRDPrefix;
	TextView CGRDCountXCaption, CGRDCountYCaption, CGRDPrefixCaption;
	
	public CreateGridDlg(Context ctx) 
	{
		super(ctx);
	}
	
	/**
	 * Only a showing dialog is checked, and only list[1] equal to "CLOSE" dismisses it.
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
	 * Sends msg under RetCode and closes the dialog.
	 */
	public void Return(String msg)
	{
		main.SetNativeDataString(RetCode, msg);
		dlgLic.dismiss();
	}
	
	public void PrepareDialog(Message msg)
	{
		String[] flist = ((String)msg.obj).split("\t");
		Bundle list = new Bundle();
		// Kept on the object, not in the bundle; CreateDialog parses it, so PrepareDialog must run
		// first and the code must be numeric.
		RetCode = flist[0];
		list.putString("Title", flist[1]);
		list.putString("Accept", flist[2]);
		list.putString("Cancel", flist[3]);
		main.removeDialog(2042);
		main.showDialog(2042, list);
	}
	
	/**
	 * Joins the fields as X count, Y count, prefix, the same order in which they are initialized
	 * below.
	 */
	public String SerializeResults()
	{
		String retv = "";
		retv += CU.SerializeControl(CGRDCountX);
		retv += CU.SerializeControl(CGRDCountY);
		retv += CU.SerializeControl(CGRDPrefix);
		return retv;
	}
	
	public AlertDialog CreateDialog(Bundle args)
	{
		Args = args;
		LayoutInflater factory = LayoutInflater.from(main);
    	EntryView = factory.inflate(R.layout.creategrid, null);
    	dlgMsgID = Integer.parseInt(RetCode);
    	Updating = true;
    	CGRDCountXCaption = (TextView)EntryView.findViewById(R.id.CGRDCountXCaption); 
    	CGRDCountX = (EditText)EntryView.findViewById(R.id.CGRDCountX); 
    	CGRDCountYCaption = (TextView)EntryView.findViewById(R.id.CGRDCountYCaption); 
    	CGRDCountY = (EditText)EntryView.findViewById(R.id.CGRDCountY); 
    	CGRDPrefixCaption = (TextView)EntryView.findViewById(R.id.CGRDPrefixCaption); 
    	CGRDPrefix = (EditText)EntryView.findViewById(R.id.CGRDPrefix); 
    	Args = args;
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
        		// The fields are serialized at click time, so the reply holds whatever the user
        		// typed.
        		String retv = SerializeResults();
		        main.SetNativeDataString(RetCode, retv);
		        dialog.dismiss();
        	}
        })
        .create();
    	// Attribute 201 supplies the field settings that the three InitializeControl calls read in
    	// turn.
    	CU.BeginFormSerialization(EntryView, main.GetAttributeFromFunction(dlgMsgID, 201));
    	CU.InitializeControl(CGRDCountX);
    	CU.InitializeControl(CGRDCountY);
    	CU.InitializeControl(CGRDPrefix);
    	dlgLic.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The back key does not close the dialog, so it closes only through a button, Return or a
        // "CLOSE" command.
        dlgLic.setCancelable(false);
        dlgLic.setIcon(R.drawable.options_icon);
        dlgLic.setView(EntryView);
        dlgLic.setTitle(args.getString("Title"));
    	return dlgLic;
	}	

}
