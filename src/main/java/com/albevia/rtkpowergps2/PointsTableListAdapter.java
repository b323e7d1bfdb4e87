/*
 * Supplies the rows of a points table from StorageClass1 entries, placing five of each entry's
 * fields into the five text views of the listrow2 layout.
 */
package com.albevia.rtkpowergps2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class PointsTableListAdapter extends BaseAdapter implements View.OnClickListener
{
    public PointsTableListAdapter(Context ctx, List<StorageClass1> l)
    {
        context = ctx;
        list = l;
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
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) 
    {
        StorageClass1 entry = list.get(position);
        // A view is inflated only when the ListView offers none to reuse, so scrolling refills
        // recycled rows instead of creating one view per item.
        if (convertView == null) 
        {       
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.listrow2, null);
        }
        if (entry != null)
        {
            TextView tagname = (TextView)convertView.findViewById(R.id.LRTagName);
            TextView tagname2 = (TextView)convertView.findViewById(R.id.LRTagName2);
            TextView value = (TextView)convertView.findViewById(R.id.LRTagValue);
            TextView value2 = (TextView)convertView.findViewById(R.id.LRTagValue2);
            TextView desc = (TextView)convertView.findViewById(R.id.LRTagDesc);
            // Fields 1 and 3 go to the two name views, fields 2 and 4 to the two value views, and
            // field 5 to the description.
            tagname.setText(entry.getField1());
            tagname2.setText(entry.getField3());
            value.setText(entry.getField2());            
            value2.setText(entry.getField4());
            desc.setText(entry.getField5());
        }
        return convertView;
    }
    
    @Override
    public void onClick(View view) 
    {        
    }
    private Context context;
    private List<StorageClass1> list;    
}
