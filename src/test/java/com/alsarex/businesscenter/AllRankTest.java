/*
 * Robolectric tests of AllRankActivity, which lists shops ranked by a statistic. open passes a
 * JianBaoOpenViewBean as the "data" parcelable inside a "bundle" extra and keeps the screen's
 * RecyclerView. The tests check the row order and texts for an all-shop amount ranking and for an
 * order-count ranking over three days. They also check that the loading dialog closes when the
 * server cannot be reached.
 */
package com.alsarex.businesscenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alsarex.businesscenter.activity.AllRankActivity;
import com.alsarex.businesscenter.bean.JianBaoOpenViewBean;
import com.alsarex.businesscenter.util.WeekCalendar;
import com.alsarex.stub.BusinessApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

import static com.alsarex.businesscenter.ApiTestSupport.cell;
import static com.alsarex.businesscenter.ApiTestSupport.loginAs;
import static com.alsarex.businesscenter.ApiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The full ranking for the bean's statistic, type and dates. */
@RunWith(RobolectricTestRunner.class)
public class AllRankTest {
    RecyclerView list;

    @Before
    public void setUp() throws Exception {
        ApiTestSupport.startServer();
        // Logs in with the index tags before each test; loginAs needs the server started on the
        // line above.
        loginAs("13800000001", "123456", "index.today", "index.report", "index.rank");
    }

    @After
    public void tearDown() {
        BusinessApiServer.stop();
    }

    private AllRankActivity open(String statistic, String type, String date) {
        JianBaoOpenViewBean bean = new JianBaoOpenViewBean();
        bean.setStatistic(statistic);
        bean.setType(type);
        // The date is null for homeRank, one formatted day for a day ranking, or two days joined
        // by a comma for a range.
        bean.setDate(date);
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", bean);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllRankActivity.class).putExtra("bundle", bundle);
        AllRankActivity activity = Robolectric.buildActivity(AllRankActivity.class, intent).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.recyclerview);
        return activity;
    }

    @Test
    public void homeRankListsEveryShopByAmount() throws Exception {
        AllRankActivity activity = open("amount", "homeRank", null);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("全部排名", ((TextView) activity.findViewById(R.id.title_name)).getText().toString());
        // Six shops, ranked from the highest amount down.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("杭州店", cell(list, 0, R.id.item_home_text_dianming));
        assertEquals(" ¥ 4000.00", cell(list, 0, R.id.item_home_text_money));
        // Row 5 is the sixth and last row, and its rank column shows 6.
        assertEquals("6", cell(list, 5, R.id.item_home_text_number));
        assertEquals("厦门店", cell(list, 5, R.id.item_home_text_dianming));
        // The loading dialog must be closed once the list has loaded.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void countStatisticOverARangeListsShopsByOrders() throws Exception {
        String today = WeekCalendar.formatDate(new Date());
        // 2 * 86400000 ms is two days, so the range from before to today covers three calendar
        // days.
        String before = WeekCalendar.formatDate(new Date(System.currentTimeMillis() - 2 * 86400000L));
        open("count", "week", before + "," + today);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("二号食堂", cell(list, 0, R.id.item_home_text_dianming));
        // For the count statistic, the money column shows a plain order count with no currency
        // prefix.
        assertEquals("420", cell(list, 0, R.id.item_home_text_money));
        assertEquals("杭州店", cell(list, 3, R.id.item_home_text_dianming));
    }

    @Test
    public void loadingClosesAfterAFailedLoad() throws Exception {
        // Stopping the server before the screen opens makes its load fail.
        BusinessApiServer.stop();
        open("amount", "day", WeekCalendar.formatDate(new Date()));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // After the failed load no adapter is set, so the list stays empty.
        assertEquals(null, list.getAdapter());
    }
}
