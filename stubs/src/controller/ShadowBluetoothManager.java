/*
 * Under Robolectric, these BluetoothManager methods only log their name and arguments with
 * Controller.record, and the byte-array read logs the array as given.
 */
package controller;

import com.albevia.rtkpowergps2.BluetoothManager;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Controller stand-in: BluetoothManager's calls into the controller. */
@Implements(BluetoothManager.class)
public class ShadowBluetoothManager {
    @Implementation
    protected void BeginListBTDevices() {
        Controller.record("BeginListBTDevices");
    }

    @Implementation
    protected void AddItemListBTDevice(String name, String address) {
        Controller.record("AddItemListBTDevice", name, address);
    }

    @Implementation
    protected void EndListBTDevices() {
        Controller.record("EndListBTDevices");
    }

    @Implementation
    protected void ReadFromBluetoothBuffer(String message, int chan) {
        Controller.record("ReadFromBluetoothBuffer", message, chan);
    }

    @Implementation
    protected void ReadFromBluetoothBufferExt(byte[] message, int amt, int chan) {
        Controller.record("ReadFromBluetoothBufferExt", message, amt, chan);
    }

    @Implementation
    protected void NativeBluetoothSocketOpened(int chan) {
        Controller.record("NativeBluetoothSocketOpened", chan);
    }

    @Implementation
    protected void NativeBluetoothSocketOpeningError(int chan) {
        Controller.record("NativeBluetoothSocketOpeningError", chan);
    }

    @Implementation
    protected void NativeBluetoothSocketClosed(int chan) {
        Controller.record("NativeBluetoothSocketClosed", chan);
    }
}
