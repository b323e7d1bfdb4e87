package com.albevia.rtkpowergps2;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Holds the dialog state fields; GetViewByName always returns null.
 */
public class AppDlg {
    public Main main;
	public View EntryView;
	boolean Updating;
    String RetCode;    
    Bundle Args;    
    AlertDialog dlgLic;
    int dlgMsgID;
    
    public AppDlg(Context context) {
        main = (Main) context;
        Updating=false;
    }
    
	public View GetViewByName(String ViewName) {
		View Result=null;
		return Result;
	}
}
