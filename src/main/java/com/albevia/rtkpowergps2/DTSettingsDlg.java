/*
 * Shows a modal dialog with two spinners, model and source, filled from lists that main builds for
 * the current message id. PrepareDialog turns a tab-separated message into a Bundle and shows
 * dialog 2045. CreateDialog builds the view from that Bundle. Accept returns the concatenated
 * serialized spinner values through main.SetNativeDataString under the return code, and Cancel
 * returns an empty string.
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
import android.widget.Spinner;
import android.widget.TextView;

public class DTSettingsDlg extends AppDlg {
	
	TextView DTSModelCaption;
	Spinner DTSModel;
	TextView DTSSourceCaption;
	Spinner DTSSource;		 
	
	/**
	 * The constructor fixes the icon order, dev_bt then dev_file, that the source spinner's icon
	 * fill receives.
	 */
	AppIconList iconList=new AppIconList(main);	
	
	TArrayResult listModels;
	TArrayResult listSources;
    TArrayResult listStreams;    
    boolean Updating;
	
	public DTSettingsDlg(Context ctx) {
		super(ctx);
		
		iconList.AddIconFromResource(R.drawable.dev_bt);
		iconList.AddIconFromResource(R.drawable.dev_file);
	}
	
	/**
	 * msg.obj needs at least four tab-separated fields: numeric code, title, accept label and
	 * cancel label. Fewer fields throw ArrayIndexOutOfBoundsException, and a non-numeric code
	 * throws NumberFormatException.
	 */
	public void PrepareDialog(Message msg)
	{		
		String en=(String)msg.obj;
        String[] flist=en.split("\t");

        Bundle list=new Bundle();
        
        list.putString("Code", flist[0]);
        dlgMsgID=Integer.parseInt(flist[0]);
        list.putString("Title", flist[1]);
        list.putString("Accept", flist[2]);
        list.putString("Cancel", flist[3]);
                
        // Removing dialog 2045 first forces a rebuild with the new Bundle on every call, instead
        // of showing a cached dialog with stale labels and lists.
        main.removeDialog(2045);
        main.showDialog(2045,list);		
	}
	
	
	public AlertDialog CreateDialog(Bundle args) {
		Args=args;	
		
		CU.AppContext=main;
		LayoutInflater factory = LayoutInflater.from(main);				
		EntryView = factory.inflate(R.layout.dtsettings, null);

		// Both button handlers read RetCode as the key for their reply.
		RetCode=args.getString("Code"); 
		
		DTSModelCaption=(TextView)EntryView.findViewById(R.id.DTSModelCaption);		
		DTSModel=(Spinner)EntryView.findViewById(R.id.DTSModel);		
		DTSSourceCaption=(TextView)EntryView.findViewById(R.id.DTSSourceCaption);				
		DTSSource=(Spinner)EntryView.findViewById(R.id.DTSSource);
		
		DTSModel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});		
		
		DTSSource.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {						
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});	
		
		 // Selectors 101 and 102 choose the model and source lists for dlgMsgID. The lists stay in
		 // fields because Accept serializes against them.
		 listModels=main.CreateSolidList(dlgMsgID,101);		 		        
		 main.FillComboBoxList(DTSModel, listModels);		 
		 
		 listSources=main.CreateSolidList(dlgMsgID,102);		 		 
		 CU.FillIconComboBoxList(DTSSource,listSources,iconList);		 
		 
		 // The selector 201 string is handed to BeginFormSerialization before the spinners are
		 // initialized.
		 String fields=main.GetAttributeFromFunction(dlgMsgID, 201);				 	
			
		 CU.BeginFormSerialization(EntryView, fields);			 
		 CU.InitializeControlList(listModels, DTSModel, DTSModelCaption);
		 CU.InitializeControlList(listSources, DTSSource, DTSSourceCaption);				
		 
		 dlgLic=new AlertDialog.Builder(main)
		 .setNegativeButton(args.getString("Cancel"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {        			
				// Cancel answers with an empty string, so RetCode receives a value on either
				// button.
				main.SetNativeDataString(RetCode,"");		
        		dialog.dismiss();
			}   					
		})
		.setPositiveButton(args.getString("Accept"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {        				      				
   				// The reply is model then source, with no separator added between them.
   				String retv="";   		
   				retv+=CU.SerializeControlList(listModels, DTSModel);
   				retv+=CU.SerializeControlList(listSources, DTSSource);		   				   				
   				
   				main.SetNativeDataString(RetCode,retv);				
				dialog.dismiss();
			}			
		})		 
		.create();
		
			dlgLic.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			// The back key cannot dismiss the dialog, so one of the two buttons always closes it.
			dlgLic.setCancelable(false);
			dlgLic.setIcon(R.drawable.options_icon);
			dlgLic.setView(EntryView);
			dlgLic.setTitle(args.getString("Title"));
			return dlgLic;
	}
}
