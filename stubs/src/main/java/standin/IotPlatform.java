/*
 * Stand-in for the IoT platform of the device SDK (com.alsarex.spacebridge.iot): the device HTTP API
 * (https://device.example/) and the platform side of the MQTT broker. The broker itself is Debian's mosquitto,
 * started here with a TLS listener whose certificate is signed by the local CA in stubs/iot (the CA is in the
 * app asset dst_root_ca.bks; stubs/iot/make-certs.sh makes them).
 *
 * Static API (tests and command line):
 *   addProduct(productKey, productSecret, permission)  known product; "testProduct"/"testSecret"/"SHADOW|OTA|PUSH" is there
 *   startHttp() -> "http://127.0.0.1:<port>/"           device API; set it as -Dspacebridge.device.url
 *     POST iot/auth/model     OTOD (password = sign(productKey, deviceName=sn, timestamp) with the product secret)
 *                             or {productkey, devicename} (client apps): ResponseBase{deviceSecret, permission}
 *     POST iot/auth/register  dynamic registration, signed like OTOD: ResponseBase{deviceSecret, permission}
 *     POST iot/auth/permission  OMOD: ResponseBase{permission of the first product}
 *     POST iot/auth/user      plain text "allow" for a device that got a secret, else "deny"
 *   startBroker() -> "ssl://127.0.0.1:<port>/"         mosquitto (TLS, any login accepted); -Dspacebridge.mqtt.uri
 *   refusingBrokerUri()                                 a TLS listener of the same broker that refuses every login
 *   publishDesired(productKey, deviceName, desiredMap, timeoutMs) -> first report "topic payload" after it, or null
 *                            (publishes {"method":"reply","version":n,"payload":{"status":"success",
 *                             "state":{"desired":{...}}}} on /shadow/get/{pk}/{dn}). The device handles it on its main
 *                             looper: in a Robolectric test pass timeoutMs 0, then poll nextReport(0) while idling the
 *                             main looper.
 *   lastForm()               the form of the last device API request
 *   nextReport(timeoutMs)    next message the device published on /shadow/update/.. or /{pk}/{dn}/update, "topic payload"
 *   push(productKey, deviceName, msg)                   publishes msg on /push/{pk}/{dn}
 *   kick(clientId)           logs in on the broker with that client id, so the broker drops the device that had it
 *                            (each wait bounded to 5 s)
 *   stop()
 * Command line: java -cp <classpath> standin.IotPlatform  starts both, prints the -D lines, then reads commands:
 *   desired <pk> <dn> <json object>    |    push <pk> <dn> <text>
 * Certificates are read from -Dspacebridge.stubs.dir (default stubs/iot).
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class IotPlatform {
    private static final Map<String, String[]> products = new LinkedHashMap<>();   // pk -> {secret, permission}
    private static final Map<String, String> devices = new HashMap<>();            // pk&dn -> device secret
    private static final BlockingQueue<String> reports = new LinkedBlockingQueue<>();
    private static HttpServer http;
    private static Process broker;
    private static int tlsPort, refusingPort, plainPort;
    private static MqttClient platform;
    private static long version;
    private static volatile Map<String, String> lastForm;

    static {
        addProduct("testProduct", "testSecret", "SHADOW|OTA|PUSH");
    }

    public static synchronized void addProduct(String productKey, String productSecret, String permission) {
        products.put(productKey, new String[]{productSecret, permission});
    }

    public static synchronized String startHttp() throws Exception {
        if (http == null) {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/iot/auth/", IotPlatform::handle);
            http.start();
        }
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    private static void handle(HttpExchange exchange) {
        try {
            Map<String, String> form = parseForm(exchange.getRequestBody());
            lastForm = form;
            String path = exchange.getRequestURI().getPath();
            String answer;
            if (path.endsWith("/user")) {
                String secret;
                synchronized (IotPlatform.class) {
                    secret = devices.get(form.get("username"));
                }
                answer = secret == null ? "deny" : "allow";
            } else if (path.endsWith("/permission")) {
                answer = result(null, products.values().iterator().next()[1]);
            } else {
                answer = deviceAuth(form);
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type",
                    (path.endsWith("/user") ? "text/plain" : "application/json") + "; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
    }

    /** OTOD / dynamic registration (signed) or a client app's {productkey, devicename}. */
    private static synchronized String deviceAuth(Map<String, String> form) throws Exception {
        String pk = form.containsKey("productkey") ? form.get("productkey") : form.get("productKey");
        String dn = form.containsKey("devicename") ? form.get("devicename") : form.get("sn");
        String[] product = products.get(pk);
        if (product == null || dn == null) {
            return "{\"success\":false,\"code\":\"404\",\"msg\":\"产品不存在\"}";
        }
        if (!form.containsKey("productkey")) {
            Map<String, String> signed = new TreeMap<>();
            signed.put("productKey", pk);
            signed.put("deviceName", dn);
            signed.put("timestamp", form.get("timestamp"));
            if (!sign(signed, product[0]).equals(form.get("password"))) {
                return "{\"success\":false,\"code\":\"401\",\"msg\":\"鉴权失败\"}";
            }
        }
        String deviceSecret = sign(java.util.Collections.singletonMap(pk, dn), product[0]);
        devices.put(pk + "&" + dn, deviceSecret);
        return result(deviceSecret, product[1]);
    }

    private static String result(String deviceSecret, String permission) {
        Map<String, Object> resultObject = new LinkedHashMap<>();
        resultObject.put("deviceSecret", deviceSecret);
        resultObject.put("permission", permission);
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("success", true);
        response.put("code", "200");
        response.put("msg", "ok");
        response.put("resultObject", resultObject);
        return new Gson().toJson(response);
    }

    private static String sign(Map<String, String> params, String secret) throws Exception {
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            content.append(e.getKey()).append(e.getValue());
        }
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(content.toString().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static Map<String, String> parseForm(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(bytes.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    public static synchronized String startBroker() throws Exception {
        if (broker == null) {
            File certs = new File(System.getProperty("spacebridge.stubs.dir", "stubs/iot")).getAbsoluteFile();
            File dir = Files.createTempDirectory("mosquitto").toFile();
            tlsPort = freePort();
            refusingPort = freePort();
            plainPort = freePort();
            String tls = "cafile " + new File(certs, "ca.crt") + "\ncertfile " + new File(certs, "server.crt")
                    + "\nkeyfile " + new File(certs, "server.key") + "\n";
            File conf = new File(dir, "mosquitto.conf");
            try (FileWriter w = new FileWriter(conf)) {
                w.write("user " + System.getProperty("user.name") + "\nper_listener_settings true\npersistence false\nlog_dest stderr\n"
                        + "listener " + tlsPort + " 127.0.0.1\nallow_anonymous true\n" + tls
                        + "listener " + refusingPort + " 127.0.0.1\nallow_anonymous false\n" + tls
                        + "listener " + plainPort + " 127.0.0.1\nallow_anonymous true\n");
            }
            broker = new ProcessBuilder("mosquitto", "-c", conf.getPath())
                    .redirectErrorStream(true).redirectOutput(new File(dir, "mosquitto.log")).start();
            Runtime.getRuntime().addShutdownHook(new Thread(IotPlatform::stop));
            for (int i = 0; i < 100 && !listening(plainPort); i++) {
                Thread.sleep(50);
            }
            platform = new MqttClient("tcp://127.0.0.1:" + plainPort, "platform-standin", new MemoryPersistence());
            platform.setCallback(new MqttCallback() {
                @Override
                public void connectionLost(Throwable cause) {
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    String report = topic + " " + new String(message.getPayload(), StandardCharsets.UTF_8);
                    System.out.println("[platform] " + report);
                    reports.add(report);
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            platform.setTimeToWait(10000);
            platform.connect();
            platform.subscribe(new String[]{"/shadow/update/#", "/+/+/update"}, new int[]{1, 1});
        }
        return "ssl://127.0.0.1:" + tlsPort;
    }

    public static String refusingBrokerUri() {
        return "ssl://127.0.0.1:" + refusingPort;
    }

    public static String publishDesired(String productKey, String deviceName, Map<String, Object> desired,
                                        long timeoutMs) throws Exception {
        Map<String, Object> state = new LinkedHashMap<>();
        state.put("desired", desired);
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("status", "success");
        payload.put("state", state);
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("method", "reply");
        message.put("version", ++version);
        message.put("payload", payload);
        reports.clear();
        platform.publish("/shadow/get/" + productKey + "/" + deviceName,
                new Gson().toJson(message).getBytes(StandardCharsets.UTF_8), 1, false);
        return nextReport(timeoutMs);
    }

    public static Map<String, String> lastForm() {
        return lastForm;
    }

    public static String nextReport(long timeoutMs) throws InterruptedException {
        return reports.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }

    public static void push(String productKey, String deviceName, String msg) throws Exception {
        platform.publish("/push/" + productKey + "/" + deviceName, msg.getBytes(StandardCharsets.UTF_8), 1, false);
    }

    public static void kick(String clientId) throws Exception {
        MqttAsyncClient twin = new MqttAsyncClient("tcp://127.0.0.1:" + plainPort, clientId, new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setConnectionTimeout(5);
        try {
            twin.connect(options).waitForCompletion(5000);
            twin.disconnect(0).waitForCompletion(5000);
        } finally {
            twin.close(true);
        }
    }

    public static synchronized void stop() {
        try {
            if (platform != null && platform.isConnected()) {
                platform.disconnect();
            }
        } catch (Exception ignored) {
        }
        if (broker != null) {
            broker.destroy();
            broker = null;
        }
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static boolean listening(int port) {
        try (Socket ignored = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void main(String[] args) throws Exception {
        System.out.println("-Dspacebridge.device.url=" + startHttp());
        System.out.println("-Dspacebridge.mqtt.uri=" + startBroker());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] parts = line.trim().split(" ", 4);
            if (parts.length == 4 && "desired".equals(parts[0])) {
                @SuppressWarnings("unchecked")
                Map<String, Object> desired = new Gson().fromJson(parts[3], Map.class);
                System.out.println(publishDesired(parts[1], parts[2], desired, 10000));
            } else if (parts.length == 4 && "push".equals(parts[0])) {
                push(parts[1], parts[2], parts[3]);
            }
        }
        stop();
    }
}
