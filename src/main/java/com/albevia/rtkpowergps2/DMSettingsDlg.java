/*
 * Shows a modal device settings dialog with four spinners and three checkboxes, each filled from a
 * list that main builds for the current message id. PrepareDialog splits a tab-separated message
 * into code, title and button labels, stores the numeric code in dlgMsgID and asks main to show
 * dialog 2034 with a Bundle of those strings. CreateDialog reads that Bundle, fills and
 * initializes the controls, and wires the two buttons. Accept concatenates each control's
 * serialized value in a fixed order and passes it to main.SetNativeDataString under the return
 * code. Cancel passes an empty string under the same code.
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
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

public class DMSettingsDlg extends AppDlg {
	
	TextView DMSModelCaption;
	Spinner DMSModel;
	TextView DMSSourceCaption;
	Spinner DMSSource;
	TextView DMSSignalCaption;
	Spinner DMSSignal;
	TextView DMSMethodCaption;
	Spinner DMSMethod;
	CheckBox DMSShowErrors;
	CheckBox DMSDisableRemote;
	CheckBox DMSOnlyManual;	
	Button DMSScan;	
	
	/**
	 * The constructor adds dev_bt first and dev_file second, and FillIconComboBoxList for the
	 * source spinner receives the icons in that order.
	 */
	AppIconList iconList=new AppIconList(main);	
	
	TArrayResult listModels;
	TArrayResult listSources;
	TArrayResult listSignal;  
	TArrayResult listMethods;  
    TArrayResult listStreams;    
    boolean Updating;
	
	public DMSettingsDlg(Context ctx) {
		super(ctx);
		
		iconList.AddIconFromResource(R.drawable.dev_bt);
		iconList.AddIconFromResource(R.drawable.dev_file);
	}
	
	/**
	 * msg.obj must be a String with at least four tab-separated fields; fewer throw
	 * ArrayIndexOutOfBoundsException, and a non-numeric first field throws NumberFormatException.
	 * For example, "17\tDevice\tOK\tCancel" sets dlgMsgID to 17 and the title to "Device".
	 */
	public void PrepareDialog(Message msg)
	{		
		String en=(String)msg.obj;
        String[] flist=en.split("\t");

        Bundle list=new Bundle();
        
        list.putString("Code", flist[0]);
        // dlgMsgID is set before the dialog is shown because CreateDialog uses it for every list
        // and attribute lookup.
        dlgMsgID=Integer.parseInt(flist[0]);
        list.putString("Title", flist[1]);
        list.putString("Accept", flist[2]);
        list.putString("Cancel", flist[3]);
                
        // removeDialog drops any cached instance of dialog 2034, so showDialog rebuilds it with
        // this new Bundle and does not reuse the old title, labels or lists.
        main.removeDialog(2034);
        main.showDialog(2034,list);		
	}
	
	
	public AlertDialog CreateDialog(Bundle args) {
		Args=args;	
		
		CU.AppContext=main;
		LayoutInflater factory = LayoutInflater.from(main);				
		EntryView = factory.inflate(R.layout.dmsettings, null);

		// RetCode is the key that both buttons use when they report back through
		// SetNativeDataString.
		RetCode=args.getString("Code"); 
		
		DMSModelCaption=(TextView)EntryView.findViewById(R.id.DMSModelCaption);		
		DMSModel=(Spinner)EntryView.findViewById(R.id.DMSModel);		
		DMSSourceCaption=(TextView)EntryView.findViewById(R.id.DMSSourceCaption);				
		DMSSource=(Spinner)EntryView.findViewById(R.id.DMSSource);
		DMSSignalCaption=(TextView)EntryView.findViewById(R.id.DMSSignalCaption);
		DMSSignal=(Spinner)EntryView.findViewById(R.id.DMSSignal);
		DMSMethodCaption=(TextView)EntryView.findViewById(R.id.DMSMethodCaption);
		DMSMethod=(Spinner)EntryView.findViewById(R.id.DMSMethod);
		DMSShowErrors=(CheckBox)EntryView.findViewById(R.id.DMSShowErrors);
		DMSDisableRemote=(CheckBox)EntryView.findViewById(R.id.DMSDisableRemote);
		DMSOnlyManual=(CheckBox)EntryView.findViewById(R.id.DMSOnlyManual);
		DMSScan=(Button)EntryView.findViewById(R.id.DMSScan);
		
		DMSScan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				main.BTMgr.GetListWU();
			}
		});		
				
		
		DMSModel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});		
		
		DMSSource.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {						
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});	
		
		DMSSignal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {						
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});				
		
		DMSMethod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {						
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});				
		
		 // Each list is fetched with the same dlgMsgID and its own selector, 101 to 104. The lists
		 // are kept in fields because the Accept handler serializes against these same list
		 // objects.
		 listModels=main.CreateSolidList(dlgMsgID,101);		 		        
		 main.FillComboBoxList(DMSModel, listModels);		 
		 
		 listSources=main.CreateSolidList(dlgMsgID,102);		 		 
		 // Only the source spinner uses the icon-aware fill, together with iconList.
		 CU.FillIconComboBoxList(DMSSource,listSources,iconList);		 
		 
		 listSignal=main.CreateSolidList(dlgMsgID,103);
		 main.FillComboBoxList(DMSSignal, listSignal);
		 
		 listMethods=main.CreateSolidList(dlgMsgID,104);
		 main.FillComboBoxList(DMSMethod,listMethods);
		 
		 // Selector 201 returns the string that is passed to BeginFormSerialization before any
		 // control is initialized.
		 String fields=main.GetAttributeFromFunction(dlgMsgID, 201);				 	
			
		 CU.BeginFormSerialization(EntryView, fields);			 
		 // Controls are initialized in the same order in which the Accept handler later serializes
		 // them: model, source, signal, method, then the three checkboxes.
		 CU.InitializeControlList(listModels, DMSModel, DMSModelCaption);
		 CU.InitializeControlList(listSources, DMSSource, DMSSourceCaption);
		 CU.InitializeControlList(listSignal, DMSSignal, DMSSignalCaption);
		 CU.InitializeControlList(listMethods, DMSMethod, DMSMethodCaption);		
		 CU.InitializeControl(DMSShowErrors);
		 CU.InitializeControl(DMSDisableRemote);
		 CU.InitializeControl(DMSOnlyManual);

		 
		 dlgLic=new AlertDialog.Builder(main)
		 .setNegativeButton(args.getString("Cancel"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {        			
				// Cancel still writes a value, an empty string, so RetCode receives an answer on
				// either button.
				main.SetNativeDataString(RetCode,"");		
        		dialog.dismiss();
			}   					
		})
		.setPositiveButton(args.getString("Accept"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {        				      				
   				// No separator is added here, so the returned string is only the seven serialized
   				// pieces joined in this order. Reordering these lines changes the layout that the
   				// receiver gets.
   				String retv="";   		
   				retv+=CU.SerializeControlList(listModels, DMSModel);
   				retv+=CU.SerializeControlList(listSources, DMSSource);
   				retv+=CU.SerializeControlList(listSignal, DMSSignal);
   				retv+=CU.SerializeControlList(listMethods, DMSMethod);		
   				retv+=CU.SerializeControl(DMSShowErrors);
   				retv+=CU.SerializeControl(DMSDisableRemote);
   				retv+=CU.SerializeControl(DMSOnlyManual);   				
   				
   				main.SetNativeDataString(RetCode,retv);				
				dialog.dismiss();
			}			
		})		 
		.create();
		
			// setCancelable(false) blocks the back key, which leaves the two buttons as the only
			// ways to close the dialog and report under RetCode.
			dlgLic.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			dlgLic.setCancelable(false);
			dlgLic.setIcon(R.drawable.options_icon);
			dlgLic.setView(EntryView);
			dlgLic.setTitle(args.getString("Title"));
			return dlgLic;
	}
}
