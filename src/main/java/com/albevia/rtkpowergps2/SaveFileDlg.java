/*
 * Shows a save-file dialog where the user picks a format in a filter spinner, browses a folder
 * list and types a file name, with all lists, captions and texts supplied by the native function
 * whose ID is the request code. PrepareDialog parses the request and shows dialog 2040, which runs
 * CreateDialog, and then rewires the Accept button so it forwards the typed name as attribute
 * 1000. The dialog stays open until the native side sends CLOSE through OnDataForDialog or replies
 * through Return. Filter changes and folder clicks send attributes back and reload the affected
 * views.
 */
package com.albevia.rtkpowergps2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

public class SaveFileDlg extends AppDlg
{
	/**
	 * Static, so every instance and every FileListAdapter share one icon table; PrepareIcons
	 * rebuilds it on each CreateDialog, and list entries select an icon by its position in it.
	 */
	static ArrayList<Bitmap> mIcons;
	ListView SFList;
	ListView SFList2;

	LinearLayout SFPanel1;
	Spinner   SFFilter;
	EditText  SFFileName;
	TextView 	SFFilterCaption;
	TextView SFFileCaption;
	TextView SFFilterDesc;

	TArrayResult listFiles;
	TArrayResult listFiles2;
	TArrayResult listFilter;

	/**
	 * Caches a row's text and icon views in the row's tag, so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		TextView text;
		ImageView icon;
	}
	private static class FileListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private String[] mList;
		public FileListAdapter(Context context, String[] list) {
			mInflater = LayoutInflater.from(context);
			mList = list;
		}
		public int getCount() {
			return mList.length;
		}
		/**
		 * Returns the position itself rather than the entry string; click handling looks the ID up
		 * in listFiles by position instead.
		 */
		public Object getItem(int position) {
			return position;
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			String[] flist;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item_icon_text, null);

				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.text);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Entry format: "<icon index>//<text>"
			flist = mList[position].split("\\//");

			// For "3//report.txt" the text is "report.txt" and the icon is mIcons entry 3, the
			// fourth bitmap added in PrepareIcons; an empty index such as "//Up" falls back to
			// entry 0. An index past the table's size throws IndexOutOfBoundsException.
			if (flist.length >= 2) {
				holder.text.setText(flist[1]);
				if (flist[0].isEmpty()) {
					flist[0] = "0";
				}

				holder.icon.setImageBitmap(mIcons.get(Integer.parseInt(flist[0])));
			} else {
				// Without a separator only the text is cleared, so a recycled row keeps whatever
				// icon it showed before.
				holder.text.setText("");
			}
			return convertView;
		}
	}
	public SaveFileDlg (Context ctx) {
		super(ctx);

	}

/**
 * Order matters: list entries refer to these bitmaps by index, so inserting or removing one shifts
 * every later index. All bitmaps are decoded again on each call.
 */
void PrepareIcons(Context Target) {
  mIcons = new ArrayList<Bitmap>();
	mIcons.add(BitmapFactory.decodeResource(Target.getResources(), R.drawable.folder_up));
	mIcons.add(BitmapFactory.decodeResource(Target.getResources(), R.drawable.folder_empty));
	mIcons.add(BitmapFactory.decodeResource(Target.getResources(), R.drawable.folder));
	mIcons.add(BitmapFactory.decodeResource(Target.getResources(), R.drawable.file));
	mIcons.add(BitmapFactory.decodeResource(Target.getResources(), R.drawable.file_csv));
	mIcons.add(BitmapFactory.decodeResource(Target.getResources(), R.drawable.file_csv_geosun));
	mIcons.add(BitmapFactory.decodeResource(Target.getResources(), R.drawable.file_csv_landstar));
	mIcons.add(BitmapFactory.decodeResource(Target.getResources(), R.drawable.file_ctd));
	mIcons.add(BitmapFactory.decodeResource(Target.getResources(), R.drawable.file_dat));
	mIcons.add(BitmapFactory.decodeResource(Target.getResources(), R.drawable.file_db_landstar));
	mIcons.add(BitmapFactory.decodeResource(Target.getResources(), R.drawable.file_dgn));
	mIcons.add(BitmapFactory.decodeResource(Target.getResources(), R.drawable.file_dxf));
	mIcons.add(BitmapFactory.decodeResource(Target.getResources(), R.drawable.file_garmin));
	mIcons.add(BitmapFactory.decodeResource(Target.getResources(), R.drawable.file_gml));
	mIcons.add(BitmapFactory.decodeResource(Target.getResources(), R.drawable.file_gps_nmea));
	mIcons.add(BitmapFactory.decodeResource(Target.getResources(), R.drawable.file_grd));
	mIcons.add(BitmapFactory.decodeResource(Target.getResources(), R.drawable.file_grid));
	mIcons.add(BitmapFactory.decodeResource(Target.getResources(), R.drawable.file_gsf));
	mIcons.add(BitmapFactory.decodeResource(Target.getResources(), R.drawable.file_html));
	mIcons.add(BitmapFactory.decodeResource(Target.getResources(), R.drawable.file_jpg));
	mIcons.add(BitmapFactory.decodeResource(Target.getResources(), R.drawable.file_jxl));
	mIcons.add(BitmapFactory.decodeResource(Target.getResources(), R.drawable.file_kml));
	mIcons.add(BitmapFactory.decodeResource(Target.getResources(), R.drawable.file_loc_survce));
	mIcons.add(BitmapFactory.decodeResource(Target.getResources(), R.drawable.file_log_nmea));
	mIcons.add(BitmapFactory.decodeResource(Target.getResources(), R.drawable.file_mjf));
	mIcons.add(BitmapFactory.decodeResource(Target.getResources(), R.drawable.file_mp3));
	mIcons.add(BitmapFactory.decodeResource(Target.getResources(), R.drawable.file_nmea));
	mIcons.add(BitmapFactory.decodeResource(Target.getResources(), R.drawable.file_osm));
	mIcons.add(BitmapFactory.decodeResource(Target.getResources(), R.drawable.file_pdf));
	mIcons.add(BitmapFactory.decodeResource(Target.getResources(), R.drawable.file_pgps));
	mIcons.add(BitmapFactory.decodeResource(Target.getResources(), R.drawable.file_png));
	mIcons.add(BitmapFactory.decodeResource(Target.getResources(), R.drawable.file_raw_fg));
	mIcons.add(BitmapFactory.decodeResource(Target.getResources(), R.drawable.file_raw_geomax));
	mIcons.add(BitmapFactory.decodeResource(Target.getResources(), R.drawable.file_rgps));
	mIcons.add(BitmapFactory.decodeResource(Target.getResources(), R.drawable.file_rtf));
	mIcons.add(BitmapFactory.decodeResource(Target.getResources(), R.drawable.file_rtkp));
	mIcons.add(BitmapFactory.decodeResource(Target.getResources(), R.drawable.file_rw5));
	mIcons.add(BitmapFactory.decodeResource(Target.getResources(), R.drawable.file_shp));
	mIcons.add(BitmapFactory.decodeResource(Target.getResources(), R.drawable.file_swde));
	mIcons.add(BitmapFactory.decodeResource(Target.getResources(), R.drawable.file_tfw));
	mIcons.add(BitmapFactory.decodeResource(Target.getResources(), R.drawable.file_tif));
	mIcons.add(BitmapFactory.decodeResource(Target.getResources(), R.drawable.file_tsj));
	mIcons.add(BitmapFactory.decodeResource(Target.getResources(), R.drawable.file_txt));
	mIcons.add(BitmapFactory.decodeResource(Target.getResources(), R.drawable.file_txt_nmea));
	mIcons.add(BitmapFactory.decodeResource(Target.getResources(), R.drawable.file_txt_report));
	mIcons.add(BitmapFactory.decodeResource(Target.getResources(), R.drawable.file_wav));
	mIcons.add(BitmapFactory.decodeResource(Target.getResources(), R.drawable.file_xml));
	mIcons.add(BitmapFactory.decodeResource(Target.getResources(), R.drawable.file_xml_leica));
	mIcons.add(BitmapFactory.decodeResource(Target.getResources(), R.drawable.file_xsd));
	mIcons.add(BitmapFactory.decodeResource(Target.getResources(), R.drawable.file_zip));
}

	/**
	 * Reloads list 102 from the native function and gives SFList a new adapter over a copy of its
	 * display strings, while listFiles keeps the matching IDs so a click position maps to
	 * listFiles.ListID. The loop runs over ListID's length, so List must have at least as many
	 * entries.
	 */
	public void RefreshFileFolder ()
	{

		listFiles = main.CreateSolidList(dlgMsgID, 102);

    ArrayList<String> list = new ArrayList<String>();

		for (int i = 0; i < listFiles.ListID.length; i++) {
			list.add(listFiles.List[i]);
		}

		SFList.setAdapter(new FileListAdapter(main,
				list.toArray(new String[list.size()])));

	}

	/**
	 * Works like RefreshFileFolder but for list 103, keeping its IDs in listFiles2 and showing its
	 * strings in SFList2.
	 */
	public void RefreshFileFolder2 ()
	{

		listFiles2 = main.CreateSolidList(dlgMsgID, 103);

    ArrayList<String> list = new ArrayList<String>();

		for (int i = 0; i < listFiles2.ListID.length; i++) {
			list.add(listFiles2.List[i]);
		}

		SFList2.setAdapter(new FileListAdapter(main,
				list.toArray(new String[list.size()])));

	}

	/**
	 * Loads field data 202 from the native function and applies it to the format description text;
	 * it is called again on each user filter change.
	 */
	public void UpdateFormatDesc()
	{
    CU.BeginFormSerialization(EntryView, main.GetAttributeFromFunction(dlgMsgID, 202));

		CU.InitializeControl(SFFilterDesc);
	}

	/**
	 * Reloads the file name field from field data 203; it runs when the native side sends UFN.
	 */
	public void UpdateFileName()
	{
    CU.BeginFormSerialization(EntryView, main.GetAttributeFromFunction(dlgMsgID, 203));
		CU.InitializeControl(SFFileName);
	}

	/**
	 * Msg[1] carries the command, and messages that arrive while the dialog is missing or hidden
	 * are ignored. CLOSE dismisses without setting a reply string.
	 */
	public void OnDataForDialog (String[] Msg) {
    if ((dlgLic != null) && (dlgLic.isShowing())) {
    	if (Msg[1].equals("UFN")) {
    		UpdateFileName();
    	}
    	if (Msg[1].equals("CLOSE")) {
    		dlgLic.dismiss();
    	}
    }
	}

	/**
	 * Lets the native side end the dialog with a reply of its choosing; dlgLic must already exist.
	 */
	public void Return(String retString)
	{
		main.SetNativeDataString(RetCode, retString);
  	dlgLic.dismiss();
	}


	/**
	 * Request fields are code, title, cancel label and accept label in that order, which differs
	 * from SNSSettingsDlg, where accept comes before cancel. removeDialog forces showDialog to
	 * rebuild the dialog, so dlgLic, SFFileName and the lists seen below belong to this new
	 * instance.
	 */
	public void PrepareDialog(Message msg)
	{
	  Bundle list = new Bundle();
		String[] flist;

		flist = ((String) msg.obj).split ("\t");

	  list.putString("Code", flist[0]);
	  list.putString("Title", flist[1]);
		list.putString("Cancel", flist[2]);
		list.putString("Accept", flist[3]);

	  main.removeDialog(2040);
	  main.showDialog(2040, list);

		// Replace the positive button handler so the dialog stays open until the native side closes it
  	dlgLic.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener (
    	new View.OnClickListener() {
      		// Each click sends the current text of SFFileName again, even when it is empty.
      		public void onClick(View arg0) {
			      main.SetAttributeForFunction(dlgMsgID, 1000, SFFileName.getText().toString());
      		}
  	});

	}


	/**
	 * Unlike SNSSettingsDlg, dlgMsgID is parsed here from the bundle's code, so the native calls
	 * below already have their target.
	 */
	public AlertDialog CreateDialog(Bundle args)
	{
		Rect displayRectangle = new Rect();
		Args = args;
		EntryView = LayoutInflater.from(main).inflate(R.layout.savefile, null);

		Window window = main.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

		RetCode = args.getString("Code");
		dlgMsgID	=	Integer.parseInt(RetCode);

		// While Updating is true the filter listener ignores selections, so the initial loading
		// below sends no attributes to the native side.
		Updating = true;

		dlgLic = new AlertDialog.Builder(main)
	    .setIcon(R.drawable.export_icon).	setView(EntryView).
	    setTitle(args.getString("Title")).
		// set cancel button
    setNegativeButton(args.getString("Cancel"), new DialogInterface.OnClickListener() {
	   		public void onClick(DialogInterface dialog, int whichButton) {
					main.SetNativeDataString(RetCode, "");
					dialog.dismiss();
				}
	  })
    .setOnCancelListener(new DialogInterface.OnCancelListener() {
	   		public void onCancel(DialogInterface dialog) {
					main.SetNativeDataString(RetCode, "");
				}
	  })
		// set ok button; its click is handled in PrepareDialog
    .setPositiveButton(args.getString("Accept"), new DialogInterface.OnClickListener() {
  			public void onClick(DialogInterface dialog, int whichButton) {
				}
    })
    .create();

		// Keeps the soft keyboard shown, since the file name field is the main input.
		dlgLic.getWindow().setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    // The icon table must exist before any row of the lists below is drawn.
    PrepareIcons(main);

	  // Set Controls Variables
    SFList = (ListView) EntryView.findViewById(R.id.SFList);

    SFPanel1 = (LinearLayout) EntryView.findViewById(R.id.SFPanel1);
    SFFilter = (Spinner) EntryView.findViewById(R.id.SFFilter);
    SFFileName = (EditText) EntryView.findViewById(R.id.SFFileName);
		SFFilterCaption = (TextView) EntryView.findViewById(R.id.SFFilterCaption);
		SFFileCaption = (TextView) EntryView.findViewById(R.id.SFFileCaption);
		SFFilterDesc = (TextView) EntryView.findViewById(R.id.SFFilterDesc);

		SFFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
       @Override
       public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
       	// On a filter change made while Updating is false, the typed name is sent first as
       	// attribute 3 and the new position as attribute 1, and then the description and file list
       	// are reloaded to match the new format.
       	if (Updating == false) {
			      main.SetAttributeForFunction(dlgMsgID, 3, SFFileName.getText().toString());
       		main.SetAttributeForFunction(dlgMsgID, 1, Integer.toString(position));
       		UpdateFormatDesc();
       		RefreshFileFolder ();
       	}
       }

       @Override
       public void onNothingSelected(AdapterView<?> parent) {
       }
   });

		SFList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
       		// Sends the clicked entry's ID from listFiles as attribute 2 and then reloads the
       		// list; pos indexes listFiles because the adapter was built from that list in the same
       		// order.
       		main.SetAttributeForFunction(dlgMsgID, 2, listFiles.ListID[pos]);
       		RefreshFileFolder ();
      }
    });

		// The file list and format description are loaded while Updating is still true.
		RefreshFileFolder ();
		UpdateFormatDesc();

    Updating = false;

		// The filter spinner is filled after Updating is cleared, so any selection event raised
		// from here on reaches the listener's native calls.
		listFilter = main.CreateSolidList(dlgMsgID, 101);
		main.FillComboBoxList(SFFilter, listFilter);

		// Get field list
    CU.BeginFormSerialization(EntryView, main.GetAttributeFromFunction(dlgMsgID, 201));

		CU.InitializeControlList(listFilter, SFFilter, SFFilterCaption);
		CU.InitializeControl(SFFileName, SFFileCaption);

		return (dlgLic);
	}


}
