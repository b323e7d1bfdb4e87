/*
 * Builds and runs a modal settings dialog for a GPS receiver, exchanging data with the Main
 * activity. PrepareDialog splits a tab-separated message into a function code and button and title
 * texts, then asks Main to show managed dialog 2030 with them. CreateDialog inflates the layout,
 * binds its controls, and fills each spinner from a list that Main supplies for the function code
 * and a list number. It then sets the controls from field strings loaded through CU. Changing the
 * category, model or antenna sends the choice back to Main and refreshes the lists that depend on
 * it. Accept joins the serialized control values into one string and returns it to Main under the
 * code; Cancel returns an empty string.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

public class ChangeGPSSettingsDlg {
	
	/**
	 * Root of the inflated layout; every findViewById and each CU.BeginFormSerialization call
	 * works on this view.
	 */
	public View EntryView;
	Bundle Args;
	EditText GPSCAPN3;
	EditText GPSCAPN2;
	EditText GPSCAPN1;
	TextView GPSCAPNC3;
	TextView GPSCAPNC2;
	TextView GPSCAPNC1;
	TextView GPSCSetupCaptionAPN;
	EditText GPSCPDOPMask;
	TextView GPSCPDOPMaskCaption;
	EditText GPSCElevMask;
	TextView GPSCElevMaskCaption;
	TextView GPSCAdditional;
	TextView GPSCTiltCaption;
	Spinner GPSCTilt;
	LinearLayout GPSCPanel9;
	TextView GPSCModelCaption;
	TextView GPSCSourceCaption;
	TextView GPSCSourceFileCaption;
	TextView GPSCMethodCaption;
	Spinner GPSCModel;
	LinearLayout GPSCPanel3;
	LinearLayout GPSCPanel2;
	LinearLayout GPSCPanel4;
	TextView GPSCInfoCaption;
	LinearLayout GPSCPanel5;
	TextView GPSCSetupCaption1;
	TextView GPSCSetupCaption2;
	Spinner GPSCSource;
	Spinner GPSCSourceFile;
	Spinner GPSCMethod;
	Spinner GPSCPortCorr;
	TextView GPSCPortCorrCaption;
	Button GPSCConfigure;
	CheckBox GPSCResetConnection;
	CheckBox GPSCSaveLogsCorr;
	CheckBox GPSCInitCorr;
	CheckBox GPSCInitServer;
	CheckBox GPSCSaveLogs;
	CheckBox GPSCInit;
	CheckBox GPSCOFF;
	CheckBox GPSCShowIcon;
	TextView GPSCInfo;
	EditText GPSCAntH;
	TextView GPSCAntHCaption;
		
	AppIconList iconList;
	Spinner GPSCRate;
	TextView GPSCRateCaption;

	TextView GPSCInformation;
	TextView GPSCModelInfo;
	TextView GPSCModelWarn;
	
	TextView GPSCAntSCaption;
	Spinner GPSCAntS;
	
	public Main main;
	/**
	 * Numeric form of the first message field; it is passed as the function id to every Main
	 * attribute and list call.
	 */
	int dlgMsgID;
	
	/**
	 * Same first field kept as a string; it is the key under which SetNativeDataString returns the
	 * result.
	 */
	String RetCode;
	/**
	 * True while CreateDialog builds the form; the selection listeners return at once while it is
	 * set.
	 */
	boolean Updating;
	/**
	 * Holds the last dialog built; it stays null until the first CreateDialog, and UpdateRTNInfo
	 * checks it before touching the view.
	 */
	AlertDialog dlgLic;
	Spinner GPSCCategory;
	TextView GPSCCategoryCaption;
	TextView GPSCChannelCaption;
	Spinner GPSCChannel;
	Button GPSCSupport;
	Button GPSCAntHSet200;
	Button GPSCAntHSet180;
	Button GPSCAntHSet220;
	Button GPSCAntHSet240;
	Button GPSCAntHSet245;
	/**
	 * Tab shown when the dialog is built; both buttons set it back to 0.
	 */
	int CurrentTab;
	Button GPSCShowMore;
	CheckBox GPSCNMEA;
	CheckBox GPSCInitRadio;
	CheckBox GPSCGPSDir;
	CheckBox GPSCAndroidDir;
	CheckBox GPSCRestartBT;
	TextView GPSCDirCaption;
	LinearLayout GPSCPanel7;
	Spinner GPSCAntenna;
	TextView GPSCAntInfo;
	TextView GPSCAntennaCaption;
	LinearLayout GPSCPanel6;
	LinearLayout GPSCPanel14;
	Button GPSCScan;

	/**
	 * Each list pairs with one spinner, and the same list object is used to fill, restore and
	 * serialize that spinner, so spinner positions map to list items.
	 */
	TArrayResult listSources;
	TArrayResult listFiles;
	TArrayResult listModels;
	TArrayResult listMethods;
	TArrayResult listCPorts;
	TArrayResult listAntenna;
	TArrayResult listRate;
	TArrayResult listTilt;
	TArrayResult listCategories;
	TArrayResult listChannels;
	TArrayResult listSchemas;
	TArrayResult listStreams;
	
	/**
	 * Count the selection events each spinner delivers after CreateDialog resets them to 0.
	 */
	int GPSCCategoryFired=0;
	int GPSCModelFired=0;
	int GPSCAntennaFired=0;
	
	/**
	 * The context must be the Main activity, or the cast throws ClassCastException. The two icons
	 * are added in a fixed order for the icon spinners to use.
	 */
	public ChangeGPSSettingsDlg(Context ctx)
	{
		main = (Main) ctx;
		dlgMsgID=0; 
		Updating=false;
		dlgLic=null;
		CurrentTab=0;
		
		iconList=new AppIconList(ctx);
	 	iconList.AddIconFromResource(R.drawable.dev_bt);
	 	iconList.AddIconFromResource(R.drawable.dev_file);

	}

	
	/**
	 * msg.obj must be a String with at least four tab-separated fields, for example
	 * "12\tTitle\tOK\tCancel", which gives dlgMsgID 12. With fewer fields the array access throws,
	 * and a non-numeric first field makes parseInt throw NumberFormatException.
	 */
	public void PrepareDialog(Message msg)
	{
		String[] flist=((String)msg.obj).split("\t"); 
		Bundle list=new Bundle();
		
		list.putString("Code", flist[0]);
		dlgMsgID=Integer.parseInt(flist[0]);
		
		list.putString("Title", flist[1]);       // a dialog box title
		list.putString("Accept", flist[2]);      //accept button title
		list.putString("Cancel", flist[3]);      //cancel  button title
		
		// Removing the cached managed dialog first makes the activity build it again with the new
		// bundle instead of reusing the old one.
		main.removeDialog(2030);
		main.showDialog(2030, list);				
	}		
	
	public void UpdateAntennaInfo() {
		// Shows the text of attribute 205 for the current function.
		GPSCAntInfo.setText(main.GetAttributeFromFunction(dlgMsgID, 205));
	}

	
	
	public void UpdateModelInfo() {
		// The info line comes from attribute 206 and the warning line from attribute 209.
		GPSCModelInfo.setText(main.GetAttributeFromFunction(dlgMsgID, 206));
		GPSCModelWarn.setText(main.GetAttributeFromFunction(dlgMsgID, 209));
		
	}

	
	public void UpdateRTNInfo() {
		String fields;
		
		// Nothing is refreshed until a dialog exists and is on screen, so this can be called at
		// any time.
		if (dlgLic==null) return;
		if (dlgLic.isShowing()==false) return;
		
		fields=main.GetAttributeFromFunction(dlgMsgID, 202);
		// Reloads attribute 202 as form data and reapplies it to the info text only.
		CU.BeginFormSerialization(EntryView, fields);
		CU.InitializeControl(GPSCInfo);
	}
	
	
	public void SetPanelVisibility(LinearLayout ll, boolean condition)
	{
		// GONE rather than INVISIBLE, so a hidden panel takes no space in the layout.
		if (condition) ll.setVisibility(View.VISIBLE); else
			ll.setVisibility(View.GONE);
	}

	public void UpdatePanelVisibility()
	{
		// Panel 2 shows only when the last source is chosen; with 4 sources, position 3 shows it.
		// With an empty source list, both sides are -1 (INVALID_POSITION), so the panel shows.
		SetPanelVisibility(GPSCPanel2, GPSCSource.getSelectedItemPosition()==GPSCSource.getCount()-1);
		// Method position 0 hides panel 4, position 1 also shows panel 14, and position 2 also
		// shows panel 6. Panel 9 appears only when there are at least two channels.
		SetPanelVisibility(GPSCPanel4, GPSCMethod.getSelectedItemPosition()>0);
		SetPanelVisibility(GPSCPanel14, GPSCMethod.getSelectedItemPosition()==1);
		SetPanelVisibility(GPSCPanel5, true);
		SetPanelVisibility(GPSCPanel6, GPSCMethod.getSelectedItemPosition()==2);
		SetPanelVisibility(GPSCPanel9, GPSCChannel.getCount()>1);
	}
	

	public void UpdateChannels()
	{
		// Replaces the channel list with list 109 for the current function; the channel selection
		// is not restored here.
		listChannels=main.CreateSolidList(dlgMsgID, 109);
		main.FillComboBoxList(GPSCChannel, listChannels);
	}
	
	
	public void UpdateReceiverModels()
	{
		String fields;
		
		// Refills the models from list 101, restores the selection from attribute 208, updates the
		// model texts and then reloads the channels, which can differ per model.
		listModels=main.CreateSolidList(dlgMsgID, 101);
		main.FillComboBoxList(GPSCModel, listModels);
		fields=main.GetAttributeFromFunction(dlgMsgID, 208); 
		CU.BeginFormSerialization(EntryView, fields);
		CU.InitializeControlList(GPSCModel, listModels);		
		UpdateModelInfo();	
		
		UpdateChannels();
	}
	

	public void UpdateAntennasModels()
	{
		String fields;
		
		// Refills the antennas from list 106 and restores the selection and caption from attribute
		// 203.
		listAntenna=main.CreateSolidList(dlgMsgID, 106);
		main.FillComboBoxList(GPSCAntenna, listAntenna);
		fields=main.GetAttributeFromFunction(dlgMsgID, 203); 
		CU.BeginFormSerialization(EntryView, fields);
		CU.InitializeControlList(listAntenna, GPSCAntenna, GPSCAntennaCaption);		
	
	}

	
	/**
	 * args is the bundle made by PrepareDialog, holding Code, Title, Accept and Cancel. The dialog
	 * returns the result through Main instead of a return value.
	 */
	public AlertDialog CreateDialog(final Bundle args)
	{
		String fields;
		// CU gets its context before any CU call below runs.
		CU.AppContext=main;
		Updating=true;
		Args=args;
		
		EntryView = LayoutInflater.from(main).inflate( R.layout.gpssettings, null );
		RetCode=args.getString("Code");
		  
		// Must run before any listener is attached, because it assigns the control fields the
		// listeners are set on.
		initialize_component();
		
		GPSCSupport.setOnClickListener(new View.OnClickListener() {
			 
            public void onClick(View v) {
            	// Shows the text of attribute 207 as a message.
            	String msg=main.GetAttributeFromFunction(dlgMsgID, 207);
            	main.ShowMessage(msg, "");
            }
    
         });
		  

		// The antenna height preset buttons are looked up here, not in initialize_component. Each
		// one only writes a fixed text into the height field, which is read when Accept is
		// pressed.
		GPSCAntHSet180=(Button) EntryView.findViewById(R.id.GPSCAntHSet180);
		GPSCAntHSet180.setOnClickListener(new View.OnClickListener() {
			 
	            public void onClick(View v) {
	            	GPSCAntH.setText("1.80");
	            }
	    
	         });
		 
		GPSCAntHSet200=(Button) EntryView.findViewById(R.id.GPSCAntHSet200);
		GPSCAntHSet200.setOnClickListener(new View.OnClickListener() {
			 
            public void onClick(View v) {
            	GPSCAntH.setText("2.00");
            }
    
		});

		GPSCAntHSet220=(Button) EntryView.findViewById(R.id.GPSCAntHSet220);
		GPSCAntHSet220.setOnClickListener(new View.OnClickListener() {
			 
            public void onClick(View v) {
            	GPSCAntH.setText("2.20");
            }
    
		});
			
		GPSCAntHSet240=(Button) EntryView.findViewById(R.id.GPSCAntHSet240);
		GPSCAntHSet240.setOnClickListener(new View.OnClickListener() {
			 
            public void onClick(View v) {
            	GPSCAntH.setText("2.40");
            }
    
		});
			

		GPSCAntHSet245=(Button) EntryView.findViewById(R.id.GPSCAntHSet245);
		GPSCAntHSet245.setOnClickListener(new View.OnClickListener() {
			 
            public void onClick(View v) {
            	GPSCAntH.setText("2.45");
            }
    
		});

		GPSCConfigure.setOnClickListener(new View.OnClickListener() {
			 
            public void onClick(View v) {
            	// Sends "SHOW" as attribute 1 of the current function.
            	main.SetAttributeForFunction(dlgMsgID, 1, "SHOW");
            } 
         });
         
		
		GPSCShowMore.setOnClickListener(new View.OnClickListener() {
			 
            public void onClick(View v) {
            	// Toggles panel 7, which initialize_component hides at start.
            	if (GPSCPanel7.getVisibility()==View.GONE) GPSCPanel7.setVisibility(View.VISIBLE); else
            		GPSCPanel7.setVisibility(View.GONE);
            }
    
         });

		
		GPSCScan.setOnClickListener(new View.OnClickListener() {
			 
            public void onClick(View v) {
            	main.BTMgr2.GetListWU();
            }
    
         });

		 
		// Reset for each new dialog so that the first-event skip applies again after every
		// rebuild.
		GPSCCategoryFired=0;
		GPSCModelFired=0;
		GPSCAntennaFired=0;
		
		// the first selection event after the lists are filled is ignored
		GPSCModel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	         public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	         	if (Updating) return;
	         	GPSCModelFired++;
	         	if (GPSCModelFired==1) return;
	         	// Sends the model as attribute 2 before refreshing, so the antenna and channel
	         	// lists reloaded next match the new model; the model list itself is not reloaded.
	         	main.SetAttributeForFunction(dlgMsgID, 2, main.GetSelectedComboBoxListItem(GPSCModel,listModels));
	         	UpdateModelInfo();
	         	UpdateAntennasModels();
	         	UpdateChannels();
	         	UpdatePanelVisibility();
	         }
	     
	         public void onNothingSelected(AdapterView<?> parent) {
	         }
	    });
		
		
		GPSCSource.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	         public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	         	if (Updating) return;
	         	// Only re-evaluates panel visibility; nothing is sent to Main.
	         	UpdatePanelVisibility();
	         }
	     
	         public void onNothingSelected(AdapterView<?> parent) {
	         }
	    });

		
		GPSCSourceFile.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	         public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	         	if (Updating) return;
	         	UpdatePanelVisibility();
	         }
	     
	         public void onNothingSelected(AdapterView<?> parent) {
	         }
	    });
		
		GPSCMethod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	         public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	         	if (Updating) return;
	         	UpdatePanelVisibility();
	         }
	     
	         public void onNothingSelected(AdapterView<?> parent) {
	         }
	    });
		
		GPSCPortCorr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	         public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	         }
	     
	         public void onNothingSelected(AdapterView<?> parent) {
	         }
	    });
		
		
		GPSCAntenna.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	         public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	         	if (Updating) return;
	         	GPSCAntennaFired++;
	         	if (GPSCAntennaFired==1) return;
	         	// Sends the antenna as attribute 4 and then reloads its info text.
	         	main.SetAttributeForFunction(dlgMsgID, 4, main.GetSelectedComboBoxListItem(GPSCAntenna,listAntenna));
	         	UpdateAntennaInfo();

	         }
	     
	         public void onNothingSelected(AdapterView<?> parent) {
	         }
	    });

		GPSCCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	         public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	        	 
	          	if (Updating) return;
	          	GPSCCategoryFired++;
	          	if (GPSCCategoryFired==1) return;
	          	// Sends the category as attribute 3, then reloads the models, which also reloads
	          	// the channels, and the antennas. The panels are updated last so the channel count
	          	// is current.
	          	main.SetAttributeForFunction(dlgMsgID, 3, main.GetSelectedComboBoxListItem(GPSCCategory,listCategories));
	          	UpdateReceiverModels();
	          	UpdateAntennasModels();
	          	UpdatePanelVisibility();

	         }
	     
	         public void onNothingSelected(AdapterView<?> parent) {
	         }
	    });

		
		// Fills every spinner from its numbered list (101 to 111) for the current function,
		// storing each list in its field for later restore and serialization.
		listFiles=main.CreateSolidList(dlgMsgID, 103);
		main.FillComboBoxList(GPSCSourceFile, listFiles);
		
		listModels=main.CreateSolidList(dlgMsgID, 101);
		main.FillComboBoxList(GPSCModel, listModels);
		
		listSources=main.CreateSolidList(dlgMsgID, 102);
		CU.FillIconComboBoxList(GPSCSource, listSources, iconList);
		
		listMethods=main.CreateSolidList(dlgMsgID, 104);
		main.FillComboBoxList(GPSCMethod, listMethods);
		
		listCPorts=main.CreateSolidList(dlgMsgID, 105);
		CU.FillIconComboBoxList(GPSCPortCorr, listCPorts, iconList);

		listAntenna=main.CreateSolidList(dlgMsgID, 106);
		main.FillComboBoxList(GPSCAntenna, listAntenna);
		
		listRate=main.CreateSolidList(dlgMsgID, 107);
		main.FillComboBoxList(GPSCRate, listRate);

		listTilt=main.CreateSolidList(dlgMsgID, 111);
		main.FillComboBoxList(GPSCTilt, listTilt);
		
		listCategories=main.CreateSolidList(dlgMsgID, 108);
		main.FillComboBoxList(GPSCCategory, listCategories);
		
		listChannels=main.CreateSolidList(dlgMsgID, 109);
		main.FillComboBoxList(GPSCChannel, listChannels);

		listSchemas=main.CreateSolidList(dlgMsgID, 110);
		main.FillComboBoxList(GPSCAntS, listSchemas);

		// Refills the models, channels and antennas a second time, replacing the lists just loaded
		// and restoring their selections from attributes 208 and 203.
		UpdateReceiverModels();		
		UpdateAntennasModels();
		
		// Each BeginFormSerialization call is followed by the Initialize calls meant to read from
		// it. Controls added later must go after the matching call, here attribute 201.
		fields=main.GetAttributeFromFunction(dlgMsgID, 201); 
		CU.BeginFormSerialization(EntryView, fields);

		CU.InitializeControlList(listCategories, GPSCCategory, GPSCCategoryCaption);
		CU.InitializeControlList(listModels, GPSCModel, GPSCModelCaption);		
		CU.InitializeControlList(listSources, GPSCSource, GPSCSourceCaption);
		CU.InitializeControlList(listFiles, GPSCSourceFile, GPSCSourceFileCaption);
		CU.InitializeControlList(listMethods, GPSCMethod, GPSCMethodCaption);
		CU.InitializeControlList(listCPorts, GPSCPortCorr, GPSCPortCorrCaption);
		CU.InitializeControlList(listAntenna, GPSCAntenna, GPSCAntennaCaption);
		CU.InitializeControlList(listRate, GPSCRate, GPSCRateCaption);
		CU.InitializeControlList(listTilt, GPSCTilt, GPSCTiltCaption);
		CU.InitializeControlList(listChannels, GPSCChannel, GPSCChannelCaption);
		CU.InitializeControlList(listSchemas, GPSCAntS, GPSCAntSCaption);

		
		CU.InitializeControl(GPSCAntH, GPSCAntHCaption);
		CU.InitializeControl(GPSCElevMask, GPSCElevMaskCaption);		
		CU.InitializeControl(GPSCPDOPMask, GPSCPDOPMaskCaption);
		
		CU.InitializeControl(GPSCSaveLogs);
		CU.InitializeControl(GPSCInfoCaption);
		CU.InitializeControl(GPSCSetupCaption1);
		CU.InitializeControl(GPSCShowIcon);
		CU.InitializeControl(GPSCInit);
		CU.InitializeControl(GPSCOFF);
		CU.InitializeControl(GPSCInitRadio);
		CU.InitializeControl(GPSCGPSDir);
		CU.InitializeControl(GPSCRestartBT);
		CU.InitializeControl(GPSCNMEA);
		CU.InitializeControl(GPSCAndroidDir);
		
		CU.InitializeControl(GPSCSetupCaption2);
		CU.InitializeControl(GPSCInitServer);
		CU.InitializeControl(GPSCInitCorr);
		CU.InitializeControl(GPSCSaveLogsCorr);
		CU.InitializeControl(GPSCResetConnection);
		CU.InitializeControl(GPSCConfigure);

		CU.InitializeControl(GPSCDirCaption);
		CU.InitializeControl(GPSCAdditional);
		CU.InitializeControl(GPSCShowMore);
		
		CU.InitializeControl(GPSCSetupCaptionAPN);
		CU.InitializeControl(GPSCAPNC1);
		CU.InitializeControl(GPSCAPNC2);
		CU.InitializeControl(GPSCAPNC3);
		CU.InitializeControl(GPSCAPN1);
		CU.InitializeControl(GPSCAPN2);
		CU.InitializeControl(GPSCAPN3);
		
		// GPSCInfo is loaded separately from attribute 202, the same source UpdateRTNInfo uses.
		fields=main.GetAttributeFromFunction(dlgMsgID, 202); 
		CU.BeginFormSerialization(EntryView, fields);
		CU.InitializeControl(GPSCInfo);

		UpdateAntennaInfo();
		UpdatePanelVisibility();

		// On the first build dlgLic is still null here, so this returns without effect.
		UpdateRTNInfo();
		  
		TabHost tabs=(TabHost)EntryView.findViewById(android.R.id.tabhost);
		// setup() is required before addTab when the TabHost is not hosted by a TabActivity.
		tabs.setup();
		
		
		
		TabHost.TabSpec tabpage1=tabs.newTabSpec("1");
		tabpage1.setContent(R.id.GPSCTabsheet1);
		tabpage1.setIndicator("ODBIORNIK");
		tabs.addTab(tabpage1);
		
		TabHost.TabSpec tabpage2=tabs.newTabSpec("2");
		tabpage2.setContent(R.id.GPSCTabsheet2);
		tabpage2.setIndicator("ANTENA");
		tabs.addTab(tabpage2);
		
		TabHost.TabSpec tabpage3=tabs.newTabSpec("2");
		tabpage3.setContent(R.id.GPSCTabsheet3);
		tabpage3.setIndicator("RTK");
		tabs.addTab(tabpage3);

		// Applied after all three tabs exist, so any index from 0 to 2 is valid.
		tabs.setCurrentTab(CurrentTab);
		
		dlgLic = new AlertDialog.Builder(main)
					.setNegativeButton(args.getString("Cancel"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// An empty string under RetCode is how Main learns the dialog was
								// cancelled.
								main.SetNativeDataString(RetCode, "");
								CurrentTab=0;
								dialog.dismiss();
							}
					})		
				.setPositiveButton(args.getString("Accept"),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// The order of the appends below sets the order of values in the returned
					// string, so a reordering changes what Main receives.
					String retv="";
					
					retv+=CU.SerializeControlList(listModels, GPSCModel);
					retv+=CU.SerializeControlList(listSources, GPSCSource);
					retv+=CU.SerializeControlList(listFiles, GPSCSourceFile);
					retv+=CU.SerializeControlList(listCPorts, GPSCPortCorr);
					retv+=CU.SerializeControlList(listMethods, GPSCMethod);
					retv+=CU.SerializeControlList(listAntenna, GPSCAntenna);
					retv+=CU.SerializeControlList(listRate, GPSCRate);
					retv+=CU.SerializeControlList(listTilt, GPSCTilt);
					retv+=CU.SerializeControlList(listChannels, GPSCChannel);
					retv+=CU.SerializeControlList(listSchemas, GPSCAntS);
					

					retv+=CU.SerializeControl(GPSCAntH);					
					retv+=CU.SerializeControl(GPSCElevMask);					
					retv+=CU.SerializeControl(GPSCPDOPMask);					
						
					retv+=CU.SerializeControl(GPSCSaveLogs);					
					retv+=CU.SerializeControl(GPSCShowIcon);					
					retv+=CU.SerializeControl(GPSCInit);					
					retv+=CU.SerializeControl(GPSCOFF);					
					retv+=CU.SerializeControl(GPSCInitRadio);										
					retv+=CU.SerializeControl(GPSCGPSDir);
					retv+=CU.SerializeControl(GPSCRestartBT);										
					retv+=CU.SerializeControl(GPSCNMEA);	
					retv+=CU.SerializeControl(GPSCAndroidDir);
					
					retv+=CU.SerializeControl(GPSCInitServer);										
					retv+=CU.SerializeControl(GPSCInitCorr);										
					retv+=CU.SerializeControl(GPSCSaveLogsCorr);					
					retv+=CU.SerializeControl(GPSCResetConnection);
				
					retv+=CU.SerializeControl(GPSCAPN1);
					retv+=CU.SerializeControl(GPSCAPN2);
					retv+=CU.SerializeControl(GPSCAPN3);
					

					
					main.SetNativeDataString(RetCode, retv);
					CurrentTab=0;
					dialog.dismiss();
				}
			}).create();
		
		// Keeps the soft keyboard hidden on open. Since the dialog cannot be cancelled, only the
		// two buttons close it, and each one reports a result.
		dlgLic.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		dlgLic.setCancelable(false);
		dlgLic.setIcon(R.drawable.options_icon);
		dlgLic.setView(EntryView);
		dlgLic.setTitle(args.getString("Title"));
		// Cleared only after the whole form is set. Selection events that arrive later pass this
		// check and are caught by the counters instead.
		Updating=false;
		return dlgLic;
	}

	

	// looks up the dialog's controls in the inflated layout
	void initialize_component() 
	{
		
		GPSCModelCaption=(TextView) EntryView.findViewById(R.id.GPSCModelCaption);
		GPSCModel=(Spinner) EntryView.findViewById(R.id.GPSCModel);
		
		GPSCSaveLogs=(CheckBox) EntryView.findViewById(R.id.GPSCSaveLogs);
		GPSCSourceCaption=(TextView) EntryView.findViewById(R.id.GPSCSourceCaption);
		GPSCSource=(Spinner) EntryView.findViewById(R.id.GPSCSource);

		GPSCPanel2=(LinearLayout) EntryView.findViewById(R.id.GPSCPanel2);
		GPSCSourceFileCaption=(TextView) EntryView.findViewById(R.id.GPSCSourceFileCaption);
		GPSCSourceFile=(Spinner) EntryView.findViewById(R.id.GPSCSourceFile);
		GPSCPanel3=(LinearLayout) EntryView.findViewById(R.id.GPSCPanel3);
		
		GPSCMethodCaption=(TextView) EntryView.findViewById(R.id.GPSCMethodCaption);
		GPSCMethod=(Spinner) EntryView.findViewById(R.id.GPSCMethod);
		GPSCPanel4=(LinearLayout) EntryView.findViewById(R.id.GPSCPanel4);
		
		GPSCInfoCaption=(TextView) EntryView.findViewById(R.id.GPSCInfoCaption);
		GPSCInfo=(TextView) EntryView.findViewById(R.id.GPSCInfo);

		GPSCPanel5=(LinearLayout) EntryView.findViewById(R.id.GPSCPanel5);
		GPSCPanel14=(LinearLayout) EntryView.findViewById(R.id.GPSCPanel14);
		
		GPSCSetupCaption1=(TextView) EntryView.findViewById(R.id.GPSCSetupCaption1);
		
		GPSCInitRadio=(CheckBox) EntryView.findViewById(R.id.GPSCInitRadio);
		GPSCGPSDir=(CheckBox) EntryView.findViewById(R.id.GPSCGPSDir);
		GPSCRestartBT=(CheckBox) EntryView.findViewById(R.id.GPSCRestartBT);
		GPSCNMEA=(CheckBox) EntryView.findViewById(R.id.GPSCNMEA);
		GPSCAndroidDir=(CheckBox) EntryView.findViewById(R.id.GPSCAndroidDir);

		GPSCPanel6=(LinearLayout) EntryView.findViewById(R.id.GPSCPanel6);
		GPSCPanel7=(LinearLayout) EntryView.findViewById(R.id.GPSCPanel7);
		GPSCPanel9=(LinearLayout) EntryView.findViewById(R.id.GPSCPanel9);

		GPSCSetupCaption2=(TextView) EntryView.findViewById(R.id.GPSCSetupCaption2);

		GPSCInitServer=(CheckBox) EntryView.findViewById(R.id.GPSCInitServer);
		GPSCInitCorr=(CheckBox) EntryView.findViewById(R.id.GPSCInitCorr);
		GPSCPortCorrCaption=(TextView) EntryView.findViewById(R.id.GPSCPortCorrCaption);
		GPSCPortCorr=(Spinner) EntryView.findViewById(R.id.GPSCPortCorr);
		GPSCSaveLogsCorr=(CheckBox) EntryView.findViewById(R.id.GPSCSaveLogsCorr);
		GPSCResetConnection=(CheckBox) EntryView.findViewById(R.id.GPSCResetConnection);		
		GPSCConfigure=(Button) EntryView.findViewById(R.id.GPSCConfigure);
		
		GPSCShowIcon=(CheckBox) EntryView.findViewById(R.id.GPSCShowIcon);
		GPSCInit=(CheckBox) EntryView.findViewById(R.id.GPSCInit);
		GPSCOFF=(CheckBox) EntryView.findViewById(R.id.GPSCOFF);
		GPSCShowMore=(Button) EntryView.findViewById(R.id.GPSCShowMore);
		GPSCScan=(Button) EntryView.findViewById(R.id.GPSCScan);
		
		
		GPSCRate=(Spinner) EntryView.findViewById(R.id.GPSCRate);
		GPSCTilt=(Spinner) EntryView.findViewById(R.id.GPSCTilt);

		GPSCAntenna=(Spinner) EntryView.findViewById(R.id.GPSCAntenna);
		GPSCAntennaCaption=(TextView) EntryView.findViewById(R.id.GPSCAntennaCaption);
		
		GPSCRateCaption=(TextView) EntryView.findViewById(R.id.GPSCRateCaption);
		GPSCTiltCaption=(TextView) EntryView.findViewById(R.id.GPSCTiltCaption);
		GPSCElevMaskCaption=(TextView) EntryView.findViewById(R.id.GPSCElevMaskCaption);
		GPSCAdditional=(TextView) EntryView.findViewById(R.id.GPSCAdditional);
		GPSCDirCaption=(TextView) EntryView.findViewById(R.id.GPSCDirCaption);
		GPSCPDOPMaskCaption=(TextView) EntryView.findViewById(R.id.GPSCPDOPMaskCaption);

		GPSCElevMask=(EditText) EntryView.findViewById(R.id.GPSCElevMask);
		GPSCPDOPMask=(EditText) EntryView.findViewById(R.id.GPSCPDOPMask);

		GPSCAntH=(EditText) EntryView.findViewById(R.id.GPSCAntH);
		GPSCAntInfo=(TextView) EntryView.findViewById(R.id.GPSCAntInfo);
		GPSCAntHCaption=(TextView) EntryView.findViewById(R.id.GPSCAntHCaption);
		GPSCSetupCaptionAPN=(TextView) EntryView.findViewById(R.id.GPSCSetupCaptionAPN);
		GPSCAPNC1=(TextView) EntryView.findViewById(R.id.GPSCAPNC1);
		GPSCAPNC2=(TextView) EntryView.findViewById(R.id.GPSCAPNC2);
		GPSCAPNC3=(TextView) EntryView.findViewById(R.id.GPSCAPNC3);
		GPSCAPN1=(EditText) EntryView.findViewById(R.id.GPSCAPN1);
		GPSCAPN2=(EditText) EntryView.findViewById(R.id.GPSCAPN2);
		GPSCAPN3=(EditText) EntryView.findViewById(R.id.GPSCAPN3);
		
		GPSCInformation=(TextView) EntryView.findViewById(R.id.GPSCInformation);
		
		GPSCModelInfo=(TextView) EntryView.findViewById(R.id.GPSCModelInfo);
		GPSCModelWarn=(TextView) EntryView.findViewById(R.id.GPSCModelWarn);

		GPSCCategoryCaption=(TextView) EntryView.findViewById(R.id.GPSCCategoryCaption);
		GPSCAntSCaption=(TextView) EntryView.findViewById(R.id.GPSCAntSCaption);
		GPSCChannelCaption=(TextView) EntryView.findViewById(R.id.GPSCChannelCaption); 
		
		GPSCAntS=(Spinner) 	EntryView.findViewById(R.id.GPSCAntS);
		GPSCChannel=(Spinner) EntryView.findViewById(R.id.GPSCChannel);
		
		GPSCCategory=(Spinner) 	EntryView.findViewById(R.id.GPSCCategory);
		
		// Panel 7 starts hidden; the show-more button toggles it.
		GPSCPanel7.setVisibility(View.GONE);
		
		
	// CreateDialog attaches the support listener right after this method returns, so this lookup
	// must stay here.
	GPSCSupport=(Button) EntryView.findViewById(R.id.GPSCSupport);

	}

}
