/*
 * Holds bitmaps decoded from app resources in the order they were added. get returns them by that
 * position.
 */
package com.albevia.rtkpowergps2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;

public class AppIconList {	
	Context mContext;
	ArrayList<Bitmap> mIcons;	
	
	public AppIconList(Context c) {
		mContext = c;
		mIcons = new ArrayList<Bitmap>();
	};
	
    public void AddIconFromResource(int id) {
       mIcons.add(BitmapFactory.decodeResource(mContext.getResources(), id));
    }

    public Bitmap get(int index) {        
        // An index outside 0..size-1 throws IndexOutOfBoundsException.
        return mIcons.get(index);
    }    
}
