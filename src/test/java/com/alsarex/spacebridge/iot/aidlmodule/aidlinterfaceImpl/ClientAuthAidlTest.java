/*
 * Builds MQTTService in-process and takes the client interface from its binder pool under code2.
 * It then checks that authModel reports each result through a registered listener. A known product
 * gives allow and stores a device secret 40 characters long. An unknown product gives the
 * service's error text as the second result. Results arrive asynchronously, so each is awaited
 * through IotTestHost.waitFor, which pumps the main looper.
 */
package com.alsarex.spacebridge.iot.aidlmodule.aidlinterfaceImpl;

import static com.alsarex.spacebridge.iot.IotTestHost.PRODUCT_KEY;
import static com.alsarex.spacebridge.iot.IotTestHost.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.alsarex.spacebridge.iot.IotTestHost;
import com.alsarex.spacebridge.iot.aidlinterface.IBindPollAidlInterface;
import com.alsarex.spacebridge.iot.aidlinterface.IClientAidlInterface;
import com.alsarex.spacebridge.iot.aidlinterface.IInformListenerAidlInterface;
import com.alsarex.spacebridge.iot.service.MQTTService;
import com.alsarex.spacebridge.iot.util.PreferencesUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The second code of the binder pool: a client app has a device authenticated and gets the result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClientAuthAidlTest {

    @BeforeClass
    public static void standIns() throws Exception {
        // The HTTP device API and the broker are started once for the class, before any service is
        // built.
        IotTestHost.startStandIns();
    }

    @Test
    public void authModelGetsTheDeviceSecretAuthenticatesTheUserAndTellsListeners() throws Exception {
        // The service is only created, not started; onBind is called directly, so no system
        // binding is involved.
        ServiceController<MQTTService> service = Robolectric.buildService(MQTTService.class).create();
        // The binder from onBind is a pool; queryBind hands out the binder for a code, here the
        // client interface.
        IClientAidlInterface client = IClientAidlInterface.Stub.asInterface(
                IBindPollAidlInterface.Stub.asInterface(service.get().onBind(new Intent())).queryBind("code2"));
        final List<String> results = new ArrayList<>();
        // The listener is registered before authModel so the first result cannot be missed.
        client.registerInformListener(new IInformListenerAidlInterface.Stub() {
            @Override
            public void authResult(String result) {
                results.add(result);
            }
        });
        client.authModel(PRODUCT_KEY, "dev-9");
        waitFor("auth result", () -> !results.isEmpty());
        assertEquals("allow", results.get(0));
        // Only the length of the stored secret is checked, not its value.
        assertEquals(40, PreferencesUtils.getString(service.get(), "deviceSecret").length());
        client.authModel("unknownProduct", "dev-9");
        waitFor("auth result", () -> results.size() > 1);
        // The second call appends to the list, so index 1 holds the unknown product's answer.
        assertEquals("产品不存在", results.get(1));
        // Destroying the service ends its work with the test.
        service.destroy();
    }
}
