/*
 * Drives IotSpace through IotTestHost against the local device API and MQTT broker. Each test
 * opens the host and connects in one of the SDK's modes: OTOD, OMOD or dynamic registration. It
 * waits for the auth answer in the host's message callback, then hands the queued MQTTService
 * start intent over with startService. It then checks the intent's extras, the stored preferences
 * or the broadcasts sent. The SystemActivityManager shadow hands the services that the host lists
 * to the SDK as an ArrayList. tearDown closes the host, which waits for paho's connects to end and
 * drops the test's clients at the broker.
 */
package com.alsarex.spacebridge.iot.aidlmodule.utils;

import static com.alsarex.spacebridge.iot.IotTestHost.PRODUCT_KEY;
import static com.alsarex.spacebridge.iot.IotTestHost.PRODUCT_SECRET;
import static com.alsarex.spacebridge.iot.IotTestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.alsarex.spacebridge.iot.IotTestHost;
import com.alsarex.spacebridge.iot.service.MQTTService;
import com.alsarex.spacebridge.iot.util.PreferencesMqttUtils;
import com.alsarex.spacebridge.iot.util.PreferencesUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import standin.IotPlatform;

/** Connecting a device through IotSpace (OTOD, OMOD, dynamic registration, refusal, no network). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = IotTestHost.SystemActivityManager.class)
public class IotSpaceTest {
    /**
     * A new host for each test; its messages list collects every callback string in order.
     */
    private final IotTestHost host = new IotTestHost();

    @BeforeClass
    public static void standIns() throws Exception {
        IotTestHost.startStandIns();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /**
     * The shared success path: waits for the first callback message and requires it to report
     * success with resultObject "unknown". It then delivers the queued start intent to MQTTService
     * and returns that intent.
     */
    private Intent awaitConnected() throws Exception {
        waitFor("auth answer", () -> !host.messages.isEmpty());
        // The whole message is the failure text, so a failed assertion shows the full answer.
        assertTrue(host.messages.get(0), host.messages.get(0).contains("\"success\":true"));
        assertTrue(host.messages.get(0).contains("鉴权成功") && host.messages.get(0).contains("\"resultObject\":\"unknown\""));
        return host.startService();
    }

    @Test
    public void otodAuthSignsStoresCredentialsAndStartsAndBindsTheService() throws Exception {
        host.open().connectByOtod(PRODUCT_KEY, PRODUCT_SECRET);
        Intent start = awaitConnected();
        // The client id, user name and password are built from the product key and secret. The
        // client id here is testProduct&unknown and the user name adds an hmacsha1 part; only the
        // password's length is checked.
        assertEquals(PRODUCT_KEY + "&unknown", start.getStringExtra("authClientId"));
        assertTrue(start.getStringExtra("authUserName").startsWith(PRODUCT_KEY + "&unknown|hmacsha1|"));
        assertEquals(40, start.getStringExtra("authPassword").length());
        assertEquals("SHADOW|OTA|PUSH", start.getStringExtra("permission"));
        assertEquals("allow", PreferencesUtils.getString(host.app, "authresult"));
        // Besides the start intent, the SDK has also bound a service connection.
        assertTrue(shadowOf(host.app).getBoundServiceConnections().size() > 0);
    }

    @Test
    public void omodAndDynamicRegistrationConnect() throws Exception {
        IotSpace iotSpace = host.open();
        // OMOD is given the device secret directly, and it is stored unchanged.
        iotSpace.connectByOmod(PRODUCT_KEY, "someDeviceSecret");
        assertEquals("SHADOW|OTA|PUSH", awaitConnected().getStringExtra("permission"));
        assertEquals("someDeviceSecret", PreferencesUtils.getString(host.app, "deviceSecret"));
        // Clearing the messages means the next wait sees only the registration answer.
        host.messages.clear();
        // The latitude stored before registration must reach the device API's last form as
        // lastLat, checked at the end.
        PreferencesMqttUtils.putString(host.app, "latitude", "31.25");
        iotSpace.connectByDyRegist(PRODUCT_KEY, PRODUCT_SECRET, "dev-7");
        waitFor("auth answer", () -> !host.messages.isEmpty());
        assertTrue(host.messages.get(0), host.messages.get(0).contains("\"resultObject\":\"dev-7\""));
        // The registered device name comes back both as resultObject and as the devicename extra.
        assertEquals("dev-7", host.startService().getStringExtra("devicename"));
        assertEquals("31.25", IotPlatform.lastForm().get("lastLat"));
    }

    @Test
    public void refusedAuthAndNoNetworkReachTheCallback() throws Exception {
        IotSpace iotSpace = host.open();
        // A wrong secret gives a failure answer and persists deny under authresult.
        iotSpace.connectByOtod(PRODUCT_KEY, "wrongSecret");
        waitFor("auth answer", () -> !host.messages.isEmpty());
        assertTrue(host.messages.get(0), host.messages.get(0).contains("\"success\":false")
                && host.messages.get(0).contains("鉴权失败"));
        assertEquals("deny", PreferencesUtils.getString(host.app, "authresult"));
        host.messages.clear();
        // With no active network the answer is synchronous: exactly one message exists right after
        // the call, with no waiting.
        shadowOf(host.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        iotSpace.connectByOtod(PRODUCT_KEY, PRODUCT_SECRET);
        assertEquals(1, host.messages.size());
        assertTrue(host.messages.get(0).contains("网络不可用,请检查网络"));
    }

    @Test
    public void heartbeatCheckRetryAndCheckAndStartReconnect() throws Exception {
        IotSpace iotSpace = host.open();
        host.followConnectionState();
        iotSpace.connectByOtod(PRODUCT_KEY, PRODUCT_SECRET);
        String clientId = awaitConnected().getStringExtra("authClientId");
        // followConnectionState turns the SDK's broadcasts into setMqconSucess or setMqconFail,
        // which flip mqConnectFlag. The test waits for connected.
        waitFor("connection state", () -> iotSpace.mqConnectFlag);
        // a healthy connection: the heartbeat only asks MQTTService, which finds it connected
        host.messages.clear();
        // Drains every queued service start, so the assertNull below proves the heartbeat started
        // nothing.
        while (shadowOf(host.app).getNextStartedService() != null) {
        }
        iotSpace.heatBeatCheck(host.activity.get());
        IotTestHost.idle(300);
        // A healthy heartbeat sends a heart_check broadcast, adds no callback message and leaves
        // the flag set.
        assertEquals("heart_check", host.broadcast(MQTTService.ACTION, null).getStringExtra("type"));
        assertTrue(host.messages.isEmpty() && iotSpace.mqConnectFlag);
        assertNull(shadowOf(host.app).getNextStartedService());
        // the broker drops the device: MQTTService tells the host, and the next heartbeat connects again
        IotPlatform.kick(clientId);
        // After the kick, MQTTService broadcasts the failure and the flag drops. The next
        // heartbeat then queues a new start carrying productkey.
        waitFor("connection state", () -> !iotSpace.mqConnectFlag);
        iotSpace.heatBeatCheck(host.activity.get());
        assertEquals(PRODUCT_KEY, awaitConnected().getStringExtra("productkey"));
        waitFor("connection state", () -> iotSpace.mqConnectFlag);
        // a lost connection: the retry starts the service again
        host.messages.clear();
        // mqExceptToRetry is called while the connection is up and still queues a start.
        iotSpace.mqExceptToRetry(host.activity.get());
        assertEquals(PRODUCT_KEY, awaitConnected().getStringExtra("productkey"));
        // the service process died: the check starts it again
        shadowOf(host.app.getSystemService(ActivityManager.class)).setServices(new ArrayList<>());
        host.messages.clear();
        // checkAndStartService reads the empty running-services list set above, so it queues a new
        // start.
        iotSpace.checkAndStartService();
        assertEquals(PRODUCT_KEY, awaitConnected().getStringExtra("productkey"));
        // the host's only Activity is gone: the heartbeat asks MQTTService through the context it is given
        waitFor("connection state", () -> iotSpace.mqConnectFlag);
        host.activity.pause().stop().destroy();
        // Old broadcasts are cleared so that the heart_check found below comes from this call.
        shadowOf(host.app).clearBroadcastIntents();
        // With the Activity destroyed, the heartbeat is handed the Application as its context.
        iotSpace.heatBeatCheck(host.app);
        assertEquals("heart_check", host.broadcast(MQTTService.ACTION, null).getStringExtra("type"));
    }
}
