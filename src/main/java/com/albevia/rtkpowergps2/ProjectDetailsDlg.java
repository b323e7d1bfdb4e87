/*
 * Shows a form for editing a project's name, work, object, location, two list choices and
 * description, filled from and returned to the native side through the main activity.
 * PrepareDialog parses a tab-separated message into a Bundle, recreates managed dialog 2025 and
 * then takes over the Accept button, so it relies on dlgLic existing once showDialog returns.
 * CreateDialog inflates the layout, loads lists 101 and 102, and applies the field setup read from
 * attribute 201. Accept sends the serialized fields under RetCode only after the native side
 * approves the name; Cancel or a back-press sends an empty string.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

public class ProjectDetailsDlg extends AppDlg {

	EditText PRJName;
	EditText PRJWork;
	EditText PRJObject;
	EditText PRJLocation;
	EditText PRJDesc;
	Button PRJSetNameByDate;
	
	TextView PRJNameCaption;
	TextView PRJWorkCaption;
	TextView PRJObjectCaption;
	TextView PRJLocationCaption;
	TextView PRJCSCaption;
	TextView PRJDescCaption;

	Spinner PRJCS;
	Spinner PRJGeoid;
	/**
	 * These are the lists returned by CreateSolidList for entries 101 and 102. Each is kept so
	 * that the list which filled a spinner is the same one used to serialize that spinner's
	 * selection.
	 */
	TArrayResult listCS;
	TArrayResult listGD;

	/**
	 * Sends msg as this dialog's result under RetCode and closes the dialog, so dlgLic must
	 * already have been created.
	 */
	public void Return(String msg) {

		this.main.SetNativeDataString(RetCode, msg);
		dlgLic.dismiss();

	}
	
	public ProjectDetailsDlg(Context ctx) {
		super(ctx);
	}

	/**
	 * Expects msg.obj as tab-separated text: code, title, a third field that is not read, the
	 * accept label and the cancel label. For example, "7\tT\tx\tOK\tNo" gives Code "7" and Accept
	 * "OK". Fewer than five fields throws ArrayIndexOutOfBoundsException.
	 */
	public void PrepareDialog(Message msg) {

		String[] flist = ((String) msg.obj).split("\t");
		Bundle list = new Bundle();

		list.putString("Code", flist[0]);
		list.putString("Title", flist[1]);
		list.putString("Accept", flist[3]);
		list.putString("Cancel", flist[4]);

		// removeDialog discards the cached dialog with id 2025, so showDialog builds a new one
		// from this Bundle instead of reusing one with old labels and values.
		this.main.removeDialog(2025);
		this.main.showDialog(2025, list);
		
		// The dialog only closes once the native side accepts the project name
		dlgLic.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			// Setting a View listener on the shown button replaces AlertDialog's own handling,
			// which would dismiss on every press. The empty positive listener from CreateDialog is
			// therefore never reached.
			public void onClick(View arg0) {
				
				// The typed name is written to attribute 1 and the same attribute is read back.
				// Any value other than "1", including an empty one, leaves the form open and sends
				// nothing.
				ProjectDetailsDlg.this.main.SetAttributeForFunction(dlgMsgID, 1, PRJName.getText().toString());
				
				String val = ProjectDetailsDlg.this.main.GetAttributeFromFunction(dlgMsgID, 1);
				if (val.equals("1")) {
					
					String retv = "";
					
					// The seven values are concatenated in a fixed order: name, work, object,
					// location, PRJCS list, PRJGeoid list, description. Reordering these lines
					// changes the string sent under RetCode.
					retv += CU.SerializeControl(PRJName);
					retv += CU.SerializeControl(PRJWork);
					retv += CU.SerializeControl(PRJObject);
					retv += CU.SerializeControl(PRJLocation);
					retv += CU.SerializeControlList(listCS, PRJCS);
					retv += CU.SerializeControlList(listGD, PRJGeoid);
					retv += CU.SerializeControl(PRJDesc);

					ProjectDetailsDlg.this.main.SetNativeDataString(RetCode, retv);
					dlgLic.dismiss();
					
				}
				
			}
		});
		
	}

	/**
	 * Code must be a decimal integer because it becomes dlgMsgID for every attribute and list
	 * call; a non-numeric code throws NumberFormatException.
	 */
	public AlertDialog CreateDialog(Bundle args) {
		
		this.Args = args;
		EntryView = LayoutInflater.from(this.main).inflate(R.layout.editproject, null);
		RetCode = args.getString("Code");
		dlgMsgID = Integer.parseInt(RetCode);
		this.Updating = true;			
        // The title is left blank. The positive listener is empty because PrepareDialog replaces
        // the button's click handling after the dialog is shown.
        dlgLic =
        	new AlertDialog.Builder(this.main)
            .setIcon(R.drawable.export_icon)
            .setView(EntryView)
            .setTitle("")
            .setNegativeButton(args.getString("Cancel"),
		            new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int whichButton) {
		                	// Cancel and a back-press both report an empty string under RetCode.
		                	ProjectDetailsDlg.this.main.SetNativeDataString(RetCode, "");
		                	dialog.dismiss();
		                }
		            }
            )
            .setOnCancelListener(
		            new DialogInterface.OnCancelListener() {
		                public void onCancel(DialogInterface dialog) {
		                	ProjectDetailsDlg.this.main.SetNativeDataString(RetCode, "");
		                }
		            }
            )
            .setPositiveButton(args.getString("Accept"), 
	            new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                }
	            }
            )
            .create();


        PRJNameCaption  = (TextView) EntryView.findViewById(R.id.PRJNameCaption);
        PRJName  = (EditText) EntryView.findViewById(R.id.PRJName);
        PRJSetNameByDate = (Button) EntryView.findViewById(R.id.PRJSetNameByDate);

        PRJObjectCaption  = (TextView) EntryView.findViewById(R.id.PRJObjectCaption);
        PRJObject  = (EditText) EntryView.findViewById(R.id.PRJObject);

        PRJWorkCaption  = (TextView) EntryView.findViewById(R.id.PRJWorkCaption);
        PRJWork  = (EditText) EntryView.findViewById(R.id.PRJWork);

        PRJLocationCaption  = (TextView) EntryView.findViewById(R.id.PRJLocationCaption);
        PRJLocation  = (EditText) EntryView.findViewById(R.id.PRJLocation);

        
        PRJCSCaption  = (TextView) EntryView.findViewById(R.id.PRJCSCaption);
        PRJCS  = (Spinner) EntryView.findViewById(R.id.PRJCS);
        PRJGeoid  = (Spinner) EntryView.findViewById(R.id.PRJGeoid);
        
        PRJDescCaption  = (TextView) EntryView.findViewById(R.id.PRJDescCaption);
        PRJDesc  = (EditText) EntryView.findViewById(R.id.PRJDesc);
        
        PRJSetNameByDate.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View arg0) {
        		// Attribute 301 supplies a generated name, which overwrites whatever was typed.
        		String data = ProjectDetailsDlg.this.main.GetAttributeFromFunction(dlgMsgID, 301);
				PRJName.setText(data);			
        	}
        });
        
        
        PRJCS.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,
					long id) {
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
        
        
        PRJGeoid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,
					long id) {
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
        
		this.Updating = false;
        
		
		// List 101 fills PRJCS and list 102 fills PRJGeoid. Both must be loaded before the
		// initialization calls below, which take these lists as arguments.
		listCS = this.main.CreateSolidList(this.dlgMsgID, 101);
		this.main.FillComboBoxList(PRJCS, listCS);
		listGD = this.main.CreateSolidList(this.dlgMsgID, 102);
		this.main.FillComboBoxList(PRJGeoid, listGD);

		// Attribute 201 returns the field description passed with the inflated view to
		// BeginFormSerialization, before any control is initialized.
		String fields = this.main.GetAttributeFromFunction(this.dlgMsgID, 201);
		CU.BeginFormSerialization(EntryView, fields);

		CU.InitializeControl(PRJName, PRJNameCaption);		
		CU.InitializeControl(PRJWork, PRJWorkCaption);		
		CU.InitializeControl(PRJObject, PRJObjectCaption);		
		CU.InitializeControl(PRJLocation, PRJLocationCaption);	
		
		CU.InitializeControlList(PRJCS, listCS);
		CU.InitializeControl(PRJCSCaption);
		
		CU.InitializeControlList(PRJGeoid, listGD);		
		CU.InitializeControl(PRJDesc, PRJDescCaption);
		CU.InitializeControl(PRJSetNameByDate);
		

        return dlgLic;
        
	}

}
