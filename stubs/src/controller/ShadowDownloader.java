/*
 * Here SetNativeDataArray only logs its arguments.
 */
package controller;

import com.albevia.rtkpowergps2.Downloader;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Controller stand-in: Downloader's call into the controller. */
@Implements(Downloader.class)
public class ShadowDownloader {
    @Implementation
    protected void SetNativeDataArray(String rid, byte[] data, int size) {
        Controller.record("SetNativeDataArray", rid, data, size);
    }
}
