/*
 * Under Robolectric, each of these BluetoothComPort methods only logs its name and arguments with
 * Controller.record.
 */
package controller;

import com.albevia.rtkpowergps2.BluetoothComPort;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Controller stand-in: BluetoothComPort's calls into the controller. */
@Implements(BluetoothComPort.class)
public class ShadowBluetoothComPort {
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
