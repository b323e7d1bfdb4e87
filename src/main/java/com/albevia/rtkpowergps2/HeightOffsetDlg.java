/*
 * Builds and runs a dialog for entering a height offset for the native layer, using Main's managed
 * dialogs. PrepareDialog parses a tab-separated request from a Message, records its reply code and
 * shows dialog 2051, passing the captions and initial value in a Bundle. CreateDialog builds the
 * view from such a Bundle. Every way out (the three Set buttons, Accept and Cancel) answers
 * through Main.SetNativeDataString under that reply code, so PrepareDialog must run first and
 * CreateDialog before Accept.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class HeightOffsetDlg
{
public Main main;

public View EntryView;
public EditText e2;
AlertDialog dlgLic;

Button HTOFSet1, HTOFSet2, HTOFSet3;

Bundle Args;
String RetCode;
int dlgMsgID;
int TemplateCh;

		      
public HeightOffsetDlg(Context ctx)
{
  main = (Main) ctx;
  dlgMsgID = 0;
  TemplateCh = 0;
}


// ###########################################
// Base functions
// Convert String to Float
// ###########################################  
public double StrToFloatDef(String sSource, double fDefault) {  
    
  // Example: "2.5" gives 2.5 and "abc" gives fDefault; a null string throws NullPointerException,
  // which this catch does not cover.
  double f ;
    
  try{  
    f = Double.parseDouble(sSource) ;  
  }catch(NumberFormatException nfe){  
    f = fDefault ;  
  }  
   
  return f ;   
} // StrToFloatDef    

// ###########################################
// Convert String to Integer
// ###########################################   
public int StrToIntDef(String sSource, int iDefault){  
  // Any exception is caught here, so null and decimals such as "1.5" both give iDefault.
  int i ;  
  
  try{  
   i = Integer.parseInt(sSource) ;  
  }catch(Exception nfe){  
   i = iDefault ;  
  }  
   
  return i ;   
} // StrToIntDef

public void Accept() 
{
    // Example: the text "1.25" after pressing Set #2 gives "1.25\t102\t-". The Accept button sends
    // the current TemplateCh, which is 0 until a Set button is pressed and is not reset
    // afterwards.
    String answer = e2.getText().toString() + "\t"+Integer.toString(TemplateCh)+"\t-";
    
    main.SetNativeDataString(RetCode, answer);
       
    dlgLic.dismiss();    
}

public void PrepareDialog(Message msg1)
{
    // Expects at least eight tab-separated fields, the first a decimal integer; fewer fields or a
    // non-numeric code throw before the dialog is shown.
    String[] flist = ((String) msg1.obj).split("\t");
    
    Bundle list = new Bundle();
    
    RetCode = flist[0];
    dlgMsgID = Integer.parseInt(RetCode);
    
    list.putString("Title",flist[1]);
    list.putString("Accept",flist[2]);    
    list.putString("Cancel",flist[3]);    
    list.putString("Set",flist[4]);
    list.putString("C3",flist[5]);
    list.putString("C4",flist[6]);
    list.putString("V2",flist[7]);
    
    // Removing the managed dialog first makes Main build it anew with this Bundle instead of
    // reusing the cached instance.
    main.removeDialog(2051);
    main.showDialog(2051, list); 
}

public AlertDialog CreateDialog(Bundle args) 
{
  Args = args; 
  EntryView = LayoutInflater.from(main).inflate(R.layout.heightoffset, null); 
  
  TextView c3 = (TextView)EntryView.findViewById(R.id.HTOFCaption);
  c3.setText(args.getString("C3"));
  
  e2 =      (EditText)EntryView.findViewById(R.id.HTOFH);
    
  e2.setText(args.getString("V2"));
  
  HTOFSet1 = (Button)EntryView.findViewById(R.id.HTOFSet1);
  HTOFSet1.setText(args.getString("Set")+"\r\n#1");
  HTOFSet1.setOnClickListener(new View.OnClickListener() {
  @Override
  public void onClick(View arg0) {
                 // The Set buttons pass 101, 102 or 103 as the channel and accept at once.
                 TemplateCh = 101;
                 Accept(); }
  });  
  
  HTOFSet2 = (Button)EntryView.findViewById(R.id.HTOFSet2);
  HTOFSet2.setText(args.getString("Set")+"\r\n#2");
  HTOFSet2.setOnClickListener(new View.OnClickListener() {
  @Override
  public void onClick(View arg0) {
                 TemplateCh = 102;
                 Accept(); }
  }); 

  HTOFSet3 = (Button)EntryView.findViewById(R.id.HTOFSet3);
  HTOFSet3.setText(args.getString("Set")+"\r\n#3");
  HTOFSet3.setOnClickListener(new View.OnClickListener() {
  @Override
  public void onClick(View arg0) {
                 TemplateCh = 103;
                 Accept(); }
  });    	   
  
  // Cancel answers with an empty string under the same reply code, so the native side gets a reply
  // either way.
  dlgLic = new AlertDialog.Builder(main)
  .setNegativeButton(args.getString("Cancel"), new DialogInterface.OnClickListener() {
  @Override
  public void onClick(DialogInterface dialog, int whichButton) {
	  /* User clicked cancel */
	  main.SetNativeDataString(RetCode, "");
	  dialog.dismiss();
  }
  }).setPositiveButton(args.getString("Accept"),	new DialogInterface.OnClickListener() {
  @Override
  public void onClick(DialogInterface dialog, int whichButton) 
  {
	  Accept();
  }
  }).create();
  
  // Keeps the keyboard hidden when the dialog opens, though e2 holds the value to edit.
  dlgLic.getWindow().setSoftInputMode(
	        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
  
  // Back presses and outside taps cannot close the dialog, so it ends only through a button that
  // sends a reply.
  dlgLic.setCancelable(false);
  dlgLic.setIcon(R.drawable.options_icon);
  dlgLic.setView(EntryView);
  dlgLic.setTitle(args.getString("Title"));
  return dlgLic;
 } 
}
