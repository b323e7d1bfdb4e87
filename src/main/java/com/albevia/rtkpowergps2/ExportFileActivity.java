/*
 * Full-screen Activity that shows the export layout. It registers itself with the shared Main
 * instance as the current activity and as actExportFile. onPause hands the current activity back
 * to Main and onResume takes it again, so Main's CurrentActivity follows whichever screen is in
 * front. Dialog 2000 is a one-button message box.
 */
package com.albevia.rtkpowergps2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ExportFileActivity extends Activity {
	public ExportFileActivity() {
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dlgMsgID = -783286271;

		main = (Main) Main.staticContext;

		main.CurrentActivity = this;

		// requestWindowFeature must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.export);

		main.actExportFile = this;

		getWindow().getDecorView();
	}

	/**
	 * Returns null for every name.
	 */
	public View GetViewByName(String name) {
		return null;
	}

	protected void onPause() {
		main.CurrentActivity = main;

		main.CurrentView_ = main.overlayView;

		super.onPause();
	}

	protected void onResume() {
		super.onResume();
		main.CurrentActivity = this;
	}

	/**
	 * Only id 2000 builds a dialog. Any other id returns null.
	 */
	protected Dialog onCreateDialog(int id, Bundle extras) {
		AlertDialog alert = null;

		switch (id) {
		case 2000:
			LayoutInflater factory = LayoutInflater.from(this);

			View textEntryView = factory.inflate(R.layout.messagebox, null);

			TextView v = (TextView) (textEntryView.findViewById(R.id.MsgBoxText));
			v.setText(extras.getString("Text"));

			alert = new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon).setView(textEntryView).setTitle("")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					}).create();
		default:
			break;
		}

		return alert;
	}

	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		switch (id) {
		case 2000:
			AlertDialog adlg = (AlertDialog) dialog;

			// The title is set here because onPrepareDialog runs on every showing, while
			// onCreateDialog runs only when the dialog is first built.
			adlg.setTitle(args.getString("Title"));
			break;
		default:
			super.onPrepareDialog(id, dialog, args);
		}
	}

	public static String counter = "";

	ProgressBar AETProgress;
	TextView AETProgressCaption;
	ListView AETList;
	TextView AETListCaption;
	Button AETAdd;
	Button AETDelete;
	Button AETMore;

	int dlgMsgID;

	Main main;
	TArrayResult listItems;
}
