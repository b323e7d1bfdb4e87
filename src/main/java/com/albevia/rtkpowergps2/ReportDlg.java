/*
 * Shows an HTML report, passed in the message, inside a WebView with a single close button.
 * PrepareDialog splits the message into code, title, close label and content, recreates managed
 * dialog 2033 and then replaces the close button's click handling with a plain dismiss. Nothing is
 * sent back under RetCode.
 */
package com.albevia.rtkpowergps2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

public class ReportDlg extends AppDlg {

	public ReportDlg(Context ctx) {
		super(ctx);
		
	}


	public void PrepareDialog(Message msg) {

		// Content is the fourth tab-separated field, so a tab inside the HTML would cut the report
		// off at that tab.
		String[] flist = ((String) msg.obj).split("\t");
		Bundle list = new Bundle();

		list.putString("Code", flist[0]);
		list.putString("Title", flist[1]);
		list.putString("Close", flist[2]);
		list.putString("Content", flist[3]);

		this.main.removeDialog(2033);
		this.main.showDialog(2033, list);
		
		
		// Only dismisses; unlike the form dialogs, no result string is written when the report
		// closes.
		dlgLic.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				
				dlgLic.dismiss();
				
			}
		});
		
	}

	public AlertDialog CreateDialog (Bundle args) {
				
		this.Args = args;
		EntryView = LayoutInflater.from(this.main).inflate(R.layout.report, null);
		RetCode = args.getString("Code");
		dlgMsgID = Integer.parseInt(RetCode);
		this.Updating = true;			

		WebView REPView = (WebView) EntryView.findViewById(R.id.REPView);
		// The opaque dark gray background shows behind the HTML.
		REPView.setBackgroundColor(0xFF282828);
		// The HTML string is loaded directly as UTF-8 text/html rather than fetched from a URL.
		REPView.loadDataWithBaseURL("", args.getString("Content"), "text/html", "UTF-8", "");
		
        dlgLic =
        	new AlertDialog.Builder(this.main)
            .setIcon(R.drawable.export_icon)
            .setView(EntryView)
            .setTitle(args.getString("Title"))
            .setPositiveButton(args.getString("Close"), 
	            new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                }
	            }
            )
            .create();

        return dlgLic;
        
	}


}
