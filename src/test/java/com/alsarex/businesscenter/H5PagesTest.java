/*
 * Drives the H5 web pages under Robolectric against the local stub API server. Each test starts
 * the server and stores a login before it builds an activity. The test then plays the page's side
 * of the JS bridge: it sends handler calls into the BridgeWebView and reads back the answers the
 * native side gives. The data-tab test goes from a tab click through bundle unpacking, a post,
 * date pickers, a toast and two openView navigations. The report test enters from a push extra,
 * and the last test checks when H5FileManager unpacks its bundle again. Pickers are found as the
 * latest shown dialog, so each must be driven before the next bridge call opens another.
 */
package com.alsarex.businesscenter;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.NumberPicker;

import com.alsarex.businesscenter.activity.AllRankActivity;
import com.alsarex.businesscenter.activity.JingyingJianbaoActivity;
import com.alsarex.businesscenter.activity.MainActivity;
import com.alsarex.businesscenter.bean.JianBaoOpenViewBean;
import com.alsarex.businesscenter.fragment.data.DataDetailActivity;
import com.alsarex.businesscenter.fragment.data.SelectStoreActivity;
import com.alsarex.businesscenter.fragment.data.StoreActivity;
import com.alsarex.businesscenter.util.H5FileManager;
import com.alsarex.businesscenter.util.WeekCalendar;
import com.alsarex.stub.BusinessApiServer;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;

import static com.alsarex.businesscenter.ApiTestSupport.grantMainScreenPermissions;
import static com.alsarex.businesscenter.ApiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The H5 pages (report page, data tab) through the JS bridge, and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class H5PagesTest {

    /**
     * Computed once when the test instance is built. The month post, the detail openView and the
     * expected first detail row all use this same string, so they agree on one month.
     */
    private final String thisMonth = new SimpleDateFormat("yyyy-MM").format(new Date());

    /**
     * Server first, then the stored login with the given tags, so the screens built by the tests
     * find both when they start.
     */
    @Before
    public void setUp() throws Exception {
        ApiTestSupport.startServer();
        ApiTestSupport.loginAs("13800000001", "123456", "data", "contrast", "index.today", "index.report",
                "index.rank", "index.module", "account.username", "account.password");
    }

    @After
    public void tearDown() {
        BusinessApiServer.stop();
    }

    /**
     * Returns the most recently shown dialog and fails at once if it is not showing, so a bridge
     * call that opened no picker is caught here rather than at a later findViewById.
     */
    private static Dialog picker() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    /** Turns a wheel as the user does (the wheel tells its listener). */
    private static void pick(Dialog d, int id, int value) {
        NumberPicker wheel = (NumberPicker) d.findViewById(id);
        // The previous value is read before setValue so the listener sees the real old-to-new
        // change; if no listener is set, only the wheel value changes.
        int old = wheel.getValue();
        wheel.setValue(value);
        if (shadowOf(wheel).getOnValueChangeListener() != null) {
            shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
        }
    }

    @Test
    public void dataTabAnswersThePageAndOpensDetailAndStoreChoice() throws Exception {
        // The user has granted the permissions that the main screen asks for at start.
        grantMainScreenPermissions();
        // Index 1 of the bottom bar is the data tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.bottomBar)).getChildAt(1).performClick();
        // Idling runs the tab switch and the web view's first load before the loaded URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        BridgeWebView web = (BridgeWebView) main.findViewById(R.id.bridge_webview);
        String page = shadowOf(web).getLastLoadedUrl();
        // The page is loaded from the unpack directory with the route #/data/index, not straight
        // from the assets.
        assertEquals("file://" + H5FileManager.UNZIP_DIR + "/dist/index.html#/data/index", page);

        // The first load finds no bundle: the page is unpacked from the assets and loaded again.
        shadowOf(web).getWebViewClient().onReceivedError(web, -6, "file not found", page);
        assertTrue(new File(H5FileManager.UNZIP_DIR, "dist/index.html").isFile());
        // Once the reloaded page finishes, the native side loads the readyFunc javascript URL, so
        // it is the last URL seen.
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        assertEquals("javascript:readyFunc();", shadowOf(web).getLastLoadedUrl());

        // The post handler sends the given url and JSON data to the stub server; the answer string
        // is a JSON response with code and bizContent.
        JSONObject month = new JSONObject(H5Bridge.call(web, "post", "{\"url\":\"/api/mobile/v1/data/statistic/month\","
                + "\"data\":{\"dateSource\":\"" + thisMonth + "\",\"dateCompare\":\"\",\"orgId\":\"\",\"canteenIds\":[]}}"));
        assertEquals(200, month.getInt("code"));
        // sourceList has one entry per day of the current month, for example 31 for a 31-day month
        // or 28 in a non-leap February.
        int days = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
        assertEquals(days, month.getJSONObject("bizContent").getJSONArray("sourceList").length());

        // Month picker: the chosen month goes back to the page; the compare picker refuses the
        // page's own month and its cancel answers "false".
        String id = H5Bridge.send(web, "datePicker", "{\"type\":\"1\",\"time\":\"month\"}");
        Dialog d = picker();
        pick(d, R.id.year, 2018);
        pick(d, R.id.month, 3);
        d.findViewById(R.id.tv_finish).performClick();
        // The answer is the chosen year and zero-padded month: wheels at 2018 and 3 give 2018-03.
        assertEquals("2018-03", H5Bridge.answer(web, id));
        // Type 2 is the compare picker, and disabled names the page month that may not be chosen.
        id = H5Bridge.send(web, "datePicker", "{\"type\":\"2\",\"time\":\"month\",\"disabled\":\"2018-03\"}");
        d = picker();
        pick(d, R.id.year, 2018);
        pick(d, R.id.month, 3);
        d.findViewById(R.id.tv_finish).performClick();
        assertEquals("对比时间不能与当前页面时间一致", ShadowToast.getTextOfLatestToast());
        // A refused choice shows the toast and leaves the call unanswered, so answer gives null.
        assertNull(H5Bridge.answer(web, id));
        id = H5Bridge.send(web, "datePicker", "{\"type\":\"2\",\"time\":\"month\",\"disabled\":\"2018-03\"}");
        // This is a fresh picker opened by the new send; cancelling it answers the string false.
        picker().findViewById(R.id.iv_cancel).performClick();
        assertEquals("false", H5Bridge.answer(web, id));

        // The toast handler shows its data string as the toast text.
        H5Bridge.send(web, "toast", "只看本月");
        assertEquals("只看本月", ShadowToast.getTextOfLatestToast());

        // Detail: DataDetailActivity lists the month's days.
        H5Bridge.send(web, "openView", "{\"page\":\"dataDetail\",\"dateSource\":\"" + thisMonth
                + "\",\"dateCompare\":\"\",\"orgId\":\"\",\"canteenIds\":[]}");
        // Robolectric records started activities without launching them, so the intent is taken
        // from the main activity's shadow and the screen is built from it by hand.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DataDetailActivity.class.getName(), detail.getComponent().getClassName());
        DataDetailActivity detailScreen = Robolectric.buildActivity(DataDetailActivity.class, detail).setup().get();
        final RecyclerView rows = (RecyclerView) detailScreen.findViewById(R.id.rv_data_detail);
        // The detail rows come from a server call, so the test waits until the adapter is set.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter() != null;
            }
        });
        assertEquals(days, rows.getAdapter().getItemCount());
        // The first row is day 01 of this month.
        assertEquals(thisMonth + "-01", ApiTestSupport.cell(rows, 0, R.id.detail_date));

        // Store choice: the stores chosen on StoreActivity come back to the page's openView callback.
        id = H5Bridge.send(web, "openView", "{\"page\":\"shopOrOrg\"}");
        // openView shopOrOrg starts SelectStoreActivity; its store row starts StoreActivity, whose
        // list loads from the server.
        Intent select = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectStoreActivity.class.getName(), select.getComponent().getClassName());
        SelectStoreActivity selectScreen = Robolectric.buildActivity(SelectStoreActivity.class, select).setup().get();
        selectScreen.findViewById(R.id.layout_store).performClick();
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class,
                shadowOf(selectScreen).getNextStartedActivity()).setup().get();
        final RecyclerView shops = (RecyclerView) store.findViewById(R.id.rv_store);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shops.getAdapter() != null && shops.getAdapter().getItemCount() > 0;
            }
        });
        ApiTestSupport.cell(shops, 0, R.id.tv_store_name);
        // Picking the first row and submitting sends the choice back as the answer to the openView
        // call id, not to the screens in between: type canteen with the row's id c01.
        shops.getChildAt(0).performClick();
        store.findViewById(R.id.tv_submit).performClick();
        JSONObject chosen = new JSONObject(H5Bridge.answer(web, id));
        assertEquals("canteen", chosen.getString("type"));
        assertEquals("c01", chosen.getJSONArray("canteenIds").getString(0));
    }

    @Test
    public void reportPageFromAPushAnswersThePage() throws Exception {
        // The push extra is JSON whose urlEnd value week picks the route #/operator/week.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), JingyingJianbaoActivity.class)
                .putExtra("cn.jpush.android.EXTRA", "{\"urlEnd\":\"week\"}");
        JingyingJianbaoActivity report = Robolectric.buildActivity(JingyingJianbaoActivity.class, push).setup().get();
        BridgeWebView web = (BridgeWebView) report.findViewById(R.id.jingyingjianbao_webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/dist/index.html#/operator/week"));

        // Last week's Monday is this week's Monday minus 7 days of 86,400,000 ms each; the same
        // date is the preselected start of the week picker below.
        String lastMonday = WeekCalendar.formatDate(new Date(WeekCalendar.getCurrentWeekMonday().getTime() - 7 * 86400000L));
        JSONObject figures = new JSONObject(H5Bridge.call(web, "post", "{\"url\":\"/api/mobile/v1/order/statistic/operationData\","
                + "\"data\":{\"startDate\":\"" + lastMonday + "\",\"endDate\":\"\",\"type\":\"2\"}}"));
        assertEquals(200, figures.getInt("code"));
        assertTrue(figures.getJSONObject("bizContent").has("shopAmountRank"));

        // Week picker: confirming the preselected week (last week) answers its range.
        String id = H5Bridge.send(web, "datePicker", "{\"time\":\"week\"}");
        picker().findViewById(R.id.tv_finish).performClick();
        // The answer is the start and end dates joined by a comma; only the start is checked, as
        // lastMonday followed by a comma.
        assertTrue(H5Bridge.answer(web, id).startsWith(lastMonday + ","));

        // Time day shows year, month and day wheels; 2018, 2 and 28 give 2018-02-28.
        id = H5Bridge.send(web, "datePicker", "{\"time\":\"day\"}");
        Dialog d = picker();
        pick(d, R.id.year, 2018);
        pick(d, R.id.month, 2);
        pick(d, R.id.day, 28);
        d.findViewById(R.id.tv_finish).performClick();
        assertEquals("2018-02-28", H5Bridge.answer(web, id));

        // operatorMore starts AllRankActivity with a JianBaoOpenViewBean parcelled under data
        // inside the bundle extra; the date range string passes through unchanged.
        H5Bridge.send(web, "openView", "{\"page\":\"operatorMore\",\"statistic\":\"amount\",\"type\":\"week\",\"date\":\"2018-02-26,2018-03-04\"}");
        Intent rank = shadowOf(report).getNextStartedActivity();
        assertEquals(AllRankActivity.class.getName(), rank.getComponent().getClassName());
        Bundle bundle = rank.getBundleExtra("bundle");
        assertEquals("2018-02-26,2018-03-04", ((JianBaoOpenViewBean) bundle.getParcelable("data")).getDate());

        // A file input on an older WebView, which calls the one-argument openFileChooser: no file.
        final Uri[] chosen = {Uri.EMPTY};
        // openFileChooser is found by reflection on the client's own class. The array starts at
        // Uri.EMPTY, so a null found afterwards proves the callback ran and got null.
        Method chooser = web.getWebChromeClient().getClass().getMethod("openFileChooser", ValueCallback.class);
        chooser.setAccessible(true);
        chooser.invoke(web.getWebChromeClient(), (ValueCallback<Uri>) value -> chosen[0] = value);
        assertNull(chosen[0]);
    }

    @Test
    public void bundleIsRefreshedOnlyWhenTheShippedOneIsNewer() throws Exception {
        // The first check puts the bundle in place. A marker file inside dist then shows whether a
        // later check unpacked the directory again.
        H5FileManager.checkH5Update();
        File version = new File(H5FileManager.UNZIP_DIR, "dist/version");
        File marker = new File(H5FileManager.UNZIP_DIR, "dist/marker");
        assertTrue(new File(H5FileManager.UNZIP_DIR, "dist/index.html").isFile());

        assertTrue(marker.createNewFile());
        // The version file is unchanged, so the check leaves dist alone and the marker stays.
        H5FileManager.checkH5Update();
        assertTrue("same version: kept", marker.exists());

        // Writing 0 into the version file makes the installed bundle older than the shipped one.
        // The next check then unpacks afresh, which removes the marker and writes a new version
        // file.
        FileOutputStream out = new FileOutputStream(version);
        out.write("0\n".getBytes("UTF-8"));
        out.close();
        H5FileManager.checkH5Update();
        assertFalse("older one installed: unpacked again", marker.exists());
        assertTrue(version.isFile());
    }
}
