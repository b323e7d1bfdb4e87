/*
 * Shows an import-points dialog whose captions arrive as one tab-separated string and whose live
 * state is held by native code, reached through main's message calls keyed by dlgMsgID.
 * PrepareDialog splits that string into a Bundle and asks main to rebuild dialog 0x07E0, after
 * which CreateDialog inflates the layout, fills four spinners, restores their selections from
 * native values, and wires listeners. Each change is written back with SendMessageExtString, then
 * the labels and output preview are read again. dlgOptions shares the captions and receives every
 * preview refresh, so UpdateOutput keeps both dialogs in step.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

public class ImportPointsDlg 
{
	public Main main;
	public View EntryView;	
	
	/**
	 * Native message key for every Send/GetMessageExtString call; the constructor's default is
	 * replaced by the code parsed in PrepareDialog.
	 */
	int dlgMsgID;
	
	/**
	 * Each spinner is always passed with its matching TArrayResult to main's fill, select and read
	 * helpers.
	 */
	TArrayResult ColsID;
	TArrayResult SrcCSID;
	TArrayResult DstCSID;
	TArrayResult DstPlaceID;
	
	Spinner SrcCS;
	Spinner DstCS;
	Spinner DstPlace;
	Spinner Cols;
	
	AlertDialog dlgLic;
	
	/**
	 * Listeners on all four spinners act only while Tag is not 1.
	 */
	int Tag = 0;
	String RetCode;
	/**
	 * Counts Cols selection events so that the first one after creation is ignored.
	 */
	int ColsFired;
	
	/**
	 * Kept so the Options button can hand the same captions to dlgOptions.
	 */
	Bundle Args;
	
	ImportPointsDlgOptions dlgOptions;
	
	/**
	 * ctx must be a Main, or the cast throws ClassCastException; dlgOptions is built once here and
	 * reused by every dialog this object creates.
	 */
	public ImportPointsDlg(Context ctx)
	{
		main = (Main) ctx;
		dlgMsgID = 0xAF200001;
		
		ColsID = new TArrayResult();
		SrcCSID = new TArrayResult();
		DstCSID = new TArrayResult();
		DstPlaceID = new TArrayResult();
		
		this.dlgOptions = new ImportPointsDlgOptions(main, this);
	}
	
	public void PrepareDialog(Message msg)
	{
		String strResult = (String) msg.obj;
		
		// The string needs at least 42 tab-separated fields: fewer throws
		// ArrayIndexOutOfBoundsException, and a non-numeric first field makes parseInt throw
		// NumberFormatException.
		String[] flist = strResult.split("\t");
		Bundle list = new Bundle();
		
		list.putString("Code", 			flist[0]); 
		
		Log.e("dt", flist[0]);
		
		dlgMsgID = Integer.parseInt(flist[0]);
		
		list.putString("Title", 		flist[1]);
		list.putString("Accept", 		flist[2]);
		list.putString("Options", 		flist[3]);
		list.putString("Cancel", 		flist[4]);
		
		list.putString("File", 			flist[5]);
		list.putString("Filename", 		flist[6]);
		list.putString("Input", 		flist[7]);
		list.putString("InputLines", 	flist[8]);
		list.putString("InputDesc", 	flist[9]);
		
		list.putString("InputColumns", 	flist[10]);
		
		list.putString("InputCS", 		flist[11]);
		list.putString("InputCSAuto", 	flist[12]);
		list.putString("OutputCS", 		flist[13]);
		list.putString("Output", 		flist[14]);
		list.putString("TitleOptions", 	flist[15]);		
				
		list.putString("Close",          flist[16]);
		list.putString("FirstRow",       flist[17]);
		list.putString("Row1A",          flist[18]);
		list.putString("Row1B",          flist[19]);
		list.putString("Separator",      flist[20]);
		list.putString("S1",             flist[21]);
		list.putString("S2",             flist[22]);
		list.putString("S3",             flist[23]);
		list.putString("S4",             flist[24]);
		list.putString("S5",             flist[25]);
		list.putString("SepGlue",        flist[26]);
		list.putString("Cols",           flist[27]);
		list.putString("ColN",           flist[28]);
		list.putString("ColX",           flist[29]);
		list.putString("ColY",           flist[30]);
		list.putString("ColH",           flist[31]);
		list.putString("ColSN",          flist[32]);
		list.putString("ColSC",          flist[33]);
		list.putString("ColD",           flist[34]);
		list.putString("SwapXY",         flist[35]);
		list.putString("Input2",         flist[36]);
		list.putString("Output2",        flist[37]);
		list.putString("Parameter",      flist[38]);
		list.putString("ColumnNumber",   flist[39]);
		list.putString("InputDesc2",     flist[40]);
		list.putString("Place",          flist[41]);
		
		// Removing the managed dialog first makes Android create it anew with this bundle instead
		// of reusing an earlier instance with old captions.
		main.removeDialog(0x07E0);
		main.showDialog(0x07E0, list);
	}

	public AlertDialog CreateDialog(Bundle args)
	{
		// Reset because every newly created dialog has a fresh Cols spinner whose first selection
		// event must be skipped again.
		ColsFired = 0;
		Args = args;
		
		LayoutInflater li = LayoutInflater.from(main);
		EntryView = li.inflate(R.layout.importtextpts, null);
		// Both buttons reply under this code: Cancel writes an empty string, Accept writes "OK".
		RetCode = args.getString("Code");
		
	    dlgLic = new AlertDialog.Builder(main)
							.setNegativeButton(args.getString("Cancel"), new DialogInterface.OnClickListener() 
							{											
								public void onClick(DialogInterface dialog, int whichButton) 
								{
									main.SetNativeDataString(RetCode, "");
									dialog.dismiss();
								}
							})
							.setNeutralButton(args.getString("Options"), new DialogInterface.OnClickListener() 
							{											
								public void onClick(DialogInterface dialog, int whichButton) 
								{
									// handled in the show listener so the dialog stays open
								}
							})
							.setPositiveButton(args.getString("Accept"), new DialogInterface.OnClickListener() 
							{											
								public void onClick(DialogInterface dialog, int whichButton) 
								{
									main.SetNativeDataString(RetCode, "OK");
									dialog.dismiss();
								}
					    	})
					    	.create();	  	
	    
	    // Slot 1 supplies the input dump and slot 2 its description.
	    String inputDump = main.GetMessageExtString(dlgMsgID, 1);
	    ((TextView) EntryView.findViewById(R.id.ITPInputDataDesc)).setText(main.GetMessageExtString(dlgMsgID, 2));
		((TextView) EntryView.findViewById(R.id.ITPCaptionFile)).setText(args.getString("File"));
		((TextView) EntryView.findViewById(R.id.ITPCaptionFileName)).setText(args.getString("Filename"));
		((TextView) EntryView.findViewById(R.id.ITPInputData)).setText(args.getString("Input"));
		((TextView) EntryView.findViewById(R.id.ITPInputDataLines)).setText(args.getString("InputLines"));
		((TextView) EntryView.findViewById(R.id.ITPInputDataDump)).setText(inputDump);
		((TextView) EntryView.findViewById(R.id.ITPInputCS)).setText(args.getString("InputCS"));
		((TextView) EntryView.findViewById(R.id.ITPOutputCS)).setText(args.getString("OutputCS"));
		((TextView) EntryView.findViewById(R.id.ITPOutput)).setText(args.getString("Output"));		
		((TextView) EntryView.findViewById(R.id.ITPInputColumns)).setText(args.getString("InputColumns"));
		((TextView) EntryView.findViewById(R.id.ITPPlace)).setText(args.getString("Place"));
		
		Button csAuto = (Button) EntryView.findViewById(R.id.ITPInputCSAuto);
		SrcCS = (Spinner) EntryView.findViewById(R.id.ITPInputCSSelector);
		DstCS = (Spinner) EntryView.findViewById(R.id.ITPOutputCSSelector);
		DstPlace = (Spinner) EntryView.findViewById(R.id.ITPPlaceSelector);
		
		Cols = (Spinner) EntryView.findViewById(R.id.ITPInputColumnsSelector);
		
		csAuto.setText(args.getString("InputCSAuto"));
		csAuto.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View v) 
			{
				// Sends slot 3 with an empty value, then reads slot 6, the same slot used to
				// restore the source selection at creation, and moves SrcCS to it.
				main.SendMessageExtString(dlgMsgID, 3, "");
				main.SetComboBoxViewIndex(SrcCS, SrcCSID, main.GetMessageExtString(dlgMsgID, 6));
				PrintCSLabel();
				UpdateOutput();
			}			
		});
		
		Cols.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
			{
				if (Tag != 1)
				{
					// skip the selection events fired while the spinner is being populated
					ColsFired++;
					
					// Example: the first callback raises ColsFired to 1 and is dropped; the next
					// pick makes it 2 and is processed, as is every later one.
					if (ColsFired >= 2)
					{
						String list_item = main.GetComboBoxValue(Cols, ColsID);
						// The chosen layout goes to slot 4, and PrintColLabel then reads its
						// description back from the same slot.
						main.SendMessageExtString(dlgMsgID, 4, list_item);
						PrintColLabel();
						
						// update parameters unless a user-defined layout is chosen
						if (!"USER".equals(list_item))
							UpdateOptionsParameters();
						
						UpdateOutput();
					}
				}				  			
			}
		
			public void onNothingSelected(AdapterView<?> parent) 
			{				
			}
		});
		
		SrcCS.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
			{
				// All three coordinate spinners share one handler that resends all three values,
				// so the order in which they change does not matter.
				OnChangeCoordinateSelectors();
			}
		
			public void onNothingSelected(AdapterView<?> parent) 
			{				
			}
		});
		
		DstCS.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
			{
				OnChangeCoordinateSelectors();
			}
		
			public void onNothingSelected(AdapterView<?> parent) 
			{				
			}
		});
		
		DstPlace.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
			{
				OnChangeCoordinateSelectors();
			}
		
			public void onNothingSelected(AdapterView<?> parent) 
			{				
			}
		});
		
		//fill comboboxes
		main.FillComboBoxView(SrcCS, 0xF1011006, SrcCSID);
		// These spinners are filled before their selections are set, because an index can only be
		// chosen once the items exist.
		main.FillComboBoxView(DstCS, 0xF1011007, DstCSID);
		main.FillComboBoxView(DstPlace, 0xF101100B, DstPlaceID);
		
		// Cols is filled from this dialog's own message slot 3, while the other spinners use fixed
		// list keys.
		main.FillComboBoxViewExt(Cols, dlgMsgID, 3, ColsID);		
		
		// assign selection
		main.SetComboBoxViewIndex(SrcCS, SrcCSID, main.GetMessageExtString(dlgMsgID, 6));
		// Selections come from slots 6, 7 and 8, but OnChangeCoordinateSelectors writes them to
		// slots 1, 2 and 6.
		main.SetComboBoxViewIndex(DstCS, DstCSID, main.GetMessageExtString(dlgMsgID, 7));
		main.SetComboBoxViewIndex(DstPlace, DstPlaceID, main.GetMessageExtString(dlgMsgID, 8));
		
		PrintCSLabel();
		PrintColLabel();
		
		// update parameters
		UpdateOptionsParameters();
		
	    // Runs after the labels and option parameters so the first preview matches the restored
	    // selections.
	    UpdateOutput();
	    
	    // attach the options handler once the dialog is shown so it does not close the dialog
	    dlgLic.setOnShowListener(new DialogInterface.OnShowListener() 
	    {			
			@Override
			public void onShow(DialogInterface dialog) 
			{
				dlgLic.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() 
				{					
					@Override
					public void onClick(View v) 
					{
						// Runs in place of the neutral button's default handler, so opening
						// Options leaves this dialog on screen.
						dlgOptions.PrepareDialog(Args);
					}
				});		
			}
		});	    
	    
	    // Back and outside taps cannot close the dialog, so it ends through Accept or Cancel, each
	    // of which writes a reply under RetCode.
	    dlgLic.setCancelable(false);
	    dlgLic.setIcon(R.drawable.import_icon);
	    dlgLic.setView(EntryView);
		dlgLic.setTitle(args.getString("Title"));		
		return dlgLic;
	}
	
	/**
	 * Acts only when Tag is not 1, and may also run during setup when spinner events fire.
	 */
	protected void OnChangeCoordinateSelectors() 
	{
		if (Tag != 1)
		{
			String source_cs = main.GetComboBoxValue(SrcCS, SrcCSID);
			String target_cs = main.GetComboBoxValue(DstCS, DstCSID);
			String target_place = main.GetComboBoxValue(DstPlace, DstPlaceID);
		
			main.SendMessageExtString(dlgMsgID, 1, source_cs);
			main.SendMessageExtString(dlgMsgID, 2, target_cs);
			main.SendMessageExtString(dlgMsgID, 6, target_place);
	
			PrintCSLabel();
			UpdateOutput();
		}
	}

	/**
	 * EntryView must already be inflated, so this works only after CreateDialog; it sends slot 5
	 * empty, then reads the preview from slot 5 and its description from slot 20.
	 */
	public void UpdateOutput() 
	{
		main.SendMessageExtString(dlgMsgID, 5, "");
		String opt = main.GetMessageExtString(dlgMsgID, 5);
		String opt2 = main.GetMessageExtString(dlgMsgID, 20);
		
		((TextView) EntryView.findViewById(R.id.ITPOutputDump)).setText(opt);					
		((TextView) EntryView.findViewById(R.id.ITPOutputDesc)).setText(opt2);
		dlgOptions.UpdateInputOutput(opt, opt2);
	}

	/**
	 * Delegates to the options dialog; the Cols listener skips this for the "USER" layout.
	 */
	public void UpdateOptionsParameters() 
	{
		dlgOptions.UpdateOptionsParameters();
	}

	/**
	 * Shows the layout description that native code returns in slot 4.
	 */
	public void PrintColLabel() 
	{
		((TextView) EntryView.findViewById(R.id.ITPInputColDesc)).setText(main.GetMessageExtString(dlgMsgID, 4));					
	}

	/**
	 * Shows the coordinate-system description from slot 3, refreshed after each source or target
	 * change.
	 */
	public void PrintCSLabel() 
	{
		((TextView) EntryView.findViewById(R.id.ITPOutputCSDesc)).setText(main.GetMessageExtString(dlgMsgID, 3));
	}
}
