/*
 * Shows a save dialog for exporting a layer. A tab-separated request supplies the format names and
 * extensions, their descriptions, their ids and the default choice. Picking a format lists the
 * matching files in a folder taken from Main, and tapping a file copies its base name into the
 * name field. OK returns the chosen format id and the file name under the request's code, and
 * Cancel or back returns an empty string.
 */
package com.albevia.rtkpowergps2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class ExportLayerDlg {
	public ExportLayerDlg(Context ctx) {
		main = (Main) ctx;
	}

	public void PrepareDialog(Message msg) {
		String[] flist;

		// msg.obj needs at least six non-empty tab-separated fields, because String.split drops
		// trailing empty ones.
		flist = ((String) msg.obj).split("\t");

		Bundle list = new Bundle();

		// Fields in order: Code, FieldFormat, Filter, FormatDesc, FilterID, DefExtIdx, all read in
		// CreateDialog.
		list.putString("Code", flist[0]);
		list.putString("FieldFormat", flist[1]);
		list.putString("Filter", flist[2]);
		list.putString("FormatDesc", flist[3]);
		list.putString("FilterID", flist[4]);
		list.putString("DefExtIdx", flist[5]);

		main.removeDialog(2020);
		main.showDialog(2020, list);
	}

	public AlertDialog CreateDialog(Bundle args) {
		this.Args = args;

		LayoutInflater factory = LayoutInflater.from(main);

		EntryView = factory.inflate(R.layout.exportfile, null);

		RetCode = args.getString("Code");

		final Spinner spin = (Spinner) EntryView.findViewById(R.id.EF1Format);

		final EditText edit = (EditText) EntryView.findViewById(R.id.EFFilename);

		final ArrayList<String> arrayid = new ArrayList<String>();

		// These button labels are fixed text rather than values from the request.
		dlgLic = new AlertDialog.Builder(main).setIcon(R.drawable.export_icon).setView(EntryView).setTitle("Zapisz")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// OK sends the chosen format's id and the file name, then closes.
						main.SetNativeDataString(RetCode, arrayid.get(spin.getSelectedItemPosition()) + "\t"
								+ edit.getText().toString() + "\t");
						dialog.dismiss();
					}
				}).setNegativeButton("Anuluj", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Log.e("retcode= ", RetCode);
						
						main.SetNativeDataString(RetCode, "");

						dialog.dismiss();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						main.SetNativeDataString(RetCode, "");
					}
				}).create();

		TextView EFFormatCaption = (TextView) EntryView.findViewById(R.id.EFFormatCaption);

		EFFormatCaption.setText(args.getString("FieldFormat"));

		// Path is the folder searched for existing files of the selected format.
		Path = main.GetMessageExtString(-1324351481, 1);

		final ListView lv = (ListView) EntryView.findViewById(R.id.EFList);

		if (lv != null) {
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Object o = lv.getItemAtPosition(position);
					String fn = o.toString();

					// Strip the extension from the chosen file name.
					int pos2 = fn.indexOf(".", 0);

					// The name is cut at its first dot, so "route.v2.gpx" becomes "route". A name
					// that starts with a dot (pos2 == 0) is kept whole.
					if (pos2 > 0) {
						fn = fn.substring(0, pos2);
					}

					edit.setText(fn);
				}
			});
		}

		final ArrayList<String> array = new ArrayList<String>();
		final ArrayList<String> arraydesc = new ArrayList<String>();
		final ArrayList<String> arrayv = new ArrayList<String>();

		String filter = args.getString("Filter");
		String filter2 = args.getString("FormatDesc");
		String filterid = args.getString("FilterID");

		String[] flist;
		String[] flist2;
		String[] flistid;

		// split takes a regex, so the bar is escaped. Filter "GPX|.gpx|KML|.kml" yields two
		// formats. FormatDesc and FilterID must each hold at least that many bar-separated
		// entries.
		flist = filter.split("\\|");
		flist2 = filter2.split("\\|");
		flistid = filterid.split("\\|");

		// The filter holds name/extension pairs.
		for (int i = 0; i < (flist.length / 2); i++) {
			array.add(flist[i * 2].toString());

			arraydesc.add(flist2[i].toString());

			arrayid.add(flistid[i].toString());

			String ext = flist[i * 2 + 1].toString();

			// The first character of each extension, the dot, is dropped, so ".gpx" is stored as
			// "gpx". An unpaired last Filter entry is skipped by the integer division.
			arrayv.add(ext.substring(1, ext.length()));
		}

		main.SetSpinnerItems(spin, array);

		// DefExtIdx must be a decimal index inside the format list.
		int idx = Integer.parseInt(args.getString("DefExtIdx"));

		// The selection is set before the listener is attached, but the spinner still reports it
		// once after layout. That callback fills the description and file list when the dialog
		// opens.
		spin.setSelection(idx);

		spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String s;
				String desc;

				s = arrayv.get(position);
				desc = arraydesc.get(position);

				TextView EFFormatDescription = (TextView) EntryView.findViewById(R.id.EFFormatDescription);

				EFFormatDescription.setText(desc);

				// Changing format clears the file name and lists the files in Path of that format.
				edit.setText("");
				ArrayList<String> files = new ArrayList<String>();
				// File.list returns null when Path is not a readable directory, and the list is
				// then empty. The suffix match is case-sensitive, so "a.GPX" does not match "gpx".
				String[] names = new File(Path).list();
				if (names != null)
					for (String name : names)
						if (name.endsWith("." + s))
							files.add(name);
				lv.setAdapter(new ArrayAdapter<String>(main, R.layout.spinner_dropdown_item, files));
			}

			@Override
			public void onNothingSelected(AdapterView parent) {
				// Do nothing.
			}
		});

		return dlgLic;
	}

	public View EntryView;

	AlertDialog dlgLic;

	String RetCode;
	String Path;
	public Main main;

	Bundle Args;
}
