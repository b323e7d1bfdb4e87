/*
 * Lets the user pick a project, then a date, then a copy, with each choice reloading the next list
 * from the native side. PrepareDialog keeps the code in RetCode and recreates managed dialog 2043.
 * CreateDialog parses RetCode into dlgMsgID, wires the cascade, loads lists 101 to 103 and applies
 * the field setup from attribute 201. Selecting a project writes attribute 1 and reloads the
 * dates; selecting a date writes attribute 2 and reloads the copies. Accept sends the three
 * selections, Cancel sends an empty string, and OnDataForDialog or Return can close the dialog
 * from outside.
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

public class RestoreProjectDlg extends AppDlg {

	TextView RESProjectCaption;
	TextView RESDateCaption;
	TextView RESCopyCaption;
	Spinner RESProject;
	Spinner RESDate;
	Spinner RESCopy;
	TArrayResult listProjects;
	TArrayResult listDates;
	TArrayResult listCopies;
	
	public RestoreProjectDlg(Context ctx) {
		super(ctx);
	}

	
	/**
	 * The && chain short-circuits, so cmd[1] is read only while the dialog exists and is showing.
	 * A "CLOSE" command dismisses it without sending any result.
	 */
	public void OnDataForDialog(String[] cmd) {

		if ((dlgLic != null) && (dlgLic.isShowing())  && (cmd[1].equals("CLOSE"))) {
			dlgLic.dismiss();
		} 
		
	}
	
	/**
	 * Sends msg as the result under RetCode and closes the dialog, which must already have been
	 * created.
	 */
	public void Return(String msg) {

		this.main.SetNativeDataString(RetCode, msg);		
		dlgLic.dismiss();
			
	}

	/**
	 * The code goes into RetCode rather than the Bundle because CreateDialog parses RetCode. The
	 * remaining fields are title, accept label and cancel label.
	 */
	public void PrepareDialog(Message msg) {

		String[] flist = ((String) msg.obj).split("\t");
		Bundle list = new Bundle();

		this.RetCode = flist[0];
		list.putString("Title", flist[1]);
		list.putString("Accept", flist[2]);
		list.putString("Cancel", flist[3]);

		this.main.removeDialog(2043);
		this.main.showDialog(2043, list);
		
	}

	/**
	 * Serializes in the order project, date, copy. Each list is paired with the spinner it filled,
	 * so the lists replaced by UpdateDates and UpdateCopies are the ones used here.
	 */
	public String SerializeResults() {
		String retv = "";
		
		retv += CU.SerializeControlList(listProjects, RESProject);		
		retv += CU.SerializeControlList(listDates, RESDate);
		retv += CU.SerializeControlList(listCopies, RESCopy);		
		return retv;
	}
	
	/**
	 * Replaces listDates itself, not only the spinner contents, so later lookups and serialization
	 * use the new entries. UpdateCopies does the same for list 103.
	 */
	public void UpdateDates() {
		listDates = this.main.CreateSolidList(this.dlgMsgID, 102);
		this.main.FillComboBoxList(RESDate, listDates);				
	}

	public void UpdateCopies() {
		listCopies = this.main.CreateSolidList(this.dlgMsgID, 103);
		this.main.FillComboBoxList(RESCopy, listCopies);				
	}

	public AlertDialog CreateDialog(Bundle args) {

		this.Args = args;
		
        CU.AppContext = this.main;
        EntryView = LayoutInflater.from(this.main).inflate(R.layout.restore, null);

        // RetCode must already hold a decimal code set by PrepareDialog; otherwise parseInt
        // throws.
        this.dlgMsgID = Integer.parseInt(RetCode);        
		this.Updating = true;			

        RESProjectCaption  = (TextView) EntryView.findViewById(R.id.RESProjectCaption);
        RESProject  = (Spinner) EntryView.findViewById(R.id.RESProject);

        RESDateCaption  = (TextView) EntryView.findViewById(R.id.RESDateCaption);
        RESDate  = (Spinner) EntryView.findViewById(R.id.RESDate);
        
        RESCopyCaption  = (TextView) EntryView.findViewById(R.id.RESCopyCaption);
        RESCopy  = (Spinner) EntryView.findViewById(R.id.RESCopy);
        
        // A Spinner also reports its initial selection once it is laid out. The cascade therefore
        // runs when the dialog first appears and reloads dates for the preselected project.
        RESProject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
				
				// The selected project is written to attribute 1 before list 102 is requested, so
				// the date request follows the new choice.
				RestoreProjectDlg.this.main.SetAttributeForFunction( 
						dlgMsgID, 1, 
						RestoreProjectDlg.this.main.GetSelectedComboBoxListItem(RESProject, listProjects)
						); 
				
				UpdateDates();
				
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
			
		});

        
        RESDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {

				// The same pattern applies one level down: attribute 2 receives the date before
				// list 103 is requested.
				RestoreProjectDlg.this.main.SetAttributeForFunction( 
						dlgMsgID, 2, 
						RestoreProjectDlg.this.main.GetSelectedComboBoxListItem(RESDate, listDates)
						); 
				
				UpdateCopies();
				
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
			
		});
        
        Args = args;
        
        dlgLic = new AlertDialog.Builder(this.main)
        .setNegativeButton(args.getString("Cancel"),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	RestoreProjectDlg.this.main.SetNativeDataString(RetCode, "");
                	dialog.dismiss();
                }
            }
        )
        .setPositiveButton(args.getString("Accept"), 
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	String retv = SerializeResults();
                	RestoreProjectDlg.this.main.SetNativeDataString(RetCode, retv);
                	dialog.dismiss();
                }
            }
        )
        .create();

		// All three lists are loaded once here; after that, the listeners above replace the dates
		// and copies as selections change.
		listProjects = this.main.CreateSolidList(this.dlgMsgID, 101);
		this.main.FillComboBoxList(RESProject, listProjects);
		listDates = this.main.CreateSolidList(this.dlgMsgID, 102);
		this.main.FillComboBoxList(RESDate, listDates);
		listCopies = this.main.CreateSolidList(this.dlgMsgID, 103);
		this.main.FillComboBoxList(RESCopy, listCopies);
		
		String fields = this.main.GetAttributeFromFunction(this.dlgMsgID, 201);
		CU.BeginFormSerialization(EntryView, fields);

		CU.InitializeControlList(listProjects, RESProject, RESProjectCaption);
		CU.InitializeControlList(listDates, RESDate, RESDateCaption);
		CU.InitializeControlList(listCopies, RESCopy, RESCopyCaption);
		
        dlgLic.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // With cancelling disabled, a back press cannot close the dialog. Only the two buttons,
        // OnDataForDialog and Return close it.
        dlgLic.setCancelable(false);
        dlgLic.setIcon(R.drawable.options_icon);
        dlgLic.setView(EntryView);
        dlgLic.setTitle(args.getString("Title"));

        return dlgLic;
        
	}

	
}
