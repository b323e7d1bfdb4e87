/*
 * Shows a modal settings dialog with four spinners for models, sources, source files and profiles,
 * whose entries, captions and starting selections all come from the native function identified by
 * dlgMsgID. PrepareDialog must run first: it parses the tab-separated request, records dlgMsgID
 * and asks the activity to rebuild dialog 2049 from the resulting bundle, which leads to
 * CreateDialog. CreateDialog reads lists 101 to 104 and field list 201. Its buttons answer the
 * request code with either the concatenated serialized selections or an empty string.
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

public class SNSSettingsDlg extends AppDlg
{
	 TextView SNSModelCaption;
	 Spinner   SNSModel;

	 TextView SNSSourceCaption;
	 Spinner   SNSSource;

	 TextView SNSSourceFileCaption;
	 Spinner   SNSSourceFile;

	 TextView SNSProfileCaption;
	 Spinner   SNSProfile;

	 boolean Updating;
	 /**
	  * Icons handed to the source, profile and file spinners; the model spinner is filled without
	  * them.
	  */
	 AppIconList iconList;
	 TArrayResult listModels;
	 TArrayResult listSources;
	 TArrayResult listProfiles;
	 TArrayResult listFiles;
	 TArrayResult listStreams;

	public SNSSettingsDlg(Context ctx) {
		super(ctx);
		iconList = new AppIconList(main);
		iconList.AddIconFromResource(R.drawable.dev_bt); // BT 0
		iconList.AddIconFromResource(R.drawable.dev_file); // File 1
	}


	/**
	 * Expects msg.obj to be a string of at least four tab-separated fields in the order code,
	 * title, accept label, cancel label; for example "17\tSettings\tOK\tCancel" gives dlgMsgID 17.
	 * Fewer fields throw ArrayIndexOutOfBoundsException, and a non-numeric code throws
	 * NumberFormatException.
	 */
	public void PrepareDialog(android.os.Message msg)
	{
		String[] flist;

		flist = ((String) msg.obj).split ("\t");

	  Bundle list = new Bundle();

	  list.putString("Code", flist[0]);
	  dlgMsgID	=	Integer.parseInt(flist[0]);
	  list.putString("Title", flist[1]);
	  list.putString("Accept", flist[2]);
	  list.putString("Cancel", flist[3]);

	  // Dropping the cached dialog makes showDialog build it again from this bundle instead of
	  // reopening an earlier instance with old labels and lists.
	  main.removeDialog(2049);

	  main.showDialog(2049, list);
	}


	public AlertDialog CreateDialog(Bundle args)
	{
		Args = args;
    CU.AppContext = main;
		EntryView = LayoutInflater.from(main).inflate(R.layout.snssettings, null);

		RetCode = args.getString("Code");

		// Set Controls Variables
    SNSModelCaption = (TextView) EntryView.findViewById(R.id.SNSModelCaption);
    SNSModel = (Spinner) EntryView.findViewById(R.id.SNSModel);

		SNSSourceCaption = (TextView) EntryView.findViewById(R.id.SNSSourceCaption);
    SNSSource = (Spinner) EntryView.findViewById(R.id.SNSSource);

		SNSSourceFileCaption = (TextView) EntryView.findViewById(R.id.SNSSourceFileCaption);
    SNSSourceFile = (Spinner) EntryView.findViewById(R.id.SNSSourceFile);

		SNSProfileCaption = (TextView) EntryView.findViewById(R.id.SNSProfileCaption);
    SNSProfile = (Spinner) EntryView.findViewById(R.id.SNSProfile);

    // Set Listeners
		SNSModel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
       @Override
       public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
       }

       @Override
       public void onNothingSelected(AdapterView<?> parent) {
       }
   });

		SNSSource.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
       @Override
       public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
       }

       @Override
       public void onNothingSelected(AdapterView<?> parent) {
       }
   });

    // Fill Combo box with available models
		listModels = main.CreateSolidList(dlgMsgID, 101);
		main.FillComboBoxList(SNSModel, listModels);

		// Fill Combo box with available sources
		listSources = main.CreateSolidList(dlgMsgID, 102);
		CU.FillIconComboBoxList(SNSSource, listSources, iconList);

		// Fill Combo box with available profiles
    listProfiles = main.CreateSolidList(dlgMsgID, 103);
    CU.FillIconComboBoxList(SNSProfile, listProfiles, iconList);

    // Fill Combo box with available Files
    listFiles = main.CreateSolidList(dlgMsgID, 104);
    CU.FillIconComboBoxList(SNSSourceFile, listFiles, iconList);

    // Get field list
    String fields = main.GetAttributeFromFunction(dlgMsgID, 201);
    CU.BeginFormSerialization(EntryView, fields);

    CU.InitializeControlList(listModels, SNSModel, SNSModelCaption);

    CU.InitializeControlList(listSources, SNSSource, SNSSourceCaption);

    CU.InitializeControlList(listFiles, SNSSourceFile, SNSSourceFileCaption);

		CU.InitializeControlList(listProfiles, SNSProfile, SNSProfileCaption);

		dlgLic = new AlertDialog.Builder(main)
    	.setNegativeButton(args.getString("Cancel"), new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int whichButton) {
    			main.SetNativeDataString(RetCode, "");
	          dialog.dismiss();
	        }})
    	.setPositiveButton(args.getString("Accept"), new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int whichButton) {
          // Selections are appended in a fixed order (models, sources, files, profiles) with no
          // separator added here, so reordering these lines changes the string the native side
          // receives.
          String retv  = "";
					// Serialize Controls
		      retv +=	CU.SerializeControlList(listModels, SNSModel);
		      retv +=	CU.SerializeControlList(listSources, SNSSource);
		      retv +=	CU.SerializeControlList(listFiles, SNSSourceFile);
		      retv +=	CU.SerializeControlList(listProfiles, SNSProfile);

		      main.SetNativeDataString(RetCode, retv);
          dialog.dismiss();
        }})
      .create();

		dlgLic.getWindow().setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The back key and outside touches can't close the dialog, so the reply is set through one
		// of the two buttons.
		dlgLic.setCancelable(false);
		dlgLic.setIcon(R.drawable.options_icon);
		dlgLic.setView(EntryView);
		dlgLic.setTitle(args.getString("Title"));
		return dlgLic;
	}

}
