/*
 * Shows the export options dialog, opened from the export dialog's Options button, where the user
 * sets the column number of seven fields, the first-row choice, the field separator and an X/Y
 * swap. UpdateOptionsParameters loads these from native storage into the controls, and
 * OnChangeOptionsParameters sends every control's state back, marks the export dialog's column
 * layout as USER and refreshes its preview. Loading sets dlg.Tag to 2 so that callbacks raised by
 * the loading are not reported back, and each spinner also keeps its last position in its view tag
 * for the same reason. dlgLic is non-null only while the dialog exists, and both update methods do
 * nothing otherwise.
 */
package com.albevia.rtkpowergps2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

class ExportPointsDlgOptions {
	Main main;
	
	ExportPointsDlg dlg;
	AlertDialog dlgLic;


	RadioButton	Row1A;
	RadioButton	Row1B;
	RadioButton	S1;
	RadioButton	S2;
	RadioButton	S3;
	RadioButton	S4;
	RadioButton	S5;
	/**
	 * Seven column selectors, read from native channels 20 to 26 and reported on channels 1000 to
	 * 1006 in the same order; their field names come from the ColN to ColD labels.
	 */
	Spinner		WaRR[]=new Spinner[7];
	EditText	S5Custom;
	Button		SwapXY;
	View		EntryView;
	Bundle		Args;
	String		RetCode;

	public ExportPointsDlgOptions(Context mainctx,ExportPointsDlg dlgc)
	{
		dlg=dlgc;
		main=(Main)mainctx;
		EntryView=null;
		dlgLic=null;		
	}
	
	/**
	 * Takes the export dialog's bundle; removing first makes the activity build dialog 2019 anew
	 * from it.
	 */
	public void PrepareDialog(Bundle list)
	{

		main.removeDialog(2019);
		main.showDialog(2019,list);
	}
	//-----------------------------------------------------------------------------------
	public AlertDialog CreateDialog(final Bundle args)
	{
	    LayoutInflater factory = LayoutInflater.from(main);
        EntryView = factory.inflate(R.layout.exporttextptsoptions, null);
        Row1A=((RadioButton)EntryView.findViewById(R.id.ETPOFirstRowSel1));
        Row1B=((RadioButton)EntryView.findViewById(R.id.ETPOFirstRowSel2));
        S1=((RadioButton)EntryView.findViewById(R.id.ETPOSeparatorSel1));
        S2=((RadioButton)EntryView.findViewById(R.id.ETPOSeparatorSel2));
        S3=((RadioButton)EntryView.findViewById(R.id.ETPOSeparatorSel3));
        S4=((RadioButton)EntryView.findViewById(R.id.ETPOSeparatorSel4));
        S5=((RadioButton)EntryView.findViewById(R.id.ETPOSeparatorSel5));
        S5Custom=((EditText)EntryView.findViewById(R.id.ETPOSeparatorSel5Custom));
        SwapXY=((Button)EntryView.findViewById(R.id.ETPOSwapXY));
		WaRR[0]=((Spinner)EntryView.findViewById(R.id.ETPOW1));
		WaRR[1]=((Spinner)EntryView.findViewById(R.id.ETPOW2));
		WaRR[2]=((Spinner)EntryView.findViewById(R.id.ETPOW3));
		WaRR[3]=((Spinner)EntryView.findViewById(R.id.ETPOW4));
		WaRR[4]=((Spinner)EntryView.findViewById(R.id.ETPOW5));
		WaRR[5]=((Spinner)EntryView.findViewById(R.id.ETPOW6));
		WaRR[6]=((Spinner)EntryView.findViewById(R.id.ETPOW7));
		
        // The first entry sits at position 0 and the column numbers 1 to 20 follow, so a spinner
        // position equals the column number, e.g. position 3 shows "3"; each spinner gets its own
        // adapter over this one list.
        ArrayList<String> colNr=new ArrayList<String>();

		colNr.add("Brak");
		for(int i=0;i<20;i++)
			colNr.add(Integer.toString(i+1));
		for(int i=0;i<7;i++)
		{
			final Spinner cb=WaRR[i];
	        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(main, R.layout.spinner_item,colNr);
			adapter2.setDropDownViewResource(R.layout.spinner_dropdown_item);
			cb.setAdapter(adapter2);
		}
		
        ((TextView)EntryView.findViewById(R.id.ETPOColumns)).setText(args.getString("Cols"));
        ((TextView)EntryView.findViewById(R.id.ETPOFirstRow)).setText(args.getString("FirstRow"));
        ((TextView)EntryView.findViewById(R.id.ETPOFirstRowSel1)).setText(args.getString("Row1A"));
        ((TextView)EntryView.findViewById(R.id.ETPOFirstRowSel2)).setText(args.getString("Row1B"));
        ((TextView)EntryView.findViewById(R.id.ETPOSeparator)).setText(args.getString("Separator"));
        ((TextView)EntryView.findViewById(R.id.ETPOSeparatorSel1)).setText(args.getString("S1"));
        ((TextView)EntryView.findViewById(R.id.ETPOSeparatorSel2)).setText(args.getString("S2"));
        ((TextView)EntryView.findViewById(R.id.ETPOSeparatorSel3)).setText(args.getString("S3"));
        ((TextView)EntryView.findViewById(R.id.ETPOSeparatorSel4)).setText(args.getString("S4"));
        ((TextView)EntryView.findViewById(R.id.ETPOSeparatorSel5)).setText(args.getString("S5"));
        ((TextView)EntryView.findViewById(R.id.ETPODecimal)).setText(args.getString("DS"));
        ((TextView)EntryView.findViewById(R.id.ETPODecimal1)).setText(args.getString("D1"));
        ((TextView)EntryView.findViewById(R.id.ETPODecimal2)).setText(args.getString("S4"));
        ((TextView)EntryView.findViewById(R.id.ETPOInput)).setText(args.getString("Input2"));
        ((TextView)EntryView.findViewById(R.id.ETPOOutput)).setText(args.getString("Output2"));
        ((TextView)EntryView.findViewById(R.id.ETPOSwapXY)).setText(args.getString("SwapXY"));
        ((TextView)EntryView.findViewById(R.id.ETPOLabel1)).setText(args.getString("ColN"));
        ((TextView)EntryView.findViewById(R.id.ETPOLabel2)).setText(args.getString("ColX"));
        ((TextView)EntryView.findViewById(R.id.ETPOLabel3)).setText(args.getString("ColY"));
        ((TextView)EntryView.findViewById(R.id.ETPOLabel4)).setText(args.getString("ColH"));
        ((TextView)EntryView.findViewById(R.id.ETPOLabel5)).setText(args.getString("ColSN"));
        ((TextView)EntryView.findViewById(R.id.ETPOLabel6)).setText(args.getString("ColSC"));
        ((TextView)EntryView.findViewById(R.id.ETPOLabel7)).setText(args.getString("ColD"));
        ((TextView)EntryView.findViewById(R.id.ETPOParameter)).setText(args.getString("Parameter"));
        ((TextView)EntryView.findViewById(R.id.ETPOColumnNumber)).setText(args.getString("ColumnNumber"));
        //-------------------------------------------------------------------------------

        SwapXY.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
            	// Swaps the selected positions of the X and Y spinners (indexes 1 and 2), e.g. X
            	// at 2 and Y at 1 become X at 1 and Y at 2, then reports the whole option set
            	// once.
            	int idx_x=WaRR[1].getSelectedItemPosition();
            	int idx_y=WaRR[2].getSelectedItemPosition();
            	WaRR[1].setSelection(idx_y);
            	WaRR[2].setSelection(idx_x);
            	OnChangeOptionsParameters();
            }
         });
        // Radio clicks and separator edits all report the full option set; setChecked from code
        // does not fire these click listeners.
        Row1A.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
            	OnChangeOptionsParameters();
            }
         });
        Row1B.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
            	OnChangeOptionsParameters();
            }
         });
        S1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
            	OnChangeOptionsParameters();
            }
         });
        S2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
            	OnChangeOptionsParameters();
            }
         });
        S3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
            	OnChangeOptionsParameters();
            }
         });
        S4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
            	OnChangeOptionsParameters();
            }
         });
        S5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
            	OnChangeOptionsParameters();
            }
         });
        // afterTextChanged also fires on S5Custom.setText in UpdateOptionsParameters, where Tag 2
        // keeps it from being reported.
        S5Custom.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            	OnChangeOptionsParameters();
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
         });
        
		// The combo listeners skip a callback that only reports the position kept in the
		// spinner's tag (set by UpdateOptionsParameters or by the last user choice), so the
		// columns loaded in code are not sent back when the selection is reported at layout.
		for(int i=0;i<7;i++)
			SetComboListener(WaRR[i]);

		Args=args;
		RetCode=Args.getString("Code");
        //====
	    dlgLic = new AlertDialog.Builder(main)

        .setNegativeButton(args.getString("Close"), new AlertDialog.OnClickListener() {
            // Close only dismisses and clears dlgLic, which turns the update methods off until the
            // dialog is created again; nothing is stored here.
            public void onClick(DialogInterface dialog, int whichButton) {
            	dialog.dismiss();
            	dlgLic=null;
            }
        })

       .create();
	    //------------------------------------------------------------------		
		UpdateOptionsParameters();
		dlg.UpdateOutput();
	    dlgLic.setCancelable(false);
   	    dlgLic.setIcon(R.drawable.options_icon);
   	    dlgLic.setView(EntryView);
        dlgLic.setTitle(args.getString("TitleOptions"));
	    return dlgLic;
	}
	//--------------------------------------------------------------------------------------
	public void UpdateOptionsParameters()
	{
		if (dlgLic!=null)
		{
			// Tag 2 makes OnChangeOptionsParameters skip the callbacks raised below; it is set
			// back to 0 even when a read throws, since the exception is swallowed.
			dlg.Tag=2;
			try
			{
				// Channel 10 holds the separator character code and channel 12 the first-row
				// choice; the value on channel 11 is read and discarded.
				int separator=main.GetNativeStorageListItemsCountExt(dlg.dlgMsgID, 10);
				main.GetNativeStorageListItemsCountExt(dlg.dlgMsgID, 11);
				int firstrowcol=main.GetNativeStorageListItemsCountExt(dlg.dlgMsgID, 12);
				int cols[]=new int[7];
				for(int i=0;i<7;i++)
					cols[i]=main.GetNativeStorageListItemsCountExt(dlg.dlgMsgID,20+i);
				for(int i=0;i<7;i++)
					main.SetColumnCombo(WaRR[i], cols[i]);
				// Each spinner's tag is set to the loaded value so the selection callback caused
				// by SetColumnCombo is taken as nothing new.
				for(int i=0;i<7;i++)
					WaRR[i].setTag(cols[i]);
	
				// A positive value checks the second first-row choice, zero or less the first;
				// OnChangeOptionsParameters sends them back as 1 and 0.
				if (firstrowcol>0)
					Row1B.setChecked(true);
				else
					Row1A.setChecked(true);
				//--------------------------------------------------------
				// separator is a character code
				switch(separator)
				{
				case 32:
					S1.setChecked(true);
					break;
				case 9:
					S2.setChecked(true);
					break;
				case ';':
					S3.setChecked(true);
					break;
				case ',':
					S4.setChecked(true);
					break;
				// Any other code checks the custom choice and puts that single character in its
				// field, e.g. 35 shows "#".
				default:
					S5.setChecked(true);
					S5Custom.setText(String.valueOf((char)separator));
					break;
				}
			}
			catch (Exception x)
			{
			};
			dlg.Tag=0;
		}

	}
	//=============================================================================================
	public void OnChangeOptionsParameters()
	{
        
        // The custom separator field is visible only while the custom choice is checked; this runs
        // even while Tag blocks reporting.
        if (S5.isChecked()) 
        	S5Custom.setVisibility(View.VISIBLE);
        else 
        	S5Custom.setVisibility(View.GONE);

        
		// Only a change made while Tag is 0 is reported. Tag is raised to 2 while the export
		// dialog's layout selector is reset to its first entry, then USER is sent on channel 4,
		// the one value for which that dialog's layout listener does not reload the options.
		if (dlg.Tag==0) 
		{
			dlg.Tag=2;
			dlg.Cols.setSelection(0);
			main.SendMessageExtString(dlg.dlgMsgID,4,"USER");
        	dlg.Tag=0;

			// Every spinner position goes out as a decimal string, e.g. X set to column 3 sends
			// "3" on channel 1001.
			for(int i=0;i<7;i++)
				main.SendMessageExtString(dlg.dlgMsgID,1000+i, Integer.toString(WaRR[i].getSelectedItemPosition()));

			if (Row1A.isChecked()) main.SendMessageExtString(dlg.dlgMsgID,501,"0");
			else main.SendMessageExtString(dlg.dlgMsgID,501,"1");
			// Separators are sent as character codes on channel 502, e.g. space "32", tab "9",
			// semicolon "59", comma "44"; these are the codes the load switch maps back to the
			// same radio buttons.
			if (S1.isChecked()) main.SendMessageExtString(dlg.dlgMsgID,502,Integer.toString(' '));
			else if (S2.isChecked()) main.SendMessageExtString(dlg.dlgMsgID,502,Integer.toString(9));
			else if (S3.isChecked()) main.SendMessageExtString(dlg.dlgMsgID,502,Integer.toString(';'));
			else if (S4.isChecked()) main.SendMessageExtString(dlg.dlgMsgID,502,Integer.toString(','));
			else
			{
				// With the custom field empty no separator is sent; otherwise only the first
				// character counts, e.g. "#x" sends "35".
				String custom_sep=S5Custom.getText().toString();
				if (!custom_sep.isEmpty())
				{
					char letter=custom_sep.charAt(0);
					main.SendMessageExtString(dlg.dlgMsgID,502,Integer.toString((int)letter));
				}
			}
			// Column description and preview are refreshed after all sends, so they reflect the
			// new settings.
			dlg.PrintColLabel();
        	dlg.UpdateOutput();
		}
	}
	//---------------------------------------------------------------------------------------------
	public void SetComboListener( final Spinner cb)
	{
		cb.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
	            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

	            	// Tags are autoboxed Integers, so equals compares values; a match means the
	            	// position is already known and nothing is sent.
	            	if (Integer.valueOf(position).equals(parent.getTag()))
	            		return;
	            	// The new position is stored before reporting, so a repeated callback for the
	            	// same position is ignored.
	            	parent.setTag(position);
	        		OnChangeOptionsParameters();
	        		
	            }
	            public void onNothingSelected(AdapterView<?> parent) {
	                    
	            }
		    });
	}
	//---------------------------------------------------------------------------------------------------------------
	public void UpdateInputOutput(String opt,String dopt)
	{
		// Does nothing while the options dialog is closed; otherwise shows the output text and
		// description from the export dialog plus the input preview from channel 1.
		if (dlgLic!=null) 
		{
			((TextView)EntryView.findViewById(R.id.ETPOOutputDump)).setText(opt);
			((TextView)EntryView.findViewById(R.id.ETPOOutputDesc)).setText(dopt);
			((TextView)EntryView.findViewById(R.id.ETPOInputDump)).setText(main.GetMessageExtString(dlg.dlgMsgID, 1));
		}
		
	}
}
