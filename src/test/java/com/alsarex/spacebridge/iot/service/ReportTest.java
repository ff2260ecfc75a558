/*
 * Follows shadow reports from the device to the platform. A location fix shows up as net_info. A
 * desired app_shadow_interval and file_reported_list shape the periodic report and its timing. A
 * file_upload command is answered on the update topic, and local broadcasts to MQTTService.ACTION
 * become update reports. Reports are drained from IotPlatform into a list kept for the test and
 * matched by topic and plain text fragments. The location fix and the config file are prepared
 * before connect, and an in-process HTTP server on a free port takes the upload.
 */
package com.alsarex.spacebridge.iot.service;

import static com.alsarex.spacebridge.iot.IotTestHost.PRODUCT_KEY;
import static com.alsarex.spacebridge.iot.IotTestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.alsarex.spacebridge.iot.IotTestHost;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.IotPlatform;

/** Shadow reports (first, periodic, interval, net info) and local events turned into reports. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReportTest {
    /**
     * Shadow topic for device name "unknown"; the first and periodic reports go here.
     */
    private static final String SHADOW = "/shadow/update/" + PRODUCT_KEY + "/unknown";
    /**
     * Update topic, where command answers and local events are reported.
     */
    private static final String UPDATE = "/" + PRODUCT_KEY + "/unknown/update";
    private final IotTestHost host = new IotTestHost();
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
    }

    /** state.reported of the first report on topic whose reported map matches every fragment. */
    private JsonObject reported(String topic, String... fragments) throws Exception {
        String[] found = new String[1];
        waitFor(topic + " " + String.join(",", fragments), () -> {
            for (String r; (r = IotPlatform.nextReport(0)) != null; ) {
                reports.add(r);
            }
            for (String r : reports) {
                boolean all = r.startsWith(topic + " ");
                for (String f : fragments) {
                    all &= r.contains(f);
                }
                if (all) {
                    found[0] = r.substring(topic.length() + 1);
                    return true;
                }
            }
            return false;
        });
        // Unwraps state.reported, so callers read the reported keys directly.
        return new JsonParser().parse(found[0]).getAsJsonObject().getAsJsonObject("state").getAsJsonObject("reported");
    }

    @Test
    public void periodicReportCarriesDeviceAppsFilesAndTheNewInterval() throws Exception {
        LocationManager locations = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.25);
        here.setLongitude(121.5);
        // The provider is enabled and its last fix set before connect, so the first report can
        // already include them.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        File config = tmp.newFile("device.conf");
        Files.write(config.toPath(), "mode=kiosk".getBytes(StandardCharsets.UTF_8));
        connect();

        // the location arrives as net_info and is reported on the shadow at once
        JsonObject net = reported(SHADOW, "\"31.25\"").getAsJsonObject("net_info");
        assertEquals("121.5", net.get("lastLon").getAsString());

        Map<String, Object> d = new LinkedHashMap<>();
        d.put("file_reported_list", Collections.singletonList(config.getPath()));
        d.put("app_shadow_interval", 1500);
        IotPlatform.publishDesired(PRODUCT_KEY, "unknown", d, 200);
        // Cleared so only reports drained after the desired change can match.
        reports.clear();
        JsonObject periodic = reported(SHADOW, "\"app_shadow_interval\":1500", "device.conf");
        assertTrue(periodic.has("device") && periodic.has("app_report") && periodic.has("app_safe_status"));
        assertEquals(config.getPath(), periodic.getAsJsonArray("file_reported_list").get(0).getAsString());
        assertEquals("mode=kiosk", periodic.getAsJsonArray("file_content").get(0).getAsJsonObject().get("content").getAsString());
        // The new interval is kept as a long in the "first" preferences.
        assertEquals(1500L, host.app.getSharedPreferences("first", Context.MODE_PRIVATE).getLong("app_shadow_interval", 0));
        // and again after the new interval
        int seen = reports.size();
        waitFor("next periodic report", () -> {
            for (String r; (r = IotPlatform.nextReport(0)) != null; ) {
                reports.add(r);
            }
            return reports.size() > seen && reports.get(reports.size() - 1).contains("\"app_shadow_interval\":1500");
        });
    }

    @Test
    public void localEventsAreReported() throws Exception {
        // Port 0 picks a free port on the loopback address.
        HttpServer upload = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        upload.createContext("/upload", exchange -> {
            byte[] body = "http://files.example/log-12.zip".getBytes(StandardCharsets.UTF_8);
            // Answers 200 when the request body has at least one byte and 400 when it is empty,
            // always with the fixed download URL as the body.
            exchange.sendResponseHeaders(exchange.getRequestBody().read() >= 0 ? 200 : 400, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        upload.start();
        try {
            File logs = tmp.newFolder("logs");
            Files.write(new File(logs, "app.log").toPath(), "line".getBytes(StandardCharsets.UTF_8));
            connect();

            Map<String, Object> d = new LinkedHashMap<>();
            Map<String, Object> fileUpload = new LinkedHashMap<>();
            fileUpload.put("id", "12");
            fileUpload.put("directory", logs.getPath());
            fileUpload.put("uploadUrl", "http://127.0.0.1:" + upload.getAddress().getPort() + "/upload");
            d.put("file_upload", fileUpload);
            IotPlatform.publishDesired(PRODUCT_KEY, "unknown", d, 200);
            JsonObject uploaded = reported(UPDATE, "\"file_upload\"").getAsJsonObject("file_upload");
            // The id is sent as the string "12" and comes back as the number 12.
            assertEquals(12, uploaded.get("id").getAsInt());
            assertTrue(uploaded.get("result").getAsBoolean());
            assertEquals("http://files.example/log-12.zip", uploaded.get("downloadUrl").getAsString());

            // A local broadcast of type device_shutDown becomes a device_shutDown report of "1".
            host.app.sendBroadcast(new Intent(MQTTService.ACTION).putExtra("type", "device_shutDown"));
            // An exception broadcast becomes an exception object that carries the key and
            // exception text as given.
            host.app.sendBroadcast(new Intent(MQTTService.ACTION).putExtra("type", "exception")
                    .putExtra("key", "app_upgrade").putExtra("exception", "java.io.IOException: gone"));
            assertEquals("1", reported(UPDATE, "\"device_shutDown\"").get("device_shutDown").getAsString());
            JsonObject exception = reported(UPDATE, "\"exception\"").getAsJsonObject("exception");
            assertEquals("app_upgrade", exception.get("key").getAsString());
            assertEquals("java.io.IOException: gone", exception.get("exception").getAsString());
        } finally {
            // Stopped in finally, so the server is shut down even when an assertion fails.
            upload.stop(0);
        }
    }
}
