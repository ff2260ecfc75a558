/*
 * Checks the home tab of MainActivity against the stub server. Each test stores a login whose tags
 * decide which cards show, builds the activity and reaches the HomeFragment view through
 * MainFragment. It then waits for the asynchronous loads before asserting texts, visibilities and
 * the screens that clicks start. The two accounts differ: the manager sees a top-five ranking, the
 * shop account sees its own rank as a progress bar. Failures are produced by stopping the stub,
 * and a pull gesture on the refresh layout reloads once it is back.
 */
package com.alsarex.businesscenter;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alsarex.businesscenter.activity.AllRankActivity;
import com.alsarex.businesscenter.activity.CookbookActivity;
import com.alsarex.businesscenter.activity.JingyingJianbaoActivity;
import com.alsarex.businesscenter.activity.MainActivity;
import com.alsarex.businesscenter.bean.JianBaoOpenViewBean;
import com.alsarex.businesscenter.fragment.HomeFragment;
import com.alsarex.businesscenter.fragment.MainFragment;
import com.alsarex.stub.BusinessApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.alsarex.businesscenter.ApiTestSupport.cell;
import static com.alsarex.businesscenter.ApiTestSupport.click;
import static com.alsarex.businesscenter.ApiTestSupport.loginAs;
import static com.alsarex.businesscenter.ApiTestSupport.waitFor;
import static com.alsarex.businesscenter.LoginTest.nextStarted;
import static com.alsarex.businesscenter.LoginTest.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The home tab: figures, rank or ranking, report, modules, refresh, 菜谱管理, 查看全部. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    /**
     * Every tag the home tab reads; tests that expect all cards log in with this full set.
     */
    static final String[] ALL_TAGS = {"data", "contrast", "index.today", "index.report", "index.rank", "index.module"};

    /**
     * Set by openHome; the tests read their views from home after it runs.
     */
    MainActivity activity;
    View home;

    @Before
    public void setUp() throws Exception {
        ApiTestSupport.startServer();
    }

    @After
    public void tearDown() {
        BusinessApiServer.stop();
    }

    /**
     * loginAs must come before this, since the activity starts its loads while it is set up; the
     * home view is reached by the chain MainActivity, MainFragment, HomeFragment.
     */
    private void openHome() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment fragment = activity.findFragment(MainFragment.class).findFragment(HomeFragment.class);
        home = fragment.getView();
    }

    private TextView text(int id) {
        return (TextView) home.findViewById(id);
    }

    /**
     * Returns View.VISIBLE, INVISIBLE or GONE for a home view, for comparing with those constants.
     */
    private int shown(int id) {
        return home.findViewById(id).getVisibility();
    }

    @Test
    public void managerSeesTodayFiguresTopFiveReportAndModules() throws Exception {
        loginAs("13800000001", "123456", ALL_TAGS);
        openHome();
        // Waits until the figures, the report text and the ranking adapter are all in, since each
        // is filled in asynchronously.
        waitFor(() -> text(R.id.home_totalmoney_number).getText().toString().startsWith(" ¥ ") && text(R.id.home_text_ribao).getText().toString().startsWith("日报")
                && ((RecyclerView) home.findViewById(R.id.home_recycler)).getAdapter() != null);

        // Each view formats its figure in its own way: the total with a leading " ¥ " and
        // thousands separators, takings with ¥ and two decimals, the refund amount with one, the
        // price per order behind a label.
        assertEquals(" ¥ 15,148.00", text(R.id.home_totalmoney_number).getText().toString());
        assertEquals("¥15,300.50", text(R.id.home_yingshou_number).getText().toString());
        assertEquals("535", text(R.id.home_yingshou_bishu_number).getText().toString());
        assertEquals("7", text(R.id.home_tuikuan_bishu_nuber).getText().toString());
        assertEquals("¥152.5", text(R.id.home_tuikuan_number).getText().toString());
        assertEquals("笔单价 ¥ 28.6", text(R.id.home_danbi_number).getText().toString());

        RecyclerView ranking = (RecyclerView) home.findViewById(R.id.home_recycler);
        assertEquals(View.VISIBLE, ranking.getVisibility());
        assertEquals(View.GONE, shown(R.id.home_jindutiao_layout));
        // The manager gets the ranking list rather than the progress layout, cut to five rows: row
        // 0 is first and row 4 shows rank number 5.
        assertEquals(5, ranking.getAdapter().getItemCount());
        assertEquals("杭州店", cell(ranking, 0, R.id.item_home_text_dianming));
        assertEquals(" ¥ 4000.00", cell(ranking, 0, R.id.item_home_text_money));
        assertEquals("5", cell(ranking, 4, R.id.item_home_text_number));
        assertEquals("深圳店", cell(ranking, 4, R.id.item_home_text_dianming));

        // With the full tag set, both the hot badge on the report card and the menu card show.
        assertEquals(View.VISIBLE, shown(R.id.home_image_jianbao_hot));
        assertEquals(View.VISIBLE, shown(R.id.home_caipuguanli_layout));

        // The annotation beside the price per order opens a help dialog that gives its formula in
        // the loading_msg view.
        click(home.findViewById(R.id.home_bidanjia_annotation));
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        assertEquals("笔单价=应收金额÷应收笔数", ((TextView) help.findViewById(R.id.loading_msg)).getText().toString());
    }

    @Test
    public void shopUserSeesOwnRankAndNoMenuModule() throws Exception {
        loginAs("13800000002", "654321", "index.today", "index.report", "index.rank", "index.module");
        openHome();
        final ProgressBar bar = (ProgressBar) home.findViewById(R.id.home_progress);
        // The bar reaching 50 marks the rank answer as applied; the same 50 appears as the
        // percentage in the second rank line.
        waitFor(() -> bar.getProgress() == 50);

        assertEquals("第 2 名，", text(R.id.home_shop_rank_text).getText().toString());
        assertEquals("超过了附近50%的门店", text(R.id.home_shop_rank_text2).getText().toString());
        assertEquals(View.VISIBLE, shown(R.id.home_jindutiao_layout));
        // A shop account sees neither the ranking list nor the view-all link.
        assertEquals(View.GONE, shown(R.id.home_recycler));
        assertEquals(View.GONE, shown(R.id.home_text_chakanquanbu));
        assertEquals(" ¥ 3,685.00", text(R.id.home_totalmoney_number).getText().toString());
        assertEquals(View.VISIBLE, shown(R.id.home_jingyingjianbao_layout));
        assertEquals(View.VISIBLE, shown(R.id.home_paiming_layout));
        // The menu card is hidden only once the module answer arrives, so it is waited for rather
        // than read at once.
        waitFor(() -> shown(R.id.home_caipuguanli_layout) == View.GONE);
        // 点击进入 is the 菜谱管理 card's entry: it goes with the card
        assertFalse(home.findViewById(R.id.home_button_dianjijinru).isShown());
    }

    @Test
    public void menuCardShowsWhenAnyModuleIsTheMenu() throws Exception {
        // No index.module tag stored: the card starts hidden. The manager's modules are
        // mkbMenuManage and then mkbReport.
        loginAs("13800000001", "123456", "index.today");
        openHome();
        // Without index.module the card still appears once the modules come back with the menu
        // module among them.
        waitFor(() -> shown(R.id.home_caipuguanli_layout) == View.VISIBLE);
    }

    @Test
    public void cardsFollowTheTags() throws Exception {
        // Only contrast is stored, so the report, rank and menu cards stay hidden while the
        // figures still load.
        loginAs("13800000003", "111111", "contrast");
        openHome();
        waitFor(() -> text(R.id.home_totalmoney_number).getText().toString().startsWith(" ¥ "));
        assertEquals(View.GONE, shown(R.id.home_jingyingjianbao_layout));
        assertEquals(View.GONE, shown(R.id.home_paiming_layout));
        assertEquals(View.GONE, shown(R.id.home_caipuguanli_layout));
    }

    @Test
    public void failedLoadSaysSoAndPullToRefreshReloads() throws Exception {
        loginAs("13800000001", "123456", ALL_TAGS);
        // The server is stopped before the activity is built, so the first load fails: a toast,
        // and the total stays at 0.00 without the ¥ prefix.
        BusinessApiServer.stop();
        openHome();
        waitFor(() -> ShadowToast.showedToast("数据加载失败"));
        assertEquals("0.00", text(R.id.home_totalmoney_number).getText().toString());

        ApiTestSupport.startServer();
        loginAs("13800000001", "123456", ALL_TAGS);
        View refresh = home.findViewById(R.id.home_easylayout);
        // A downward drag from y 10 to y 600, 590 pixels within 100 ms, sent as down, move and up,
        // starts the pull-to-refresh.
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 600, 0));
        // Both the figures and the hot badge must come back before the total is checked.
        waitFor(() -> text(R.id.home_totalmoney_number).getText().toString().startsWith(" ¥ ")
                && shown(R.id.home_image_jianbao_hot) == View.VISIBLE);
        assertEquals(" ¥ 15,148.00", text(R.id.home_totalmoney_number).getText().toString());
    }

    @Test
    public void cookbookEntryChecksTheLoginFirst() throws Exception {
        loginAs("13800000001", "123456", ALL_TAGS);
        openHome();
        // The entry checks the login with the server first; while the server is up,
        // CookbookActivity starts.
        click(home.findViewById(R.id.home_button_dianjijinru));
        waitForStart(CookbookActivity.class);

        // waitForStart already took the cookbook intent, so with the server stopped the failed
        // check must leave no started activity at all, only its toast.
        BusinessApiServer.stop();
        click(home.findViewById(R.id.home_button_dianjijinru));
        waitFor(() -> ShadowToast.showedToast("菜谱登录失败,请重新登录"));
        assertNull(nextStarted());
    }

    @Test
    public void reportCardAndViewAllOpenTheirScreens() throws Exception {
        loginAs("13800000001", "123456", ALL_TAGS);
        openHome();
        waitFor(() -> shown(R.id.home_image_jianbao_hot) == View.VISIBLE);

        // Opening the report card starts JingyingJianbaoActivity with type 0 and hides the hot
        // badge.
        click(home.findViewById(R.id.home_jingyingjianbao_layout));
        Intent report = waitForStart(JingyingJianbaoActivity.class);
        assertEquals("0", report.getStringExtra("type"));
        assertEquals(View.GONE, shown(R.id.home_image_jianbao_hot));

        click(home.findViewById(R.id.home_text_chakanquanbu));
        Intent all = waitForStart(AllRankActivity.class);
        // View all passes a JianBaoOpenViewBean under data in the bundle extra, typed homeRank
        // with the amount statistic.
        JianBaoOpenViewBean bean = all.getBundleExtra("bundle").getParcelable("data");
        assertEquals("homeRank", bean.getType());
        assertEquals("amount", bean.getStatistic());
    }
}
