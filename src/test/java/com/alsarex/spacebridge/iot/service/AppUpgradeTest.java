/*
 * Runs the SDK's app upgrade and uninstall commands end to end inside one Robolectric JVM.
 * Operator takes a parsed JSON command, and FileDownloader fetches the file from a local
 * HttpServer serving the files map. The download is MD5-checked and, for a patch, merged with the
 * installed APK, and then a PackageInstaller session is opened. The test then plays the system by
 * sending a status intent to the installer's receiver. CapturingService keeps each message
 * MQTTService would publish, so reported can find the result under state.reported. setUp binds
 * FileDownloader's service and hands the message flow back to the app side before any command
 * runs.
 */
package com.alsarex.spacebridge.iot.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.os.Looper;

import com.alsarex.spacebridge.iot.appmanager.IncrementUpdateTest;
import com.alsarex.spacebridge.iot.filedownload.DownloadController;
import com.alsarex.spacebridge.iot.util.MD5Util;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowPackageInstaller;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * app_upgrade / app_uninstall through Operator, FileDownloader (local HTTP server),
 * MD5 check, bspatch, PackageInstaller, and the result reports of MQTTService.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppUpgradeTest {

    /** MQTTService whose publishes are kept instead of going to a broker. */
    public static class CapturingService extends MQTTService {
        /**
         * Iteration in reported holds this list's lock, as a synchronized list requires, because
         * publishing may happen off the test thread.
         */
        final List<String> published = Collections.synchronizedList(new ArrayList<String>());

        @Override
        public void publish(String topic, String publishMsg) {
            // Only the message is kept; the topic is not checked.
            published.add(publishMsg);
        }
    }

    private static final String PKG = "com.example.demo";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Maps a file name to the bytes served at /name; each test fills it before sending its
     * command.
     */
    private final Map<String, byte[]> files = new HashMap<>();
    private HttpServer server;
    private ServiceController<CapturingService> controller;
    private CapturingService service;
    private ShadowPackageInstaller installer;
    private PackageInstaller packageInstaller;

    @Before
    public void setUp() throws Exception {
        // Port 0 picks a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The path without its leading slash is the key into files.
            String name = exchange.getRequestURI().getPath().substring(1);
            byte[] body = files.get(name);
            if (body == null) {
                // An unknown name gets 404 with no body, signalled by -1.
                exchange.sendResponseHeaders(404, -1);
            } else {
                // Sends the name as the attachment file name together with the exact body length.
                exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"" + name + "\"");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();

        // FileDownloader's download service, bound the way Robolectric binds services
        FileDownloadService.SeparateProcessService downloads = Robolectric.setupService(FileDownloadService.SeparateProcessService.class);
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Any bind to this component receives the download service's own binder, so FileDownloader
        // connects in-process.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                downloads.onBind(new Intent(app, FileDownloadService.SeparateProcessService.class)));
        // one JVM holds both sides: the service took the message flow, give it back to the app side
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());

        // The service is only created; the tests call Operator with this instance directly.
        controller = Robolectric.buildService(CapturingService.class).create();
        service = controller.get();
        // the SDK runs as a system app: silent install and uninstall
        service.getApplicationInfo().flags |= ApplicationInfo.FLAG_SYSTEM;
        // The package manager's installer; its shadow exposes the uninstall status receivers.
        packageInstaller = app.getPackageManager().getPackageInstaller();
        installer = shadowOf(packageInstaller);
    }

    @After
    public void tearDown() {
        // Unbinds the downloader before destroying MQTTService and stopping the server.
        FileDownloader.getImpl().unBindService();
        controller.destroy();
        server.stop(0);
    }

    private String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    /**
     * Gson turns a JSON object parsed as Object into a map, which is the form handed to Operator
     * here.
     */
    private static Object command(String json) {
        return new Gson().fromJson(json, Object.class);
    }

    /**
     * Unlike IotTestHost.waitFor, this advances the looper clock by 50 ms each round so delayed
     * posts also run, and it allows 20 s.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /**
     * Registers PKG with the given version and APK path in the shadow package manager, as if the
     * system had installed it.
     */
    private void installPackage(int versionCode, String sourceDir) {
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        info.applicationInfo.sourceDir = sourceDir;
        shadowOf(service.getPackageManager()).installPackage(info);
    }

    /**
     * Waits until any captured publish mentions the key in quotes, then parses each message and
     * returns state.reported.key from the first one that has it. Throws if the text matched but no
     * message has the key there.
     */
    private JsonObject reported(String key) throws Exception {
        waitFor(() -> {
            synchronized (service.published) {
                for (String msg : service.published) {
                    if (msg.contains("\"" + key + "\"")) {
                        return true;
                    }
                }
            }
            return false;
        });
        synchronized (service.published) {
            for (String msg : service.published) {
                JsonObject reported = new JsonParser().parse(msg).getAsJsonObject().getAsJsonObject("state").getAsJsonObject("reported");
                if (reported.has(key)) {
                    return reported.getAsJsonObject(key);
                }
            }
        }
        throw new AssertionError(key);
    }

    @Test
    public void appUpgradeDownloadsChecksInstallsAndReports() throws Exception {
        byte[] apk = "demo apk v2".getBytes("UTF-8");
        files.put("demo.apk", apk);
        // The MD5 of the same bytes written to a file makes the SDK's hash check pass.
        String md5 = MD5Util.getFileMD5(writeTmp("x", apk));

        // operateType 1 and appVersionId 7 must come back in the report.
        Operator.appInstall(service, command("{\"packageName\":\"" + PKG + "\",\"packageAddress\":\"" + url("demo.apk")
                + "\",\"packageHashcode\":\"" + md5 + "\",\"versionCode\":\"2\",\"versionName\":\"2.0\",\"operateType\":1,\"appVersionId\":7}"));

        // A session appears only after the download and the MD5 check.
        waitFor(() -> !packageInstaller.getAllSessions().isEmpty());
        PackageInstaller.SessionInfo session = packageInstaller.getAllSessions().get(0);
        assertEquals(PKG, session.getAppPackageName());

        // the system installs it
        installPackage(2, null);
        // The shadow session keeps the IntentSender given at commit in statusReceiver; sending
        // STATUS_SUCCESS to it replays the system's answer.
        IntentSender status = ReflectionHelpers.getField(Shadow.extract(packageInstaller.openSession(session.getSessionId())), "statusReceiver");
        status.sendIntent(service, 0, new Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS), null, null);

        JsonObject report = reported("app_upgrade");
        assertEquals(PKG, report.get("appId").getAsString());
        assertEquals("7", report.get("appVersionId").getAsString());
        assertEquals("1", report.get("operateType").getAsString());
        // operateCode 1 corresponds to the success status sent above.
        assertEquals("1", report.get("operateCode").getAsString());
    }

    @Test
    public void patchIsMergedWithTheInstalledApkAndInstalled() throws Exception {
        // Seed 3 data: the real bsdiff patch is served as demo-1-2.patch, and the old APK is
        // installed as version 1 with its sourceDir.
        byte[][] data = IncrementUpdateTest.oldAndNew(3);
        File old = writeTmp("old.apk", data[0]);
        File fresh = writeTmp("new.apk", data[1]);
        File patch = new File(tmp.getRoot(), "demo-1-2.patch");
        IncrementUpdateTest.bsdiff(old, fresh, patch);
        files.put("demo-1-2.patch", Files.readAllBytes(patch.toPath()));
        installPackage(1, old.getPath());

        // The hash is that of the expected new file, so the merged APK passes the check only if
        // bspatch reproduced it byte for byte.
        Operator.appInstall(service, command("{\"appId\":\"5\",\"type\":\"1\",\"patchAddress\":\"" + url("demo-1-2.patch")
                + "\",\"patchName\":\"demo-1-2.patch\",\"apkName\":\"demo-2.apk\",\"appModel\":{\"packageName\":\"" + PKG
                + "\",\"packageHashcode\":\"" + MD5Util.getFileMD5(fresh) + "\",\"version\":\"2\",\"appId\":\"5\",\"appVersionId\":\"8\"}}"));

        waitFor(() -> !packageInstaller.getAllSessions().isEmpty());
        assertEquals(PKG, packageInstaller.getAllSessions().get(0).getAppPackageName());
        // The merged APK is written to DOWNLOAD_PATH under apkName and must equal the new data
        // exactly.
        assertArrayEquals(data[1], Files.readAllBytes(new File(DownloadController.DOWNLOAD_PATH, "demo-2.apk").toPath()));
    }

    @Test
    public void appUninstallGoesThroughThePackageInstallerAndReports() throws Exception {
        installPackage(3, null);

        // Asks to uninstall the installed version 3 through the service.
        Operator.Uninstall(service, command("{\"packageName\":\"" + PKG + "\",\"appId\":\"5\",\"appVersionId\":\"9\",\"operateType\":\"3\"}"));

        // The receiver appears once the uninstall has been requested from the package installer.
        waitFor(() -> installer.getLastUninstalledStatusReceiver(PKG) != null);
        Thread.sleep(100); // the pending PackageEntity is handed over on an EventBus thread
        // Replays a successful uninstall status, which the service must turn into an app_uninstall
        // report.
        installer.getLastUninstalledStatusReceiver(PKG).sendIntent(service, 0,
                new Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS), null, null);

        JsonObject report = reported("app_uninstall");
        assertEquals(PKG, report.get("appId").getAsString());
        assertEquals("3", report.get("operateType").getAsString());
        assertEquals("1", report.get("operateCode").getAsString());
    }

    private File writeTmp(String name, byte[] bytes) throws Exception {
        // Files go into the rule's temporary folder, which the rule deletes after each test.
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), bytes);
        return f;
    }
}
