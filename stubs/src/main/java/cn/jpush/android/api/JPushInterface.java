// Plain stand-in for JPush's JPushInterface (cn.jpush.android.api): no push service; a report that
// a notification was opened is only written to the debug log.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    public static void reportNotificationOpened(Context context, String msgId, byte whichPushSDK) {
        Log.d("JPushInterface", "notification opened: " + msgId + " (sdk " + whichPushSDK + ")");
    }
}
