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
		// cancel() interrupts the thread, which ends its loop, so the beat stops here.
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
	// The loop ignores Enabled and ends only when cancel() interrupts it.
	while( true )
	{
		try {
			Thread.sleep( 1500 );
			// A set sound plays on the beat unless it is still playing.
			if( !CurrentSoundFileName.isEmpty() && !mSound.IsPlaying() )
			{
				mSound.Play( CurrentSoundFileName );
			}
		} 
	 	catch (InterruptedException e1) { return; }
	 	catch (Exception e2) {
	 	}

	}
}//-run()

public
void cancel()
{
	interrupt();
}

}//- class SynchroBeepThread

} //-class SynchroBeep
