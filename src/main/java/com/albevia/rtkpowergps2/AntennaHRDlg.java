/*
 * Runs a reduced antenna dialog with only the reference height field e2. It is driven like the
 * full dialog: PrepareDialog turns a tab-separated request into a Bundle for dialog 2035,
 * CreateDialog builds it, and OnDataForDialog writes measured values into e2. Five preset buttons
 * fill e2 and answer at once through Accept. Cancel answers with an empty string.
 */
package com.albevia.rtkpowergps2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class AntennaHRDlg {
	public  Main main;
	/**
	 * Bound in CreateDialog; null until the dialog is first built.
	 */
	public  EditText e2;	
	public  View EntryView;
	Button GPSCAntHSet180, GPSCAntHSet200,GPSCAntHSet220, GPSCAntHSet240,GPSCAntHSet245;
    /**
     * Answers are sent back under this code; dlgMsgID is the same value as an int.
     */
    String RetCode;
    Bundle Args;
    AlertDialog dlgLic;
    int dlgMsgID;
    
    public AntennaHRDlg(Context context) {
        main = (Main) context;
        dlgMsgID=0;
    }
    
    public double StrToFloatDef(String value,double def) {
	    double retval;
	    retval=def;
	    try {
	       retval=Double.parseDouble(value);
	    } catch(NumberFormatException nfe) {
	    	retval=def;
	    }
		return retval;
	}

    public int StrToIntDef(String value,int def) {
	    int retval;
	    retval=def;
	    try {
	       retval=Integer.parseInt(value);
	    } catch(Exception nfe) {
	    	retval=def;
	    }
		return retval;
	}
	
    
    public void OnDataForDialog(String list[]) {
    	// Only an open dialog takes updates.
    	if ((dlgLic==null) || (!dlgLic.isShowing())) return;
    	//list:=IntToStr(ID)+#09+Result+#09+CommandFromKey;
        double xv;
        int cmd;
    	xv=StrToFloatDef(list[1],-10000000000.0);
    	// Values at or below -1000000000.0, including the parse default, are dropped.
    	if (xv<=-1000000000.0) return;
    	cmd=StrToIntDef(list[2],0);    	
    	// Only command 2 is handled. Unlike the full dialog, no other field is recomputed.
    	switch (cmd) {
    		case 2:  //set antenna reference height
    			e2.setText(list[1]);
    			break;
    	}
    }
    
    public void PrepareDialog(Message msg) {
        // Needs 8 tab-separated fields: code, title, accept, cancel, set, two captions and the
        // starting value.
        String[] flist=((String) msg.obj).split("\t");	
        Bundle list=new Bundle();
        RetCode=flist[0];
        dlgMsgID=Integer.parseInt(RetCode);
        list.putString("Title",flist[1]);
        list.putString("Accept", flist[2]);
        list.putString("Cancel", flist[3]);
        list.putString("Set", flist[4]);
        list.putString("C3", flist[5]);
        list.putString("C4", flist[6]);
        list.putString("V2", flist[7]);        
        // Discarding the cached dialog forces a rebuild from the new Bundle.
        main.removeDialog(2035);
        main.showDialog(2035, list);    	
    }
    
	/**
	 * Answer format, for example "1.80\t-". Shared by the Accept button and every preset, and it
	 * also closes the dialog.
	 */
	public void Accept() {
		String answer=e2.getText().toString()+"\t"+"-";
		main.SetNativeDataString(RetCode,answer);
		dlgLic.dismiss();
	}
    
    public AlertDialog CreateDialog(Bundle args) {
        Args=args;
        LayoutInflater inflater = LayoutInflater.from(main);
        EntryView = inflater.inflate(R.layout.antennahr, null);
        TextView c3 = (TextView) EntryView.findViewById(R.id.ANT2RHCaption);
        TextView c4 = (TextView) EntryView.findViewById(R.id.ANT2RHInfo);
        c3.setText(args.getString("C3"));
        c4.setText(args.getString("C4"));
        Button bm2 = (Button) EntryView.findViewById(R.id.ANT2RHMeasure);
        e2 = (EditText) EntryView.findViewById(R.id.ANT2RH);
        e2.setText(args.getString("V2"));
        bm2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	// Sends the code 1002 with dlgMsgID. A reading returned with command 2 then lands
            	// in e2 through OnDataForDialog.
            	main.SetAttributeForFunction(dlgMsgID,1002,"MEASURE_ANT");
            }
        });          
        
        //GPSC buttons
        GPSCAntHSet180=(Button) EntryView.findViewById(R.id.GPSCAntHSet180);
        GPSCAntHSet180.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view) {
        		// Each preset writes a fixed height and answers right away, without the Accept
        		// button.
        		e2.setText("1.80");
        		Accept();
			}
        });
        GPSCAntHSet200=(Button) EntryView.findViewById(R.id.GPSCAntHSet200);
        GPSCAntHSet200.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view) {
        		e2.setText("2.00");    
        		Accept();
			}
        });
        GPSCAntHSet220=(Button) EntryView.findViewById(R.id.GPSCAntHSet220);
        GPSCAntHSet220.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view) {
        		e2.setText("2.20");  
        		Accept();
			}
        });
        GPSCAntHSet240=(Button) EntryView.findViewById(R.id.GPSCAntHSet240);
        GPSCAntHSet240.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view) {
        		e2.setText("2.40");  
        		Accept();
			}
        });
        GPSCAntHSet245=(Button) EntryView.findViewById(R.id.GPSCAntHSet245);
        GPSCAntHSet245.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view) {
        		e2.setText("2.45");  
        		Accept();
			}
        });
        
	    dlgLic = new AlertDialog.Builder(main)
	        .setNegativeButton(args.getString("Cancel"), new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dlg, int sumthin) {
	            	// An empty answer marks the dialog as cancelled.
	            	main.SetNativeDataString(RetCode,"");
	            	dlg.dismiss();
            }
         })	    
	    .setPositiveButton(args.getString("Accept"), new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dlg, int sumthin) {
	    		Accept();
	        }   	
	    })
	    .create();

	    Window window = dlgLic.getWindow();
	    window.setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);	    
	    // Not cancelable, so only the buttons end it.
	    dlgLic.setCancelable(false);
	    dlgLic.setIcon(R.drawable.options_icon);
	    dlgLic.setView(EntryView);
	    dlgLic.setTitle(args.getString("Title"));
        return dlgLic; 
    }
}
