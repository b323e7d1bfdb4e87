/*
 * Presents four spinners (model, source, source file, profile) loaded from the native side as
 * lists 101 to 104, and returns the chosen entries as one serialized string. PrepareDialog parses
 * a tab-separated message, stores the numeric code in dlgMsgID and recreates managed dialog 2050.
 * CreateDialog then inflates the layout, fills the lists, applies the field setup from attribute
 * 201 and builds a dialog that cannot be cancelled. Accept sends the four selections in order
 * under RetCode, and Cancel sends an empty string.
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

public class RODSettingsDlg extends AppDlg {

	TextView RODModelCaption;
	TextView RODSourceCaption;
	TextView RODSourceFileCaption;
	TextView RODProfileCaption;
	Spinner RODModel;
	Spinner RODSource;
	Spinner RODSourceFile;
	Spinner RODProfile;
	/**
	 * Each list is kept so its spinner's selection is serialized against the same entries that
	 * filled it.
	 */
	TArrayResult listModels;
	TArrayResult listSources;
	TArrayResult listFiles;
	TArrayResult listProfiles;
	boolean Updating;
	AppIconList iconList;
	TArrayResult listStreams;
	
	public RODSettingsDlg(Context ctx) {
		super(ctx);

		// The two icons are added in a fixed order: dev_bt first, then dev_file. All three icon
		// spinners share this list.
		this.iconList = new AppIconList(this.main);
		this.iconList.AddIconFromResource(R.drawable.dev_bt);
		this.iconList.AddIconFromResource(R.drawable.dev_file);
		
	}

	/**
	 * The message fields are code, title, accept label and cancel label, in that order. A
	 * non-numeric code throws NumberFormatException here, before any dialog is shown.
	 */
	public void PrepareDialog(Message msg) {

		String[] flist = ((String) msg.obj).split("\t");
		Bundle list = new Bundle();

		list.putString("Code", flist[0]);
		// dlgMsgID must be set before showDialog because CreateDialog uses it for every list
		// request and never parses Code itself.
		this.dlgMsgID = Integer.parseInt(flist[0]);
		list.putString("Title", flist[1]);
		list.putString("Accept", flist[2]);
		list.putString("Cancel", flist[3]);

		this.main.removeDialog(2050);
		this.main.showDialog(2050, list);
	}
	
	public AlertDialog CreateDialog(Bundle args) {

		this.Args = args;
		
        CU.AppContext = this.main;
        EntryView = LayoutInflater.from(this.main).inflate(R.layout.rodsettings, null);

        RetCode = args.getString("Code");
        
        RODModelCaption  = (TextView) EntryView.findViewById(R.id.RODModelCaption);
        RODModel  = (Spinner) EntryView.findViewById(R.id.RODModel);

        RODSourceCaption  = (TextView) EntryView.findViewById(R.id.RODSourceCaption);
        RODSource  = (Spinner) EntryView.findViewById(R.id.RODSource);

        RODSourceFileCaption  = (TextView) EntryView.findViewById(R.id.RODSourceFileCaption);
        RODSourceFile  = (Spinner) EntryView.findViewById(R.id.RODSourceFile);

        RODProfileCaption  = (TextView) EntryView.findViewById(R.id.RODProfileCaption);
        RODProfile  = (Spinner) EntryView.findViewById(R.id.RODProfile);
        
        RODModel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

        RODSource.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
        
		// The model list fills a plain spinner, while the sources, profiles and files are filled
		// with entries drawn from iconList.
		listModels = this.main.CreateSolidList(this.dlgMsgID, 101);
		this.main.FillComboBoxList(RODModel, listModels);
		
		listSources = this.main.CreateSolidList(this.dlgMsgID, 102);
		CU.FillIconComboBoxList(RODSource, listSources, this.iconList);

		listProfiles = this.main.CreateSolidList(this.dlgMsgID, 103);
		CU.FillIconComboBoxList(RODProfile, listProfiles, this.iconList);

		listFiles = this.main.CreateSolidList(this.dlgMsgID, 104);
		CU.FillIconComboBoxList(RODSourceFile, listFiles, this.iconList);

		// Attribute 201 supplies the field description. It must be applied after all four lists
		// are filled, because the initialization calls that follow take those lists.
		String fields = this.main.GetAttributeFromFunction(this.dlgMsgID, 201);
		CU.BeginFormSerialization(EntryView, fields);

		CU.InitializeControlList(listModels, RODModel, RODModelCaption);
		CU.InitializeControlList(listSources, RODSource, RODSourceCaption);
		CU.InitializeControlList(listFiles, RODSourceFile, RODSourceFileCaption);
		CU.InitializeControlList(listProfiles, RODProfile, RODProfileCaption);
		
        
        // The builder runs after the lists are loaded. Accept serializes and dismisses at once,
        // with no round trip to the native side.
        dlgLic = new AlertDialog.Builder(this.main)
        .setNegativeButton(args.getString("Cancel"),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	RODSettingsDlg.this.main.SetNativeDataString(RetCode, "");
                	dialog.dismiss();
                }
            }
        )
        .setPositiveButton(args.getString("Accept"), 
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                	String retv = "";
                	
                	// The selections are serialized in the order model, source, source file,
                	// profile; reordering these lines changes the string sent under RetCode.
                	retv += CU.SerializeControlList(listModels, RODModel);
                	retv += CU.SerializeControlList(listSources, RODSource);
                	retv += CU.SerializeControlList(listFiles, RODSourceFile);                	
                	retv += CU.SerializeControlList(listProfiles, RODProfile);
                	
                	RODSettingsDlg.this.main.SetNativeDataString(RetCode, retv);
                	dialog.dismiss();
                }
            }
        )
        .create();
        // Keeps the soft keyboard hidden, since the form has only spinners.
        dlgLic.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // With cancelling disabled, back presses and taps outside do nothing, so a result is sent
        // through one of the two buttons.
        dlgLic.setCancelable(false);
        dlgLic.setIcon(R.drawable.options_icon);
        dlgLic.setView(EntryView);
        dlgLic.setTitle(args.getString("Title"));

        return dlgLic;
        
	}
	
}
