/*
 * Runs the antenna height dialog: PrepareDialog splits a tab-separated request into a Bundle and
 * asks Main to rebuild dialog 2027, and CreateDialog builds it from that Bundle. The fields e1, e2
 * and e3 are linked by e2 = e1 - e3, and SetHANT and SetHR keep them in step. OnDataForDialog
 * feeds measured values from the controller into the open dialog. The Accept button sends the
 * three fields back under RetCode, and Cancel sends an empty string.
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

import java.util.Locale;

public class AntennaDlg {
	public Main main;
	/**
	 * Bound in CreateDialog and null until it runs; each rebuild of the dialog replaces them.
	 */
	public EditText e1,e2,e3;	
	public View EntryView;
    /**
     * The request's first field; every answer goes back to the controller under it.
     */
    String RetCode;
    Bundle Args;
    AlertDialog dlgLic;
    int dlgMsgID;
    
    public AntennaDlg(Context context) {
        // Throws ClassCastException unless the context is a Main.
        main = (Main) context;
        dlgMsgID=0;
    }
    
    /**
     * Callers pass -10000000000.0 as def and treat anything at or below -1000000000.0 as "no
     * value", so a typed number that low also counts as missing. A null string throws
     * NullPointerException, which this catch does not take.
     */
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
    	// Ignored unless the dialog exists and is on screen, so fields of a closed dialog are
    	// never written.
    	if ((dlgLic==null) || (!dlgLic.isShowing())) return;
    	//list:=IntToStr(ID)+#09+Result+#09+CommandFromKey;
        double xv;
        int cmd;
    	// Example: {"5","1.500","2"} gives xv 1.5 and cmd 2, so e2 becomes "1.500" and SetHR
    	// recomputes e1.
    	xv=StrToFloatDef(list[1],-10000000000.0);
    	if (xv<=-1000000000.0) return;
    	// A missing or non-numeric command gives 0, which matches no case and is ignored.
    	cmd=StrToIntDef(list[2],0);    	
    	switch (cmd) {
    		case 1:  //set antenna phase center height 
    			e1.setText(list[1]);
    			SetHANT();
    			break;
    		case 2:  //set antenna reference height
    			e2.setText(list[1]);
    			SetHR();
    			break;
    	}
    }
    
    public void PrepareDialog(Message msg) {
        // Needs at least 14 tab-separated fields, or indexing throws.
        String[] flist=((String) msg.obj).split("\t");	
        Bundle list=new Bundle();
        RetCode=flist[0];
        // The first field must be integer text, or parseInt throws NumberFormatException.
        dlgMsgID=Integer.parseInt(RetCode);
        list.putString("Title",flist[1]);
        list.putString("Accept", flist[2]);
        list.putString("Cancel", flist[3]);
        list.putString("Set", flist[4]);
        list.putString("C1", flist[5]);
        list.putString("C2", flist[6]);
        list.putString("C3", flist[7]);
        list.putString("C4", flist[8]);
        list.putString("C5", flist[9]);
        list.putString("C6", flist[10]);
        list.putString("V1", flist[11]);
        list.putString("V2", flist[12]);
        list.putString("V3", flist[13]);        
        // Removing the cached dialog makes showDialog call onCreateDialog again, so the new Bundle
        // is used.
        main.removeDialog(2027);
        main.showDialog(2027, list);    	
    }
    
	public void SetHANT() {
		double vHANT=StrToFloatDef(e1.getText().toString(), -10000000000.0);
		double vL1=StrToFloatDef(e3.getText().toString(), -10000000000.0);
		double vHR;
		// If either field is unreadable, e2 keeps its text. Example: e1 "2.000", e3 "0.062" gives
		// e2 "1.938".
		if ((vHANT>-1000000000.0) && (vL1>-1000000000.0)) {
			vHR=vHANT-vL1;
			e2.setText(String.format(Locale.US, "%3.3f", vHR));	
		}
	}
    
	public void SetHR() {
		double vHR=StrToFloatDef(e2.getText().toString(), -10000000000.0);
		double vL1=StrToFloatDef(e3.getText().toString(), -10000000000.0);
		double vHANT;
		// Inverse of SetHANT: e1 = e2 + e3, so e2 "1.938" and e3 "0.062" give e1 "2.000".
		if ((vHR>-1000000000.0) && (vL1>-1000000000.0)) {
			vHANT=vHR+vL1;
			e1.setText(String.format(Locale.US, "%3.3f", vHANT));	
		}
	}    
    
    public AlertDialog CreateDialog(Bundle args) {
        Args=args;
        LayoutInflater inflater = LayoutInflater.from(main);
        EntryView = inflater.inflate(R.layout.antenna, null);
        TextView c1 = (TextView) EntryView.findViewById(R.id.ANTAntHCaption);
        TextView c2 = (TextView) EntryView.findViewById(R.id.ANTAntHInfo);
        TextView c3 = (TextView) EntryView.findViewById(R.id.ANTRHCaption);
        TextView c4 = (TextView) EntryView.findViewById(R.id.ANTRHInfo);
        TextView c5 = (TextView) EntryView.findViewById(R.id.ANTL1Caption);
        TextView c6 = (TextView) EntryView.findViewById(R.id.ANTL1Info);
        c1.setText(args.getString("C1"));
        c2.setText(args.getString("C2"));
        c3.setText(args.getString("C3"));
        c4.setText(args.getString("C4"));
        c5.setText(args.getString("C5"));
        c6.setText(args.getString("C6"));
        Button b1 = (Button) EntryView.findViewById(R.id.ANTAntSet);
        Button b2 = (Button) EntryView.findViewById(R.id.ANTRHSet);
        b1.setText(args.getString("Set"));
        b2.setText(args.getString("Set"));
        Button bm1 = (Button) EntryView.findViewById(R.id.ANTAntMeasure);
        Button bm2 = (Button) EntryView.findViewById(R.id.ANTRHMeasure);
        e1 = (EditText) EntryView.findViewById(R.id.ANTAntH);
        e2 = (EditText) EntryView.findViewById(R.id.ANTRH);
        e3 = (EditText) EntryView.findViewById(R.id.ANTL1);
        e1.setText(args.getString("V1"));
        e2.setText(args.getString("V2"));
        e3.setText(args.getString("V3"));  
        
        b1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	SetHANT();
            }
        });    
        
        b2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	SetHR();
            }
        });

        bm1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	// Only asks the controller to measure; the value comes back later through
            	// OnDataForDialog.
            	main.SetAttributeForFunction(dlgMsgID,1001,"MEASURE_ANT");
            }
        });    
        
        bm2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	main.SetAttributeForFunction(dlgMsgID,1002,"MEASURE_ANT");
            }
        });
        
	    dlgLic = new AlertDialog.Builder(main)
	        .setNegativeButton(args.getString("Cancel"), new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dlg, int sumthin) {
	        		// An empty answer tells the controller the dialog was cancelled.
	        		main.SetNativeDataString(RetCode,"");
	        		dlg.dismiss();
           }
        })	    
	    .setPositiveButton(args.getString("Accept"), new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dlg, int sumthin) {
	    		// Example: "2.000\t1.938\t0.062\t-".
	    		String answer=e1.getText().toString()+"\t"+e2.getText().toString()+"\t"+e3.getText().toString()+"\t"+"-";
	    		main.SetNativeDataString(RetCode,answer);
	    		dlg.dismiss();
	        }   	
	    })
	    .create();

	    Window window = dlgLic.getWindow();
	    // Keeps the soft keyboard closed when the dialog opens.
	    window.setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);	    
	    // Back and outside touches do not close it, so the controller always gets an answer from
	    // one of the two buttons.
	    dlgLic.setCancelable(false);
	    dlgLic.setIcon(R.drawable.options_icon);
	    dlgLic.setView(EntryView);
	    dlgLic.setTitle(args.getString("Title"));
        return dlgLic; 
    }
}
