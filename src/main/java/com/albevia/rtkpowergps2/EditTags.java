/*
 * Activity that only shows the edittags layout.
 */
package com.albevia.rtkpowergps2;

import android.app.Activity;
import android.os.Bundle;

public class EditTags extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edittags);
	}

}
