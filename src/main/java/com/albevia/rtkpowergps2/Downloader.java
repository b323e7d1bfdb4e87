/*
 * Downloads the contents of a URL on a background thread into memory and passes the bytes to the
 * native SetNativeDataArray, keyed by a return id. Download stores the URL and id in public fields
 * and starts a new DownloadThread that reads them from the Downloader. A completed read reports
 * all bytes with their count, and any exception reports an empty array with size 0, so each
 * started download produces one callback.
 */
package com.albevia.rtkpowergps2;

import android.content.Context;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class Downloader 
{
	private Context AppContext;
	private Handler AppHandler;
	public String URLAddr;
	public String ReturnID;
	
	private class DownloadThread extends Thread
	{		
		private final Context mmcontext;
		private final Downloader objDownloader;
		
		public DownloadThread(Downloader dwl,Context context) 
		{
			objDownloader=dwl;		
			mmcontext=context;
		}
		
		public void run()
		{
			 // StrictMode policies apply per thread, so permitting everything here affects only
			 // this worker's network and disk access.
			 StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			 StrictMode.setThreadPolicy(policy); 
			 
			  InputStream input = null;
			  try 						
			  {
			        int totalsize;
			  
			        URL url = new URL(objDownloader.URLAddr);
			        
			        URLConnection conexion = url.openConnection();
			        conexion.connect();			        
	
			        conexion.getContentLength();
			        int current=0;
			        
			        // The body is read through the connection opened above.
			        input = new BufferedInputStream(conexion.getInputStream());
			         		       
			        ByteArrayOutputStream bs = new ByteArrayOutputStream();			        
			        
			        byte data[] = new byte[1024];
			        totalsize=0;
			        // Reads 1024-byte chunks until read returns -1, so totalsize ends equal to
			        // outbuf.length. For example, 2500 bytes arrive as 1024, 1024 and 452.
			        while ((current = input.read(data)) != -1) 
			        {
			            bs.write(data, 0, current);
			            totalsize=totalsize+current;		           
			        }
			        
			        byte[] outbuf=bs.toByteArray();
					        
			        input.close();
					        
			        
			        SetNativeDataArray(objDownloader.ReturnID,outbuf,totalsize);		
			  }
			  catch (Exception e) 
			  {			  	
				// The stream is closed on failure as well, with any close error ignored, before
				// the empty reply is sent.
				Log.e("Download Error 2: ", e.toString());			        
				try {
					if (input != null) input.close();
				} catch (Exception x) {
				}
				// A failed download answers the return id with no data.
				SetNativeDataArray(objDownloader.ReturnID, new byte[0], 0);
			  }
		}
	}		
	
	private DownloadThread WorkThread=null;
	
	/**
	 * url and retid are stored before the thread starts because the thread reads them from this
	 * object.
	 */
	public void Download(String url,String retid)  {				
        URLAddr=url;
        ReturnID=retid;
        
		if (WorkThread!=null)
		    	WorkThread=null;
		        					        
		WorkThread=new DownloadThread(this,AppContext);
		WorkThread.start();			
	}		
	
	public void Cancel() {		
		if (WorkThread!=null)
	    	WorkThread=null;
	}
	
	
	public Downloader(Context appContext,Handler handler) {
		AppContext=appContext;
		AppHandler=handler;		
		
		WorkThread=null;		
	}
	
	/**
	 * Implemented in native code; it receives the return id, the bytes and the byte count.
	 */
	public native void SetNativeDataArray(String rid, byte[] data,int size);
}
