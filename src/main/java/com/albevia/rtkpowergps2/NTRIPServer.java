package com.albevia.rtkpowergps2;

import android.content.Context;
import android.os.Handler;
import android.os.StrictMode;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class NTRIPServer {
  private Context AppContext;
  private Handler AppHandler;
  private NTRIPWorkThread WorkThread = null;
  
  public Socket socket;
  public String Host, Port, MountPoint, Login, Password, TextOutput, DeviceID = "", LastTime = "";
  public int Channel = 0;

  public NTRIPServer (Context appContext, Handler appHandler) { 
	  AppContext = appContext;
	  AppHandler = appHandler;
  }
  
  private native void NativeNTRIPSocketOpened();
  private native void NativeNTRIPSocketClosed();
  private native void NativeNTRIPSocketRead(byte [] data, int length);
  private native void NativeNTRIPSocketError();
  
  public void Connect(String host, String port, String mountpoint, String login, String password)
  {
    Host = host;
    Port = port;
    MountPoint = mountpoint;
    Login = login;
    Password = password;

    // Permissive thread policy
    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    StrictMode.setThreadPolicy(policy);

    WorkThread = new NTRIPWorkThread(AppContext);
    WorkThread.start();

  }
  
  public void Disconnect()
  {
	  if (WorkThread != null) {
		  WorkThread.cancel();
		  WorkThread = null;
	  }
  }
  
  public void Send(String text)
  {
	  // Each char keeps only its low 8 bits. For example, U+00E9 becomes 0xE9 and U+0141 becomes
	  // 0x41, so only ASCII or Latin-1 text is sent unchanged.
	  byte [] cmd = new byte[text.length()];
	  
	  for (int i = 0; i < text.length(); i++)
		  cmd[i] = (byte) text.charAt(i);
	  	  
	  WorkThread.write(cmd);
  }
  
  public void Finish() {
  }

  private class NTRIPWorkThread extends Thread{
	  private final Context mmcontext;
	  // This thread's own socket; the outer field holds the newest thread's, for isConnected().
	  private final Socket socket;
	  private InputStream mmInStream; 
	  private OutputStream mmOutStream; 

	  public NTRIPWorkThread(Context context)
	  {
		  mmcontext = context;
		  mmInStream = null;
		  mmOutStream = null;
		  // Made before the thread starts, so a Disconnect at any time finds the socket to close.
		  socket = new Socket();
		  NTRIPServer.this.socket = socket;
	  }
	  
	  public void run()
	  {
		  SocketAddress sockaddr;

  		  // A non-numeric port or a bad host reports an error and then a close, and the thread
  		  // ends without connecting.
  		  try 
  		  {
  			  int portnr = Integer.parseInt(Port);
  			  sockaddr = new InetSocketAddress(Host, portnr);
  		  }
  		  catch(Exception e) {				
  			  NativeNTRIPSocketError();
  		 	  NativeNTRIPSocketClosed();
  		 	  return;
  		  } 
			
  		  try {
  			  // Connecting waits up to 10 s. Reads then time out after 15 s without data, which
  			  // throws and ends the read loop. The timeout is set first, under the socket's lock,
  			  // which makes its system socket: a Disconnect's close before that fails the connect,
  			  // and one after it ends the connect.
  			  socket.setSoTimeout(15000);
  			  socket.connect(sockaddr, 10000);

  			  if(socket.isConnected()) {
  				  mmInStream= socket.getInputStream();
  				  mmOutStream = socket.getOutputStream();
  				  NativeNTRIPSocketOpened();
  			  }
  		  } catch (IOException e) {
  			  // A socket closed by cancel() has been reported closed already.
  			  if (!socket.isClosed()) {
  				  NativeNTRIPSocketError();
  				  NativeNTRIPSocketClosed();
  			  }

  			  return;
  		  }

  		  int bytes;
  		  byte[] buffer = new byte[1024];

  		  try {
  			  // At most 200 bytes are read per call, although the buffer holds 1024. Native code
  			  // is given the actual count.
  			  bytes = mmInStream.read(buffer, 0, 200);
  			  // The loop ends at end of stream or on any IOException, including a read timeout.
  			  while (bytes != -1) {
  				  NativeNTRIPSocketRead(buffer, bytes);
  				  bytes = mmInStream.read(buffer, 0, 200);
  			  }
  		  } catch (IOException e) {
  			  e.printStackTrace();
  		  }
  		  // Ended on its own, the stream is reported closed; cancel() closed the socket and reports it.
  		  if (!socket.isClosed())
  			  NativeNTRIPSocketClosed();
	  }

	  /**
	   * Data written before the streams are set up is dropped, and write errors are ignored.
	   */
	  public void write(byte[] bytes) {
		  if(socket != null && mmOutStream != null) {
			  try {
				  mmOutStream.write(bytes);
			  } catch (IOException e) {}
		  }
	  }

	  public void cancel() {
		    try {
		    	// streams stay null when the connection was never established
		    	if (socket != null) socket.close();
		    	if (mmInStream != null) mmInStream.close();
			  	if (mmOutStream != null) mmOutStream.close();
			  	
			  	NativeNTRIPSocketClosed();
		    } catch (IOException e) {}
		  }
  }
  
  /**
   * This only reports that a socket object exists, even if the connect attempt failed or the
   * socket was closed.
   */
  public boolean isConnected() {
	  return socket != null;
}
  
}
