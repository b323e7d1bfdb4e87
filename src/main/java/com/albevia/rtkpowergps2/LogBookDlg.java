/*
 * Shows a log book as a list dialog whose rows come from a native list fetched for the dialog's
 * message id. PrepareDialog packs a tab-separated request into a Bundle and asks the activity for
 * dialog 2038. CreateDialog then builds the AlertDialog, loads the icon bitmaps and fills the
 * ListView through RefreshFileFolder. The adapter splits each row string into an icon index, a
 * text and a date. Tapping a row sends that row's id back as attribute 2 and reloads the list,
 * while Cancel and the back key report an empty result through RetCode.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class LogBookDlg extends AppDlg {
		/**
		 * Shared by every adapter; list order is the icon index used in row strings, so the valid
		 * indexes are 0 to 10 and entry 0 is the fallback for an empty index.
		 */
		static ArrayList<Bitmap> mIcons;
	    ListView LBList;
    	TArrayResult listFiles;

	    /**
	     * Rebuilds the static list on each CreateDialog call; appending keeps existing indexes,
	     * but inserting renumbers every later icon.
	     */
	    void PrepareIcons(Context context) {
	        mIcons = new ArrayList<Bitmap>();
	        mIcons.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.lb));
	        mIcons.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.lb_dm_d));
	        mIcons.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.lb_dm_da));
	        mIcons.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.lb_gps_msr));
	        mIcons.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.lb_gps_stk));
	        mIcons.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.lb_hw_off));
	        mIcons.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.lb_hw_on));
	        mIcons.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.lb_info));
	        mIcons.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.lb_warn));
	        mIcons.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.lb_err));
	        mIcons.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.lb_ok));
	    }

	    public LogBookDlg(Context ctx)
	    {
	    	super(ctx);
	    }

	    private static class FileListAdapter extends BaseAdapter {
	        private LayoutInflater mInflater;
	        private String []mList;

	        static class ViewHolder {
	            TextView text;
	            TextView date;
	            ImageView icon;
	        }

	        public FileListAdapter(Context context, String [] list) {
	            mInflater = LayoutInflater.from(context);
	            mList = list;
	        }

	        public int getCount() {
	            return mList.length;
	        }

	        public Object getItem(int position) {
	            return position;
	        }

	        public long getItemId(int position) {
	            return position;
	        }

	        public View getView(int position, View convertView, ViewGroup parent) {
	            ViewHolder holder;
	            View vm;

	            if (convertView == null) {
	                vm = mInflater.inflate(R.layout.logbookitem, null);

	                holder = new ViewHolder();
	                holder.text = (TextView) vm.findViewById(R.id.text);
	                holder.icon = (ImageView) vm.findViewById(R.id.icon);
	                holder.date = (TextView) vm.findViewById(R.id.date);
	                
	                vm.setTag(holder);
	            } else {
	                vm = convertView;
	                holder = (ViewHolder) convertView.getTag();
	            }
	            
        		// The regex matches a double slash, so "3//GPS lost//t1" gives icon 3, text "GPS
        		// lost" and date "t1"; any fields after the third are ignored.
        		String [] flist = mList[position].split("\\//");
        		
        		if (flist.length >= 3)
        		{
        			holder.text.setText(flist[1]);
	                holder.date.setText(flist[2]);
	                
	                // An empty index field selects icon 0; a non-numeric or out-of-range value
	                // throws instead.
	                if (flist[0].isEmpty()) flist[0] = "0";
	                holder.icon.setImageBitmap(mIcons.get(Integer.parseInt(flist[0])));
        		}
        		else
        		{
	                holder.text.setText("");
	                holder.date.setText("");
        		}

	            return vm;
	        }

	    }

	    /**
	     * Fetches list 102 for the current dialog id and sets a new adapter each time. Only the
	     * first ListID.length entries of List are shown, so List must be at least that long.
	     */
	    public void RefreshFileFolder () {             	
	    	
	    	listFiles = main.CreateSolidList(dlgMsgID, 102);

            ArrayList<String> list = new ArrayList<String>();
	    	for (int i = 0; i< listFiles.ListID.length; i++)
	    		 list.add(listFiles.List[i]);
	        	 
	        LBList.setAdapter(new FileListAdapter(main, list.toArray(new String[0])));	        
	    }

		public void OnDataForDialog (String [] qdata)
		{
	    	if ((dlgLic != null) && (dlgLic.isShowing()) && (qdata[1].equals("CLOSE")))
				dlgLic.dismiss();
		}

	    public void Return (String msg)
	    {
    		// Reports msg before dismissing; dlgLic exists only after CreateDialog has run.
    		main.SetNativeDataString(RetCode, msg);
        	dlgLic.dismiss();	
	    }
	    
	    public void PrepareDialog (Message msg)
	    {
	    	// Expects at least three tab-separated fields (code, title, Cancel label); with fewer,
	    	// the call throws before any dialog is requested.
	    	String [] flist = ((String) msg.obj).split("\t"); // Code Title Cancel
	        Bundle list = new Bundle();
	    	
	    	list.putString("Code", flist[0]);
	    	list.putString("Title", flist[1]);
	    	list.putString("Cancel", flist[2]);
	    	// Removing dialog 2038 first discards any cached instance, so the activity builds a
	    	// new one with these arguments.
	    	main.removeDialog(2038);
	    	main.showDialog(2038, list);
	    }

		public AlertDialog CreateDialog (Bundle args) 
		{
			Args = args;
			EntryView = LayoutInflater.from(main).inflate(R.layout.logbook, null);
			Rect displayRectangle = new Rect();
			Window window = main.getWindow(); 

			window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

			// get code for return
			RetCode = args.getString("Code");
			// The code must be a decimal integer; it keys every later list and attribute call made
			// by this dialog.
			dlgMsgID = Integer.parseInt(RetCode);
			
			Updating = true;

			dlgLic = new AlertDialog.Builder(main)
			                       .setView(EntryView)
							       		.setTitle(args.getString("Title"))
                                        .setNegativeButton(args.getString("Cancel"),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        // Calling dismiss() does not fire onCancel, so a
                                                        // Cancel press reports only once.
                                                        main.SetNativeDataString(RetCode, "");
                                                        dialog.dismiss();
                                                    }
                                                }
                                        )
                                        .setOnCancelListener(
                                                new DialogInterface.OnCancelListener() {
                                                    // Runs when the dialog is cancelled, for example
                                                    // with the back key, so closing it that way still
                                                    // reports an empty result.
                                                    public void onCancel(DialogInterface dialog) {
                                                        main.SetNativeDataString(RetCode, "");
                                                    }
                                                }
                                        ).create();

	        // Must run before the list gets its adapter, since each row's getView reads mIcons.
	        PrepareIcons(main);

			LBList = (ListView) EntryView.findViewById(R.id.LBList);
			LBList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			    @Override
			    public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
			    	// pos indexes ListID because RefreshFileFolder kept the rows in ListID order;
			    	// the refresh that follows replaces the adapter with the list as it stands
			    	// after this call.
			    	main.SetAttributeForFunction(dlgMsgID, 2, listFiles.ListID[pos]);
			    	RefreshFileFolder();
			    }
			});
	    	
			RefreshFileFolder();
			Updating = false;

			return dlgLic;
		}	
}
