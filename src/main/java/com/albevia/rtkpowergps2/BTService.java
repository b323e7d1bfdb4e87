package com.albevia.rtkpowergps2;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * START_NOT_STICKY means the system does not recreate the service after killing it; binding is not
 * supported.
 */
public class BTService extends Service
{
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// used to make an interface for communication with Activities
		return null;		
	}
	
}
