/*
 * Exercises two rules directly, without a broker: how the service's MQTT callback handles error
 * replies, and which operate code a failed uninstall report carries. The first test builds
 * AppUpgradeTest.CapturingService and takes its private mqttCallback by reflection. It feeds that
 * callback raw messages and reads what the service would publish from its published list. The
 * second test builds a report from an UninstallEntity and reads app_uninstall out of the JSON.
 */
package com.alsarex.spacebridge.iot.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alsarex.spacebridge.iot.base.ReportBase;
import com.alsarex.spacebridge.iot.service.entity.UninstallEntity;
import com.alsarex.spacebridge.iot.util.PreferencesMqttUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The rules the report and command jobs rest on: error replies, and the code of a failed uninstall. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReportRulesTest {

    @Test
    public void errorReplyAsksForTheWholeShadowOnceAnd1209Always() throws Exception {
        // CapturingService records each payload it would publish in published, so no connection is
        // needed.
        AppUpgradeTest.CapturingService service = Robolectric.buildService(AppUpgradeTest.CapturingService.class).create().get();
        MqttCallback callback = ReflectionHelpers.getField(service, "mqttCallback");
        // An error reply carrying shadow version 3.
        String error = "{\"method\":\"reply\",\"version\":3,\"payload\":{\"status\":\"error\"}}";
        callback.messageArrived("/pk/dn/get", new MqttMessage(error.getBytes("UTF-8")));
        // The same error arrives twice, but only the first must lead to a get request for the
        // whole shadow.
        callback.messageArrived("/pk/dn/get", new MqttMessage(error.getBytes("UTF-8")));
        assertEquals(1, service.published.size());
        JsonObject get = new JsonParser().parse(service.published.get(0)).getAsJsonObject();
        assertEquals("get", get.get("method").getAsString());
        // The get request carries a 32-character requestId.
        assertEquals(32, get.get("requestId").getAsString().length());
        // The stored version becomes 4, one more than the 3 in the error reply.
        assertEquals(4, PreferencesMqttUtils.getLong(service, "version"));
        String conflict = "{\"method\":\"update\",\"payload\":{\"status\":\"error\",\"content\":{\"errorcode\":\"1209\"}}}";
        // An update error with errorcode 1209 triggers a publish even after the first error was
        // already answered, bringing the count to 2.
        callback.messageArrived("/pk/dn/get", new MqttMessage(conflict.getBytes("UTF-8")));
        assertEquals(2, service.published.size());
        // Destroying the service releases what create started.
        service.onDestroy();
    }

    @Test
    public void failedUninstallReportsCodeZero() {
        // whatever code the installer gave
        ReportBase report = Report.report(RuntimeEnvironment.getApplication(), Report.unInstallReport(
                new UninstallEntity("com.example.demo", false, "3", "卸载失败", "-1")));
        JsonObject failed = new JsonParser().parse(report.toJSON()).getAsJsonObject().getAsJsonObject("state")
                .getAsJsonObject("reported").getAsJsonObject("app_uninstall");
        // The entity's code is "-1", yet the report carries operateCode "0".
        assertEquals("0", failed.get("operateCode").getAsString());
    }
}
