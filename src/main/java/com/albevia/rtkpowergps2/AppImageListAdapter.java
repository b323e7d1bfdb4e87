package com.albevia.rtkpowergps2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Rows of a TArrayResult's List, entries shaped "icon//text" where icon is an index into the icon
 * list; serves a Spinner (and its drop-down) as well as a ListView. With no icon list, or no
 * icon part, only the text shows.
 */
public class AppImageListAdapter extends BaseAdapter {
    private TArrayResult mList;
    private AppIconList mIcons;

    public AppImageListAdapter(Context context, TArrayResult list, AppIconList icons) {
        mList = list;
        mIcons = icons;
    }

    public int getCount() {
        // A null List counts as no rows, so an empty list and an unread one look the same.
        return mList.List == null ? 0 : mList.List.length;
    }

    public Object getItem(int position) {
        return mList.List[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_icon_text, parent, false);
        TextView text = (TextView) convertView.findViewById(R.id.text);
        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        // Entries look like "3//Point": icon 3, text "Point". "//Point" gives icon 0 and "Point"
        // text only. split drops trailing empty parts, so "3//" shows the text "3" and no icon.
        String[] flist = mList.List[position].split("//");
        text.setText(flist[flist.length - 1]);
        // The else branch is needed because a recycled row would otherwise keep the previous row's
        // bitmap. A non-numeric icon part throws NumberFormatException.
        if (mIcons != null && flist.length >= 2)
            icon.setImageBitmap(mIcons.get(flist[0].isEmpty() ? 0 : Integer.parseInt(flist[0])));
        else
            icon.setImageDrawable(null);
        return convertView;
    }
}
