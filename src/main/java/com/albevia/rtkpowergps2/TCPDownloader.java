package com.albevia.rtkpowergps2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

/**
 * Opens a TCP connection on a worker thread and reports every event and received chunk to the
 * handler as Main.MSG_TCP_EVENT.
 */
public class TCPDownloader
{
private Context AppContext;
private Handler AppHandler;
private NTRIPWorkThread WorkThread = null;
public Socket socket;
public String Host;
public String Port;
public String TextOutput;
public String DeviceID = "";
public String LastTime = "";
public int Channel = 0;

public
	TCPDownloader( Context appContext, Handler handler )
	{
		AppContext = appContext;
		AppHandler = handler;
	} //-TCPDownloader()

private
class NTRIPWorkThread
	extends Thread 
{   
private volatile InputStream mmInStream;   
private volatile OutputStream mmOutStream;   
private final Context mmcontext;   
// This thread's own socket; the outer field holds the newest thread's, for isConnected().
private final Socket socket;

NTRIPWorkThread( Context context )
{   
	mmcontext = context;
	mmInStream = null;   
	mmOutStream = null; 
	// Made before the thread starts, so a Disconnect at any time finds the socket to close.
	socket = new Socket();
	TCPDownloader.this.socket = socket;
}

public void run() 
{   
SocketAddress sockaddr;
  
	try
	{
		// A non-numeric port or a bad host is reported as Main.MSG_TCP_EVENT with the exception text,
		// and the thread ends.
		int portnr = Integer.parseInt( Port );
		sockaddr = new InetSocketAddress( Host, portnr );
	}
	catch( Exception e )
	{
		AppHandler.sendMessage( Message.obtain( AppHandler, Main.MSG_TCP_EVENT, e.toString() ) );
		return;
	}	

	try
	{
		// Connect waits at most 10 seconds; afterwards each read waits at most 15 seconds. The
		// timeout is set first, under the socket's lock, which makes its system socket: a
		// Disconnect's close before that fails the connect, and one after it ends the connect.
		socket.setSoTimeout( 15000 );
		socket.connect( sockaddr, 10000 );  
		
		if( socket.isConnected() )
		{
			mmInStream = socket.getInputStream();
			mmOutStream = socket.getOutputStream();
        
			AppHandler.sendMessage( Message.obtain( AppHandler, Main.MSG_TCP_EVENT, "opened" ) );
		}
	}
	catch( IOException e )
	{
		AppHandler.sendMessage( Message.obtain( AppHandler, Main.MSG_TCP_EVENT, e.toString() ) );
		return;
	}	

	String get = "GET / HTTP/1.1\r\nHost: " + Host + ":" + Port + "\r\n\r\n";

	try
	{
		// A failed request write is ignored; the read loop still runs.
		write( get.getBytes() );
	}
	catch( Exception e )
	{
	} 

	byte[] buffer = new byte[ 4096 ];  
	int bytes;   
	try
	{
		bytes = mmInStream.read( buffer, 0, 4096 ); 
		while( bytes != -1 )
		{
		// Each chunk is decoded with the platform default charset, so a multibyte character may be
		// split across two messages.
		String bt = new String( buffer, 0, bytes );

			AppHandler.sendMessage( Message.obtain( AppHandler, Main.MSG_TCP_EVENT, bt ) );

			bytes = mmInStream.read( buffer, 0, 4096 ); 
		}
	}
	catch( IOException e )
	{
	} 
	
	cancel();
	AppHandler.sendMessage( Message.obtain( AppHandler, Main.MSG_TCP_EVENT, "finished" ) );
}//-run()

public 
void write( byte[] bytes )
{   
	// The output stream is null until the connection opens; nothing is written before.
	if( socket != null && mmOutStream != null )
	{
		try
		{
			mmOutStream.write( bytes ); 
		}
		catch( IOException e ) 
		{
		}   
	}
}//-write()

public 
void cancel()
{   
	try
	{
		// Any close failure skips closing the remaining streams, which stay null until the
		// connection opens.
		socket.close();
		if( mmInStream != null ) mmInStream.close();
		if( mmOutStream != null ) mmOutStream.close();
	}
	catch( IOException e )
	{
	}
}//-cancel()

}//-class NTRIPWorkThread


public 
void Connect( String host, String port )
{
	Host = host;
	Port = port;

	WorkThread = new NTRIPWorkThread( AppContext );
	WorkThread.start();
}//-Connect()

public 
void Disconnect()
{
	if( WorkThread != null )
	{
		WorkThread.cancel();
		WorkThread = null;
	}
}//-Disconnect()


public 
void Send( String text )
{
	// Each char is cut to its low 8 bits, so only Latin-1 text is sent unchanged.
	byte[] cmd = new byte[ text.length() ];
	for( int i = 0; i < text.length(); i++ )
	{
		cmd[ i ] = (byte) text.charAt( i );
	}
	
	// Throws if Connect has not been called or Disconnect has cleared WorkThread.
	WorkThread.write( cmd );
}//-Send()

public
	boolean isConnected()
	{
		// True once a connect attempt starts, even if it failed or the socket was later closed.
		return socket != null;
	}//-isConnected()

public 
void Finish()
{
}//-Finish()

} //-TCPDownloader
