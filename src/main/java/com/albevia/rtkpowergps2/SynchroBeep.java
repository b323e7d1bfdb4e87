package com.albevia.rtkpowergps2;

import android.content.Context;

/**
 * Replays a sound every 1.5 seconds from a background thread.
 */
public
class SynchroBeep
{
Context mContext;
Sound mSound;
SynchroBeepThread mThread;
boolean Enabled;
String CurrentSoundFileName = "";

public
SynchroBeep( Context ctx )
{
	mSound = new Sound( ctx );
	Enabled = false;
	mThread = null;
}

public
void SetSound( String fn )
{
	CurrentSoundFileName = fn;

}//-SetSound()

public
void Start()
{
	if( mThread == null )
	{
		mThread = new SynchroBeepThread();
		mThread.start();
	}
	Enabled = true;
}//-Start()

public
void Stop()
{
	Enabled = false;
	if( mThread != null )
	{
		// cancel() does nothing, so the old thread keeps running after Stop and a later Start adds
		// another.
		mThread.cancel();
		mThread = null;
	}
}//-Stop()

private
class SynchroBeepThread
	extends Thread
{

public
SynchroBeepThread() 
{
}

public
void run()
{
	// The loop has no exit condition and ignores Enabled.
	while( true )
	{
		try {
			Thread.sleep( 1500 );
			if( !CurrentSoundFileName.isEmpty() || !mSound.IsPlaying() )
			{
				mSound.Play( CurrentSoundFileName );
			}
		} 
	 	catch (Exception e2) {
	 	}

	}
}//-run()

public
void cancel()
{
}

}//- class SynchroBeepThread

} //-class SynchroBeep
