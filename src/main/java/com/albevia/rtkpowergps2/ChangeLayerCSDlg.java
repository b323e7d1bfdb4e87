/*
 * Lets the user pick one entry from a spinner and tick a convert option, then reports the choice
 * to Main under a return code. PrepareDialog turns a tab-separated message into a Bundle and asks
 * Main to show dialog 2021. Main then passes that Bundle to CreateDialog, which builds the dialog
 * and wires its three buttons. Cancel writes an empty string, Accept writes the selection, and the
 * neutral button sends message 3 instead of writing data.
 */
package com.albevia.rtkpowergps2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

public class ChangeLayerCSDlg
{
String RetCode;
Spinner CS;
TArrayResult CSID;
Bundle Args;

public View EntryView;
AlertDialog dlgLic;
public Main main;

/**
 * The context must be the Main activity, or the cast throws. CSID is created once here and is
 * filled each time CreateDialog runs.
 */
public ChangeLayerCSDlg(Context ctx)
{
main=(Main)ctx;
CSID=new TArrayResult();
}
/**
 * msg.obj needs at least seven tab-separated fields, or the indexing throws. Calling removeDialog
 * first makes showDialog build a fresh dialog from the new Bundle instead of reusing the cached
 * one.
 */
public void PrepareDialog(Message msg)
{
Bundle list;
String[] flist;
flist=(((String)msg.obj)).split("\t");
list=new Bundle();
list.putString("Code",flist[0]);
list.putString("Title",flist[1]);
list.putString("Accept",flist[2]);
list.putString("Cancel",flist[3]);
list.putString("Label1",flist[4]);
list.putString("Convert",flist[5]);
list.putString("Current",flist[6]);
main.removeDialog(2021);
main.showDialog(2021,list);
}
public AlertDialog CreateDialog(Bundle args)
{
Args=args;
EntryView=LayoutInflater.from(main).inflate(R.layout.changelayercs,null);
RetCode=args.getString("Code");

final CheckBox convertBox=(CheckBox)EntryView.findViewById(R.id.CLCConvert);

dlgLic=new AlertDialog.Builder(main)
.setNegativeButton(args.getString("Cancel"),new DialogInterface.OnClickListener() {
public void onClick(DialogInterface dialog,int whichButton){
main.SetNativeDataString(RetCode,"");
dialog.dismiss();
}})

.setNeutralButton("Rozpoznaj",new DialogInterface.OnClickListener(){
public void onClick(DialogInterface dialog,int whichButton) {
main.SendMessageExtString(Integer.parseInt(RetCode),3,"");
dialog.dismiss();
}})

.setPositiveButton(args.getString("Accept"),new DialogInterface.OnClickListener() {
public void onClick(DialogInterface dialog,int whichButton) {
String answer="";
// Reads the ID at the spinner position, so CSID.ListID must line up with the spinner entries. CS
// is assigned below create(), but it is set before any click. Example: position 2 with ListID[2] =
// "17" and the box ticked gives "17\t1\t".
answer+=CSID.ListID[CS.getSelectedItemPosition()]+"\t";
answer+=Integer.toString(convertBox.isChecked() ? 1:0)+"\t";
main.SetNativeDataString(RetCode,answer);
dialog.dismiss();
}})
.create();

CS=(Spinner)EntryView.findViewById(R.id.CLCCS);
main.FillComboBoxView(CS,-251588605,CSID);
main.SetComboBoxViewIndex(CS,CSID,args.getString("Current"));

dlgLic.setCancelable(false);
dlgLic.setIcon(R.drawable.options_icon);
dlgLic.setView(EntryView);
dlgLic.setTitle(args.getString("Title"));
return dlgLic;
}
}
