/*
 * Robolectric tests of the 对账 tab of MainActivity, against a BusinessApiServer started for each
 * test. After a login carrying the contrast tag, openContrastTab builds the main screen, taps the
 * third bottom-bar item and finds the tab's RecyclerView. In that list, row 0 is a summary header
 * with the chosen dates and each later row is one canteen. The tests choose dates through
 * SelectCalendarActivity and feed its result back to MainActivity by hand. They also pull to
 * refresh, then check the totals, an empty day and what happens when the token has expired.
 */
package com.alsarex.businesscenter;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.alsarex.businesscenter.activity.LoginActivity;
import com.alsarex.businesscenter.activity.MainActivity;
import com.alsarex.businesscenter.fragment.AccountCheck.AccountFragment;
import com.alsarex.businesscenter.fragment.AccountCheck.SelectCalendarActivity;
import com.alsarex.businesscenter.fragment.MainFragment;
import com.alsarex.businesscenter.util.SpUtils;
import com.alsarex.businesscenter.view.BottomBar;
import com.alsarex.stub.BusinessApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.alsarex.businesscenter.ApiTestSupport.cell;
import static com.alsarex.businesscenter.ApiTestSupport.loginAs;
import static com.alsarex.businesscenter.ApiTestSupport.waitFor;
import static com.alsarex.businesscenter.CalendarTest.monthList;
import static com.alsarex.businesscenter.CalendarTest.tapDay;
import static com.alsarex.businesscenter.CalendarTest.ymd;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The 对账 tab (user 13800000003 sees the canteens c04, c05 and c06 of the stand-in's data). */
@RunWith(RobolectricTestRunner.class)
public class AccountTabTest {
    MainActivity activity;
    /**
     * Set by openContrastTab; pull, header and the waits read it, so the tab must be opened first.
     */
    RecyclerView list;

    @Before
    public void setUp() throws Exception {
        ApiTestSupport.startServer();
    }

    @After
    public void tearDown() {
        BusinessApiServer.stop();
    }

    private void openContrastTab() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomBar) activity.findViewById(R.id.bottomBar)).getChildAt(2).performClick();
        // Runs posted work so that the tab's fragment is attached before the next line looks it
        // up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View tab = activity.findFragment(MainFragment.class).findFragment(AccountFragment.class).getView();
        list = (RecyclerView) tab.findViewById(R.id.rv_list);
    }

    /** A finger pulls the statement list down and lets go. */
    private void pull() {
        // The touches go to the list's parent, which the tests treat as the pull-to-refresh
        // container.
        View refresh = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        // All three events share the down time t. The finger moves from y=10 through 300 to 600, a
        // downward drag of 590 pixels over 100 ms.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    private String header(int id) {
        return cell(list, 0, id);
    }

    @Test
    public void todaysStatementThenAChosenRangeThenPullToRefresh() throws Exception {
        loginAs("13800000003", "111111", "contrast");
        openContrastTab();
        // One header plus the three canteens c04, c05 and c06 gives 4 rows.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(ymd(0), header(R.id.selectDate));
        // The actual amount is trade plus refund: 4000.00 + (-77.00) = 3923.00. The first canteen
        // row follows the same rule: 1900.00 of trade and 1843.00 actual means 57.00 refunded.
        assertEquals("3923.00", header(R.id.totalActualAmount));
        assertEquals("交易 ¥ 4000.00", header(R.id.totaTradeAmount));
        assertEquals("退款 ¥ -77.00", header(R.id.totalRefundAmount));
        assertEquals("笔数 185", header(R.id.totalTradeCount));
        assertEquals("笔数 4", header(R.id.totalRefundCount));
        assertEquals("广州店", cell(list, 1, R.id.canteenName));
        assertEquals("1843.00", cell(list, 1, R.id.actualAmount));
        assertEquals("交易 ¥ 1900.00", cell(list, 1, R.id.tradeAmount));
        assertEquals("共 3 笔", cell(list, 1, R.id.refundCount));
        assertEquals("厦门店", cell(list, 3, R.id.canteenName));

        list.getChildAt(0).findViewById(R.id.selectDate).performClick();
        // The date view starts the picker for a result. The test takes that intent and builds the
        // sheet itself.
        Intent pick = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(SelectCalendarActivity.class.getName(), pick.getComponent().getClassName());
        SelectCalendarActivity sheet = Robolectric.buildActivity(SelectCalendarActivity.class, pick).setup().get();
        // Tapping two days back and then today selects a three-day range.
        tapDay(monthList(sheet.findViewById(R.id.calendar_view)), -2);
        tapDay(monthList(sheet.findViewById(R.id.calendar_view)), 0);
        sheet.findViewById(R.id.tv_sure).performClick();
        // Hands the sheet's result to MainActivity the way the system would, which makes the tab
        // reload for the range.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(sheet).getResultIntent());
        // The test waits on the new total, because the header shows the old figures until the
        // answer arrives. The new totals give 9125.00 - 9003.00 = 122.00 refunded.
        waitFor(() -> "9003.00".equals(header(R.id.totalActualAmount)));
        assertEquals(ymd(-2) + "~" + ymd(0), header(R.id.selectDate));
        assertEquals("交易 ¥ 9125.00", header(R.id.totaTradeAmount));
        assertEquals("笔数 425", header(R.id.totalTradeCount));
        assertEquals("5400.00", cell(list, 1, R.id.tradeAmount).replace("交易 ¥ ", ""));

        pull();
        // Straight after the pull, only the header is left. The canteen rows return with the
        // answer, and the range chosen before is kept.
        assertEquals(1, list.getAdapter().getItemCount());
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("9003.00", header(R.id.totalActualAmount));
        assertEquals(ymd(-2) + "~" + ymd(0), header(R.id.selectDate));
    }

    @Test
    public void emptyDayThenExpiredLogin() throws Exception {
        loginAs("13800000003", "111111", "contrast");
        openContrastTab();
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        list.getChildAt(0).findViewById(R.id.selectDate).performClick();
        Intent pick = shadowOf(activity).peekNextStartedActivityForResult().intent;
        SelectCalendarActivity sheet = Robolectric.buildActivity(SelectCalendarActivity.class, pick).setup().get();
        // A single day three days back, for which the tab must show the no-data toast.
        tapDay(monthList(sheet.findViewById(R.id.calendar_view)), -3);
        sheet.findViewById(R.id.tv_sure).performClick();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(sheet).getResultIntent());
        waitFor(() -> ShadowToast.showedToast("暂无数据"));
        assertEquals(ymd(-3), header(R.id.selectDate));
        assertEquals("0.00", header(R.id.totalActualAmount));
        // With no data, only the header row is laid out, and its total reads 0.00.
        assertEquals(1, list.getChildCount());

        // An expired login: the refresh's failure shows the server's message, 406 opens the login screen.
        SpUtils.saveString(RuntimeEnvironment.getApplication(), "STRING_TOKEN", "expired");
        // The stored token is now one the server does not know, so this refresh's request fails.
        pull();
        waitFor(() -> activity.isFinishing());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The default of true makes this pass only if the app wrote false for the login flag.
        assertEquals(false, SpUtils.getBoolean(RuntimeEnvironment.getApplication(), "BOOLEAN_IS_LOGIN", true));
    }
}
