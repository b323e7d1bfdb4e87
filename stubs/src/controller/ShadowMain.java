/*
 * Main's listed methods log their name and arguments with Controller.record. The getters answer
 * from data the test put into Controller, keyed by message id and key or attribute.
 */
package controller;

import com.albevia.rtkpowergps2.Main;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Controller stand-in: Main's calls into the controller. */
@Implements(Main.class)
public class ShadowMain extends ShadowDialogActivity {
    @Implementation
    protected String GetAttributeFromFunction(int msgID, int attr) {
        Controller.record("GetAttributeFromFunction", msgID, attr);
        return Controller.string(msgID, attr);
    }

    @Implementation
    protected void SetAttributeForFunction(int msgID, int attr, String value) {
        Controller.record("SetAttributeForFunction", msgID, attr, value);
    }

    @Implementation
    protected void SetNativeDataString(String code, String value) {
        Controller.record("SetNativeDataString", code, value);
    }

    @Implementation
    protected String GetMessageExtString(int msgID, int key) {
        Controller.record("GetMessageExtString", msgID, key);
        return Controller.string(msgID, key);
    }

    @Implementation
    protected void SendMessageExtString(int msgID, int key, String value) {
        Controller.record("SendMessageExtString", msgID, key, value);
    }

    @Implementation
    protected void SendMessageEx(String message) {
        Controller.record("SendMessageEx", message);
    }

    @Implementation
    protected int GetNativeStorageListItemsCountExt(int msgID, int key) {
        Controller.record("GetNativeStorageListItemsCountExt", msgID, key);
        return Controller.count(msgID, key);
    }

    @Implementation
    protected String GetNativeStorageListItemExt(int msgID, int key, int idx) {
        Controller.record("GetNativeStorageListItemExt", msgID, key, idx);
        return Controller.item(msgID, key, idx);
    }

    @Implementation
    protected void TCPDownloaderEvent(String event) {
        Controller.record("TCPDownloaderEvent", event);
    }
}
