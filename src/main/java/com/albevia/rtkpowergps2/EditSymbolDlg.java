/*
 * Shows a modal dialog for editing a symbol's ID and code. A tab-separated request message is
 * unpacked into a Bundle, and the Activity rebuilds the dialog from that Bundle. A spinner of
 * known symbols can fill both fields. Whichever of the three buttons is clicked first reports one
 * tab-separated string under the request's return code.
 */
package com.albevia.rtkpowergps2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

/**
 * The instance keeps its fields between showings, so CreateDialog resets tag and DlgRetDone each
 * time it builds a dialog.
 */
public class EditSymbolDlg {
	public EditSymbolDlg(Context ctx) {
		main = (Main) ctx;
		SymbolsList = new TArrayResult();
		dlgMsgID = -1308622782;
	}

	public void PrepareDialog(Message msg) {
		String[] flist;

		// msg.obj must hold at least nine tab-separated fields. String.split drops trailing empty
		// strings, so an empty ninth field (NoCode) also causes an ArrayIndexOutOfBoundsException.
		flist = ((String) msg.obj).split("\t");

		Bundle list = new Bundle();

		list.putString("RCode", flist[0]);
		list.putString("Title", flist[1]);
		list.putString("Accept", flist[2]);
		list.putString("Cancel", flist[3]);
		list.putString("ID", flist[4]);
		list.putString("Code", flist[5]);
		list.putString("SymbolID", flist[6]);
		list.putString("SymbolCode", flist[7]);
		list.putString("NoCode", flist[8]);

		// Removing managed dialog 2026 first makes the Activity call onCreateDialog again with the
		// new Bundle instead of reusing the cached dialog.
		main.removeDialog(2026);
		main.showDialog(2026, list);
	}

	public AlertDialog CreateDialog(Bundle args) {
		this.Args = args;

		EntryView = LayoutInflater.from(main).inflate(R.layout.editsymbol, null);

		RetCode = args.getString("RCode");

		final Spinner spin2 = (Spinner) EntryView.findViewById(R.id.ESMEditSymbolChoose);

		this.main.FillComboBoxViewExtFast(spin2, dlgMsgID, 1, SymbolsList);

		// The counter is reset before the listener is attached, so each newly built dialog skips
		// its own first selection callback. That keeps SymbolID and SymbolCode from being
		// overwritten until the user picks an entry.
		tag = 0;
		spin2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				tag++;
				// The first call comes from the initial selection and is ignored.
				if (tag != 1) {
					String desc = "";
					String desc1 = "";
					String desc2 = "";

					desc = main.GetComboBoxValue(spin2, SymbolsList);

					if (!desc.equals("-")) {
						// An entry such as "A12:7" puts "A12" in ESMEditSymbolID and "7" in
						// ESMEditSymbolIDX. An entry with no colon, such as "A12", fills only
						// ESMEditSymbolID and clears the other field.
						String[] clist = desc.split(":");

						if (clist.length > 0) {
							desc2 = clist[0];
						}

						if (clist.length > 1) {
							desc1 = clist[1];
						}

						((EditText) (EntryView.findViewById(R.id.ESMEditSymbolIDX))).setText(desc1);
						((EditText) (EntryView.findViewById(R.id.ESMEditSymbolID))).setText(desc2);
					} else {
						((EditText) (EntryView.findViewById(R.id.ESMEditSymbolIDX))).setText("");
						((EditText) (EntryView.findViewById(R.id.ESMEditSymbolID))).setText("");
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView parent) {
				// Do nothing.
			}
		});

		((EditText) (EntryView.findViewById(R.id.ESMEditSymbolIDX))).setText(args.getString("SymbolCode"));

		((EditText) (EntryView.findViewById(R.id.ESMEditSymbolID))).setText(args.getString("SymbolID"));

		// DlgRetDone lets only the first button click send a result. Enter produces onKey for both
		// key-down and key-up, so the positive button is clicked twice, and the second click does
		// nothing.
		DlgRetDone = false;

		class DialogKeyListener implements DialogInterface.OnKeyListener {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean retv = false;

				// Enter presses the positive button.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
					// Returning true consumes the Enter key so the focused EditText does not also
					// handle it.
					retv = true;
				}

				return retv;
			}
		}

		DialogKeyListener dkl = new DialogKeyListener();

		dlgLic = new AlertDialog.Builder(main).setNegativeButton(args.getString("Cancel"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if (!DlgRetDone) {
					DlgRetDone = true;

					main.SetNativeDataString(RetCode, "");

					dialog.dismiss();
				}
			}
		}).setNeutralButton(args.getString("NoCode"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if (!DlgRetDone) {
					DlgRetDone = true;

					// Two empty fields, returned as symbol with no ID and no code.
					main.SetNativeDataString(RetCode, "\t\t");

					dialog.dismiss();
				}
			}
		}).setPositiveButton(args.getString("Accept"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if (!DlgRetDone) {
					DlgRetDone = true;

					// The result puts the ID first, then the code, each followed by a tab. For
					// example, ID "A12" and code "7" give "A12\t7\t".
					String ret = ((EditText) (EntryView.findViewById(R.id.ESMEditSymbolID))).getText().toString();
					ret = ret + '\t';
					ret = ret + ((EditText) (EntryView.findViewById(R.id.ESMEditSymbolIDX))).getText().toString();
					ret = ret + '\t';

					main.SetNativeDataString(RetCode, ret);

					dialog.dismiss();
				}
			}
		}).setOnKeyListener(dkl).create();

		dlgLic.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Because the dialog cannot be cancelled, back and outside taps do nothing, and a result
		// arrives only through one of the three buttons.
		dlgLic.setCancelable(false);
		dlgLic.setIcon(R.drawable.options_icon);
		dlgLic.setView(EntryView);
		dlgLic.setTitle(args.getString("Title"));

		return dlgLic;
	}

	public View EntryView;

	AlertDialog dlgLic;

	int tag;
	Bundle Args;

	String RetCode;
	String Path;
	public Main main;
	boolean DlgRetDone;
	int dlgMsgID;
	TArrayResult SymbolsList;
}
