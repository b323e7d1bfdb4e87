/*
 * Extends the classic Bluetooth manager with starting and stopping a Bluetooth low energy scan on
 * the adapter the superclass looked up, showing a toast at each step. The scan callback is made on
 * the first start and kept in a field, so the stop call hands the adapter the same object the scan
 * was started with.
 */
package com.albevia.rtkpowergps2;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

/**
 * @brief Bluetooth low energy low level support.
 * <p>
 * Class implementing simple bluetooth support for bluetooth le inputs.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BluetoothManagerLE extends BluetoothManager {
    public BluetoothAdapter.LeScanCallback mLeScanCallback =null;

    public BluetoothManagerLE(Context PassedContext, Handler PassedHandler) {
        super(PassedContext, PassedHandler);
    }

    public void StartLEScan(){
        if (mLeScanCallback==null) {
            // Created only on the first start; later starts reuse this object.
            mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                    // Scan results are dropped here, so nothing found is recorded or passed on.
                    return;
                }
            };
        }
        // Starts scanning for BT LE devices (or nearby BLE beacons)
        if (adapterBT.startLeScan(mLeScanCallback)) {
            Toast.makeText(AppContext,"start le scan" ,Toast.LENGTH_SHORT).show();
        } else  {
            Toast.makeText(AppContext,"le scan start failed" ,Toast.LENGTH_SHORT).show();
        }

    }

    public void StopLEScan(){

        Toast.makeText(AppContext,"stop le scan" ,Toast.LENGTH_SHORT).show();
        adapterBT.stopLeScan(mLeScanCallback);

    }

}
