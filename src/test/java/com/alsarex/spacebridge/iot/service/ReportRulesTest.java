package com.alsarex.spacebridge.iot.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alsarex.spacebridge.iot.base.DesiredBase;
import com.alsarex.spacebridge.iot.base.ReportBase;
import com.alsarex.spacebridge.iot.service.entity.AppShowHide;
import com.alsarex.spacebridge.iot.service.entity.AppVoiceEntity;
import com.alsarex.spacebridge.iot.service.entity.InstallEntity;
import com.alsarex.spacebridge.iot.service.entity.SaveFileEntity;
import com.alsarex.spacebridge.iot.service.entity.UninstallEntity;
import com.alsarex.spacebridge.iot.util.PreferencesMqttUtils;
import com.google.gson.Gson;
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

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/** The rules the report and command jobs rest on: the desired message, the report envelope and its keys. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReportRulesTest {

    @Test
    public void desiredMessageGivesVersionErrorCodeAndTypedValues() {
        DesiredBase desired = new Gson().fromJson("{\"method\":\"reply\",\"version\":7,\"payload\":{\"status\":\"error\","
                + "\"content\":{\"errorcode\":\"1209\"},\"state\":{\"desired\":{\"app_shadow_interval\":60000,"
                + "\"file_reported_list\":[\"/a\"],\"app_showhide\":{\"type\":\"setting\",\"status\":\"1\"},\"app_close\":\"p\"}}}}",
                DesiredBase.class);
        assertEquals(7, desired.getVersion());
        assertEquals("reply", desired.getMethod());
        assertEquals("error", desired.getPayload().getStatus());
        assertEquals("1209", desired.getPayload().getContent().getErrorcode());
        IdentityHashMap<String, Object> map = desired.getPayload().getState().getDesired();
        Map<String, Object> byKey = new HashMap<>(map);
        // MQTTService casts these: (double) interval, (ArrayList) file list, (String) package
        assertEquals(60000.0, (double) byKey.get("app_shadow_interval"), 0);
        assertTrue(byKey.get("file_reported_list") instanceof List);
        assertTrue(byKey.get("app_showhide") instanceof Map);
        assertEquals("p", byKey.get("app_close"));
    }

    @Test
    public void errorReplyAsksForTheWholeShadowOnceAnd1209Always() throws Exception {
        AppUpgradeTest.CapturingService service = Robolectric.buildService(AppUpgradeTest.CapturingService.class).create().get();
        MqttCallback callback = ReflectionHelpers.getField(service, "mqttCallback");
        String error = "{\"method\":\"reply\",\"version\":3,\"payload\":{\"status\":\"error\"}}";
        callback.messageArrived("/pk/dn/get", new MqttMessage(error.getBytes("UTF-8")));
        callback.messageArrived("/pk/dn/get", new MqttMessage(error.getBytes("UTF-8")));
        assertEquals(1, service.published.size());
        JsonObject get = new JsonParser().parse(service.published.get(0)).getAsJsonObject();
        assertEquals("get", get.get("method").getAsString());
        assertEquals(32, get.get("requestId").getAsString().length());
        assertEquals(4, PreferencesMqttUtils.getLong(service, "version"));
        String conflict = "{\"method\":\"update\",\"payload\":{\"status\":\"error\",\"content\":{\"errorcode\":\"1209\"}}}";
        callback.messageArrived("/pk/dn/get", new MqttMessage(conflict.getBytes("UTF-8")));
        assertEquals(2, service.published.size());
        service.onDestroy();
    }

    private static JsonObject reported(ReportBase report) {
        return new JsonParser().parse(report.toJSON()).getAsJsonObject().getAsJsonObject("state").getAsJsonObject("reported");
    }

    @Test
    public void reportCarriesTheNextVersionAndTheBeansWhole() {
        Application app = RuntimeEnvironment.getApplication();
        PreferencesMqttUtils.putLong(app, "version", 8);
        ReportBase report = Report.report(app, Report.installReport(
                new InstallEntity("1", "com.example.demo", "7", true, "安装成功", "1", "2")));
        JsonObject json = new JsonParser().parse(report.toJSON()).getAsJsonObject();
        assertEquals(8, json.get("version").getAsLong());
        assertEquals("update", json.get("method").getAsString());
        assertEquals(32, json.get("requestId").getAsString().length());
        JsonObject operate = json.getAsJsonObject("state").getAsJsonObject("reported").getAsJsonObject("app_upgrade");
        assertEquals("com.example.demo", operate.get("appId").getAsString());
        assertEquals("7", operate.get("appVersionId").getAsString());
        assertEquals("1", operate.get("operateCode").getAsString());
        assertEquals("安装成功", operate.get("operateMsg").getAsString());
        // a failed uninstall reports code 0 whatever code the installer gave
        JsonObject failed = reported(Report.report(app, Report.unInstallReport(
                new UninstallEntity("com.example.demo", false, "3", "卸载失败", "-1")))).getAsJsonObject("app_uninstall");
        assertEquals("0", failed.get("operateCode").getAsString());
    }

    @Test
    public void eachReportUsesTheKeyOfItsCommand() {
        Application app = RuntimeEnvironment.getApplication();
        AppShowHide showHide = new AppShowHide();
        showHide.setType("usbShare");
        showHide.setStatus("0");
        Object[][] cases = {
                {Report.voiceSwitchReport(new AppVoiceEntity("p", "1")), "app_voice_switch"},
                {Report.appshowHide(showHide), "app_showhide"},
                {Report.deviceShutDown(), "device_shutDown"},
                {Report.deviceRestart(), "device_restart"},
                {Report.saveFileReport(new SaveFileEntity("/f", true, "ok")), "file_content"},
                {Report.exception("app_upgrade", "e"), "exception"},
                {Report.appReport(app), "app_report"},
                {Report.netInfo(app), "net_info"},
        };
        for (Object[] c : cases) {
            @SuppressWarnings("unchecked")
            IdentityHashMap<String, Object> map = (IdentityHashMap<String, Object>) c[0];
            assertEquals(1, map.size());
            assertTrue(c[1] + " in " + map.keySet(), reported(Report.report(app, map)).has((String) c[1]));
        }
        assertEquals("0", reported(Report.report(app, Report.appshowHide(showHide))).getAsJsonObject("app_showhide").get("status").getAsString());
    }
}
