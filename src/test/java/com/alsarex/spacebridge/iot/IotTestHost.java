package com.alsarex.spacebridge.iot;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.alsarex.spacebridge.iot.aidlmodule.utils.IotSpace;
import com.alsarex.spacebridge.iot.service.MQTTService;

import org.eclipse.paho.android.service.MqttService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import standin.IotPlatform;

/**
 * A host app for the SDK tests: an Activity that calls IotSpace, and the "system" part that Robolectric does not
 * do by itself (creating MQTTService and paho's MqttService, connecting their binders on bind, listing them as
 * running once started). The device API and the broker are the stand-ins (standin.IotPlatform, mosquitto).
 */
public class IotTestHost {
    public static final String PRODUCT_KEY = "testProduct";
    public static final String PRODUCT_SECRET = "testSecret";
    public static final String INFORM_AUTH = "com.alsarex.spacebridge.iot.INFORM_AUTH";

    public final Application app = RuntimeEnvironment.getApplication();
    public final List<String> messages = new ArrayList<>();
    private final Set<String> clientIds = new HashSet<>();
    public ActivityController<Activity> activity;
    public ServiceController<MQTTService> service;
    private ServiceController<MqttService> paho;

    /** The running services as the system hands them over, an ArrayList (Robolectric's own list is another kind). */
    @Implements(ActivityManager.class)
    public static class SystemActivityManager extends ShadowActivityManager {
        @Implementation
        @Override
        protected List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
            return new ArrayList<>(super.getRunningServices(maxNum));
        }
    }

    public static void startStandIns() throws Exception {
        System.setProperty("spacebridge.device.url", IotPlatform.startHttp());
        System.setProperty("spacebridge.mqtt.uri", IotPlatform.startBroker());
    }

    /** The Activity, IotSpace with its callback, and the two services ready to be bound. */
    public IotSpace open() {
        activity = Robolectric.buildActivity(Activity.class).setup();
        service = Robolectric.buildService(MQTTService.class).create();
        paho = Robolectric.buildService(MqttService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.alsarex.spacebridge.iot.action").setPackage(app.getPackageName()),
                new ComponentName(app, MQTTService.class), service.get().onBind(new Intent()));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setClassName(app, MqttService.class.getName()),
                new ComponentName(app, MqttService.class), paho.get().onBind(new Intent()));
        return IotSpace.init(activity.get()).setMsgCallBack(messages::add);
    }

    /** The host's receiver of the SDK's connection state, as in the README. */
    public void followConnectionState() {
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String todo = intent.getStringExtra("todo");
                if ("set_mq_connect_sucess".equals(todo)) IotSpace.getInstance().setMqconSucess();
                else if ("set_mq_connect_fail".equals(todo)) IotSpace.getInstance().setMqconFail();
            }
        }, new IntentFilter(INFORM_AUTH));
    }

    /** Connects by OTOD as a host app does and hands the start intent on to MQTTService. */
    public void connect() throws Exception {
        open().connectByOtod(PRODUCT_KEY, PRODUCT_SECRET);
        waitFor("auth answer", () -> !messages.isEmpty());
        startService();
    }

    /** Waits until MQTTService tells the host that it is connected. */
    public void awaitMqConnected() throws Exception {
        waitFor("connected", () -> broadcast(INFORM_AUTH, "set_mq_connect_sucess") != null);
    }

    /** Hands the next start intent of MQTTService to the service, as the system would. */
    public Intent startService() {
        Intent start = shadowOf(app).getNextStartedService();
        while (start != null && (start.getComponent() == null
                || !MQTTService.class.getName().equals(start.getComponent().getClassName()))) {
            start = shadowOf(app).getNextStartedService();
        }
        assertTrue("MQTTService was not started", start != null);
        service.withIntent(start).startCommand(0, 1);
        clientIds.add(start.getStringExtra("authClientId"));
        ActivityManager.RunningServiceInfo mqtt = new ActivityManager.RunningServiceInfo();
        mqtt.service = new ComponentName(app, MQTTService.class);
        ActivityManager.RunningServiceInfo pahoService = new ActivityManager.RunningServiceInfo();
        pahoService.service = new ComponentName(app, MqttService.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Arrays.asList(mqtt, pahoService));
        return start;
    }

    /**
     * Ends the test's host once paho has no connect of its devices under way (none can reach the broker later) and
     * MQTTService has its answer; the broker then drops any connection of its devices that paho still winds down.
     */
    public void close() throws Exception {
        Field connections = MqttService.class.getDeclaredField("connections");
        Field connecting = Class.forName("org.eclipse.paho.android.service.MqttConnection").getDeclaredField("isConnecting");
        connections.setAccessible(true);
        connecting.setAccessible(true);
        idle(50);
        for (Object connection : ((Map<?, ?>) connections.get(paho.get())).values()) {
            waitFor("the device's connect to end", () -> !connecting.getBoolean(connection));
        }
        idle(50);
        if (!activity.get().isDestroyed()) {
            activity.pause().stop().destroy();
        }
        service.destroy();
        paho.destroy();
        for (String clientId : clientIds) {
            IotPlatform.kick(clientId);
        }
        idle(200);
    }

    public Intent broadcast(String action, String todo) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction()) && (todo == null || todo.equals(intent.getStringExtra("todo")))) {
                return intent;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (fails after 15 s). */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            idle(20);
        }
    }

    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
    }
}
