/*
 * Passes device orientation to native code. Each accelerometer or magnetometer event stores the
 * latest reading; once both sensors have reported, they are combined into a rotation matrix,
 * turned into azimuth, pitch and roll in radians, and sent to NativeCompassUpdate. The constructor
 * allocates a direct exchange buffer for the native side and registers for both sensors at game
 * rate. Enable and Disable register and unregister the listener, and onDestroy unregisters it.
 */
package com.albevia.rtkpowergps2;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

import java.nio.ByteBuffer;

public class CompassModule extends Service implements SensorEventListener
{
	private final Context mContext;
    private SensorManager mSensorManager;
    Sensor accelerometer, magnetometer;
	/**
	 * Latest readings; no orientation is computed until both are non-null.
	 */
	float[] mGravity, mGeomagnetic;
	float[] mR, mI, mOrientation;
	boolean OrientationAvailable;
	boolean Enabled;
	/**
	 * Direct buffer of 10 bytes, so native code can reach its memory.
	 */
	ByteBuffer memShareData;
	
    native private void NativeCompassUpdate(float azimuth, float pitch, float roll);
    native private void NativeCompassOpened();
    native private void NativeCompassClosed();
    native private void NativeCompassOpeningError();
    native private void NativeSetExchangeBuffer(ByteBuffer buf);
    
    @Override
    public IBinder onBind(Intent intent) 
    {
		return null;
	}
	
	@Override
	public void onDestroy()
	{
		Disable();
		super.onDestroy();
	}
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) 
	{
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) 
			mGravity = event.values;
		if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
			mGeomagnetic = event.values;
		if (mGravity != null && mGeomagnetic != null) 
		{
			// Returns false when the readings give no usable matrix; that event is then skipped.
			boolean success = SensorManager.getRotationMatrix(mR, mI, mGravity, mGeomagnetic);
			if (success)
			{
				SensorManager.getOrientation(mR, mOrientation);
				// Indices 0, 1 and 2 are azimuth, pitch and roll in radians.
				NativeCompassUpdate(mOrientation[0], mOrientation[1], mOrientation[2]);
			} 
		}
	}
    	    
    public CompassModule(Context context) 
    {
        this.mContext = context;
        memShareData = ByteBuffer.allocateDirect(10);
        mR = new float[9];
        mI = new float[9];
        mOrientation = new float[3];
        // The buffer is handed to native code before any sensor events can arrive.
        NativeSetExchangeBuffer(memShareData);
                
        mSensorManager = null;
        mSensorManager = (SensorManager) mContext.getSystemService(SENSOR_SERVICE);
        // With no sensor service, nothing is registered, and Enable and Disable do nothing.
        if(mSensorManager != null)
        {
        	accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        	magnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        	Enable();
        }
    }
    
    public void Enable()
    {
    	if(mSensorManager != null)
    	{
	        mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
	        mSensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);
    	}
    }

    public void Disable()
    {
    	// Removes this listener from every sensor it was registered for.
    	if(mSensorManager != null)
    		mSensorManager.unregisterListener(this);
    }

}
