/*
 * Drives the MQTT service end to end under Robolectric through IotTestHost. One test connects and
 * checks four things: the auth broadcast, the first shadow report, a platform push relayed as a
 * package-scoped broadcast, and the reply to a desired app_report. The other points the service at
 * a broker that refuses connections, binds a second client through the binder pool, and waits for
 * that client to be told to authenticate again and for the stored auth to be cleared. The broker
 * URI lives in a system property that a test may override, so tearDown writes back the value read
 * once before the class.
 */
package com.alsarex.spacebridge.iot.service;

import static com.alsarex.spacebridge.iot.IotTestHost.INFORM_AUTH;
import static com.alsarex.spacebridge.iot.IotTestHost.PRODUCT_KEY;
import static com.alsarex.spacebridge.iot.IotTestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alsarex.spacebridge.iot.IotTestHost;
import com.alsarex.spacebridge.iot.aidlinterface.IBindPollAidlInterface;
import com.alsarex.spacebridge.iot.aidlinterface.IIotClientAidlInterface;
import com.alsarex.spacebridge.iot.aidlinterface.IIotInformListener;
import com.alsarex.spacebridge.iot.util.PreferencesUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.IotPlatform;

/** MQTTService on the TLS broker, the push broadcast, client apps over AIDL. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MQTTServiceConnectTest {
    /**
     * Value of spacebridge.mqtt.uri as it stood after class setup; each tearDown restores it.
     */
    private static String broker;
    private final IotTestHost host = new IotTestHost();

    @BeforeClass
    public static void standIns() throws Exception {
        IotTestHost.startStandIns();
        // Read after startStandIns, so the value restored later is whatever the class setup left
        // in place.
        broker = System.getProperty("spacebridge.mqtt.uri");
    }

    @After
    public void tearDown() throws Exception {
        // The host is closed before the property is restored, so nothing reconnects with the
        // overridden URI.
        host.close();
        System.setProperty("spacebridge.mqtt.uri", broker);
    }

    @Test
    public void connectsOverTlsSubscribesReportsAndBroadcastsPushes() throws Exception {
        host.connect();
        host.awaitMqConnected();
        // The auth-inform broadcast must carry this app's own package name in its bindPackageName
        // extra.
        assertEquals(host.app.getPackageName(), host.broadcast(INFORM_AUTH, null).getStringExtra("bindPackageName"));
        // first start: the device reports its shadow at once (the periodic report starts after 5 s)
        String report = IotPlatform.nextReport(3000);
        // A report reads as "topic payload": here the shadow topic for the product key and device
        // name "unknown", followed by a JSON object with a reported section.
        assertTrue("first report: " + report, report != null && report.startsWith("/shadow/update/" + PRODUCT_KEY + "/unknown {")
                && report.contains("\"reported\""));
        IotTestHost.idle(500);
        // The platform pushes plain text to the device; the service rebroadcasts it under an
        // action built from the package name.
        IotPlatform.push(PRODUCT_KEY, "unknown", "hello device");
        // For a package "a.b" the action is "a.b.PUSH", so only receivers that know the package
        // name listen for it.
        String push = host.app.getPackageName() + ".PUSH";
        waitFor("push broadcast", () -> host.broadcast(push, null) != null);
        assertEquals("hello device", host.broadcast(push, null).getStringExtra("msg"));
        // the shadow topic: a desired app_report is answered with the app list alone
        IotPlatform.publishDesired(PRODUCT_KEY, "unknown", Collections.<String, Object>singletonMap("app_report", "1"), 0);
        // One-slot array, because the lambda below cannot assign a local variable.
        final String[] answer = new String[1];
        waitFor("app list", () -> (answer[0] = IotPlatform.nextReport(0)) != null);
        // An app list alone means the answer has app_report but no device section, unlike the full
        // first report.
        assertTrue(answer[0], answer[0].contains("\"app_report\"") && !answer[0].contains("\"device\""));
    }

    @Test
    public void refusedConnectTellsBoundClientsToAuthAgain() throws Exception {
        // Set before connect so the service picks up the refusing broker for this test only.
        System.setProperty("spacebridge.mqtt.uri", IotPlatform.refusingBrokerUri());
        host.connect();
        // a second client app binds to the service through the binder pool
        final List<String> informed = new ArrayList<>();
        // Filled on the binder callback; waitFor below polls it until the connection has been
        // made.
        final IIotClientAidlInterface[] client = new IIotClientAidlInterface[1];
        host.app.bindService(new Intent("com.alsarex.spacebridge.iot.action").setPackage(host.app.getPackageName()),
                new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder binder) {
                        try {
                            // The pool binder hands out the client interface for the code "code1",
                            // and that binder is then wrapped as IIotClientAidlInterface.
                            client[0] = IIotClientAidlInterface.Stub.asInterface(
                                    IBindPollAidlInterface.Stub.asInterface(binder).queryBind("code1"));
                            client[0].setPackageName("com.example.client");
                            client[0].registerInformListener(new IIotInformListener.Stub() {
                                @Override
                                public void informClient(String message) {
                                    informed.add(message);
                                }
                            });
                        } catch (Exception e) {
                            // onServiceConnected cannot throw checked exceptions, so any failure
                            // is rethrown unchecked.
                            throw new RuntimeException(e);
                        }
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                    }
                }, Context.BIND_AUTO_CREATE);
        waitFor("bound", () -> client[0] != null);
        // The call still returns its fixed acknowledgement string while the broker refuses, and
        // stored auth is still "allow" at this point.
        assertEquals("收到上报消息", client[0].setMsgToIot("{\"k\":\"v\"}"));
        assertEquals("allow", PreferencesUtils.getString(host.app, "authresult"));
        // The registered listener must receive need_again_auth; the list is filled from the binder
        // callback and polled here.
        waitFor("need_again_auth", () -> informed.contains("need_again_auth"));
        assertTrue(host.broadcast(INFORM_AUTH, "set_mq_connect_fail") != null);
        // IotChild, bound by IotSpace, cleared the stored auth
        waitFor("auth cleared", () -> "deny".equals(PreferencesUtils.getString(host.app, "authresult")));
        assertEquals("", PreferencesUtils.getString(host.app, "authPassword"));
    }
}
