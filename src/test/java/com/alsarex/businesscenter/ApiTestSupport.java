package com.alsarex.businesscenter;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alsarex.businesscenter.util.SpUtils;
import com.alsarex.stub.BusinessApiServer;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the business API stand-in, stores a login as the login screen does, waits for answers. */
public class ApiTestSupport {

    public static void startServer() throws Exception {
        int port = BusinessApiServer.start(0);
        System.setProperty("businesscenter.api.url", "http://127.0.0.1:" + port + "/");
    }

    /** Grants the permissions that the main screen asks for at its start, so that no request dialog opens. */
    public static void grantMainScreenPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A logged-in user: token, name and tags stored, tags in MyApplication.pushTags. */
    public static void loginAs(String username, String password, String... tags) {
        Application app = RuntimeEnvironment.getApplication();
        SpUtils.saveString(app, "STRING_TOKEN", BusinessApiServer.login(username, password));
        SpUtils.saveString(app, "STRING_UNAME", username);
        SpUtils.saveString(app, "STRING_TASK", new Gson().toJson(tags));
        SpUtils.saveBoolean(app, "BOOLEAN_IS_LOGIN", true);
        MyApplication.pushTags = new ArrayList<>(Arrays.asList(tags));
    }

    /** Runs the main looper until the condition holds (answers arrive on the network threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** A tap; the looper then runs, as ButterKnife's click debouncing re-enables clicks in a post. */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of a view in a row of the list, after laying the list out as the screen would. */
    public static String cell(RecyclerView list, int row, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
