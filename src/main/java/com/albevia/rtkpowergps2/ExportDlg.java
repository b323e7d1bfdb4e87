/*
 * Builds the export options dialog. Its format, folder, disk and range spinners are filled from
 * lists that Main provides for the function numbered by the return code. Changing the format or
 * folder sends the new choice to that function and refreshes a description read back from it.
 * Accept sends the serialized form values under the return code, and Cancel, back or an outside
 * tap send an empty string. OnDataForDialog and Return let outside messages close the dialog.
 */
package com.albevia.rtkpowergps2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

public class ExportDlg extends AppDlg {
	TArrayResult listFormats;
	TArrayResult listFolders;
	TArrayResult listDisks;
	TArrayResult listRanges;

	EditText NEFFilename;
	TextView NEFFilenameCaption;
	Button NEFKbd;
	Spinner NEFFormat;
	TextView NEFFormatCaption;
	TextView NEFFormatDescription;
	TextView NEFFolderCaption;
	TextView NEFFolderName;
	Button NEFFolderChange;

	CheckBox NEFStorage1;
	CheckBox NEFStorage2;
	CheckBox NEFStorage3;
	TextView NEFStorageCaption;
	Spinner NEFDisk;
	Spinner NEFFolder;
	Spinner NEFRange;
	TextView NEFRangeCaption;

	public ExportDlg(Context ctx) {
		super(ctx);
	}

	/**
	 * The dialog is closed only when it is showing and the second field is exactly "CLOSE". list
	 * needs at least two elements in that case.
	 */
	public void OnDataForDialog(String[] list) {
		if ((dlgLic != null) && (dlgLic.isShowing())) {
			if (list[1].equals("CLOSE")) {
				dlgLic.dismiss();
			}
		}
	}
	
	/**
	 * dlgLic must already exist, so call this only after CreateDialog has run.
	 */
	public void Return(String msg) {
		main.SetNativeDataString(RetCode, msg);

		dlgLic.dismiss();
	}

	public void PrepareDialog(Message msg) {
		String[] flist;

		flist = ((String) msg.obj).split("\t");

		Bundle list = new Bundle();

		// RetCode goes straight into the field rather than into the Bundle. CreateDialog parses it
		// as an integer, so a request such as "17\tExport\tOK\tCancel" works, and a non-numeric
		// first field throws NumberFormatException.
		RetCode = flist[0];
		list.putString("Title", flist[1]);
		list.putString("Accept", flist[2]);
		list.putString("Cancel", flist[3]);

		main.removeDialog(2044);
		main.showDialog(2044, list);
	}

	public void UpdateFormatDescription() {
		String vt;

		// Attribute 202 of the function holds the description text for the format currently
		// chosen.
		vt = main.GetAttributeFromFunction(dlgMsgID, 202);

		NEFFormatDescription.setText(vt);
	}

	public void UpdatePathDescription() {
		String vt;

		vt = main.GetAttributeFromFunction(dlgMsgID, 203);

		NEFFolderName.setText(vt);
	}

	/**
	 * The pieces are appended in a fixed order: file name, format, folder, disk, then the first
	 * two storage checkboxes. The range spinner and the third checkbox are not included.
	 */
	public String SerializeResults() {
		String retv = "";

		retv = retv + CU.SerializeControl(NEFFilename);
		retv = retv + CU.SerializeControlList(listFormats, NEFFormat);
		retv = retv + CU.SerializeControlList(listFolders, NEFFolder);
		retv = retv + CU.SerializeControlList(listDisks, NEFDisk);
		retv = retv + CU.SerializeControl(NEFStorage1);
		retv = retv + CU.SerializeControl(NEFStorage2);

		return retv;
	}

	public AlertDialog CreateDialog(Bundle args) {
		this.Args = args;

		// CU.AppContext is set before any CU call below uses it.
		CU.AppContext = main;

		EntryView = LayoutInflater.from(main).inflate(R.layout.export, null);

		dlgMsgID = Integer.parseInt(RetCode);

		Updating = true;

		NEFFilenameCaption = (TextView) (EntryView.findViewById(R.id.NEFFilenameCaption));
		NEFFilename = (EditText) (EntryView.findViewById(R.id.NEFFilename));
		NEFKbd = (Button) (EntryView.findViewById(R.id.NEFKbd));
		NEFFormatCaption = (TextView) (EntryView.findViewById(R.id.NEFFormatCaption));
		NEFFormat = (Spinner) (EntryView.findViewById(R.id.NEFFormat));
		NEFFormatDescription = (TextView) (EntryView.findViewById(R.id.NEFFormatDescription));
		NEFFolderCaption = (TextView) (EntryView.findViewById(R.id.NEFFolderCaption));
		NEFFolderName = (TextView) (EntryView.findViewById(R.id.NEFFolderName));
		NEFRangeCaption = (TextView) (EntryView.findViewById(R.id.NEFRangeCaption));
		NEFFolder = (Spinner) (EntryView.findViewById(R.id.NEFFolder));
		NEFFolderChange = (Button) (EntryView.findViewById(R.id.NEFFolderChange));
		NEFStorageCaption = (TextView) (EntryView.findViewById(R.id.NEFStorageCaption));
		NEFStorage1 = (CheckBox) (EntryView.findViewById(R.id.NEFStorage1));
		NEFStorage2 = (CheckBox) (EntryView.findViewById(R.id.NEFStorage2));
		NEFStorage3 = (CheckBox) (EntryView.findViewById(R.id.NEFStorage3));
		NEFDisk = (Spinner) (EntryView.findViewById(R.id.NEFDisk));
		NEFRange = (Spinner) (EntryView.findViewById(R.id.NEFRange));
		NEFFormat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String vt = CU.SerializeControlList(listFormats, NEFFormat);

				Log.e("dc", vt);

				// Sending the selection as attribute 1 before calling UpdateFormatDescription
				// means the description shown belongs to the new format.
				main.SetAttributeForFunction(dlgMsgID, 1, CU.SerializeControlList(listFormats, NEFFormat));

				UpdateFormatDescription();
			}

			@Override
			public void onNothingSelected(AdapterView parent) {
				// Do nothing.
			}
		});
		NEFFolder.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The folder choice goes out as attribute 2, and the path text is then read back
				// from attribute 203.
				main.SetAttributeForFunction(dlgMsgID, 2, CU.SerializeControlList(listFolders, NEFFolder));

				UpdatePathDescription();
			}

			@Override
			public void onNothingSelected(AdapterView parent) {
				// Do nothing.
			}
		});

		Args = args;

		dlgLic = new AlertDialog.Builder(main).setNegativeButton(args.getString("Cancel"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				main.SetNativeDataString(RetCode, "");

				dialog.dismiss();
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			// setCancelable(true) lets back or an outside tap close the dialog. This listener
			// reports an empty result in that case. The Cancel button only dismisses, so it does
			// not trigger onCancel, and "" is sent once.
			public void onCancel(DialogInterface dialog) {
				main.SetNativeDataString(RetCode, "");
			}
		}).setPositiveButton(args.getString("Accept"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String retv = SerializeResults();
				main.SetNativeDataString(RetCode, retv);

				dialog.dismiss();
			}
		}).create();

		// The lists are loaded after the listeners are attached. The spinners' first selection
		// callbacks therefore also push the initial format and folder to the function.
		listFormats = main.CreateSolidList(dlgMsgID, 101);

		main.FillComboBoxList(NEFFormat, listFormats);

		listFolders = main.CreateSolidList(dlgMsgID, 102);

		main.FillComboBoxList(NEFFolder, listFolders);

		listDisks = main.CreateSolidList(dlgMsgID, 103);

		main.FillComboBoxList(NEFDisk, listDisks);

		listRanges = main.CreateSolidList(dlgMsgID, 104);

		main.FillComboBoxList(NEFRange, listRanges);

		// Attribute 201 is handed to BeginFormSerialization ahead of all the InitializeControl
		// calls that follow.
		CU.BeginFormSerialization(EntryView, main.GetAttributeFromFunction(dlgMsgID, 201));

		CU.InitializeControl(NEFStorageCaption);

		CU.InitializeControl(NEFFilename, NEFFilenameCaption);

		CU.InitializeControlList(listFormats, NEFFormat, NEFFormatCaption);

		CU.InitializeControlList(listFolders, NEFFolder, NEFFolderCaption);

		CU.InitializeControlList(listRanges, NEFRange, NEFRangeCaption);

		CU.InitializeControlList(NEFDisk, listDisks);

		CU.InitializeControl(NEFStorage1);

		CU.InitializeControl(NEFStorage2);

		// The descriptions are filled here so they show text before any selection callback fires.
		UpdateFormatDescription();

		UpdatePathDescription();

		dlgLic.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		dlgLic.setCancelable(true);
		dlgLic.setIcon(R.drawable.options_icon);
		dlgLic.setView(EntryView);
		dlgLic.setTitle(args.getString("Title"));

		return dlgLic;
	}
}
