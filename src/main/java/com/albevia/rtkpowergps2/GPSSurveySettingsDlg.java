/*
 * Shows a three-tab GPS survey settings dialog and reports the user's choices back to native code
 * as one concatenated string. PrepareDialog splits a tab-separated message into a Bundle and asks
 * the host activity to rebuild dialog 2036, which leads to CreateDialog. CreateDialog inflates the
 * layout, fills the spinners from lists that main supplies, and restores saved values through CU.
 * Accepting serializes every spinner and checkbox through CU and passes the result to
 * main.SetNativeDataString. Cancel and the negative button pass an empty string instead, and
 * OnDataForDialog can change the starting tab or dismiss the open dialog.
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
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

public class GPSSurveySettingsDlg extends AppDlg {
	
	/**
	 * Index of the tab selected when CreateDialog next builds the view (0, 1 or 2, matching the
	 * three tabs added there). It survives between dialog builds and is reset to 0 on accept,
	 * negative button, cancel and a "CLOSE" request.
	 */
	int CurrentTab=0;

	TextView	GSRDirCaption;
	Spinner		GSRDir;
	CheckBox	GSRSoundStartEnd;
	CheckBox	GSRSoundFixLost;
	CheckBox	GSRSoundInRTKFIX;
	CheckBox	GSRSoundInRTKFLOAT;
	CheckBox	GSRSoundInDGPS;
	CheckBox	GSRSoundInSPS;

	TextView	GSRMinipanelCaption;
	Spinner		GSRMinipanel;
	CheckBox	GSRMPShowTrail;
	CheckBox	GSRMPShowRadiusPrecision;
	CheckBox	GSRMPShowRadiusDev;

	TextView	GSRAddPointWayCaption;
	Spinner		GSRAddPointWay;
	TextView	GSRTiltTypeCaption;
	Spinner		GSRTiltType;
	TextView	GSRMeasureLayoutCaption;
	Spinner		GSRMeasureLayout;
	CheckBox	GSRMeasureShowTrail;
	CheckBox	GSRMeasureShowDir;
	CheckBox	GSRMeasureShowDirGPS;
	CheckBox	GSRMeasureShowDirCompass;	
	
	TextView	GSRStakeoutSourceCaption;
	Spinner		GSRStakeoutSource;
	TextView	GSRStakeoutPointerDirCaption;
	Spinner		GSRStakeoutPointerDir;
	TextView	GSRStakeoutMeasureCaption;
	Spinner		GSRStakeoutMeasure;
	TextView	GSRStakeoutLayoutCaption;
	Spinner		GSRStakeoutLayout;	
	CheckBox	GSRStakeoutShowTrail;
	CheckBox	GSRStakeoutShowDir;
	CheckBox	GSRStakeoutShowDirGPS;
	CheckBox	GSRStakeoutShowDirCompass;
	Spinner		GSRSoundStakeout;
	TextView	GSRSoundStakeoutCaption;
	Spinner		GSRSoundMeasure;
	TextView	GSRSoundMeasureCaption;
	TextView	GSRMeasureFreezeCaption;
	Spinner		GSRMeasureFreeze;
	TextView	GSRStakeoutFreezeCaption;
	Spinner		GSRStakeoutFreeze;
	TextView	GSRStakeoutPrecisionCaption;
	Spinner		GSRStakeoutPrecision;

	/**
	 * Item lists for the spinners, fetched from main in CreateDialog and used again on accept to
	 * turn each spinner's selection into text.
	 */
	TArrayResult listDirs;	
	TArrayResult listMinipanel;
	TArrayResult listMeasureWays;
	TArrayResult listTilttype;
	TArrayResult listMeasureLayout;
	TArrayResult listStakeoutSource;
	TArrayResult listStakeoutPointerDir;	
	TArrayResult listStakeoutMeasure;
	TArrayResult listStakeoutLayout;	
	TArrayResult listMeasureSound;
	TArrayResult listStakeoutSound;
	TArrayResult listMeasureFreeze;
	TArrayResult listStakeoutFreeze;
	TArrayResult listStakeoutPrecision;
	
	/**
	 * Shared icon set passed to every icon spinner filled in CreateDialog.
	 */
	AppIconList iconList;
		
	/**
	 * Builds the icon list once per dialog object, so rebuilding the dialog reuses it. Icons are
	 * appended in fixed groups; keep this order stable, since each icon's position in the list
	 * follows from the order of these calls.
	 */
	public GPSSurveySettingsDlg(Context c) {
		super(c);
		iconList=new AppIconList(c);
		iconList.AddIconFromResource(R.drawable.freeze_on);
		iconList.AddIconFromResource(R.drawable.freeze_off);
		iconList.AddIconFromResource(R.drawable.stk_average);
		iconList.AddIconFromResource(R.drawable.stk_last);

		iconList.AddIconFromResource(R.drawable.icon_nodir);
		iconList.AddIconFromResource(R.drawable.icon_compass);
		iconList.AddIconFromResource(R.drawable.icon_gpsdir);
		iconList.AddIconFromResource(R.drawable.icon_axis);

		iconList.AddIconFromResource(R.drawable.minipanel_1);
		iconList.AddIconFromResource(R.drawable.minipanel_2);
		iconList.AddIconFromResource(R.drawable.minipanel_3);
		iconList.AddIconFromResource(R.drawable.minipanel_4);

		iconList.AddIconFromResource(R.drawable.details_min);
		iconList.AddIconFromResource(R.drawable.details_med);
		iconList.AddIconFromResource(R.drawable.details_max);

		iconList.AddIconFromResource(R.drawable.spk_on);
		iconList.AddIconFromResource(R.drawable.spk_off);

		iconList.AddIconFromResource(R.drawable.ptfinm1);
		iconList.AddIconFromResource(R.drawable.ptfinm2);
		iconList.AddIconFromResource(R.drawable.ptfinm3);

		iconList.AddIconFromResource(R.drawable.clock_long);
		iconList.AddIconFromResource(R.drawable.clock_short);
	}
	
	/**
	 * Handles a command from native code, where flist[1] carries the keyword and flist must hold
	 * at least two entries. Example: {x, "STK"} sets CurrentTab to 2, then dismisses the dialog if
	 * it is showing, so the next build opens on the third tab.
	 */
	public void OnDataForDialog(String[] flist) {
	  if (dlgLic!=null) {
	  	if (flist[1].equals("STK"))
	  		CurrentTab=2;
	  	if (flist[1].equals("MSR"))
	  		CurrentTab=1;
	  }
	  // Any keyword dismisses a showing dialog. Only "CLOSE" also resets the tab, and other values
	  // keep whatever tab was chosen above.
	  if (dlgLic!=null)
	   if (dlgLic.isShowing()) {
	   	 if (flist[1].equals("CLOSE"))
	   	 	CurrentTab=0;
	     dlgLic.dismiss();
	   }
	}

	/**
	 * Sends retv under the current return code and closes the dialog. It needs CreateDialog to
	 * have run first, because both RetCode and dlgLic are set there.
	 */
	public void Return(String retv) {
		main.SetNativeDataString(RetCode,retv);
		dlgLic.dismiss();
	}	
	
	/**
	 * Expects msg.obj to be a String of at least four tab-separated fields: code, title, accept
	 * label and cancel label. Example: "7\tT\tOK\tNo" gives Code "7" and button labels "OK" and
	 * "No". Fewer fields throw ArrayIndexOutOfBoundsException.
	 */
	public void PrepareDialog(Message msg) {
		String[] flist=((String)msg.obj).split("\t");
		Bundle list=new Bundle();
		list.putString("Code", flist[0]);
		list.putString("Title", flist[1]);
		list.putString("Accept", flist[2]);
		list.putString("Cancel", flist[3]);
		// Removing the managed dialog first makes the activity call onCreateDialog again, so the
		// new Bundle and fresh control values are used instead of a cached dialog.
		main.removeDialog(2036);
		main.showDialog(2036,list);		
	}
	
	/**
	 * Builds the dialog in this order: buttons, tabs, view lookup, list filling, then value
	 * restore. Lists must be filled before InitializeControlList runs so each spinner has items to
	 * select.
	 */
	public AlertDialog CreateDialog(Bundle args) {
		// Set before any CU helper below is called.
		CU.AppContext=main.getApplicationContext();
		Args=args;
		EntryView = LayoutInflater.from(main).inflate(R.layout.gpssurveysettings,null);
		RetCode=args.getString("Code");
		// The code must be an integer string, otherwise NumberFormatException is thrown. The
		// parsed value keys every list and attribute request to main below.
		dlgMsgID=Integer.parseInt(RetCode);
		// Updating stays true while views are looked up and listeners attached, and turns false
		// just before the lists are filled.
		Updating=true;
		
		dlgLic = new AlertDialog.Builder(main).setIcon(R.drawable.export_icon).setView(EntryView)
			.setTitle("")
			.setNegativeButton(args.getString("Cancel"), new DialogInterface.OnClickListener() {
				// Reports an empty string so native code can tell a dismissal from a result.
				// dismiss() does not fire the cancel listener, so the empty string is sent only
				// once.
				public void onClick(DialogInterface dialog, int whichButton) {
					main.SetNativeDataString(RetCode,"");
					CurrentTab=0;
					dialog.dismiss();
				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				// Back-key or outside-touch cancellation reports the same empty result as the
				// negative button.
				public void onCancel(DialogInterface dialog) {
					main.SetNativeDataString(RetCode,"");
					CurrentTab=0;
				}
			})
			.setPositiveButton(args.getString("Accept"), new DialogInterface.OnClickListener() {
				// Builds the result by plain concatenation: spinners first, then checkboxes
				// grouped as sounds, minipanel, measure and stakeout.
				public void onClick(DialogInterface dialog, int whichButton) {
				String retv="";
				
				// The spinner order here matches the InitializeControlList order further down
				// (dirs, minipanel, tilt type, add-point way, and so on). Reordering either list
				// changes where each value sits in the string that native code receives.
				retv+=CU.SerializeControlList(listDirs,GSRDir);
				retv+=CU.SerializeControlList(listMinipanel,GSRMinipanel);
				retv+=CU.SerializeControlList(listTilttype,GSRTiltType);
				retv+=CU.SerializeControlList(listMeasureWays,GSRAddPointWay);
				retv+=CU.SerializeControlList(listMeasureLayout,GSRMeasureLayout);
				retv+=CU.SerializeControlList(listStakeoutSource,GSRStakeoutSource);
				retv+=CU.SerializeControlList(listStakeoutPointerDir,GSRStakeoutPointerDir);
				retv+=CU.SerializeControlList(listStakeoutMeasure,GSRStakeoutMeasure);
				retv+=CU.SerializeControlList(listStakeoutLayout,GSRStakeoutLayout);
				retv+=CU.SerializeControlList(listMeasureFreeze,GSRMeasureFreeze);
				retv+=CU.SerializeControlList(listStakeoutFreeze,GSRStakeoutFreeze);
				retv+=CU.SerializeControlList(listStakeoutPrecision,GSRStakeoutPrecision);				

				// The checkbox sequence matches the InitializeControl sequence at the end of
				// CreateDialog.
				retv+=CU.SerializeControl(GSRSoundStartEnd);
				retv+=CU.SerializeControl(GSRSoundFixLost);
				retv+=CU.SerializeControl(GSRSoundInRTKFIX);
				retv+=CU.SerializeControl(GSRSoundInRTKFLOAT);
				retv+=CU.SerializeControl(GSRSoundInDGPS);
				retv+=CU.SerializeControl(GSRSoundInSPS);
				
				retv+=CU.SerializeControl(GSRMPShowTrail);
				retv+=CU.SerializeControl(GSRMPShowRadiusPrecision);
				retv+=CU.SerializeControl(GSRMPShowRadiusDev);
				
				retv+=CU.SerializeControl(GSRMeasureShowTrail);
				retv+=CU.SerializeControl(GSRMeasureShowDir);
				retv+=CU.SerializeControl(GSRMeasureShowDirGPS);
				retv+=CU.SerializeControl(GSRMeasureShowDirCompass);
				
				retv+=CU.SerializeControl(GSRStakeoutShowTrail);
				retv+=CU.SerializeControl(GSRStakeoutShowDir);
				retv+=CU.SerializeControl(GSRStakeoutShowDirGPS);
				retv+=CU.SerializeControl(GSRStakeoutShowDirCompass);

				
				// Sent before dismiss, so the result is delivered even though the view goes away.
				main.SetNativeDataString(RetCode,retv);
				CurrentTab=0;
				dialog.dismiss();
				}
			})
			.create();

		    // Tabsheets 
		    TabHost tabs=(TabHost)EntryView.findViewById(android.R.id.tabhost);
		    // setup() is required before addTab when the TabHost is not hosted by a TabActivity.
		    tabs.setup();

		    TabHost.TabSpec tabpage1=tabs.newTabSpec("1");
			tabpage1.setContent(R.id.GSRTabsheet1);
			tabpage1.setIndicator("OPCJE\nWSPÓLNE");
			tabs.addTab(tabpage1);

		    TabHost.TabSpec tabpage2=tabs.newTabSpec("2");
			tabpage2.setContent(R.id.GSRTabsheet2);
			tabpage2.setIndicator("PANEL\nPOMIARU");
			tabs.addTab(tabpage2);

		    TabHost.TabSpec tabpage3=tabs.newTabSpec("3");
			tabpage3.setContent(R.id.GSRTabsheet3);
			tabpage3.setIndicator("PANEL\nTYCZENIA");
			tabs.addTab(tabpage3);
			
			// Called after all three tabs are added, so any CurrentTab value from 0 to 2 refers to
			// an existing tab.
			tabs.setCurrentTab(CurrentTab);
			
			// Edit components
			// Options
			GSRDirCaption=(TextView)EntryView.findViewById(R.id.GSRDirCaption);
			GSRDir=(Spinner)EntryView.findViewById(R.id.GSRDir);
			
			GSRSoundStartEnd=(CheckBox)EntryView.findViewById(R.id.GSRSoundStartEnd);
			GSRSoundFixLost=(CheckBox)EntryView.findViewById(R.id.GSRSoundFixLost);
			GSRSoundInRTKFIX=(CheckBox)EntryView.findViewById(R.id.GSRSoundInRTKFIX);
			GSRSoundInRTKFLOAT=(CheckBox)EntryView.findViewById(R.id.GSRSoundInRTKFLOAT);
			GSRSoundInDGPS=(CheckBox)EntryView.findViewById(R.id.GSRSoundInDGPS);
			GSRSoundInSPS=(CheckBox)EntryView.findViewById(R.id.GSRSoundInSPS);
			
			// Minipanel
			GSRMinipanelCaption=(TextView)EntryView.findViewById(R.id.GSRMinipanelCaption);
			GSRMinipanel=(Spinner)EntryView.findViewById(R.id.GSRMinipanel);
			
			GSRMPShowTrail=(CheckBox)EntryView.findViewById(R.id.GSRMPShowTrail);
			GSRMPShowRadiusPrecision=(CheckBox)EntryView.findViewById(R.id.GSRMPShowRadiusPrecision);
			GSRMPShowRadiusDev=(CheckBox)EntryView.findViewById(R.id.GSRMPShowRadiusDev);
			
			// Measuring panel
			GSRAddPointWayCaption=(TextView)EntryView.findViewById(R.id.GSRAddPointWayCaption);
			GSRAddPointWay=(Spinner)EntryView.findViewById(R.id.GSRAddPointWay);	
			
			GSRTiltType=(Spinner)EntryView.findViewById(R.id.GSRTiltType);	
			GSRTiltTypeCaption=(TextView)EntryView.findViewById(R.id.GSRTiltTypeCaption);	
			
			GSRMeasureLayoutCaption=(TextView)EntryView.findViewById(R.id.GSRMeasureLayoutCaption);
			GSRMeasureLayout=(Spinner)EntryView.findViewById(R.id.GSRMeasureLayout);	
			GSRMeasureShowTrail=(CheckBox)EntryView.findViewById(R.id.GSRMeasureShowTrail);
			GSRMeasureShowDir=(CheckBox)EntryView.findViewById(R.id.GSRMeasureShowDir);
			GSRMeasureShowDirGPS=(CheckBox)EntryView.findViewById(R.id.GSRMeasureShowDirGPS);
			GSRMeasureShowDirCompass=(CheckBox)EntryView.findViewById(R.id.GSRMeasureShowDirCompass);
			
			GSRSoundMeasure=(Spinner)EntryView.findViewById(R.id.GSRSoundMeasure);
			
			// Stakeout panel
			GSRStakeoutSourceCaption=(TextView)EntryView.findViewById(R.id.GSRStakeoutSourceCaption);
			GSRStakeoutSource=(Spinner)EntryView.findViewById(R.id.GSRStakeoutSource);	

			GSRStakeoutPointerDirCaption=(TextView)EntryView.findViewById(R.id.GSRStakeoutPointerDirCaption);
			GSRStakeoutPointerDir=(Spinner)EntryView.findViewById(R.id.GSRStakeoutPointerDir);	

			GSRStakeoutMeasureCaption=(TextView)EntryView.findViewById(R.id.GSRStakeoutMeasureCaption);
			GSRStakeoutMeasure=(Spinner)EntryView.findViewById(R.id.GSRStakeoutMeasure);	


			GSRStakeoutLayoutCaption=(TextView)EntryView.findViewById(R.id.GSRStakeoutLayoutCaption);
			GSRStakeoutLayout=(Spinner)EntryView.findViewById(R.id.GSRStakeoutLayout);	
			GSRStakeoutShowTrail=(CheckBox)EntryView.findViewById(R.id.GSRStakeoutShowTrail);
			GSRStakeoutShowDir=(CheckBox)EntryView.findViewById(R.id.GSRStakeoutShowDir);
			GSRStakeoutShowDirGPS=(CheckBox)EntryView.findViewById(R.id.GSRStakeoutShowDirGPS);
			GSRStakeoutShowDirCompass=(CheckBox)EntryView.findViewById(R.id.GSRStakeoutShowDirCompass);
			
			GSRSoundStakeout=(Spinner)EntryView.findViewById(R.id.GSRSoundStakeout);
			GSRSoundStakeoutCaption=(TextView)EntryView.findViewById(R.id.GSRSoundStakeoutCaption);
			GSRSoundMeasureCaption=(TextView)EntryView.findViewById(R.id.GSRSoundMeasureCaption);
			
			// Freeze averages
			GSRMeasureFreezeCaption=(TextView)EntryView.findViewById(R.id.GSRMeasureFreezeCaption);
			GSRMeasureFreeze=(Spinner)EntryView.findViewById(R.id.GSRMeasureFreeze);	
			GSRStakeoutFreezeCaption=(TextView)EntryView.findViewById(R.id.GSRStakeoutFreezeCaption);
			GSRStakeoutFreeze=(Spinner)EntryView.findViewById(R.id.GSRStakeoutFreeze);

			GSRStakeoutPrecisionCaption=(TextView)EntryView.findViewById(R.id.GSRStakeoutPrecisionCaption);
			GSRStakeoutPrecision=(Spinner)EntryView.findViewById(R.id.GSRStakeoutPrecision);
			
			// The selection listeners attached here have empty bodies, so a selection change has
			// no effect until the dialog is accepted.
			GSRDir.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			  public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) { }
			  public void onNothingSelected(AdapterView<?> arg0) {}
			});				

			GSRMinipanel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			  public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) { }
			  public void onNothingSelected(AdapterView<?> arg0) {}
			});				

			GSRAddPointWay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			  public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) { }
			  public void onNothingSelected(AdapterView<?> arg0) {}
			});				

			GSRMeasureLayout.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			  public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) { }
			  public void onNothingSelected(AdapterView<?> arg0) {}
			});				

			GSRStakeoutSource.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			  public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) { }
			  public void onNothingSelected(AdapterView<?> arg0) {}
			});				

			GSRStakeoutPointerDir.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			  public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) { }
			  public void onNothingSelected(AdapterView<?> arg0) {}
			});				

			GSRStakeoutMeasure.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			  public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) { }
			  public void onNothingSelected(AdapterView<?> arg0) {}
			});				

			GSRStakeoutLayout.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			  public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) { }
			  public void onNothingSelected(AdapterView<?> arg0) {}
			});				
			
  	        // Reset before the lists are filled and the controls initialized below.
  	        Updating=false;
			
			// Fill lists
		    listDirs=main.CreateSolidList(dlgMsgID,101);
		    CU.FillIconComboBoxList(GSRDir,listDirs,iconList);

		    listMinipanel=main.CreateSolidList(dlgMsgID,102);
		    CU.FillIconComboBoxList(GSRMinipanel,listMinipanel,iconList);

		    listMeasureWays=main.CreateSolidList(dlgMsgID,103);
		    CU.FillIconComboBoxList(GSRAddPointWay,listMeasureWays,iconList);

		    listMeasureLayout=main.CreateSolidList(dlgMsgID,104);
		    CU.FillIconComboBoxList(GSRMeasureLayout,listMeasureLayout,iconList);

		    listStakeoutSource=main.CreateSolidList(dlgMsgID,105);
		    CU.FillIconComboBoxList(GSRStakeoutSource,listStakeoutSource,iconList);

		    listStakeoutPointerDir=main.CreateSolidList(dlgMsgID,106);
		    CU.FillIconComboBoxList(GSRStakeoutPointerDir,listStakeoutPointerDir,iconList);

		    listStakeoutMeasure=main.CreateSolidList(dlgMsgID,107);
		    CU.FillIconComboBoxList(GSRStakeoutMeasure,listStakeoutMeasure,iconList);

		    listStakeoutLayout=main.CreateSolidList(dlgMsgID,108);
		    CU.FillIconComboBoxList(GSRStakeoutLayout,listStakeoutLayout,iconList);

			listMeasureFreeze=main.CreateSolidList(dlgMsgID,109);
		    CU.FillIconComboBoxList(GSRMeasureFreeze,listMeasureFreeze,iconList);
		    
			listStakeoutFreeze=main.CreateSolidList(dlgMsgID,110);
		    CU.FillIconComboBoxList(GSRStakeoutFreeze,listStakeoutFreeze,iconList);

			listStakeoutPrecision=main.CreateSolidList(dlgMsgID,111);
		    // The precision and tilt-type spinners are filled as plain combo boxes, without the
		    // icon list.
		    main.FillComboBoxList(GSRStakeoutPrecision,listStakeoutPrecision);
		    
			listTilttype=main.CreateSolidList(dlgMsgID,113);
		    main.FillComboBoxList(GSRTiltType,listTilttype);
		    
		    // Begin
		    CU.BeginFormSerialization(EntryView,main.GetAttributeFromFunction(dlgMsgID,201));

		    // Each call sets a spinner's selection from the saved form state and pairs it with its
		    // caption view.
		    CU.InitializeControlList(listDirs,GSRDir,GSRDirCaption);
		    CU.InitializeControlList(listMinipanel,GSRMinipanel,GSRMinipanelCaption);
		    CU.InitializeControlList(listTilttype,GSRTiltType,GSRTiltTypeCaption);
		    CU.InitializeControlList(listMeasureWays,GSRAddPointWay,GSRAddPointWayCaption);
		    CU.InitializeControlList(listMeasureLayout,GSRMeasureLayout,GSRMeasureLayoutCaption);

		    CU.InitializeControlList(listStakeoutSource,GSRStakeoutSource,GSRStakeoutSourceCaption);
		    CU.InitializeControlList(listStakeoutPointerDir,GSRStakeoutPointerDir,GSRStakeoutPointerDirCaption);
		    CU.InitializeControlList(listStakeoutMeasure,GSRStakeoutMeasure,GSRStakeoutMeasureCaption);
		    CU.InitializeControlList(listStakeoutLayout,GSRStakeoutLayout,GSRStakeoutLayoutCaption);		    

		    CU.InitializeControlList(listMeasureFreeze,GSRMeasureFreeze,GSRMeasureFreezeCaption);
		    CU.InitializeControlList(listStakeoutFreeze,GSRStakeoutFreeze,GSRStakeoutFreezeCaption);
		    CU.InitializeControlList(listStakeoutPrecision,GSRStakeoutPrecision,GSRStakeoutPrecisionCaption);
		    
		    // The checkboxes are restored in the same order the accept handler serializes them.
		    CU.InitializeControl(GSRSoundStartEnd);
		    CU.InitializeControl(GSRSoundFixLost);
		    CU.InitializeControl(GSRSoundInRTKFIX);
		    CU.InitializeControl(GSRSoundInRTKFLOAT);		    
		    CU.InitializeControl(GSRSoundInDGPS);		    		    
		    CU.InitializeControl(GSRSoundInSPS);		    		    		    

		    CU.InitializeControl(GSRMPShowTrail);
			CU.InitializeControl(GSRMPShowRadiusPrecision);
			CU.InitializeControl(GSRMPShowRadiusDev);		    

		    CU.InitializeControl(GSRMeasureShowTrail);
		    CU.InitializeControl(GSRMeasureShowDir);
		    CU.InitializeControl(GSRMeasureShowDirGPS);
		    CU.InitializeControl(GSRMeasureShowDirCompass);		    

		    CU.InitializeControl(GSRStakeoutShowTrail);
		    CU.InitializeControl(GSRStakeoutShowDir);
		    CU.InitializeControl(GSRStakeoutShowDirGPS);
		    CU.InitializeControl(GSRStakeoutShowDirCompass);
		    
		// dlgLic is also stored in the field, so OnDataForDialog and Return can dismiss this
		// instance later.
		return dlgLic;
	};	
	
}
