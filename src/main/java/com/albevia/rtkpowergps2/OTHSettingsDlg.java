/*
 * Shows a settings dialog with a model spinner and a source spinner, filled from native lists 101
 * and 102 for the dialog's message id. PrepareDialog parses the tab-separated request, stores
 * dlgMsgID and requests dialog 2048, so it must come before CreateDialog. CreateDialog fills both
 * spinners and hands the field string from attribute 201 to CU. Accept returns the model part
 * followed by the source part through RetCode, and Cancel returns an empty string.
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
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

public class OTHSettingsDlg extends AppDlg {
        TextView OTHSModelCaption, OTHSSourceCaption;
        Spinner OTHSModel, OTHSSource;
        Button DMSScan;
        boolean Updating;
    	AppIconList iconList = new AppIconList(main);

    	TArrayResult listModels;
    	TArrayResult listSources;
    	TArrayResult listStreams;

	    public OTHSettingsDlg(Context ctx)
	    {
	    	super(ctx);
	    	
	    	// Order fixes the icon indexes: dev_bt is entry 0 and dev_file is entry 1.
	    	iconList.AddIconFromResource(R.drawable.dev_bt);
	    	iconList.AddIconFromResource(R.drawable.dev_file);
	    }

	    public void PrepareDialog (Message msg)
	    {
	    	// Four tab-separated fields are required: code, title, Accept label and Cancel label;
	    	// with fewer, the call throws.
	    	String [] flist = ((String) msg.obj).split("\t");	           // Code Title + Settings Buttons
	        Bundle list = new Bundle();

	    	list.putString("Code", flist[0]);	    						   // Serialized Code
	    	// CreateDialog does not set this id itself but reads it for both list queries and the
	    	// attribute query, so it must be set here.
	    	dlgMsgID = Integer.parseInt(flist[0]);
	    	list.putString("Title", flist[1]);	    						   // Dialog title
	    	list.putString("Accept", flist[2]);   							   // Button Accept
	    	list.putString("Cancel", flist[3]);		   					   // Button Cancel

	    	// Dropping the cached dialog first forces a rebuild that uses the new arguments.
	    	main.removeDialog(2048);
	    	main.showDialog(2048, list);
	    }

		public AlertDialog CreateDialog (Bundle args) 
		{
			Args = args;
			CU.AppContext = main;
			EntryView = LayoutInflater.from(main).inflate(R.layout.othsettings, null);
			
			// get code for return from native code
			RetCode = args.getString("Code");
			
			OTHSModelCaption = (TextView) EntryView.findViewById(R.id.OTHSModelCaption);
	        OTHSModel = (Spinner) EntryView.findViewById(R.id.OTHSModel);	        

        	OTHSSourceCaption = (TextView) EntryView.findViewById(R.id.OTHSSourceCaption);
	        OTHSSource= (Spinner) EntryView.findViewById(R.id.OTHSSource);
	        
	        OTHSModel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	            @Override
	            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	            }

	            @Override
	            public void onNothingSelected(AdapterView<?> parent) 
	            {
	            }

	        });	        

	        OTHSSource.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	            @Override
	            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	            }

	            @Override
	            public void onNothingSelected(AdapterView<?> parent) 
	            {
	            }

	        });	        
	        
	        listModels = main.CreateSolidList(dlgMsgID, 101);
	        main.FillComboBoxList(OTHSModel, listModels);

	        listSources = main.CreateSolidList(dlgMsgID, 102);
	        CU.FillIconComboBoxList(OTHSSource, listSources, iconList);

	        String fields = main.GetAttributeFromFunction(dlgMsgID, 201);
	    	CU.BeginFormSerialization(EntryView, fields);
	    	
			CU.InitializeControlList(listModels, OTHSModel, OTHSModelCaption);
			CU.InitializeControlList(listSources, OTHSSource, OTHSSourceCaption);
			
	        dlgLic = new AlertDialog.Builder(main)
		    					.setNegativeButton(args.getString("Cancel"),
		    								new DialogInterface.OnClickListener() {
		    								 		  public void onClick(DialogInterface dialog, int whichButton) {
		    								        	main.SetNativeDataString(RetCode, "");
		    								        	dialog.dismiss();
		    								        }
		    	    })
		    					.setPositiveButton(args.getString("Accept"),
		    	    				new DialogInterface.OnClickListener() {
		    	    						public void onClick(DialogInterface dialog, int whichButton) {
		    	    							String retv = "";

		    	    							// No separator is placed between the model part and
		    	    							// the source part, so their order here defines the
		    	    							// returned string.
		    	    							retv += CU.SerializeControlList(listModels, OTHSModel);
		    	    							retv += CU.SerializeControlList(listSources, OTHSSource);

		    	    							main.SetNativeDataString(RetCode, retv);
		    	    							dialog.dismiss();
		    	    						}
		    	    				}
		    	    	).create();

			// Stops the soft keyboard from opening automatically when the dialog shows.
			dlgLic.getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);			
		    // With cancelling disabled, the back key does nothing, so the dialog closes only
		    // through its two buttons, and both report to RetCode.
		    dlgLic.setCancelable(false);
		    dlgLic.setIcon(R.drawable.options_icon);
		    dlgLic.setView(EntryView);
		    dlgLic.setTitle(args.getString("Title"));

		    return dlgLic;
		}	
}
