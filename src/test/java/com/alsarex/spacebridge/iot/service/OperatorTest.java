/*
 * Checks that commands in the device shadow's desired map are carried out on the Robolectric
 * device and echoed back as reports. Each test connects through IotTestHost and publishes a
 * desired map with IotPlatform.publishDesired. It then waits either for a matching report via
 * reported or, by polling Robolectric shadows and files, for the side effect. Reports drained from
 * the platform pile up in one list per test instance, so a wait can still find a report that
 * arrived during an earlier wait. A test clears that list before its second batch, so old reports
 * cannot satisfy new waits. Fake packages are installed before connect, so they are present when
 * the first commands arrive.
 */
package com.alsarex.spacebridge.iot.service;

import static com.alsarex.spacebridge.iot.IotTestHost.PRODUCT_KEY;
import static com.alsarex.spacebridge.iot.IotTestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.PowerManager;
import android.provider.Settings;

import com.alsarex.spacebridge.iot.IotConstant;
import com.alsarex.spacebridge.iot.IotTestHost;
import com.alsarex.spacebridge.iot.util.PreferencesUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.IotPlatform;

/** Commands in the shadow's desired map, carried out on the (Robolectric) device and reported. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OperatorTest {
    private final IotTestHost host = new IotTestHost();
    /**
     * Every report seen so far in this test, in arrival order; filled by desired and reported, and
     * cleared by a test between batches.
     */
    private final List<String> reports = new ArrayList<>();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void standIns() throws Exception {
        IotTestHost.startStandIns();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private void connect() throws Exception {
        host.connect();
        host.awaitMqConnected();
        // A short pause after the connection so the service is settled before the first command is
        // published.
        IotTestHost.idle(300);
    }

    private void desired(Map<String, Object> desired) throws Exception {
        // publishDesired waits up to the given 200 and may return a report already received;
        // keeping it lets reported match it later instead of losing it.
        String first = IotPlatform.publishDesired(PRODUCT_KEY, "unknown", desired, 200);
        if (first != null) {
            reports.add(first);
        }
    }

    /** The "reported" value under key in a report the device published on topic. */
    private JsonObject reported(String topic, String key) throws Exception {
        String[] found = new String[1];
        waitFor("report " + key, () -> {
            // nextReport(0) returning null ends the drain, so each poll takes only what has
            // already arrived.
            for (String r; (r = IotPlatform.nextReport(0)) != null; ) {
                reports.add(r);
            }
            for (String r : reports) {
                // The trailing space keeps a longer topic, such as "/pk/unknown/update_x", from
                // matching "/pk/unknown/update".
                if (r.startsWith(topic + " ") && r.contains("\"" + key + "\"")) {
                    found[0] = r.substring(topic.length() + 1);
                    return true;
                }
            }
            return false;
        });
        return new JsonParser().parse(found[0]).getAsJsonObject();
    }

    /**
     * Registers the package with the Robolectric package manager. A launcher app also gets a
     * MAIN/LAUNCHER resolve entry scoped to that package, so its launch intent resolves to the
     * activity packageName + ".Main".
     */
    private void installApp(String packageName, boolean launcher) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // Starts enabled, so a later switch to DISABLED_USER is an observable change.
        info.applicationInfo.enabled = true;
        shadowOf(host.app.getPackageManager()).installPackage(info);
        if (launcher) {
            ResolveInfo resolve = new ResolveInfo();
            resolve.activityInfo = new ActivityInfo();
            resolve.activityInfo.packageName = packageName;
            resolve.activityInfo.name = packageName + ".Main";
            resolve.activityInfo.applicationInfo = info.applicationInfo;
            shadowOf(host.app.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), resolve);
        }
    }

    @Test
    public void appAndDeviceCommandsAreCarriedOutAndReported() throws Exception {
        // Only com.example.open can be launched; the other two exist so that safe-package commands
        // find them installed.
        installApp("com.example.open", true);
        installApp("com.android.settings", false);
        installApp("com.android.camera2", false);
        connect();
        String update = "/" + PRODUCT_KEY + "/unknown/update";
        // LinkedHashMap keeps the published key order, though the device may act on the keys in
        // any order.
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("app_close", "com.example.close");
        d.put("app_open", "com.example.open");
        d.put("device_restart", "1");
        d.put("app_showhide", singleton("type", "setting", "status", "0"));
        d.put("start", "1");
        desired(d);

        // device_restart is echoed as "1" on the update topic, and the power manager must record
        // exactly one reboot.
        assertEquals("1", reported(update, "device_restart").getAsJsonObject("state").getAsJsonObject("reported")
                .get("device_restart").getAsString());
        assertEquals(1, shadowOf((PowerManager) host.app.getSystemService(Context.POWER_SERVICE)).getTimesRebooted());
        JsonObject showHide = reported(update, "app_showhide");
        // A report that carries app_showhide sets desired to the string "null".
        assertEquals("null", showHide.get("desired").getAsString());
        JsonObject state = showHide.getAsJsonObject("state").getAsJsonObject("reported").getAsJsonObject("app_showhide");
        assertEquals("setting", state.get("type").getAsString());
        assertEquals("0", state.get("status").getAsString());
        // the keys of one message run in any order: wait for each effect
        waitFor("force stop", () -> shadowOf((ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE))
                .isPackageForceStopped("com.example.close"));
        // Peek waits without consuming; getNextStartedActivity then removes the entry, so the
        // shutdown check later sees the next started activity.
        waitFor("app opened", () -> shadowOf(host.app).peekNextStartedActivity() != null);
        assertEquals("com.example.open", shadowOf(host.app).getNextStartedActivity().getComponent().getPackageName());
        // start=1 makes the service send its long-connection broadcast.
        waitFor("long connection start", () -> host.broadcast(MQTTService.LONGCONNECT_ACTION, null) != null);

        // shutdown, the USB debug switch, the safe packages of the device
        d.clear();
        d.put("device_shutDown", "1");
        // setting lists two candidates separated by a comma; only com.android.settings is
        // installed, and that is the value checked as stored below.
        Map<String, Object> safe = singleton("setting", "com.vendor.settings,com.android.settings", "camera", "com.android.camera2");
        safe.put("usbShare", "");
        safe.put("photo", "");
        safe.put("music", "");
        d.put("app_safe_package", safe);
        d.put("app_showhide", singleton("type", "usbDebug", "status", "1"));
        // Clearing drops the earlier app_showhide report for type "setting", which would otherwise
        // satisfy the wait for the usbDebug one.
        reports.clear();
        desired(d);
        reported(update, "device_shutDown");
        waitFor("shutdown asked", () -> shadowOf(host.app).peekNextStartedActivity() != null);
        // Shutdown is asked for by starting an activity with the REQUEST_SHUTDOWN action.
        assertEquals("com.android.internal.intent.action.REQUEST_SHUTDOWN", shadowOf(host.app).getNextStartedActivity().getAction());
        JsonObject usb = reported(update, "app_showhide").getAsJsonObject("state").getAsJsonObject("reported").getAsJsonObject("app_showhide");
        assertEquals("1", usb.get("status").getAsString());
        // usbDebug with status "1" turns ADB_ENABLED on in global settings.
        assertEquals(1, Settings.Global.getInt(host.app.getContentResolver(), Settings.Global.ADB_ENABLED, 0));
        waitFor("safe packages", () -> "com.android.settings".equals(PreferencesUtils.getString(host.app, "setting")));
        // camera2 is named under camera in the safe packages and ends up disabled for the user.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER,
                host.app.getPackageManager().getApplicationEnabledSetting("com.android.camera2"));
    }

    @Test
    public void fileAndSwitchCommandsWriteFilesAndReport() throws Exception {
        connect();
        String update = "/" + PRODUCT_KEY + "/unknown/update";
        // conf does not exist under the temporary root, so the file_content command must create
        // the directory to write the file.
        File config = new File(tmp.getRoot(), "conf/app.properties");
        File mkb = new File(tmp.getRoot(), "mkb.bin");
        Map<String, Object> d = new LinkedHashMap<>();
        // A comma list that must land in whitelist.txt one package per line, each ending in a
        // newline.
        d.put("app_white", "com.example.a,com.example.b");
        d.put("file_content", singleton("fileName", config.getPath(), "content", "k=v"));
        d.put("app_voice_switch", singleton("packageName", "com.example.a", "status", "1"));
        d.put("app_log_switch", singleton("packageName", "com.example.b", "status", "0"));
        // The MKB value must be written verbatim to the file named by mkbstlcFile.
        d.put("app_MKBAuth", singleton("mkbstlc", "MKB-VALUE", "mkbstlcFile", mkb.getPath()));
        desired(d);

        JsonObject saved = reported(update, "file_content").getAsJsonObject("state").getAsJsonObject("reported").getAsJsonObject("file_content");
        assertTrue(saved.get("success").getAsBoolean());
        assertEquals("k=v", new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8));
        JsonObject voice = reported(update, "app_voice_switch").getAsJsonObject("state").getAsJsonObject("reported").getAsJsonObject("app_voice_switch");
        assertEquals("com.example.a", voice.get("packageName").getAsString());
        assertEquals("1", voice.get("status").getAsString());
        JsonObject log = reported(update, "app_log_switch").getAsJsonObject("state").getAsJsonObject("reported").getAsJsonObject("app_log_switch");
        assertEquals("0", log.get("status").getAsString());
        File white = new File(IotConstant.sdDir, "whitelist.txt");
        // These files are written asynchronously, so both are polled before their contents are
        // read.
        waitFor("files written", () -> white.exists() && mkb.exists());
        assertEquals("com.example.a\ncom.example.b\n", new String(Files.readAllBytes(white.toPath()), StandardCharsets.UTF_8));
        assertEquals("MKB-VALUE", new String(Files.readAllBytes(mkb.toPath()), StandardCharsets.UTF_8));

        // file_del removes the directory that the platform names
        d.clear();
        // Names the conf directory itself, not the file inside it.
        d.put("file_del", singleton("directory", config.getParent(), "id", "1"));
        desired(d);
        // Success means the whole directory is gone, including app.properties.
        waitFor("deleted", () -> !config.getParentFile().exists());
    }

    /**
     * Returns a mutable two-entry ordered map, so callers can add more keys, as the safe-package
     * map does.
     */
    private static Map<String, Object> singleton(String k1, Object v1, String k2, Object v2) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(k1, v1);
        map.put(k2, v2);
        return map;
    }
}
