/*
 * Shows a dialog for choosing an RTN provider and one of its services, with the lists and the
 * current choices held in Main under the fixed ID dlgMsgID. PrepareDialog splits the incoming
 * tab-separated text and reopens dialog 2023; the activity then calls CreateDialog, which fills
 * both spinners, wires the buttons and applies the form settings through CU. Choosing a provider
 * writes its position back, refills the service list and refreshes the GPS settings screen. The
 * Updating flag makes the spinner listeners skip their writes while a list is being refilled.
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

public class ChangeRTNSettingsDlg 
{
	/**
	 * Hosting activity, cast from the constructor's context; every list, attribute and reply goes
	 * through it.
	 */
	public Main main;
	public View EntryView;
	AlertDialog dlgLic;
	/**
	 * First tab field of the prepare message; the Configure, Add and Accept buttons all reply
	 * under this code.
	 */
	String RetCode;
	Spinner RTNProvider, RTNService;
	TextView RTNProviderCaption, RTNServiceCaption, RTNInfoLabel;
    Button RTNProviderConfigure, RTNServiceInfo, RTNProviderAdd, RTNProviderDelete;
	TArrayResult listServers, listStreams;
	/**
	 * Attributes are read and written under this ID: 1 takes the provider position, 2 the service
	 * position and 4 is set on delete, while 102, 201, 1000 and 1001 are read.
	 */
	int dlgMsgID;
	Bundle Args;
	/**
	 * True while UpdateStreamsList is refilling; both selection listeners do nothing while it is
	 * set.
	 */
	boolean Updating;
	
	public ChangeRTNSettingsDlg(Context ctx)
	{
		main = (Main)ctx;
		dlgMsgID = -1387266046;
		Updating = false;
	}

	/**
	 * Called after a delete: it rebuilds list 1, preselects "0" and reapplies attribute 201's
	 * settings to the provider spinner only.
	 */
	public void UpdateServersList()
	{
    	listServers = main.CreateList(dlgMsgID, 1);
    	main.FillComboBoxList(RTNProvider, listServers, "0");    	
    	String fields = main.GetAttributeFromFunction(dlgMsgID, 201);
    	CU.BeginFormSerialization(EntryView, fields);
    	CU.InitializeControl(RTNProvider, RTNProviderCaption);
	}
	
	public void UpdateStreamsList()
	{
		// Suppress selection callbacks while the list is refilled
    	boolean updset = false;
    	// The flag is cleared at the end only if this call set it, so a call made while an outer
    	// update is running leaves the flag on.
    	if(! Updating)
    	{
    		updset = true;
    		Updating = true;
    	}
    	listStreams = null;
    	listStreams = main.CreateList(dlgMsgID, 2);
    	// Attribute 102 names the service to preselect once list 2 is loaded.
    	String currentStream = main.GetAttributeFromFunction(dlgMsgID, 102);
    	main.FillComboBoxList(RTNService, listStreams, currentStream);
    	RTNInfoLabel.setText(main.GetAttributeFromFunction(dlgMsgID, 1001));
    	if(updset)
    		Updating = false;
	}
	
	/**
	 * Needs at least three tab fields (code, title, accept label); fewer throw an index exception.
	 */
	public void PrepareDialog(Message msg)
	{
		String[] flist = ((String)msg.obj).split("\t");
		Bundle list = new Bundle();
		list.putString("Code", flist[0]); 
		list.putString("Title", flist[1]);
		list.putString("Accept", flist[2]);
		// Removing dialog 2023 first makes the activity build it again with this bundle instead of
		// reusing the cached one.
		main.removeDialog(2023);
		main.showDialog(2023, list);
	}
	
	public AlertDialog CreateDialog(Bundle args)
	{
		Args = args;
		LayoutInflater factory = LayoutInflater.from(main);
    	EntryView = factory.inflate(R.layout.rtnsettings, null);
        RetCode = args.getString("Code");
        RTNProviderCaption = (TextView)EntryView.findViewById(R.id.RTNProviderCaption);
    	RTNProvider = (Spinner)EntryView.findViewById(R.id.RTNProvider);
        RTNServiceCaption = (TextView)EntryView.findViewById(R.id.RTNServiceCaption);
    	RTNService = (Spinner)EntryView.findViewById(R.id.RTNService);
    	RTNInfoLabel = (TextView)EntryView.findViewById(R.id.RTNInfoLabel); 
        RTNProviderConfigure = (Button)EntryView.findViewById(R.id.RTNProviderConfigure);
        RTNServiceInfo = (Button)EntryView.findViewById(R.id.RTNServiceInfo);
        RTNProviderAdd = (Button)EntryView.findViewById(R.id.RTNProviderAdd);
    	RTNProviderDelete = (Button)EntryView.findViewById(R.id.RTNProviderDelete);
        
    	// Lists are filled before the listeners are attached below.
    	listServers = main.CreateList(dlgMsgID, 1);
    	main.FillComboBoxList(RTNProvider, listServers, "0");
    	
        RTNProviderConfigure.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View v)
        	{
        		main.SetNativeDataString(RetCode, "CONFIGURE");
        		dlgLic.dismiss();
        	}
        });
        RTNProviderAdd.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View v)
        	{
        		main.SetNativeDataString(RetCode, "ADD");
        		dlgLic.dismiss();
        	}
        });
        RTNProviderDelete.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View v)
        	{
        		// Delete keeps the dialog open: it sets attribute 4 to "NEW" and rebuilds the
        		// provider list in place.
        		main.SetAttributeForFunction(dlgMsgID, 4, "NEW");
        		UpdateServersList();
        	}
        });
        RTNServiceInfo.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View v)
        	{
        		String msg = main.GetAttributeFromFunction(dlgMsgID, 1000);
        		main.ShowMessage(msg, "");
        	}
        });
        RTNProvider.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) 
			{
		    	if(Updating == false)
				{
					// Stores the new provider position, then loads that provider's services and
					// updates the RTN info on the GPS settings screen.
					main.SetAttributeForFunction(dlgMsgID, 1, Integer.toString(RTNProvider.getSelectedItemPosition()));
					UpdateStreamsList();
					main.ChangeGPSSettings.UpdateRTNInfo();
				}				
			}
			public void onNothingSelected(AdapterView<?> parent) 
			{
			}
        });
        RTNService.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) 
			{
				if(Updating == false)
					main.SetAttributeForFunction(dlgMsgID, 2, Integer.toString(RTNService.getSelectedItemPosition()));
			}
			public void onNothingSelected(AdapterView<?> parent) 
			{
			}
        });
    	String fields = main.GetAttributeFromFunction(dlgMsgID, 201);
    	CU.BeginFormSerialization(EntryView, fields);
    	CU.InitializeControl(RTNProvider, RTNProviderCaption);
    	CU.InitializeControl(RTNService, RTNServiceCaption);
    	CU.InitializeControl(RTNProviderConfigure);
    	CU.InitializeControl(RTNServiceInfo);   
    	CU.InitializeControl(RTNProviderAdd);
    	// Read after the controls above are initialized; a value of "1" enables Configure, and any
    	// other value disables it.
    	boolean tmpf = CU.UnserializeString().equals("1");
    	RTNProviderConfigure.setEnabled(tmpf);
    	// Runs with Updating false, so it sets the flag itself for the first fill.
    	UpdateStreamsList();
    	dlgLic = new AlertDialog.Builder(main)
        .setPositiveButton(args.getString("Accept"), new DialogInterface.OnClickListener() 
        { 
    		public void onClick(DialogInterface dialog, int whichButton) 
    		{
    			main.SetNativeDataString(RetCode, "UPDATE");
		    	dialog.dismiss();
    		}
    	})
    	.create();
    	dlgLic.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The back key does not close the dialog, so it closes only through Configure, Add or
        // Accept, and each of these sends a reply.
        dlgLic.setCancelable(false);
        dlgLic.setIcon(R.drawable.options_icon);
        dlgLic.setView(EntryView);
        dlgLic.setTitle(args.getString("Title"));
    	return dlgLic;
	}
	
}
