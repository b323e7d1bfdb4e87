/*
 * Drives the Bluetooth modules of the launched Main against Robolectric's Bluetooth shadows, in
 * the role of the receiver, and checks what the controller is told. A paired device named GNSS is
 * set up before each test; scans are played by broadcasting the platform's found and
 * discovery-finished intents. The socket shadow records which thread connects and can be made to
 * fail. The reader threads report from their own threads, so some tests poll the controller's
 * recorded calls for up to 5 s.
 */
package com.albevia.rtkpowergps2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import controller.Controller;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Bluetooth link: Robolectric's Bluetooth shadows are the receiver. */
@Config(shadows = BluetoothTest.ShadowReceiverSocket.class)
public class BluetoothTest extends AppTest {
    /**
     * This is the address of the one paired device, named GNSS, set in pairReceiver.
     */
    static final String MAC = "00:11:22:33:44:55";
    BluetoothAdapter adapter;

    /** Robolectric's socket, which notes the thread that connects and can be out of range. */
    @Implements(BluetoothSocket.class)
    public static class ShadowReceiverSocket extends ShadowBluetoothSocket {
        /**
         * The flag is static and so outlives a test; pairReceiver clears it before each one.
         */
        static boolean outOfRange;
        /**
         * The last thread that called connect, checked to be off the main thread.
         */
        static Thread connecting;

        @Implementation
        @Override
        protected void connect() throws IOException {
            // The thread is recorded before the possible failure, so even a failing attempt leaves
            // it set.
            connecting = Thread.currentThread();
            if (outOfRange)
                throw new IOException("out of range");
            super.connect();
        }
    }

    @Before
    public void pairReceiver() {
        // The static flag is reset, since a test that set it would otherwise break the next one.
        ShadowReceiverSocket.outOfRange = false;
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device(MAC, "GNSS")));
        // Calls made while Main launched are cleared, so Controller.names() lists only this test's
        // calls.
        Controller.calls.clear();
    }

    static BluetoothDevice device(String mac, String name) {
        BluetoothDevice d = ShadowBluetoothDevice.newInstance(mac);
        shadowOf(d).setName(name);
        return d;
    }

    /** The controller's calls of that name once there are any, waiting at most 5 s. */
    static List<Object[]> await(String name) throws InterruptedException {
        // At most 100 polls of 50 ms each, that is 5 s, while a reader thread delivers its report.
        for (int i = 0; i < 100 && Controller.calls(name).isEmpty(); i++)
            Thread.sleep(50);
        return Controller.calls(name);
    }

    @Test
    public void listsPairedThenDiscoveredDevicesUntilDiscoveryEnds() {
        main.BTMgr.GetListWU();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        main.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device("66:77:88:99:AA:BB", "Rover")));
        idle();
        main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        idle();
        // The paired GNSS is listed before the scan's Rover, and the list ends only after
        // discovery finishes.
        assertEquals(Arrays.asList("BeginListBTDevices", "AddItemListBTDevice", "AddItemListBTDevice",
                "EndListBTDevices"), Controller.names());
        assertArrayEquals(new Object[] {"GNSS", MAC}, Controller.calls("AddItemListBTDevice").get(0));
        assertArrayEquals(new Object[] {"Rover", "66:77:88:99:AA:BB"}, last("AddItemListBTDevice"));
        assertFalse(progress.isShowing());
    }

    @Test
    public void scanFindingNoNewDeviceEndsListAndClosesProgress() {
        main.BTMgr.GetListWU();
        Dialog progress = ShadowDialog.getLatestDialog();
        main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        idle();
        // Even a scan that finds nothing still lists the paired device and ends the list.
        assertEquals(Arrays.asList("BeginListBTDevices", "AddItemListBTDevice", "EndListBTDevices"), Controller.names());
        assertFalse(progress.isShowing());
    }

    @Test
    public void connectsReadsSendsAndCloses() throws Exception {
        main.BTMgr.CreateConnection(MAC, 0);
        // Opening reports this manager's channel, 1.
        assertArrayEquals(new Object[] {1}, last("NativeBluetoothSocketOpened"));
        // Bytes written to the feeder become the socket's input, which the reader thread passes
        // on.
        shadowOf(main.BTMgr.clientSocket).getInputStreamFeeder().write(new byte[] {(byte) 0xB5, 0x62, 7});
        Object[] read = await("ReadFromBluetoothBufferExt").get(0);
        // Only the first 3 bytes are compared, since the reported buffer may be longer; the count
        // is 3 and the channel 1.
        assertArrayEquals(new byte[] {(byte) 0xB5, 0x62, 7}, Arrays.copyOf((byte[]) read[0], 3));
        assertEquals(3, read[1]);
        assertEquals(1, read[2]);

        // SendData takes hex text and sends the bytes it spells, so "B562A5" becomes 0xB5 0x62
        // 0xA5.
        main.BTMgr.SendData("B562A5");
        byte[] sent = new byte[3];
        assertEquals(3, shadowOf(main.BTMgr.clientSocket).getOutputStreamSink().read(sent));
        assertArrayEquals(new byte[] {(byte) 0xB5, 0x62, (byte) 0xA5}, sent);

        main.BTMgr.CloseConnection();
        assertArrayEquals(new Object[] {1}, last("NativeBluetoothSocketClosed"));
        assertFalse(main.BTMgr.isConnected());
        main.BTMgr.Finish(); // no scan ran, so no receiver was registered
    }

    @Test
    public void connectingByAddressFoundInAScanRunsOffTheMainThread() throws Exception {
        // This address is not paired, so the connection completes only once a scan reports it.
        main.BTMgr.CreateConnection("66:77:88:99:AA:BB", 0);
        main.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device("66:77:88:99:AA:BB", "Rover")));
        idle();
        assertArrayEquals(new Object[] {1}, await("NativeBluetoothSocketOpened").get(0));
        // The recorded connecting thread is not the main looper's thread.
        assertTrue(ShadowReceiverSocket.connecting != Looper.getMainLooper().getThread());
    }

    @Test
    public void toggleConnectsAgainAfterItDisconnected() {
        main.BTMgr.BestDeviceName = "GNSS";
        // Three toggles connect, disconnect and connect again, giving two opened reports.
        main.BTMgr.Toggle();
        main.BTMgr.Toggle();
        main.BTMgr.Toggle();
        assertEquals(2, Controller.calls("NativeBluetoothSocketOpened").size());
        assertTrue(main.BTMgr.isConnected());
    }

    @Test
    public void linkDroppedByTheDeviceIsReportedClosed() throws Exception {
        main.BTMgr.CreateConnection(MAC, 0);
        main.BTComPort.CreateConnection(MAC);
        // the device sends a last byte from a thread that then ends: its end of the link is gone
        Thread device = new Thread(() -> {
            try {
                shadowOf(main.BTMgr.clientSocket).getInputStreamFeeder().write(1);
                shadowOf(main.BTComPort.clientSocket).getInputStreamFeeder().write(1);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
        device.start();
        device.join();
        // Waits up to 5 s for both reader threads to report the close.
        for (int i = 0; i < 100 && Controller.calls("NativeBluetoothSocketClosed").size() < 2; i++)
            Thread.sleep(50);
        List<Object[]> closed = Controller.calls("NativeBluetoothSocketClosed");
        // The two links close in either order, so their channels 1 and 3 are compared as a set.
        assertEquals(new HashSet<>(Arrays.asList(1, 3)), new HashSet<>(Arrays.asList(closed.get(0)[0], closed.get(1)[0])));
        assertFalse(main.BTMgr.isConnected() || main.BTComPort.isConnected());
    }

    @Test
    public void comPortConnectFailingLeavesItClosedForTheNextTry() {
        ShadowReceiverSocket.outOfRange = true;
        // The first attempt fails, and the second must be tried anew rather than skipped as if
        // already open.
        main.BTComPort.CreateConnection(MAC);
        assertFalse(main.BTComPort.isConnected());
        main.BTComPort.CreateConnection(MAC);
        // Each failed attempt reports its own opening error.
        assertEquals(2, Controller.calls("NativeBluetoothSocketOpeningError").size());
    }

    @Test
    public void connectingWithoutBluetoothReportsOpeningError() {
        // With Bluetooth reported as unsupported, re-initialising and connecting must report an
        // opening error on channel 1 and never an opened socket.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        main.BTMgr.InitializeBluetooth();
        main.BTMgr.CreateConnection(MAC, 0);
        assertArrayEquals(new Object[] {1}, last("NativeBluetoothSocketOpeningError"));
        assertNull(last("NativeBluetoothSocketOpened"));
    }

    @Test
    public void connectingWithNoDeviceChosenReportsOpeningError() {
        // An empty address counts as no device chosen.
        main.BTMgr.CreateConnection("", 0);
        assertArrayEquals(new Object[] {1}, last("NativeBluetoothSocketOpeningError"));
    }

    @Test
    public void comPortConnectsAndReadsText() throws Exception {
        main.BTComPort.CreateConnection(MAC);
        assertArrayEquals(new Object[] {3}, last("NativeBluetoothSocketOpened"));
        OutputStream device = shadowOf(main.BTComPort.clientSocket).getInputStreamFeeder();
        device.write("$GPGGA,1*5B".getBytes());
        // The COM port delivers its input as text, with channel 3.
        assertArrayEquals(new Object[] {"$GPGGA,1*5B", 3}, await("ReadFromBluetoothBuffer").get(0));
    }

    @Test
    public void leScanStartsAndStopsOnAdapter() {
        main.BTMgr2.StartLEScan();
        // Starting registers exactly the manager's own callback with the adapter, and stopping
        // removes it.
        assertEquals(Collections.singleton(main.BTMgr2.mLeScanCallback), shadowOf(adapter).getLeScanCallbacks());
        main.BTMgr2.StopLEScan();
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void keyPressedShowsItsText() {
        main.BTMgr.OnPressedHardwareKey("F1");
        idle();
        // The toast text is expected exactly as given, with the key's name appended.
        assertEquals("Wci\u015bni\u0119to klawisz F1", ShadowToast.getTextOfLatestToast());
    }
}
