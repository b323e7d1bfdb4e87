/*
 * Shows a file-open dialog whose content comes entirely from the controller, keyed by the dialog
 * code. PrepareDialog splits a tab-separated message into code, title and cancel text and shows
 * dialog 2037, whose creation runs CreateDialog with that Bundle. CreateDialog fills a filter
 * spinner from list 101 and a file list from list 102; each entry is drawn with an icon chosen by
 * the number before "//". Choosing a filter stores its position as attribute 1 and reloads the
 * description and files, while tapping an entry stores its ListID as attribute 2 and reloads the
 * files. The result goes back through SetNativeDataString under RetCode: an empty string on
 * cancel, or the string given to Return.
 */
package com.albevia.rtkpowergps2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

public class OpenFileDlg extends AppDlg{
	Spinner 	OFFilter;
	TextView	OFFilterCaption;
	TextView	OFFilterDesc;
	ListView	OFList;
	ListView	OFList2;
	LinearLayout OFPanel1;
    /**
     * Holds list 101 (filters); the spinner is filled from it and its labels are set up with it.
     */
    TArrayResult listFilter;
    /**
     * Holds list 102; kept so a tap at position pos can be mapped back to ListID[pos].
     */
    TArrayResult listFiles;
    TArrayResult listFiles2;
	/**
	 * Static, so every FileListAdapter reads the set built by the latest PrepareIcons call.
	 */
	static ArrayList<Bitmap> mIcons;
	
	// Icon order matches the numeric icon prefix of list entries ("index//name")
	void PrepareIcons(Context context) {
        // Each call replaces the whole list, rebuilding it from resources for every dialog
        // created; valid indexes run 0 to 49, and list entries index into it by position.
        mIcons = new ArrayList<Bitmap>();
        Resources r = context.getResources();
        mIcons.add(BitmapFactory.decodeResource(r, R.drawable.folder_up));
        mIcons.add(BitmapFactory.decodeResource(r, R.drawable.folder_empty));
        mIcons.add(BitmapFactory.decodeResource(r, R.drawable.folder));
        mIcons.add(BitmapFactory.decodeResource(r, R.drawable.file));
        mIcons.add(BitmapFactory.decodeResource(r, R.drawable.file_csv));
        mIcons.add(BitmapFactory.decodeResource(r, R.drawable.file_csv_geosun));
        mIcons.add(BitmapFactory.decodeResource(r, R.drawable.file_csv_landstar));
        mIcons.add(BitmapFactory.decodeResource(r, R.drawable.file_ctd));
        mIcons.add(BitmapFactory.decodeResource(r, R.drawable.file_dat));
        mIcons.add(BitmapFactory.decodeResource(r, R.drawable.file_db_landstar));
        mIcons.add(BitmapFactory.decodeResource(r, R.drawable.file_dgn));
        mIcons.add(BitmapFactory.decodeResource(r, R.drawable.file_dxf));
        mIcons.add(BitmapFactory.decodeResource(r, R.drawable.file_garmin));
        mIcons.add(BitmapFactory.decodeResource(r, R.drawable.file_gml));
        mIcons.add(BitmapFactory.decodeResource(r, R.drawable.file_gps_nmea));
        mIcons.add(BitmapFactory.decodeResource(r, R.drawable.file_grd));
        mIcons.add(BitmapFactory.decodeResource(r, R.drawable.file_grid));
        mIcons.add(BitmapFactory.decodeResource(r, R.drawable.file_gsf));
        mIcons.add(BitmapFactory.decodeResource(r, R.drawable.file_html));
        mIcons.add(BitmapFactory.decodeResource(r, R.drawable.file_jpg));
        mIcons.add(BitmapFactory.decodeResource(r, R.drawable.file_jxl));
        mIcons.add(BitmapFactory.decodeResource(r, R.drawable.file_kml));
        mIcons.add(BitmapFactory.decodeResource(r, R.drawable.file_loc_survce));
        mIcons.add(BitmapFactory.decodeResource(r, R.drawable.file_log_nmea));
        mIcons.add(BitmapFactory.decodeResource(r, R.drawable.file_mjf));
        mIcons.add(BitmapFactory.decodeResource(r, R.drawable.file_mp3));
        mIcons.add(BitmapFactory.decodeResource(r, R.drawable.file_nmea));
        mIcons.add(BitmapFactory.decodeResource(r, R.drawable.file_osm));
        mIcons.add(BitmapFactory.decodeResource(r, R.drawable.file_pdf));
        mIcons.add(BitmapFactory.decodeResource(r, R.drawable.file_pgps));
        mIcons.add(BitmapFactory.decodeResource(r, R.drawable.file_png));
        mIcons.add(BitmapFactory.decodeResource(r, R.drawable.file_raw_fg));
        mIcons.add(BitmapFactory.decodeResource(r, R.drawable.file_raw_geomax));
        mIcons.add(BitmapFactory.decodeResource(r, R.drawable.file_rgps));
        mIcons.add(BitmapFactory.decodeResource(r, R.drawable.file_rtf));
        mIcons.add(BitmapFactory.decodeResource(r, R.drawable.file_rtkp));
        mIcons.add(BitmapFactory.decodeResource(r, R.drawable.file_rw5));
        mIcons.add(BitmapFactory.decodeResource(r, R.drawable.file_shp));
        mIcons.add(BitmapFactory.decodeResource(r, R.drawable.file_swde));
        mIcons.add(BitmapFactory.decodeResource(r, R.drawable.file_tfw));
        mIcons.add(BitmapFactory.decodeResource(r, R.drawable.file_tif));
        mIcons.add(BitmapFactory.decodeResource(r, R.drawable.file_tsj));
        mIcons.add(BitmapFactory.decodeResource(r, R.drawable.file_txt));
        mIcons.add(BitmapFactory.decodeResource(r, R.drawable.file_txt_nmea));
        mIcons.add(BitmapFactory.decodeResource(r, R.drawable.file_txt_report));
        mIcons.add(BitmapFactory.decodeResource(r, R.drawable.file_wav));
        mIcons.add(BitmapFactory.decodeResource(r, R.drawable.file_xml));
        mIcons.add(BitmapFactory.decodeResource(r, R.drawable.file_xml_leica));
        mIcons.add(BitmapFactory.decodeResource(r, R.drawable.file_xsd));
        mIcons.add(BitmapFactory.decodeResource(r, R.drawable.file_zip));
    }
		
    /**
     * Adapts the raw controller strings of form "icon//name", creating a row view only when the
     * ListView has none to reuse.
     */
    private static class FileListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private String[] mList;

        public FileListAdapter(Context context, String[]List) {
            mInflater = LayoutInflater.from(context);
            mList = List;
        }

        public int getCount() {
            return mList.length;
        }

        /**
         * Returns the position itself rather than the string; callers go back to listFiles by
         * index.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {

                convertView = mInflater.inflate(R.layout.list_item_icon_text, null);

                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.text);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The regex "\\//" matches the two characters "//", so "11//plan.dxf" gives ["11",
            // "plan.dxf"] and icon 11, which is file_dxf; any text after a second "//" is dropped.
            String [] flist = mList[position].split("\\//");
            
            if (flist.length >= 2) {
                holder.text.setText(flist[1]);
                // An entry such as "//name" has an empty prefix and falls back to icon 0; a prefix
                // that is not a number, or is above 49, makes parseInt or get throw.
                if (flist[0].isEmpty())
                	flist[0] = "0";

                holder.icon.setImageBitmap(mIcons.get(Integer.parseInt(flist[0])));
            } else {
                // Entries without "//" get blank text, and the icon view is left unchanged.
                holder.text.setText("");
            }

            return convertView;
        }

        static class ViewHolder {
            TextView text;
            ImageView icon;
        }
    }

	public OpenFileDlg(Context context) {
		super(context);
	}
	
	public void RefreshFileFolder() {
		// Asks the controller again on every call, so the list reflects the folder and filter
		// attributes set just before.
		listFiles = main.CreateSolidList(dlgMsgID, 102);

	     ArrayList<String> fileList = new ArrayList<String>();
	     
	     // The loop is bounded by ListID.length, which assumes List has at least as many items as
	     // ListID.
	     for (int i = 0; i < listFiles.ListID.length; i++) {
	    	 fileList.add(listFiles.List[i]);
		 }
		
	     // A fresh adapter is set each time instead of updating the old one, so the list scroll
	     // position starts over.
	     OFList.setAdapter(new FileListAdapter(main, fileList.toArray(new String[fileList.size()])));
	}

	public void RefreshFileFolder2() {
		// Same steps as RefreshFileFolder, but for list 103 and the OFList2 view.
		listFiles2 = main.CreateSolidList(dlgMsgID, 103);
	
	    ArrayList<String> fileList = new ArrayList<String>();
	     
	    for (int i = 0; i < listFiles2.ListID.length; i++) {
	    	fileList.add(listFiles2.List[i]);
		 }
			
	    OFList2.setAdapter(new FileListAdapter(main, fileList.toArray(new String[fileList.size()])));
	}

	public void UpdateFormatDesc() {
		// Passes attribute 202 of the dialog's function, together with EntryView, to
		// CU.BeginFormSerialization before OFFilterDesc is set up.
		CU.BeginFormSerialization(EntryView, main.GetAttributeFromFunction(dlgMsgID, 202));
		CU.InitializeControl(OFFilterDesc);
	}
	
	@Override
	public void OnDataForDialog(String[] messages) {
		// Only reacts while the dialog exists and is visible; the "CLOSE" word is read from the
		// second message field, so the array needs at least two items.
		if (dlgLic != null) {
			if (dlgLic.isShowing())
			{
				if (messages[1].equals("CLOSE")) {
					dlgLic.dismiss();
				}
			}
		}
	}

	@Override
	public void Return(String retString) {
		// Sends the chosen string back under the code received in PrepareDialog, then closes the
		// dialog.
		main.SetNativeDataString(RetCode, retString);
		dlgLic.dismiss();
	}

	@Override
	public void PrepareDialog(Message dmsg) {
		// Expects at least three tab-separated fields (code, title, cancel text); fewer make the
		// index reads throw.
		String[] flist = ((String)dmsg.obj).split("\t");
		Bundle r = new Bundle();
		r.putString("Code", flist[0]);
		r.putString("Title", flist[1]);
		r.putString("Cancel", flist[2]);
		// Removing first makes showDialog call CreateDialog again with the new Bundle instead of
		// reusing a cached dialog.
		main.removeDialog(2037);
		main.showDialog(2037, r);
	}
	
	@Override
	public AlertDialog  CreateDialog(Bundle args) {
		Args = args;
		EntryView = LayoutInflater.from(main).inflate(R.layout.openfile, null);
        Rect displayRectangle = new Rect();
        Window window = main.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
       	RetCode = args.getString("Code");
    	// The code doubles as the function id for every attribute and list request below.
    	dlgMsgID = Integer.parseInt(RetCode);
    	// Keeps the spinner listener from pushing attribute 1 while the dialog is still being
    	// built.
    	Updating = true;
        dlgLic = new AlertDialog.Builder(main)
        .setIcon(R.drawable.export_icon)
        .setView(EntryView)
        .setTitle(args.getString("Title"))
        .setNegativeButton(args.getString("Cancel"), 
        		new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
        			// Cancel and back both answer with an empty string, so the controller sees no
        			// file chosen.
        			main.SetNativeDataString(RetCode, "");
                	dialog.dismiss();
    	        }
    	})
        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
        			main.SetNativeDataString(RetCode, "");
    	        }
    	}).create();
		// Icons must be loaded before RefreshFileFolder, because the adapter reads mIcons when it
		// draws rows.
		PrepareIcons(main);	

		OFList = (ListView) EntryView.findViewById(R.id.OFList);
		OFPanel1 = (LinearLayout) EntryView.findViewById(R.id.OFPanel1);
		OFFilter = (Spinner) EntryView.findViewById(R.id.OFFilter);
		OFFilterCaption = (TextView) EntryView.findViewById(R.id.OFFilterCaption);
		OFFilterDesc = (TextView) EntryView.findViewById(R.id.OFFilterDesc);
		
		OFFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Only selections made after construction store the filter position as attribute 1
				// and reload the description and the files.
				if (!Updating) {
					main.SetAttributeForFunction(dlgMsgID, 1, Integer.toString(position));
					UpdateFormatDesc();
					RefreshFileFolder();
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});    	
		
		OFList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
             @Override
             public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
            	 // The tapped row's ListID is stored as attribute 2 and the list is rebuilt; for a
            	 // folder row this is how the view moves into or out of a folder.
            	 main.SetAttributeForFunction(dlgMsgID, 2, listFiles.ListID[pos]);
            	 RefreshFileFolder();
             }
         });
		
		// The file list and description are loaded before the filter spinner is filled.
		RefreshFileFolder();

		UpdateFormatDesc();
		Updating = false;
		
		listFilter = main.CreateSolidList(dlgMsgID, 101);
		
		main.FillComboBoxList(OFFilter, listFilter);
		
		// Uses attribute 201 for the filter caption and spinner, the way attribute 202 is used for
		// the description.
		CU.BeginFormSerialization(EntryView, main.GetAttributeFromFunction(dlgMsgID, 201));
		CU.InitializeControlList(listFilter, OFFilter, OFFilterCaption);
		
		return dlgLic;

	}

}
