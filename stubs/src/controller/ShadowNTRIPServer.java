/*
 * These NTRIPServer methods only log their name and arguments with Controller.record.
 */
package controller;

import com.albevia.rtkpowergps2.NTRIPServer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Controller stand-in: NTRIPServer's calls into the controller. */
@Implements(NTRIPServer.class)
public class ShadowNTRIPServer {
    @Implementation
    protected void NativeNTRIPSocketOpened() {
        Controller.record("NativeNTRIPSocketOpened");
    }

    @Implementation
    protected void NativeNTRIPSocketClosed() {
        Controller.record("NativeNTRIPSocketClosed");
    }

    @Implementation
    protected void NativeNTRIPSocketRead(byte[] data, int length) {
        Controller.record("NativeNTRIPSocketRead", data, length);
    }

    @Implementation
    protected void NativeNTRIPSocketError() {
        Controller.record("NativeNTRIPSocketError");
    }
}
