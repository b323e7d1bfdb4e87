/*
 * Shows a list dialog whose rows come from the host activity and reports the user's choice back to
 * it. PrepareDialog splits a tab-separated message into code, title and cancel text and asks the
 * activity to show dialog 2039; CreateDialog then builds the AlertDialog, turns the code into
 * dlgMsgID and fills the list through RefreshFileFolder. Tapping a row passes that row's ListID to
 * main.SetAttributeForFunction and rebuilds the list, while Cancel and back-press both send an
 * empty string under RetCode. Rows are "//"-separated strings drawn by FileListAdapter, with icons
 * from a static bitmap list.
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

public class TableDlg extends AppDlg {

    ListView TBList;

    TArrayResult  listFiles;
    /**
     * Static so the static adapter can read it; PrepareIcons replaces it on every CreateDialog,
     * and its indexes are what a row's first field selects.
     */
    static ArrayList<Bitmap> mIcons;

    /**
     * The order of the adds fixes indexes 0 to 6; a row whose first field is outside that range
     * makes mIcons.get throw in getView.
     */
    void PrepareIcons(Context ctx) {

        mIcons =new ArrayList<Bitmap>();
        mIcons.add(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.lb));//0
        mIcons.add(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.lb_dm_d));//1
        mIcons.add(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.lb_dm_da));//2
        mIcons.add(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.lb_gps_msr));//3
        mIcons.add(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.lb_gps_stk));//4
        mIcons.add(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.lb_hw_off));//5
        mIcons.add(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.lb_hw_on));//6

    }

    public TableDlg(Context ctx) {

        super(ctx);
    }

    public void RefreshFileFolder() {

        // Kept in a field because the click handler maps a tapped position to listFiles.ListID;
        // the loop is bounded by ListID.length, so List needs at least that many entries.
        listFiles = main.CreateSolidList(dlgMsgID, 102);
        ArrayList<String> lists = new ArrayList<String>();
        for (int j = 0; j < listFiles.ListID.length; j++) {
            lists.add(listFiles.List[j]);
        }
        TBList.setAdapter(new FileListAdapter(main, lists.toArray(new String[lists.size()])));
    }

    /**
     * parts needs at least two entries, and the dialog closes only while it is showing and the
     * second part is exactly "CLOSE".
     */
    public void OnDataForDialog(String[] parts) {

        if (dlgLic != null && dlgLic.isShowing())
            if (parts[1].equals("CLOSE"))
                dlgLic.dismiss();
    }

    /**
     * dlgLic must already exist, so CreateDialog has to have run before this is called.
     */
    public void Return(String data) {

        main.SetNativeDataString(RetCode, data);
        dlgLic.dismiss();
    }

    public void PrepareDialog(Message msg) {

        // msg.obj is read as "code\ttitle\tcancel"; for "17\tPoints\tClose" the bundle gets Code
        // "17", Title "Points" and Cancel "Close", and fewer than three fields throws.
        String[] flist = ((String)msg.obj).split("\t");
        Bundle list = new Bundle();
        list.putString("Code", flist[0]);
        list.putString("Title", flist[1]);
        list.putString("Cancel", flist[2]);
        // Removing the managed dialog first makes the activity call its create path again with the
        // new bundle instead of reusing the cached dialog.
        main.removeDialog(2039);
        main.showDialog(2039, list);
    }
    
    public AlertDialog CreateDialog(Bundle args) {
        
        Args = args;
        EntryView = LayoutInflater.from(main).inflate(R.layout.table, null);
        Rect displayRectangle = new Rect();
        Window window = main.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        
        RetCode = args.getString("Code");

        // Code must be an integer string or parseInt throws NumberFormatException.
        dlgMsgID = Integer.parseInt(RetCode);
        Updating = true;
        
        dlgLic = new AlertDialog.Builder(main).setIcon(R.drawable.export_icon).setView(EntryView).setTitle(args.getString("Title")).setNegativeButton(args.getString("Cancel"),
        
                new DialogInterface.OnClickListener() {
            
                    public void onClick(DialogInterface dialog, int whichButton) {
                
                        main.SetNativeDataString(RetCode, "");
                        dialog.dismiss();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // Back-press or outside-touch cancel reports the same empty result as the
                    // Cancel button.
                    public void onCancel(DialogInterface dialog) {
                        main.SetNativeDataString(RetCode, "");
                    }
                }).create();
        
        // Icons must load before RefreshFileFolder sets the adapter, since getView reads mIcons.
        PrepareIcons(main);
        
        TBList =(ListView)EntryView.findViewById(R.id.TBList);

        TBList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                // Position i lines up with ListID because the adapter rows were built from List in
                // the same order; the dialog stays open and is refilled so the new state shows.
                main.SetAttributeForFunction(dlgMsgID, 2, listFiles.ListID[i]);
                RefreshFileFolder();
            }
        });
        
        RefreshFileFolder();

        Updating = false;
        return dlgLic;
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
         * Returns the position, not the row string.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }


        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A recycled row already carries its ViewHolder in its tag, so lookups run only for
            // newly inflated rows.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.tableitem, null);

                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.desc = (TextView) convertView.findViewById(R.id.desc);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.code= (TextView) convertView.findViewById(R.id.code);
                holder.cx= (TextView) convertView.findViewById(R.id.cx);
                holder.cy= (TextView) convertView.findViewById(R.id.cy);
                holder.ch= (TextView) convertView.findViewById(R.id.ch);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Row fields: icon index, name, code, x, y, h, description
            String[] flist = mList[position].split("\\//");

            // The split pattern matches "//"; "3//P1//A//10//20//5//note" gives seven fields with
            // icon index 3, while "3//P1//A//1//2//3//" drops its trailing empty field, gives six,
            // and takes the blank branch.
            if(flist.length >= 7) {
                holder.name.setText(flist[1]);
                holder.code.setText(flist[2]);
                holder.cx.setText(flist[3]);
                holder.cy.setText(flist[4]);
                holder.ch.setText(flist[5]);
                holder.desc.setText(flist[6]);
                // An empty icon field falls back to index 0.
                if(flist[0].isEmpty()) { flist[0] = "0"; };
                holder.icon.setImageBitmap(mIcons.get(Integer.parseInt(flist[0])));
            }
            else {
                // Text is cleared because a recycled row may still show the previous row's values.
                holder.name.setText("");
                holder.desc.setText("");
                holder.cx.setText("");
                holder.cy.setText("");
                holder.ch.setText("");
                holder.code.setText("");

            }

            return convertView;
        }

        /**
         * Holds one row's view lookups so scrolling does not repeat findViewById.
         */
        static class ViewHolder {
            TextView name;
            TextView desc;
            ImageView icon;
            TextView code;
            TextView cx;
            TextView cy;
            TextView ch;
        }
    }
}
