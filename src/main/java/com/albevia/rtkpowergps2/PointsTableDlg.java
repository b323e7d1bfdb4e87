package com.albevia.rtkpowergps2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog showing a points table; the rows are currently 1000 generated sample entries.
 */
public class PointsTableDlg {
	
	String 		RetCode;
	Bundle 		Args;
	AlertDialog dlgLic = null;
	public Main			main;
	
	String Path;
	public  View EntryView;

	public PointsTableDlg(Context context)
	{
		main = (Main) context;
	}
	
	public void PrepareDialog(Message dmsg) {
		// Only the first tab field (the return code) is used.
		String[] flist = ((String)dmsg.obj).split("\t");
		Bundle r = new Bundle();
		r.putString("Code", flist[0]);
		// Removing first forces a fresh CreateDialog with the new bundle.
		main.removeDialog(2031);
		main.showDialog(2031, r);
	}
	
    public AlertDialog CreateDialog(Bundle args) {
    	Args = args;

		EntryView = LayoutInflater.from(main).inflate(R.layout.pointstable, null);

		RetCode = args.getString("Code");
       
		dlgLic = new AlertDialog.Builder(main)
        .setIcon(R.drawable.export_icon)
        .setView(EntryView)
    	.setTitle("Zapisz")
        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
        			dialog.dismiss();
                }
        })
        .setNegativeButton("Anuluj", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
        			main.SetNativeDataString(RetCode, "");
                	dialog.dismiss();
    	        }
    	}).create();

		ListView lv = (ListView)EntryView.findViewById(R.id.PTLList);
		// Fast scroll is kept visible because the list holds 1000 rows.
		lv.setFastScrollAlwaysVisible(true);

		ArrayList<String> array = new ArrayList<String>();
		ArrayList<String> array2 = new ArrayList<String>();
		List<StorageClass1> list = new ArrayList<StorageClass1>();
		// Builds parallel name and ID arrays, e.g. "Alfa7" with ID "7"; only ListS1 reaches the
		// adapter.
		for (int i =0;i<1000;i++){ 
			array.add("Alfa" + Integer.toString(i));
			array2.add(Integer.toString(i)); 
			list.add(new StorageClass1("Alfa"+Integer.toString(i),"Beta" +Integer.toString(i), "X", "Y", "H")); 
		}
		TArrayResult ar = new TArrayResult();
		ar.List = array.toArray(new String[array.size()]);
		ar.ListID = array2.toArray(new String[array2.size()]);
		ar.ListS1 = list;
		PointsTableListAdapter adapter = new PointsTableListAdapter(main, ar.ListS1);
		lv.setAdapter(adapter);
	
    	return dlgLic;
    }

}
