/*
 * Supplies the rows of a project list from StorageClass1 entries, showing field 2 as the name and
 * field 3 after a "Katalog /" prefix, with the row at the index given at construction shown in
 * bold.
 */
package com.albevia.rtkpowergps2;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class LVAdapterProject extends BaseAdapter implements View.OnClickListener
{
    public LVAdapterProject(Context ctx, List<StorageClass1> l, int sidx)
    {
        context = ctx;
        list = l;
        SelIndex = sidx;
    }

    @Override
    public int getCount() 
    {
        return list.size();
    }

    @Override
    public Object getItem(int arg0) 
    {
        return list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) 
    {
        // The row position serves as the item id, so ids shift if the list is reordered.
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) 
    {
        StorageClass1 entry = list.get(position);
        // A view is inflated only when there is none to reuse; otherwise the recycled row is
        // refilled.
        if (convertView == null) 
        {       
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.listrow_project, null);
        }
        if (entry != null)
        {
            TextView tagname = (TextView)convertView.findViewById(R.id.LRPItemName);
            TextView value = (TextView)convertView.findViewById(R.id.LRPItemValue);
            tagname.setText(entry.getField2());
            value.setText("Katalog /"+entry.getField3());
            // Both branches set a typeface because a recycled row keeps the style of the row it
            // showed before; an index outside the list makes no row bold.
            if (position == SelIndex)
            {
                tagname.setTypeface(null, Typeface.BOLD);
                value.setTypeface(null, Typeface.BOLD);
            }
            else
            {
                tagname.setTypeface(null, Typeface.NORMAL);
                value.setTypeface(null, Typeface.NORMAL);
            }
        }
        return convertView;
    }
    
    @Override
    public void onClick(View view) 
    {        
    }
    private Context context;
    private List<StorageClass1> list;
    private int SelIndex;
}
