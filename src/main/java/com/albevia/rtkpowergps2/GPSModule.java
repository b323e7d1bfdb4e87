/*
 * Tracks GPS location for two client channels and feeds positions and satellite details to the
 * native layer. UpdateLocation opens a channel, registering this object for location updates and a
 * TGPSListener for satellite status, but only while no location is held. DisableGPS closes a
 * channel and unregisters both only when neither channel remains active. onLocationChanged stores
 * the latest fix and its arrival time. Each satellite-status event then pushes either a full
 * position update or a satellite-only string to native code. Though a Service subclass, it is
 * built directly with a Context, which it uses for the system service, dialogs and toasts.
 */
package com.albevia.rtkpowergps2;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.Toast;

import java.util.Iterator;

public class GPSModule extends Service implements LocationListener 
{   
    private final Context mContext;
     
    double altitude; // altitude
    double speed; // speed
    double azimuth;
    double latitude;
    double longitude;
    double accuracy;
    /**
     * Taken from SystemClock.elapsedRealtime, so the age of a fix is unaffected by wall-clock
     * changes.
     */
    long mLastLocationMillis;
    Location location;
    boolean Enabled;
    boolean LocationAvailable;
    LocationManager locationManager;
    TGPSListener GPSListener;
    /**
     * These are per-channel marks: updates stay registered while either is true, and any ch other
     * than 1 counts as channel 2.
     */
    boolean Channel1Active, Channel2Active;
    
    // =============================================================
    // Native Layer
    // =============================================================
    private native void NativeGPSOpened(int ch);	

    private native void NativeGPSClosed(int ch); 
    
    private native void NativeGPSOpeningError();
    
    private native void NativeGPSUpdate(double longitude, double latitude, double altitude, double speed, double direction, double accuracy,
    	  long timestamp, boolean isGPSFix, String data);

    private native void NativeGPSUpdateS(String satinfo);
     
    public GPSModule(Context context) 
    {
        mContext = context;
        locationManager = null;
        Channel1Active = false;
        Channel2Active = false;
    }
    
    public void DisableGPS(int ch) // ch = 1/2
    {
    	// Does nothing until UpdateLocation has fetched the manager.
    	if (locationManager != null)
    	  {
    		if (ch == 1) Channel1Active = false;
    		            else Channel2Active = false;
    		
    		// Removing the listeners and clearing location together means the next UpdateLocation
    		// finds no location and registers again.
    		if ((!Channel1Active) && (!Channel2Active))
    		{
    		  locationManager.removeUpdates(GPSModule.this);
    		  locationManager.removeGpsStatusListener(GPSListener);
    		  location = null;
    		}
    		
  		      // Sent for the closed channel even when the other channel keeps the updates running.
  		      NativeGPSClosed(ch);
    	  }

    }    
    
    public void ShowSettings()
    {
         AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
          
         alertDialog.setTitle("GPS settings");
          
         alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
          
         alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog,int which) {
                      Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                      mContext.startActivity(intent);
                  }
         });
         
         alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                      dialog.cancel();
                  }
         });
          
         alertDialog.show();
    }
	
    @Override
    public void onLocationChanged(Location location) 
    {
   	    this.location = location;
   	    // This arrival time is compared in TGPSListener against a 2000 ms window to decide
   	    // isGPSFix.
   	    mLastLocationMillis = SystemClock.elapsedRealtime();
    }
 
    @Override
    public void onProviderDisabled(String provider) 
    {
        Toast.makeText(mContext, "gps off", Toast.LENGTH_SHORT).show();
    }
 
    @Override
    public void onProviderEnabled(String provider) 
    {
    	Toast.makeText(mContext, "gps on", Toast.LENGTH_SHORT).show();
    }
 
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) 
    {
    }
 
    @Override
    public IBinder onBind(Intent arg0) 
    {
        return null;
    }  
     
    /**
     * Registers for updates only while no location is held, so a second channel opening after a
     * fix does not register again and gets no NativeGPSOpened, but is marked active. Returns the
     * held location or null.
     */
    public Location UpdateLocation(int ch) // ch = 1/2 from Main
    {
    	   // Get Location
    	   try 
    	   {
    	     // The manager is fetched on every call, which also makes it available to DisableGPS
    	     // and TGPSListener.
    	     locationManager = (LocationManager) mContext.getSystemService(Service.LOCATION_SERVICE);
   
    	     // getting GPS status
    	     Enabled = locationManager.isProviderEnabled(locationManager.GPS_PROVIDER);
    	     // LocationAvailable is set only here and is never cleared by this class.
    	     if (Enabled) LocationAvailable = true;
    	      
     	     if ((Enabled) && (this.location == null)) 
    	     {
     	       // The listener is created once and reused across re-registrations.
     	       if (GPSListener == null) GPSListener = new TGPSListener();
     	       locationManager.addGpsStatusListener(GPSListener);            	
       		   // Asks for updates at most every 1000 ms with no minimum distance; they arrive in
       		   // onLocationChanged.
       		   locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,1000,0,this);       		   
           	   
       		   if (locationManager != null)
               {
          		 if (ch == 1) Channel1Active = true; 
          		         else Channel2Active = true;
               }       		   
       		   
           	   NativeGPSOpened(ch);

           	   // This may return null; location then stays null until onLocationChanged runs, so a
           	   // further call takes this branch and registers again.
           	   this.location = locationManager.getLastKnownLocation(locationManager.GPS_PROVIDER); 
           	   
     	       if (this.location != null) 
     	       {
         	     // These fields are written only here, from the last known fix; later fixes update
         	     // only location.
         	     latitude = location.getLatitude();
         	     longitude = location.getLongitude();  
     	       }
    	     }
    	     else if (Enabled)
    	     {
    	       // the updates already run for the other channel; this one now relies on them too
    	       if (ch == 1) Channel1Active = true;
    	               else Channel2Active = true;
    	     }
	       }
	       catch (Exception e) 
	       {
	            // Failures, including a missing location permission, are reported as an opening
	            // error, and the current location is returned.
	            e.printStackTrace();
	            NativeGPSOpeningError();
	       }
     
	       // Null when GPS is disabled or no fix is known yet.
	       return this.location;
     }    
    
     private class TGPSListener implements GpsStatus.Listener
     {
         @Override
         public void onGpsStatusChanged(int arg0) 
         {
           // Stays false whenever no location is held.
           boolean isGPSFix = false;
           String SB = "";
        
            // Only satellite-status events are handled; start, stop and first-fix events are
            // ignored.
            switch (arg0) {
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                      if (location != null)
                      {
                          // Example: a last fix at elapsed 10000 ms and an event at 11500 ms gives
                          // 1500 < 2000, so a fix; an event at 12500 ms gives 2500, so no fix.
                          isGPSFix = (SystemClock.elapsedRealtime() - mLastLocationMillis) < 2000;
                      }
                  
                      // Uses the manager fetched by UpdateLocation, which registered this
                      // listener.
                      GpsStatus gpsStatus = locationManager.getGpsStatus( null );
                      if( gpsStatus != null )
                      {
                    	  SB = "";
                    	  
                    	  Iterable<GpsSatellite>satellites = gpsStatus.getSatellites();
                          Iterator<GpsSatellite>sat = satellites.iterator();
                          // The string starts with the maximum satellite count, then holds per
                          // satellite its PRN, a 1/0 used-in-fix flag, SNR, azimuth and elevation.
                          // Each value is passed through CU.SerializeValue in that order. SB stays
                          // empty when no status is available.
                          SB = SB + CU.SerializeValue(Integer.toString(gpsStatus.getMaxSatellites()));
                          while( sat.hasNext() )
                          {
                             GpsSatellite satellite = sat.next();
                             SB = SB + CU.SerializeValue(Integer.toString(satellite.getPrn()));
                             if (satellite.usedInFix()) 
                             {
                            	 SB = SB + CU.SerializeValue("1");// - used in fix
                             }
                             else
                             {
                            	 SB = SB + CU.SerializeValue("0");// - Not in fix
                             }
                             SB = SB + CU.SerializeValue(Float.toString(satellite.getSnr()));
                             SB = SB + CU.SerializeValue(Float.toString(satellite.getAzimuth()));
                             SB = SB + CU.SerializeValue(Float.toString(satellite.getElevation())); 

                          }
                      }
                      
                      // Reads the outer location field, which DisableGPS may have cleared; in that
                      // case only the satellite string is sent.
                      if (location != null)
                      {
                        location.getTime();
                        
                        // Speed, bearing and accuracy are floats widened to double, and the time
                        // is the fix time in milliseconds since the epoch.
                        NativeGPSUpdate(location.getLongitude(), location.getLatitude(), location.getAltitude(),
                                location.getSpeed(), location.getBearing(), location.getAccuracy(), location.getTime(), isGPSFix, SB);
                      }
                      else NativeGPSUpdateS(SB);
                  
                    break;  
            }
         }
    }
}
