/*
 * Drives each device module of the activity and checks what reaches the Controller test double,
 * which records every call by name. Real sockets and HttpServer instances on the loopback address
 * play the NTRIP caster, the TCP peer and the download and upload servers. Each one is registered
 * in servers and closed after every test. Work done on background threads is collected through
 * await, which alternates Robolectric looper idling with short real sleeps until enough calls are
 * recorded. Controller.calls.clear() inside a test restarts the counts, so later awaits and
 * indexes refer only to calls made after it.
 */
package com.albevia.rtkpowergps2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import com.sun.net.httpserver.HttpServer;
import controller.Controller;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

/** Compass, NTRIP, TCP and HTTP download, file upload and synchro beep; servers on 127.0.0.1 only. */
public class ModulesTest extends AppTest {
    /**
     * Everything opened by a test, whether ServerSocket, accepted Socket or HttpServer wrapped in
     * a lambda, so that closeServers can release the ports even when an assertion fails.
     */
    final List<AutoCloseable> servers = new ArrayList<>();
    /**
     * Request bodies received by every context created with http, in arrival order, so
     * uploads.get(1) is the second request made in a test.
     */
    final List<byte[]> uploads = new ArrayList<>();

    @After
    public void closeServers() throws Exception {
        for (AutoCloseable s : servers)
            s.close();
    }

    /** The controller's calls of that name once there are any; the main looper runs meanwhile (5 s at most). */
    static List<Object[]> await(String name, int count) throws InterruptedException {
        // 100 rounds of 50 ms give the 5 s limit. On timeout the shorter list is returned, so a
        // caller's size check or get(n) fails instead of this method.
        for (int i = 0; i < 100 && Controller.calls(name).size() < count; i++) {
            idle();
            Thread.sleep(50);
        }
        return Controller.calls(name);
    }

    ServerSocket server() throws Exception {
        // Port 0 picks a free port and backlog 1 is enough for one client. The 5 s accept timeout
        // makes a module that never connects fail the test instead of hanging it.
        ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        s.setSoTimeout(5000);
        servers.add(s);
        return s;
    }

    /** A port nobody listens on. */
    static String deadPort() throws Exception {
        // The socket is closed when the try block is left, so the returned port is free again and
        // a connect to it is expected to be refused.
        try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            return String.valueOf(s.getLocalPort());
        }
    }

    /** An HTTP server answering path with body and keeping what is posted to it. */
    String http(String path, byte[] body) throws Exception {
        // Port 0 again picks a free port. The handler records the request body before answering,
        // so a caller sees the upload in uploads once the module has reported the response.
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext(path, ex -> {
            uploads.add(ex.getRequestBody().readAllBytes());
            // The fixed length gives a Content-Length header equal to body.length, so an empty
            // body sends no content.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        s.start();
        // HttpServer is not AutoCloseable, so stop(0) is wrapped in a lambda to share the servers
        // list.
        servers.add(() -> s.stop(0));
        return "http://127.0.0.1:" + s.getAddress().getPort() + path;
    }

    @Test
    public void compassTurnsAccelerometerAndMagnetometerIntoAngles() {
        // The compass hands its shared buffer to the native side at startup, and this reference
        // check proves it is the same array object.
        assertSame(main.Compass.memShareData, last("NativeSetExchangeBuffer")[0]);
        sense(Sensor.TYPE_ACCELEROMETER, 3, 4, 12);
        // One accelerometer reading alone produces no update; only after a magnetometer reading
        // arrives are three angles reported.
        assertNull(last("NativeCompassUpdate"));
        sense(Sensor.TYPE_MAGNETIC_FIELD, 20, 0, -40);
        Object[] angles = last("NativeCompassUpdate");
        assertEquals(-1.22615f, (float) angles[0], 1e-4);
        assertEquals(-0.31277f, (float) angles[1], 1e-4);
        assertEquals(-0.24498f, (float) angles[2], 1e-4);
    }

    void sense(int type, float... values) {
        shadowOf((SensorManager) main.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(type)).setValues(values).build());
    }

    @Test
    public void phoneGpsOpensSendsFixAndSatellitesAndCloses() {
        LocationManager manager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With the GPS provider disabled, UpdateLocation returns null and the native side is never
        // told the GPS opened.
        assertNull(main.GPS.UpdateLocation(1));
        assertNull(last("NativeGPSOpened"));

        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        main.GPS.UpdateLocation(1);
        // The argument passed to UpdateLocation comes back as the channel number in
        // NativeGPSOpened, and later in NativeGPSClosed.
        assertArrayEquals(new Object[] {1}, last("NativeGPSOpened"));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(21.0);
        fix.setLatitude(52.25);
        fix.setAltitude(110.5);
        fix.setSpeed(1.5f);
        fix.setBearing(90f);
        fix.setAccuracy(0.5f);
        fix.setTime(1700000000000L);
        shadowOf(manager).simulateLocation(fix);
        // The Builder arguments are constellation, svid, C/N0, elevation, azimuth, ephemeris,
        // almanac, used-in-fix, and then carrier and baseband values left unset.
        shadowOf(manager).simulateGnssStatus(new GnssStatus.Builder()
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 5, 41f, 45f, 120f, true, true, true, false, 0, false, 0)
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 12, 30f, 20f, 250f, true, true, false, false, 0, false, 0)
                .build());
        idle();
        // The satellite text starts with the count 2, then gives per satellite its svid, 1 or 0
        // for used in fix, C/N0, azimuth and elevation. Satellite 5 therefore becomes 5, 1, 41.0,
        // 120.0, 45.0, note the azimuth before the elevation, and satellite 12 becomes 12, 0,
        // 30.0, 250.0, 20.0, each field followed by a tab. The float inputs 1.5, 90 and 0.5 are
        // exact in binary, so they compare equal as doubles.
        assertArrayEquals(new Object[] {21.0, 52.25, 110.5, 1.5, 90.0, 0.5, 1700000000000L, true,
                "2\t5\t1\t41.0\t120.0\t45.0\t12\t0\t30.0\t250.0\t20.0\t"}, last("NativeGPSUpdate"));

        main.GPS.DisableGPS(1);
        assertArrayEquals(new Object[] {1}, last("NativeGPSClosed"));
    }

    @Test
    public void phoneGpsKeepsUpdatesWhileTheOtherChannelStillUsesThem() {
        LocationManager manager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        main.GPS.UpdateLocation(1);
        shadowOf(manager).simulateLocation(new Location(LocationManager.GPS_PROVIDER));
        idle();
        // Channel 2 subscribes before channel 1 disables, so location updates must continue after
        // DisableGPS(1).
        main.GPS.UpdateLocation(2);
        main.GPS.DisableGPS(1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(21.0);
        fix.setElapsedRealtimeNanos(1000000000L); // a second after the first: the next update is due
        shadowOf(manager).simulateLocation(fix);
        shadowOf(manager).simulateGnssStatus(new GnssStatus.Builder().build());
        idle();
        assertEquals(21.0, last("NativeGPSUpdate")[0]);
    }

    @Test
    public void ntripOpensReadsSendsAndCloses() throws Exception {
        // The test plays the caster: after Connect it accepts the module's socket and writes raw
        // bytes, which the module must report through NativeNTRIPSocketRead.
        ServerSocket caster = server();
        main.NTRIP.Connect("127.0.0.1", String.valueOf(caster.getLocalPort()), "MP", "user", "pass");
        Socket client = caster.accept();
        assertEquals(1, await("NativeNTRIPSocketOpened", 1).size());
        client.getOutputStream().write(new byte[] {(byte) 0xD3, 0, 4});
        Object[] read = await("NativeNTRIPSocketRead", 1).get(0);
        // The reported buffer may be longer than the data, so only its first 3 bytes are compared,
        // while read[1] carries the count that was actually read.
        assertArrayEquals(new byte[] {(byte) 0xD3, 0, 4}, Arrays.copyOf((byte[]) read[0], 3));
        assertEquals(3, read[1]);
        main.NTRIP.Send("$GPGGA\r\n");
        // Send writes the text as given, and readLine only confirms that the first line arrives at
        // the caster.
        assertEquals("$GPGGA", new BufferedReader(new InputStreamReader(client.getInputStream())).readLine());
        main.NTRIP.Disconnect();
        Thread.sleep(200); // the reader thread ends on the closed socket without a second report
        // Exactly one close report: Disconnect reports it, and the reader thread that fails on the
        // closed socket must add neither a second close nor an error.
        assertEquals(1, Controller.calls("NativeNTRIPSocketClosed").size());
        assertNull(last("NativeNTRIPSocketError"));

        // Disconnect then Connect at once: the old reader's end does not report the new stream closed
        String port = String.valueOf(caster.getLocalPort());
        main.NTRIP.Connect("127.0.0.1", port, "MP", "user", "pass");
        servers.add(caster.accept());
        await("NativeNTRIPSocketOpened", 2);
        // The count is cleared so that the next lines count only the quick Disconnect/Connect pair
        // and the final Disconnect.
        Controller.calls.clear();
        main.NTRIP.Disconnect();
        main.NTRIP.Connect("127.0.0.1", port, "MP", "user", "pass");
        servers.add(caster.accept());
        assertEquals(1, await("NativeNTRIPSocketOpened", 1).size());
        Thread.sleep(200);
        assertEquals(1, Controller.calls("NativeNTRIPSocketClosed").size());
        main.NTRIP.Disconnect();
        // The second close report comes from this Disconnect of the newer connection.
        assertEquals(2, Controller.calls("NativeNTRIPSocketClosed").size());
    }

    @Test
    public void ntripStreamEndedByCasterIsReportedClosedOnce() throws Exception {
        ServerSocket caster = server();
        main.NTRIP.Connect("127.0.0.1", String.valueOf(caster.getLocalPort()), "MP", "user", "pass");
        // The caster writes 46 zero bytes and closes its end, so the module sees the end of stream
        // on its own.
        try (Socket client = caster.accept()) {
            client.getOutputStream().write(new byte[46]);
        }
        assertEquals(1, await("NativeNTRIPSocketClosed", 1).size());
        Thread.sleep(200);
        assertEquals(1, Controller.calls("NativeNTRIPSocketClosed").size());
        int read = 0;
        // Reads may arrive in several chunks, so their counts are summed, and all 46 bytes must be
        // reported before the close.
        for (Object[] r : Controller.calls("NativeNTRIPSocketRead"))
            read += (int) r[1];
        assertEquals(46, read);
    }

    @Test
    public void ntripToDeadPortReportsErrorThenClosed() throws Exception {
        main.NTRIP.Connect("127.0.0.1", deadPort(), "MP", "user", "pass");
        await("NativeNTRIPSocketClosed", 1);
        List<String> names = Controller.names();
        // The error must be reported immediately before the close, and no open report may precede
        // them.
        assertEquals(names.indexOf("NativeNTRIPSocketError") + 1, names.indexOf("NativeNTRIPSocketClosed"));
        assertFalse(names.contains("NativeNTRIPSocketOpened"));
    }

    @Test
    public void tcpDownloaderEventsReachController() throws Exception {
        ServerSocket peer = server();
        main.TCP.Connect("127.0.0.1", String.valueOf(peer.getLocalPort()));
        try (Socket client = peer.accept()) {
            // The module's first request line is GET / HTTP/1.1. Closing the client after "hello"
            // lets the module report finished.
            assertEquals("GET / HTTP/1.1", new BufferedReader(new InputStreamReader(client.getInputStream())).readLine());
            client.getOutputStream().write("hello".getBytes());
        }
        List<Object[]> events = await("TCPDownloaderEvent", 3);
        assertEquals(Arrays.asList("opened", "hello", "finished"), Arrays.asList(events.get(0)[0], events.get(1)[0], events.get(2)[0]));

        Controller.calls.clear();
        main.TCP.Connect("127.0.0.1", deadPort());
        // A failed connect is reported as one event whose text is the exception's string form.
        assertTrue(((String) await("TCPDownloaderEvent", 1).get(0)[0]).startsWith("java.net.ConnectException"));

        Controller.calls.clear(); // an HTTP/1.1 server answers the request
        main.TCP.Connect("127.0.0.1", String.valueOf(new java.net.URL(http("/", "caster".getBytes())).getPort()));
        // Against a real HTTP server, the second event carries the response, starting with its
        // status line.
        assertTrue(((String) await("TCPDownloaderEvent", 2).get(1)[0]).startsWith("HTTP/1.1 200"));
        main.TCP.Disconnect();

        Controller.calls.clear(); // a Connect right after a Disconnect opens and reads the new connection
        main.TCP.Connect("127.0.0.1", String.valueOf(peer.getLocalPort()));
        try (Socket client = peer.accept()) {
            client.getOutputStream().write("table".getBytes());
        }
        List<Object> texts = new ArrayList<>();
        for (Object[] e : await("TCPDownloaderEvent", 3))
            texts.add(e[0]);
        // Only "opened" and "table" are required, because the order and number of further events
        // are not fixed here.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("opened", "table")));
    }

    @Test
    public void tcpDisconnectRightAfterConnectLeavesNoConnection() throws Exception {
        ServerSocket peer = server();
        // The shorter 1 s timeout keeps the case where the module never connected quick to pass.
        peer.setSoTimeout(1000);
        main.TCP.Connect("127.0.0.1", String.valueOf(peer.getLocalPort()));
        main.TCP.Disconnect();
        Socket client;
        try {
            client = peer.accept();
        } catch (java.net.SocketTimeoutException neverConnected) {
            return;
        }
        // If the module did connect before Disconnect, readAllBytes must hit end of stream within
        // 1 s; otherwise a SocketTimeoutException fails the test.
        try (client) { // a connection made before Disconnect was closed by it: reading it ends
            client.setSoTimeout(1000);
            client.getInputStream().readAllBytes();
        }
    }

    @Test
    public void downloadHandsWholeBodyToController() throws Exception {
        byte[] body = new byte[3000];
        // The byte cast wraps values 0 to 255, so the 3000 bytes span several pages of the
        // server's output and must arrive whole.
        for (int i = 0; i < body.length; i++)
            body[i] = (byte) i;
        main.Download.Download(http("/tile", body), "tile7");
        Object[] got = await("SetNativeDataArray", 1).get(0);
        assertEquals("tile7", got[0]);
        assertArrayEquals(body, (byte[]) got[1]);
        assertEquals(3000, got[2]);

        main.Download.Download("http://127.0.0.1:" + deadPort() + "/tile", "tile8");
        // A refused download still reaches the controller, with its key, an empty array and length
        // 0.
        assertArrayEquals(new Object[] {"tile8", new byte[0], 0}, await("SetNativeDataArray", 2).get(1));
    }

    @Test
    public void uploadsReachServerAndAnswersReachController() throws Exception {
        File file = new File(main.getCacheDir(), "points.txt");
        Files.write(file.toPath(), "P1 10 20".getBytes());
        String url = http("/upload", "stored".getBytes());
        // The message text is tab-separated: key, URL, local path and the file name to put in the
        // form.
        post(Main.MSG_SEND_FILE, "up1\t" + url + "\t" + file + "\tpoints.txt");
        assertArrayEquals(new Object[] {"up1", "stored"}, await("SetNativeDataString", 1).get(0));
        String form = new String(uploads.get(0), StandardCharsets.UTF_8);
        // The multipart form must name the file and carry its content between the part headers'
        // blank line and the next boundary.
        assertTrue(form, form.contains("filename=\"points.txt\"") && form.contains("\r\n\r\nP1 10 20\r\n--"));

        // The byte variant has no file name field and posts the raw file bytes, so uploads.get(1)
        // equals the file exactly.
        post(Main.MSG_SEND_BYTE_FILE, "up2\t" + url + "\t" + file);
        assertArrayEquals(new Object[] {"up2", "stored"}, await("SetNativeDataString", 2).get(1));
        assertArrayEquals("P1 10 20".getBytes(), uploads.get(1));

        post(Main.MSG_SEND_BYTE_FILE, "up3\thttp://127.0.0.1:" + deadPort() + "/upload\t" + file);
        Object[] failed = await("SetNativeDataString", 3).get(2);
        assertEquals("up3", failed[0]);
        // A failed upload answers with the key and the exception text instead of a server reply.
        assertTrue(((String) failed[1]).startsWith("java.net.ConnectException"));
    }

    @Test
    public void synchroBeepPlaysBeatAfterBeatUntilStop() throws Exception {
        File sound = new File(main.getCacheDir(), "beep.wav");
        Files.write(sound.toPath(), new byte[] {0});
        // MediaInfo(100, 0) gives the sound a 100 ms length and no preparation delay in the player
        // shadow.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound.getPath()), new ShadowMediaPlayer.MediaInfo(100, 0));
        List<ShadowMediaPlayer> players = java.util.Collections.synchronizedList(new ArrayList<>());
        // Each MediaPlayer the module creates is recorded from its own thread, hence the
        // synchronized list.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        main.Beep.SetSound(sound.getPath());
        main.Beep.Start();
        for (int i = 0; i < 80 && players.isEmpty(); i++)
            Thread.sleep(50);
        Thread.sleep(1700); // a beat passes while the first sound still plays
        assertEquals(1, players.size());
        // The shadow player only completes when the main looper is advanced past its 100 ms, so
        // until this idleFor the first sound counts as still playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // it ends
        for (int i = 0; i < 80 && players.size() < 2; i++)
            Thread.sleep(50);
        assertEquals(2, players.size());
        Thread beat = main.Beep.mThread;
        main.Beep.Stop();
        beat.join(1000);
        // Stop must end the beat thread within the 1 s join, and the second player must be the
        // last one created.
        assertFalse(beat.isAlive());
        assertEquals(DataSource.toDataSource(sound.getPath()), players.get(1).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
        assertEquals(2, players.size());
    }
}
