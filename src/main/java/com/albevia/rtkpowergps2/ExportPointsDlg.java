/*
 * Shows a dialog for exporting points to a text file, with a live preview of the output.
 * PrepareDialog turns a tab-separated message into a Bundle of labels and asks Main to show dialog
 * 2018 with it; CreateDialog builds the dialog from such a bundle, filling its texts from the
 * bundle and from native strings read through Main under dlgMsgID and a channel number. Each
 * selector change is sent back the same way, after which the labels and the output preview are
 * read again and also passed to the options dialog. The Tag field is shared with
 * ExportPointsDlgOptions and gates the listeners of both dialogs.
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
import android.widget.Spinner;
import android.widget.TextView;

public class ExportPointsDlg  {
	/**
	 * The activity that carries every native get/send call; the constructor casts the given
	 * context to Main, so any other context fails there.
	 */
	public Main main;
	/**
	 * Message ID passed with every native get/send call in both dialogs; the second argument picks
	 * the channel, e.g. sending on 4 reports the column layout and sending on 2 the output
	 * coordinate system.
	 */
	int dlgMsgID;

	AlertDialog dlgLic;
	Spinner DstCS;
	Spinner Cols;
	public		View EntryView;

	String RetCode;
	/**
	 * Guard shared with the options dialog: the selector listeners here ignore changes while it is
	 * 1, OnChangeOptionsParameters acts only while it is 0, and UpdateOptionsParameters holds it
	 * at 2 while it loads values into the controls.
	 */
	int	Tag=0;
	/**
	 * Filled by Main together with the matching spinner and handed back with it whenever a value
	 * is read or an entry is selected.
	 */
	TArrayResult ColsID;
	TArrayResult DstCSID;
	ExportPointsDlgOptions dlgOptions;
	/**
	 * Bundle the dialog was built from; it is reused unchanged as the options dialog's bundle,
	 * which is why it also carries the option labels.
	 */
	Bundle Args;

	public ExportPointsDlg(Context ctx)
	{
		main=(Main)ctx;
		dlgMsgID=-1356857342;
		ColsID=new TArrayResult();
		DstCSID=new TArrayResult();
		dlgOptions=new ExportPointsDlgOptions(main,this);
		
	}
	public void PrepareDialog(Message msg)
	{
		// The message must hold at least 41 tab-separated fields in the fixed order below; fewer
		// make the indexing throw, and extra fields are ignored.
		String flist[]=((String)msg.obj).split("\t");

		Bundle list=new Bundle();
		list.putString("Code",flist[0]);
		list.putString("Title",flist[1]);
		list.putString("Accept",flist[2]);
		list.putString("Options",flist[3]);
		list.putString("Cancel",flist[4]);
		list.putString("File",flist[5]);
		list.putString("Filename",flist[6]);
		list.putString("Input",flist[7]);
		list.putString("InputLines",flist[8]);
		list.putString("InputDesc",flist[9]);
		list.putString("InputColumns",flist[10]);
		list.putString("InputCS",flist[11]);
		list.putString("InputCSAuto",flist[12]);
		list.putString("OutputCS",flist[13]);
		list.putString("Output",flist[14]);
		list.putString("TitleOptions",flist[15]);
		list.putString("Close",flist[16]);
		list.putString("FirstRow",flist[17]);
		list.putString("Row1A",flist[18]);
		list.putString("Row1B",flist[19]);
		list.putString("Separator",flist[20]);
		list.putString("S1",flist[21]);
		list.putString("S2",flist[22]);
		list.putString("S3",flist[23]);
		list.putString("S4",flist[24]);
		list.putString("S5",flist[25]);
		list.putString("DS",flist[26]);
		list.putString("Cols",flist[27]);
		list.putString("ColN",flist[28]);
		list.putString("ColX",flist[29]);
		list.putString("ColY",flist[30]);
		list.putString("ColH",flist[31]);
		list.putString("ColSN",flist[32]);
		list.putString("ColSC",flist[33]);
		list.putString("ColD",flist[34]);
		list.putString("SwapXY",flist[35]);
		list.putString("Input2",flist[36]);
		list.putString("Output2",flist[37]);
		list.putString("Parameter",flist[38]);
		list.putString("ColumnNumber",flist[39]);
		list.putString("D1",flist[40]);

		// Removing the dialog first drops the activity's cached instance, so it is built again
		// from this new bundle instead of showing old labels.
		main.removeDialog(2018);
		main.showDialog(2018,list);
	}
	public AlertDialog CreateDialog(final Bundle args)
	{
		Args=args;
		LayoutInflater factory = LayoutInflater.from(main);
        final View entryView = factory.inflate(R.layout.exporttextpts, null);
        EntryView=entryView;
        RetCode=args.getString("Code");

        dlgLic = new AlertDialog.Builder(main)

            .setNegativeButton(args.getString("Cancel"), new AlertDialog.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	// Cancel stores an empty string under RetCode and Accept stores "OK", which is
                	// how the caller tells the two apart.
                	main.SetNativeDataString(RetCode,"");
                	dialog.dismiss();
                }
            })
            .setNeutralButton(args.getString("Options"), new AlertDialog.OnClickListener() {
                // Placeholder so the button exists; the handler attached in onShow replaces it so
                // the click does not close this dialog.
                public void onClick(DialogInterface dialog, int whichButton) { }
            })            
            .setPositiveButton(args.getString("Accept"), new AlertDialog.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	main.SetNativeDataString(RetCode,"OK");
                	dialog.dismiss();
                }
            })

           .create();

		// Channel 1 gives the input data preview and channel 2 its description; both come from
		// native code rather than from the bundle.
		String inputdump=main.GetMessageExtString(dlgMsgID,1);

        ((TextView)EntryView.findViewById(R.id.ETPInputDataDesc)).setText(main.GetMessageExtString(dlgMsgID,2));
        ((TextView)EntryView.findViewById(R.id.ETPCaptionFile)).setText(args.getString("File"));
        ((TextView)EntryView.findViewById(R.id.ETPCaptionFileName)).setText(args.getString("Filename"));
        ((TextView)EntryView.findViewById(R.id.ETPInputData)).setText(args.getString("Input"));
        ((TextView)EntryView.findViewById(R.id.ETPInputDataLines)).setText(args.getString("InputLines"));
        ((TextView)EntryView.findViewById(R.id.ETPInputDataDump)).setText(inputdump);
        ((TextView)EntryView.findViewById(R.id.ETPOutputCS)).setText(args.getString("OutputCS"));
        ((TextView)EntryView.findViewById(R.id.ETPOutput)).setText(args.getString("Output"));
        ((TextView)EntryView.findViewById(R.id.ETPInputColumns)).setText(args.getString("InputColumns"));


        DstCS=(Spinner)EntryView.findViewById(R.id.ETPOutputCSSelector);
        Cols=(Spinner)EntryView.findViewById(R.id.ETPInputColumnsSelector);
        //----------------------------------------------------------------------
	    Cols.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    
                // While Tag is 1 the change is not reported. Otherwise the chosen layout is sent
                // on channel 4, and any layout except USER also reloads the column and separator
                // options, since USER is the value the options dialog sends for hand-made
                // settings.
                if (Tag!=1)
                {
                	String list_item=main.GetComboBoxValue(Cols, ColsID);
                	main.SendMessageExtString(dlgMsgID,4,list_item);
                	PrintColLabel();
                	if (!"USER".equals(list_item)) UpdateOptionsParameters();
                	UpdateOutput();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
                    // Do nothing.
            }
	    });
        //-------------------------------------------------------------------------
        DstCS.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    
                	OnChangeCoordinateSelectors();
            }

            public void onNothingSelected(AdapterView<?> parent) {
                    // Do nothing.
            }
	    });
        main.FillComboBoxView(DstCS, -251588599, DstCSID);
        main.FillComboBoxViewExt(Cols, dlgMsgID, 3, ColsID);
	    // Channel 7 gives the stored output coordinate system, used to select its entry in DstCS.
	    main.SetComboBoxViewIndex(DstCS, DstCSID,main.GetMessageExtString(dlgMsgID,7));
        PrintCSLabel();
        PrintColLabel();
        // Fills labels and preview directly; UpdateOptionsParameters does nothing here unless the
        // options dialog is open.
        UpdateOptionsParameters();
        UpdateOutput();
        //================================================================================================
        dlgLic.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface arg0) {
            	// the Options button opens the options dialog without closing this one
            	dlgLic.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener( new View.OnClickListener() {

                    public void onClick(View arg0) {
                    	dlgOptions.PrepareDialog(Args);
                        
                    }
                 } );
            }
       });

        // Not cancelable, so the dialog closes only through Accept or Cancel, each of which stores
        // a result under RetCode.
        dlgLic.setCancelable(false);
   	    dlgLic.setIcon(R.drawable.export_icon);
   	    dlgLic.setView(entryView);
        dlgLic.setTitle(args.getString("Title"));

        return dlgLic;
		
		
	}
	//==============================================================================================
	protected void OnChangeCoordinateSelectors() {
		// Ignored while Tag is 1; otherwise the chosen system is sent on channel 2 and its
		// description (channel 3) and the output preview are refreshed.
		if (Tag!=1)
		{
			String cs_name=main.GetComboBoxValue(DstCS, DstCSID);
			main.SendMessageExtString(dlgMsgID, 2, cs_name);
			PrintCSLabel();
			UpdateOutput();
		}
	}
	//------------------------------------------------------------------------------------
	public void UpdateOutput()
	{
    	// The empty send on channel 5 precedes every read of the output text from channel 5 and
    	// its description from channel 20; both are also shown in the options dialog while it is
    	// open.
    	main.SendMessageExtString(dlgMsgID, 5,"");
		String opt=main.GetMessageExtString(dlgMsgID,5);
		String dopt=main.GetMessageExtString(dlgMsgID,20);

		((TextView)EntryView.findViewById(R.id.ETPOutputDump)).setText(opt);
		((TextView)EntryView.findViewById(R.id.ETPOutputDesc)).setText(dopt);

		dlgOptions.UpdateInputOutput(opt,dopt);
	}
	
	//-------------------------------------------------------------------------------------
	public void UpdateOptionsParameters()
	{
		// Delegates to the options dialog, which loads values only while it is open.
		dlgOptions.UpdateOptionsParameters();

	}
	//----------------------------------------------------------------------------------
	public void PrintColLabel()
	{
		((TextView)EntryView.findViewById(R.id.ETPInputColDesc)).setText(main.GetMessageExtString(dlgMsgID, 4));
		
	}
	
	

	//-----------------------------------------------------------------------
	public void PrintCSLabel()
	{
		((TextView)EntryView.findViewById(R.id.ETPOutputCSDesc)).setText(main.GetMessageExtString(dlgMsgID,3));
		
	}
	//-------------------------------------------------------------------------------------

}
