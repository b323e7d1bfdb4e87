/*
 * Runs the upload in doInBackground, off the UI thread, passing the code, URL, path and name
 * through unchanged; ctx must be the Main activity, or the cast throws ClassCastException.
 */
package com.albevia.rtkpowergps2;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Sends a file through Main.SendFile on a background thread.
 */
public class SendFileTask extends AsyncTask<Void, Void, Void> {
    public Main main;
    public String Code;
    public String URL;
    public String FilePath;
    public String FileName;


    public SendFileTask(Context ctx, String code, String url, String filepath, String filename) {

        this.main = (Main) ctx;
        Code = code;
        URL = url;
        FilePath = filepath;
        FileName = filename;
    }

    protected Void doInBackground(Void... urltest) {
        main.SendFile(Code, URL, FilePath, FileName);
        return null;
    }

    /**
     * No completion work runs on the UI thread; any reply is left to SendFile itself.
     */
    @Override
    protected void onPostExecute(Void recieve) {
    }
}
