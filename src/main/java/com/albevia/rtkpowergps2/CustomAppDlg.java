package com.albevia.rtkpowergps2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Base for dialogs whose view is shown in one activity while data comes from Main.
 */
public class CustomAppDlg 
{
	public Activity main;
	public Main main_hq;
	public View EntryView;
	AlertDialog dlgLic;
	String RetCode;
	int dlgMsgID;
	Bundle Args;
	boolean Updating;
	
	public CustomAppDlg(Context mainctx, Context ctx)
	{
		main = (Activity)ctx;
		main_hq = (Main)mainctx;
		Updating = false;
	}	
	
	/** Commands of the controller for the open dialog; "CLOSE" in list[1] closes it. */
	public void OnDataForDialog(String[] list)
	{
		if (dlgLic != null && dlgLic.isShowing() && list[1].equals("CLOSE"))
			dlgLic.dismiss();
	}

	/** Hands the answer to the controller under RetCode and closes the dialog. */
	public void Return(String msg)
	{
		main_hq.SetNativeDataString(RetCode, msg);
		dlgLic.dismiss();
	}

	/**
	 * Always returns null.
	 */
	public View GetViewByName(String name)
	{
		return null;
	}
	
}
