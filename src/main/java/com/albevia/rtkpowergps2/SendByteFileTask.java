/*
 * Runs the upload in doInBackground, off the UI thread, passing the constructor arguments through
 * unchanged; ctx must be the Main activity, or the cast throws ClassCastException.
 */
package com.albevia.rtkpowergps2;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Sends a file through Main.SendByteFile on a background thread.
 */
public class SendByteFileTask extends AsyncTask<Void, Void, Void> {
    public Main main;
    public String Code;
    public String URL;
    public String FileName;


    public SendByteFileTask(Context ctx, String code, String url, String filename) {

        this.main = (Main) ctx;
        Code = code;
        URL = url;
        FileName = filename;
    }

    protected Void doInBackground(Void... urltest) {
    	main.SendByteFile(Code, URL, FileName);
        return null;
    }

    /**
     * No completion work runs on the UI thread; any reply is left to SendByteFile.
     */
    @Override
    protected void onPostExecute(Void recieve) {
    }
}
