package com.albevia.rtkpowergps2;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;

/**
 * @brief Bluetooth low level support.
 * <p>
 * Class implementing simple bluetooth support for bluetooth inputs.
 */
public class BluetoothManager {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    BluetoothAdapter adapterBT;
    public boolean BluetoothAvailable;
    public boolean BluetoothEnabled;
    public String BluetoothAddress;
    public String BluetoothName;
    protected Context AppContext;
    private boolean BluetoothConnected;
    public String TextOutput;
    public String BestDeviceName;
    public ProgressDialog mProgressDialog;
    public String Method;
    private Handler AppHandler;
    private final BroadcastReceiver mReceiver;
    private Vector<String> deviceMacs = new Vector<String>();
    private Vector<String> deviceNames = new Vector<String>();
    public BluetoothSocket clientSocket = null;
    private BluetoothWorkThread WorkThread = null;
    public BluetoothDevice CurrentDevice = null;
    public List<BluetoothDevice> someDevices = new ArrayList<BluetoothDevice>();
    public String DeviceID = "";
    public String LastTime = "";
    public String DesiredAddress;
    int MethodIdx = 0;
    public int Channel = 0;
    public int TryCount;
    public int TryDone;
    public boolean ScanStarted = false;

    /**
     * Everything but the receiver is set before InitializeBluetooth, which may overwrite the
     * availability, enabled flag, address and name it finds.
     */
    public BluetoothManager(Context PassedContext, Handler PassedHandler) {
        AppContext = PassedContext;
        AppHandler = PassedHandler;
        TextOutput = "";
        BestDeviceName = "";
        Method = "";
        adapterBT = null;
        BluetoothAvailable = false;
        BluetoothEnabled = false;
        BluetoothAddress = "";
        BluetoothName = "";
        BluetoothConnected = false;
        InitializeBluetooth();
        mProgressDialog = null;
        // discovery receiver, registered in Scan()
        mReceiver = new MyBroadCast();

    }

    /**
     * @brief Initialize Bluetooth.
     * <p>
     * Try to initialize Bluetooth hardware.
     */
    public void InitializeBluetooth() {
        // On a device without Bluetooth the adapter stays null; the methods that check it return
        // empty results, but Scan and the LE scan methods dereference it directly.
        adapterBT = BluetoothAdapter.getDefaultAdapter();
        if (adapterBT != null) {
            // device supports bluetooth
            BluetoothAvailable = true;
            if (adapterBT.isEnabled()) {
                // device bluetooth is enabled
                BluetoothEnabled = true;
                BluetoothAddress = adapterBT.getAddress();
                BluetoothName = adapterBT.getName();
            } else {
                // bluetooth is disabled
                BluetoothEnabled = false;
            }
        } else {
            // device does not support bluetooth
            BluetoothAvailable = false;
        }
    }

    /**
     * Connection state here means only that a socket object exists; it is set before connect()
     * succeeds, so a socket whose connect() threw still counts until it is cleared.
     */
    public boolean isConnected() {
        return clientSocket != null;
    }

    public void Toggle() {
        // An empty BestDeviceName makes this a no-op, so neither connect nor disconnect happens.
        if (!BestDeviceName.equals("")) {
            if (!isConnected()) {
                // connect, with a fresh retry budget as in CreateConnection
                TryCount = 7;
                TryDone = 0;
                Connect(FindMatchingDevice(BestDeviceName));
            } else {
                // disconnect
                Disconnect();
            }

        }
    }

    /**
     * The argument is compared with device addresses in the discovery receiver, so it has to hold
     * a MAC address, not a name.
     */
    public void ConnectUnpairedDevice(String address) {
        DesiredAddress = address;
        if (adapterBT == null) { NativeBluetoothSocketOpeningError(Channel); return; } // no Bluetooth: nothing to scan
        Scan("CON");
        // if found, connect
    }

    public void CreateConnection(String id, int flags) {
        // Bit 0 of flags forces the discovery path even when the device is already known.
        boolean force_con_unpair = ((flags & 1) == 1);
        Log.e("BluetoothX", "CreateConnection with " + Integer.toString(flags));
        // Resets the retry budget before Connect; with TryCount 7, Connect can run up to eight
        // times, because the check is TryCount >= 0.
        TryCount = 7;
        TryDone = 0;
        if (adapterBT != null) {
            if (!adapterBT.isEnabled()) {
                // enable() only starts turning the radio on; it can still be off when the lookup
                // and the connection attempt below run.
                adapterBT.enable();
            }
        }
        BluetoothDevice dev = FindDeviceByID(id);
        // && binds tighter than ||, so this reads (id given and not found) or forced. The inner
        // test below therefore never holds, and an empty id falls through to Connect(null), which
        // reports an opening error.
        if ((!id.isEmpty()) && dev == null || force_con_unpair) {
            ConnectUnpairedDevice(id);
        } else {
            if ((!id.isEmpty()) && dev == null) {
                dev = FindMatchingDevice(BestDeviceName);
            }
            if (!isConnected()) {
                Connect(dev);
            }
        }
    }

    public void CloseConnection() {
        Log.e("BluetoothX", "Close connection");
        if (isConnected()) {
            // disconnect
            Disconnect();
        }
    }

    public void Finish() {
        Method = "";
        // The receiver is registered only in Scan; without a scan there is nothing to unregister.
        try {
            AppContext.unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException ex) {
        }
    }

    public void Scan(String method) {
        IntentFilter filter = new IntentFilter();
        Method = method;
        // Counts scans; nothing in this class reads the counter.
        MethodIdx++;
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // register to receiver
        AppContext.registerReceiver(mReceiver, filter);

        // Any running discovery is cancelled first, so startDiscovery begins a fresh inquiry and
        // fires DISCOVERY_STARTED again, which clears someDevices.
        adapterBT.cancelDiscovery();
        adapterBT.startDiscovery();
    }

    public void ShowProgress(int progress, String dev) {
        // A device name is put on its own line under the message; null or empty names add nothing.
        if ((dev != null) && (!dev.isEmpty())) {
            dev = "\r\n" + dev;
        }
        // Values below 100 show or update the dialog, and 100 or more dismiss it; callers use 10
        // to start, 50 per found device and 100 to end.
        if (progress < 100) {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(AppContext);
                mProgressDialog.setMessage("Wyszukiwanie urządzeń Bluetooth..." + dev);
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.setProgress(progress);
                mProgressDialog.setTitle("");
                mProgressDialog.setMax(100);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.show();
            } else {
                mProgressDialog.setMessage("Wyszukiwanie urządzeń Bluetooth..." + dev);
            }
            mProgressDialog.setProgress(progress);
            mProgressDialog.setTitle("");

            if (!mProgressDialog.isShowing())
                mProgressDialog.show();
        } else {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }
    }

    /**
     * @brief Search for Bluetooth devices with discovery.
     * <p>
     * Function lists all already paired bluetooth devices and starts discovery of nearby ones.
     */
    public void GetListWU() {
        // The listing scan sets ScanStarted, so DISCOVERY_FINISHED closes the native list and the
        // dialog whether or not discovery found a device.
        ScanStarted = true;
        ShowProgress(10, "");
        BeginListBTDevices();
        if (adapterBT == null) {
            EndListBTDevices(); // bluetooth init error
            ScanStarted = false;
            ShowProgress(100, "");
        } else {
            Set<BluetoothDevice> pairedDevices = adapterBT.getBondedDevices();

            if (pairedDevices.size() > 0) {

                // Loop through paired devices
                for (BluetoothDevice device : pairedDevices) {
                    // pass the name and address to the native list
                    String nm = device.getName();
                    String adr = device.getAddress();
                    AddItemListBTDevice(nm, adr);
                }
            }

            // The empty method puts the receiver in listing mode, so discovered devices are added
            // to the native list that the bonded devices started.
            Scan("");
        }
    }

    /**
     * @brief Search for Bluetooth List.
     * <p>
     * Function searches for all already paired bluetooth devices.
     */
    public void GetList() {
        BeginListBTDevices();
        if (adapterBT == null) {
            EndListBTDevices(); // bluetooth init error
        } else {
            Set<BluetoothDevice> pairedDevices = adapterBT.getBondedDevices();

            if (pairedDevices.size() > 0) {

                // Loop through paired devices
                for (BluetoothDevice device : pairedDevices) {
                    // pass the name and address to the native list
                    String nm = device.getName();
                    String adr = device.getAddress();
                    AddItemListBTDevice(nm, adr);
                }
            }

            // Unlike GetListWU, this closes the native list at once, because there is no
            // discovery.
            EndListBTDevices();
        }
    }

    /**
     * @brief Findmatching bluetooth device.
     * <p>
     * Finds a paired bluetooth device which name contains given parameter string.
     *
     * @param devicename - pattern for searching.
     * @return - BluetoothDevice object for device or null if not found;
     */
    public BluetoothDevice FindMatchingDevice(String devicename) {
        BluetoothDevice resultDevice = null;
        String devname;
        if (adapterBT != null) {
            Set<BluetoothDevice> pairedDevices = adapterBT.getBondedDevices();
            if (pairedDevices.size() > 0) {

                // Loop through paired devices
                for (BluetoothDevice device : pairedDevices) {
                    // The cache is appended on every call and never cleared, so it fills with
                    // duplicates; indexOf still resolves each name to its first matching MAC.
                    deviceMacs.add(device.getAddress());
                    deviceNames.add(device.getName());
                }
            }
            boolean found = false;
            String devmacX = "";
            // The last name containing the pattern wins. An empty pattern matches every name, and
            // a device with a null name throws here.
            for (String name : deviceNames) {
                if (name.contains(devicename)) {
                    found = true;
                    devname = name;
                    devmacX = deviceMacs.get(deviceNames.indexOf(devname));
                }
            }
            if (found) {
                try {

                    // A MAC that getRemoteDevice rejects leaves the result null instead of
                    // throwing.
                    resultDevice = adapterBT.getRemoteDevice(devmacX);

                } catch (Exception ex) {
                }
            }
            CurrentDevice = resultDevice;
            return resultDevice;
        } else return (resultDevice);
    }

    public BluetoothDevice FindDeviceByID(String deviceid) {
        if (adapterBT != null) {
            // Devices from the last discovery are checked before bonded ones, so unpaired devices
            // can be found by address.
            for (int i = 0; i < someDevices.size(); i++) {
                BluetoothDevice dev = someDevices.get(i);
                if (dev.getAddress().equals(deviceid)) {
                    CurrentDevice = dev;
                    return (dev);
                }
            }
            Set<BluetoothDevice> pairedDevices = adapterBT.getBondedDevices();
            if (pairedDevices.size() > 0) {

                // Loop through paired devices
                for (BluetoothDevice device : pairedDevices) {
                    if (device.getAddress().equals(deviceid)) {
                        CurrentDevice = device;
                        return (device);
                    }
                }
            }
            return (null);
        } else return (null);
    }

    /**
     * @brief Connect bluetooth.
     * <p>
     * Connect to given device by socket connection.
     *
     * @param device - device to be connected to.
     */
    public void Connect(BluetoothDevice device) {
        // TryCount is the remaining budget; once it is below zero, calls return without reporting
        // anything.
        if (TryCount >= 0) {
            TryCount--;
            TryDone++;
            if ((device != null) && (BluetoothAvailable)) {
                CurrentDevice = device;
                try {
                    clientSocket = device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
                    if (clientSocket != null) {

                        // Discovery is cancelled before connecting, since a running inquiry slows
                        // or breaks RFCOMM connection attempts.
                        adapterBT.cancelDiscovery();
                        // The first attempt uses the SPP UUID; every retry switches to the hidden
                        // createRfcommSocket(1) by reflection. If that fails, the UUID socket is
                        // kept.
                        if (TryDone > 1) {
                            // retry with a socket on channel 1 created through reflection
                            try {
                                Class<?> clazz = clientSocket.getRemoteDevice().getClass();
                                Class<?>[] paramTypes = new Class<?>[]{Integer.TYPE};

                                Method m = clazz.getMethod("createRfcommSocket", paramTypes);
                                Object[] params = new Object[]{Integer.valueOf(1)};

                                // The UUID socket created above is closed once it is replaced.
                                BluetoothSocket uuidSocket = clientSocket;
                                clientSocket = (BluetoothSocket) m.invoke(clientSocket.getRemoteDevice(), params);
                                uuidSocket.close();
                            } catch (Exception ex) {
                            }
                        }
                        clientSocket.connect();
                        Log.i("BluetoothX", "BT con OK #2");
                    } else Log.e("BluetoothX", "BT con err");

                    Log.i("BluetoothX", "BT con OK #3");


                    // Only one reader thread exists at a time; the old one is cancelled, which
                    // closes its socket, before the new one starts.
                    if (WorkThread != null) {
                        Log.i("BluetoothX", "BT con OK #4");
                        WorkThread.cancel();
                        WorkThread = null;
                    }
                    Log.i("BluetoothX", "BT con OK #5");
                    WorkThread = new BluetoothWorkThread(clientSocket, AppContext);
                    Log.i("BluetoothX", "BT con OK #6");
                    WorkThread.start();
                    Log.i("BluetoothX", "BT con OK #7");
                    Log.i("BluetoothX", "BT con OK start");


                    Log.i("BluetoothX", "BT con OK #8");

                    this.NativeBluetoothSocketOpened(Channel); // send message to controller
                } catch (IOException e) {
                    // connection error
                    Log.e("BluetoothX", "BT con error 2: " + e.getMessage());
                    // Errors are reported to the controller only after the budget is used up;
                    // earlier failures retry recursively at once, without waiting.
                    if (TryCount <= 0) {
                        this.NativeBluetoothSocketOpeningError(Channel); // send message to controller
                        try {
                            Log.e("BluetoothX", e.getMessage());
                            clientSocket.close();
                            clientSocket = null;
                        } catch (Exception ex) {
                        }
                    } else {
                        // The failed socket is closed before the retry replaces it.
                        try {
                            clientSocket.close();
                        } catch (Exception ex) {
                        }
                        Connect(device);
                    }
                }
            } else {
                // connection error - bluetooth not available
                this.NativeBluetoothSocketOpeningError(Channel); // send message to controller
            }
        }
    }


    public void Disconnect() {

        // Clearing the method stops the receiver from auto-connecting on a later ACTION_FOUND.
        Method = "";
        if (WorkThread != null) {
            WorkThread.cancel();
            WorkThread = null;
        }
        try {
            Log.e("ErrBt", "Disconnect");
            // Throws if no socket exists; the catch then skips the closed notification, so it is
            // sent only when a socket was actually closed.
            clientSocket.close();

            Log.e("ErrBt", "Disconnect #1");
            clientSocket = null;
            NativeBluetoothSocketClosed(Channel);
            Log.e("ErrBt", "Disconnect #2");
        } catch (Exception ex) {
        }
    }

    /**
     * Same as isConnected: whether a socket is held.
     */
    public boolean IsConnected() {
        return isConnected();
    }

    /**
     * Writes go straight to the socket, bypassing the worker thread; write failures are dropped
     * silently.
     */
    public void SendCommand(byte[] buffer) {
        if (clientSocket != null) {
            try {
                OutputStream outStream = clientSocket.getOutputStream();
                if (outStream != null) {
                    outStream.write(buffer);
                }
            } catch (Exception ex) {
            }
        }
    }

    public void SendCommand2(byte[] buffer, int count) {
        if (clientSocket != null) {
            try {
                OutputStream outStream = clientSocket.getOutputStream();
                if (outStream != null) {
                    outStream.write(buffer, 0, count);
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Only digits and upper-case A to F are recognised; any other character, including lower case,
     * counts as 0.
     */
    private byte HexDigitToByte(char Digit) {
        byte result = 0;
        switch (Digit) {
            case '0':
                result = 0;
                break;
            case '1':
                result = 1;
                break;
            case '2':
                result = 2;
                break;
            case '3':
                result = 3;
                break;
            case '4':
                result = 4;
                break;
            case '5':
                result = 5;
                break;
            case '6':
                result = 6;
                break;
            case '7':
                result = 7;
                break;
            case '8':
                result = 8;
                break;
            case '9':
                result = 9;
                break;
            case 'A':
                result = 10;
                break;
            case 'B':
                result = 11;
                break;
            case 'C':
                result = 12;
                break;
            case 'D':
                result = 13;
                break;
            case 'E':
                result = 14;
                break;
            case 'F':
                result = 15;
                break;
        }
        return (result);
    }

    private byte HexToByte(char Digit1, char Digit2) {
        byte result = 0;
        // The high nibble is shifted into place; for example "A5" gives 10<<4 + 5 = 165, which is
        // stored as the byte -91.
        result += HexDigitToByte(Digit1) << 4;
        result += HexDigitToByte(Digit2);
        return (result);
    }

    public void SendData(String buffer) {
        int len = buffer.length();
        int len2 = len / 2;
        // A string shorter than two characters sends nothing; "ABC" sends one byte, 0xAB.
        if (len2 != 0) {
            byte[] sbuffer = new byte[len2];
            // a trailing unpaired digit is ignored
            for (int i = 0; i + 1 < len; i += 2) {
                char c1 = buffer.charAt(i);
                char c2 = buffer.charAt(i + 1);
                byte bb = HexToByte(c1, c2);
                sbuffer[i / 2] = bb;
            }
            // Data is dropped silently when no worker thread exists, that is, when not connected.
            if (WorkThread != null) {
                WorkThread.write(sbuffer);
            }
        }
    }


    /**
     * Reads the socket on its own thread and passes each chunk to native code, together with the
     * channel in use when the chunk arrives.
     */
    private class BluetoothWorkThread extends Thread {
        private final BluetoothSocket mmSocket;
        private final InputStream mmInStream;
        private final OutputStream mmOutStream;
        private final Context mmcontext;

        public BluetoothWorkThread(BluetoothSocket socket, Context context) {
            mmSocket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;
            mmcontext = context;
            // Get the input and output streams, using temp objects because member streams are final
            try {
                // If the streams cannot be obtained they stay null; run and write then throw, and
                // those exceptions end the thread or are swallowed.
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) { }

            mmInStream = tmpIn;
            mmOutStream = tmpOut;
        }

        public void run()  {
            byte[] buffer = new byte[1024];  // buffer store for the stream
            int bytes; // bytes returned from read()

            // Keep listening to the InputStream until an exception occurs
            while (true) {
                try {
                    // Blocks until data arrives; it returns -1 at end of stream, and that value is
                    // passed through unchanged as the count.
                    bytes = mmInStream.read(buffer);
                    // Send the obtained bytes to the native controller
                    ReadFromBluetoothBufferExt(buffer, bytes, Channel);
                } catch (Exception ex) {
                    // socket closed or broken - stop listening; a link dropped by the device is
                    // closed and reported, as Disconnect has already closed the socket it ends
                    if (mmSocket.isConnected()) {
                        cancel();
                        clientSocket = null;
                        NativeBluetoothSocketClosed(Channel);
                    }
                    return;
                }
            }
        }

        /* Call this from the main activity to send data to the remote device */
        public void write(byte[] bytes) {
            try {
                mmOutStream.write(bytes);
            } catch (IOException e) { }
        }

        /* Call this from the main activity to shutdown the connection */
        public void cancel() {
            try {
                mmSocket.close();
            } catch (IOException e) { }
        }
    }



    // BroadcastReceiver for Bluetooth discovery events
    private class MyBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();


            if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                Log.e("BluetoothX", "discovery started");
                // The list is reset at every discovery start, so FindDeviceByID sees only the
                // devices from the latest scan.
                someDevices.clear();
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // The flag marks a listing scan (GetListWU); a connecting scan has no list to end.
                if (ScanStarted) {
                    ScanStarted = false;
                    Toast.makeText(AppContext, "Skanowanie zakończone. Otwórz ponownie okno konfiguracji", Toast.LENGTH_SHORT).show();
                    EndListBTDevices();
                    ShowProgress(100, "");
                }
                Log.e("BluetoothX", "discovery finished");
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Discovery has found a device. Get the BluetoothDevice
                // object and its info from the Intent.
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // The empty method means listing mode; "CON" means connect to DesiredAddress as
                // soon as it is seen.
                if (Method.isEmpty()) {
                    if (!ScanStarted) ScanStarted = true;
                    AddItemListBTDevice(device.getName(), device.getAddress());
                    ShowProgress(50, device.getName());
                }
                someDevices.add(device);

                if (Method.equals("CON"))
                    if (device.getAddress().equals(DesiredAddress)) {
                        // The blocking connect() and its retries run on their own thread, not on
                        // the receiver's main thread. A second sighting of the same device during
                        // the scan calls Connect again.
                        new Thread() {
                            public void run() {
                                Connect(device);
                            }
                        }.start();
                    }
            }
        }
    }

    public void OnPressedHardwareKey(String KeyPressed) {
        String params = "Wciśnięto klawisz " + KeyPressed;
        AppHandler.sendMessage(Message.obtain(AppHandler, Main.MSG_TEXT, params));
    }

    // native methods to populate BT List
    private native void BeginListBTDevices();

    private native void AddItemListBTDevice(String devicename, String macaddr);

    private native void EndListBTDevices();

    private native void ReadFromBluetoothBuffer(String message, int chan);

    private native void ReadFromBluetoothBufferExt(byte[] message, int amt, int chan);

    private native void NativeBluetoothSocketOpened(int chan); // function send message to controller - bluetooth connection success

    private native void NativeBluetoothSocketOpeningError(int chan); // function send message to controller - socket open error

    private native void NativeBluetoothSocketClosed(int chan); // function send message to controller - socket close
}
