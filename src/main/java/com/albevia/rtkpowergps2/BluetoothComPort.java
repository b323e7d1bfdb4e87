/*
 * Connects to a paired Bluetooth device over an insecure RFCOMM socket and streams what it
 * receives to native code. Device lookup by name or by address picks the device, and Connect opens
 * the socket and starts a BluetoothWorkThread that reads it. Each event goes to a native callback
 * tagged with Channel: a list of paired devices, opened, failed, closed and received text.
 * clientSocket is written both by calls on the caller's thread and by the worker when the link
 * drops, and a non-null socket is what counts as connected.
 */
package com.albevia.rtkpowergps2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;

public class BluetoothComPort {	
	/**
	 * Name fragment Toggle uses to pick a device.
	 */
	String BestDeviceName;
	private boolean BluetoothConnected;
	BluetoothAdapter adapterBT;
	boolean BluetoothAvailable;
	boolean BluetoothEnabled;
	String BluetoothAddress;
	String BluetoothName;
	private Context AppContext;
	private Handler AppHandler;
	private Vector<String> deviceMacs = new Vector<String>();
	private Vector<String> deviceNames = new Vector<String>();
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"); //Serial
	public BluetoothSocket clientSocket = null;
	private BluetoothWorkThread WorkThread = null;
	public BluetoothDevice CurrentDevice = null;
	public String DeviceID = "";	
	public String LastTime = "";
	public String TextOutput;
	/**
	 * Sent with every native callback so the native side can tell this port's events apart.
	 */
	public int Channel=0;
	
	public BluetoothComPort(Context appcontext, Handler apphandler) {		
		AppContext = appcontext;				
		AppHandler = apphandler;
		TextOutput = "";
		BestDeviceName = "";
		adapterBT = null;
		BluetoothAvailable = false;
		BluetoothEnabled = false;
		BluetoothAddress = "";
		BluetoothName = "";
		BluetoothConnected = false;
		InitializeBluetooth();
	}
	
	public void InitializeBluetooth() {
		adapterBT = BluetoothAdapter.getDefaultAdapter();
		if (adapterBT!=null) {
			BluetoothAvailable=true;
			if (adapterBT.isEnabled()) {
				BluetoothEnabled=true;
				// Address and name are read only when the adapter is on; otherwise they stay "".
				BluetoothAddress=adapterBT.getAddress();
				BluetoothName=adapterBT.getName();
			} else {
				BluetoothEnabled=false;				
			}
		} else {
			BluetoothAvailable=false;		
		}
	  }	
	
	/**
	 * Connection state is judged by a non-null socket; a failed connect or a dropped link clears
	 * it.
	 */
	public boolean isConnected() {
		if (clientSocket!=null) return true;
		return false;
	}
	
	public void Toggle() {
		// With no name set, Toggle does nothing.
		if (BestDeviceName=="") return;
		if (!isConnected()) {
			Connect(FindMatchingDevice(BestDeviceName));
		} else {
			Disconnect();
		}
	}
	
	public void CreateConnection(String mac) {		
		BluetoothDevice dev=FindDeviceByID(mac);
		if (dev==null) return;
		// An open connection is kept; the call does not switch to dev.
		if (!isConnected()) {
			Connect(dev);
		}
	}
	
	public void CloseConnection() {
		if (isConnected()) {
			Disconnect();
		}
	}	
	
	public void Finish() {
		
	}

	private native void BeginListBTDevices();
	
	private native void AddItemListBTDevice(String name, String address);
	
	private native void EndListBTDevices();

	private native void ReadFromBluetoothBuffer(String txt, int ch);
	
	private native void NativeBluetoothSocketOpened(int ch);
	
	private native void NativeBluetoothSocketOpeningError(int ch);
	
	private native void NativeBluetoothSocketClosed(int ch);
	
	public void GetList() {
		// Begin and End are sent in both branches, so the native list is always closed, and it is
		// empty when there is no adapter.
		BeginListBTDevices();		
		if (adapterBT==null) EndListBTDevices();
		else {
			Set<BluetoothDevice> pairedDevices = adapterBT.getBondedDevices();
			if(pairedDevices.size() > 0) {
				for(BluetoothDevice device : pairedDevices) {
					String nm=device.getName();
					String adr=device.getAddress();
					AddItemListBTDevice(nm,adr);
				}
			}
			EndListBTDevices();
		}
	}	
	
	public BluetoothDevice FindMatchingDevice(String devicename) {
		BluetoothDevice resultDevice=null;
		if (adapterBT!=null) {
			Set<BluetoothDevice> pairedDevices = adapterBT.getBondedDevices();
			if(pairedDevices.size() > 0) {
				for(BluetoothDevice device : pairedDevices) {
					deviceMacs.add(device.getAddress());
					deviceNames.add(device.getName());
				}
			}
			boolean found=false;
			String devname,devmac="";
			// Any name containing devicename matches. When several match, the last one wins, and
			// its address is taken from the first entry with that name.
			for (String name : deviceNames) {
				if (name.contains(devicename)) {
					found=true;
					devname=name;
					devmac=deviceMacs.get(deviceNames.indexOf(devname));
				}
			}
			if (found) {
				try {
					// getRemoteDevice throws on a malformed address; the result then stays null.
					resultDevice=adapterBT.getRemoteDevice(devmac);
				} catch(Exception e) {

				}
			}
			// CurrentDevice is overwritten even when nothing matched.
			CurrentDevice=resultDevice;
		}
		
		return resultDevice;
	}

	public BluetoothDevice FindDeviceByID(String deviceid) {
		BluetoothDevice resultDevice=null;
		if (adapterBT!=null) {
			Set<BluetoothDevice> pairedDevices = adapterBT.getBondedDevices();
			if(pairedDevices.size() > 0) {
				for(BluetoothDevice device : pairedDevices) {
					// Exact, case-sensitive string match on the address.
					if (device.getAddress().equals(deviceid)) {
						CurrentDevice=device;
						resultDevice=device;
						break;
					}
				}
			}
		}
		return resultDevice;		
	}
	
	public void Connect(BluetoothDevice device) {
		if ((device==null) || !BluetoothAvailable) {
			NativeBluetoothSocketOpeningError(Channel);
			return;
		}
		CurrentDevice=device;
				try {
					clientSocket = device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
					if (clientSocket!=null) {
						// connect() blocks until the link is up or throws IOException.
						clientSocket.connect();
					}
					if (WorkThread!=null) {
						// Cancelling closes the old thread's socket, which ends its blocking read.
						WorkThread.cancel();
						WorkThread=null;
					}
					// The thread is started only after connect succeeds, so it always reads a
					// connected socket.
					WorkThread = new BluetoothWorkThread(clientSocket,AppContext);
					WorkThread.start();
					NativeBluetoothSocketOpened(Channel); 
				} catch (IOException e) {
					// the failed socket is closed and cleared, so a later Connect runs again
					try {
						if (clientSocket!=null) clientSocket.close();
					} catch (IOException e2) { }
					clientSocket=null;
					NativeBluetoothSocketOpeningError(Channel);
				}
	}

	public void Disconnect() {
		//stop the thread
		if (WorkThread!=null) {
			WorkThread.cancel();
			WorkThread=null;
		}
		//close the socket
		try { 
			clientSocket.close();
			clientSocket=null;
			NativeBluetoothSocketClosed(Channel);
		} catch (Exception e) {
		
		}
	}
	
	public boolean IsConnected()
	{
		return isConnected();
	}
	
	private class BluetoothWorkThread extends Thread {
	    private final BluetoothSocket mmSocket;
	    private final InputStream mmInStream;
	    private final OutputStream mmOutStream;
	    private final Context mmcontext;

	    public BluetoothWorkThread(BluetoothSocket socket,Context context) {
	        mmSocket = socket;
	        mmcontext=context;
	        InputStream tmpIn = null;
	        OutputStream tmpOut = null;
	        try {
	            tmpIn = socket.getInputStream();
	            tmpOut = socket.getOutputStream();
	        } catch (IOException e) { }
	        mmInStream = tmpIn;
	        mmOutStream = tmpOut;
	    }

	    public void run() {
	        // Reads up to 1024 bytes per pass and pauses 50 ms before each read.
	        byte[] buffer = new byte[1024];  /*mmInBuffer Buffer store for the stream*/
	        int bytes; /*bytes returned from read()*/
	        String result;
            /*Keep listening to the InputStream until an exception occurs*/
	        while (true) {
	            try {
	            	Thread.sleep(50);
	                /*Read from the InputStream*/
	                bytes = mmInStream.read(buffer);
	                result="";
	                for (int i = 0; i < bytes; i++)
	                {
	                	// Each byte is mapped to a char on its own (0..255), so multi-byte text is
	                	// not decoded.
	                	result+=(char) (buffer[i] & 0xFF);
	                }
	                // TextOutput keeps every chunk received, with no limit.
	                TextOutput+=result;
	                ReadFromBluetoothBuffer(result, Channel );
	            } catch (Exception e)
	            {
	                // A link dropped by the device is closed and reported; Disconnect has already
	                // closed the socket it ends.
	                if (mmSocket.isConnected()) {
	                    cancel();
	                    clientSocket=null;
	                    NativeBluetoothSocketClosed(Channel);
	                }
	                break;
	            }
	        }
	    }

	    /*Call this from the main activity to send data to the remote device*/
	    public void write(byte[] bytes) {
	        try {
	            // Write errors are dropped.
	            mmOutStream.write(bytes);
	        } catch (IOException e) { }
	    }

	    /*Call this from the main activity to shutdown the connection*/
	    public void cancel() {
	        try {
	            mmSocket.close();
	        } catch (IOException e) { }
	    }
	}	
	
	public void SendCommand(byte[] cmd) {
		// Writes straight to the socket stream rather than through the worker; nothing is sent
		// while disconnected, and failures are dropped.
		if (clientSocket==null) return;
		try {
			OutputStream outStream = clientSocket.getOutputStream();
			if (outStream==null) return;
			outStream.write(cmd);
		} catch (Exception e) {
			
		}
	}
	
	public void OnPressedHardwareKey(String code)
	{
		String s="Wci\u015bni\u0119to klawisz "+code;

		// Posts the key code as a text message to the app handler, so it is handled on the
		// handler's thread.
		AppHandler.sendMessage(Message.obtain(AppHandler, Main.MSG_TEXT, s));
	}		
}
