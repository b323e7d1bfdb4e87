package com.albevia.rtkpowergps2;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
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
    
	/** Opens the dialog from the controller's message; each dialog reads its own fields. */
	public void PrepareDialog(Message msg) {
	}

	/** Builds the dialog for Main.onCreateDialog from the Bundle PrepareDialog made. */
	public AlertDialog CreateDialog(Bundle args) {
		return dlgLic;
	}

	/** Commands of the controller for the open dialog; "CLOSE" in list[1] closes it. */
	public void OnDataForDialog(String[] list) {
		if (dlgLic != null && dlgLic.isShowing() && list[1].equals("CLOSE"))
			dlgLic.dismiss();
	}

	/** Hands the answer to the controller under RetCode and closes the dialog. */
	public void Return(String msg) {
		main.SetNativeDataString(RetCode, msg);
		dlgLic.dismiss();
	}

	public View GetViewByName(String ViewName) {
		return null;
	}
}
