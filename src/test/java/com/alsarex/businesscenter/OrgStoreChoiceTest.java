/*
 * Drives the data tab's org and store pickers under Robolectric against a local API server, and
 * follows each screen's next started Activity by hand. Every MessageEvent the pickers post is
 * collected for the test to read. setUp starts the server, logs in and only then registers the
 * collector, and tearDown unregisters it before stopping the server. One test walks the org levels
 * down from the root, checks the breadcrumb intent and picks an org by its checkbox. The other
 * toggles store rows and select-all, then submits, and both tests parse the event message back as
 * JSON.
 */
package com.alsarex.businesscenter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alsarex.businesscenter.activity.MainActivity;
import com.alsarex.businesscenter.adapter.StoreSelectAdapter;
import com.alsarex.businesscenter.bean.MessageEvent;
import com.alsarex.businesscenter.fragment.data.OrgActivity;
import com.alsarex.businesscenter.fragment.data.OrgChild2Activity;
import com.alsarex.businesscenter.fragment.data.OrgChildActivity;
import com.alsarex.businesscenter.fragment.data.SelectStoreActivity;
import com.alsarex.businesscenter.fragment.data.StoreActivity;
import com.alsarex.stub.BusinessApiServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static com.alsarex.businesscenter.ApiTestSupport.cell;
import static com.alsarex.businesscenter.ApiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing an org (OrgActivity … OrgChild5Activity) or stores (StoreActivity) for the data tab. */
@RunWith(RobolectricTestRunner.class)
public class OrgStoreChoiceTest {

    /**
     * Keeps every MessageEvent it receives as one string, in the order the events arrive.
     */
    public static class Choices {
        final List<String> got = new ArrayList<>();

        @Subscribe
        public void on(MessageEvent e) {
            // Type and message are joined by one space, so the tests' substring(3) yields the
            // message alone only when the type is two characters long.
            got.add(e.getType() + " " + e.getMessage());
        }
    }

    /**
     * JUnit makes a new test instance for each test, so each test gets its own empty list.
     */
    private final Choices choices = new Choices();

    @Before
    public void setUp() throws Exception {
        ApiTestSupport.startServer();
        ApiTestSupport.loginAs("13800000001", "123456", "data");
        // EventBus finds the @Subscribe method by reflection, which is why the method is public.
        EventBus.getDefault().register(choices);
    }

    @After
    public void tearDown() {
        // Keeps the default EventBus from holding this test's collector after the test ends.
        EventBus.getDefault().unregister(choices);
        BusinessApiServer.stop();
    }

    /**
     * Pops the Activity that `from` started, checks its class, and builds that screen from the
     * same Intent so the screen receives the launch's extras. If nothing was started,
     * getNextStartedActivity returns null and getComponent throws.
     */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() runs the lifecycle up to a resumed, visible screen.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Polls through waitFor until the list with this id has an adapter with at least one row. The
     * rows load asynchronously, so asserting straight away would see an empty list.
     */
    private static RecyclerView filled(Activity screen, int id) throws Exception {
        final RecyclerView list = (RecyclerView) screen.findViewById(id);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter can still be null before data arrives, hence the null check ahead of
                // the row count.
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            }
        });
        return list;
    }

    /** Taps a row of the list as laid out on the screen (a layout pass comes between two taps). */
    private static void tap(RecyclerView list, int row) {
        // The cell's value is discarded; without the layout this call brings,
        // findViewHolderForAdapterPosition can return null for a row with no bound view.
        cell(list, row, R.id.tv_store_name);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    @Test
    public void drillDownChooseAnOrgAndGoBackByBreadcrumb() throws Exception {
        // Starts from the store selection screen; tapping the org layout must launch OrgActivity.
        SelectStoreActivity select = Robolectric.buildActivity(SelectStoreActivity.class).setup().get();
        select.findViewById(R.id.layout_org).performClick();
        OrgActivity root = next(select, OrgActivity.class);
        final TextView rootName = (TextView) root.findViewById(R.id.org_name);
        // The root name is filled asynchronously, so the test waits for the expected prefix, which
        // is followed by a count in parentheses.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rootName.getText().toString().startsWith("总部(");
            }
        });
        rootName.performClick();
        // Each tap goes one level deeper (OrgActivity, OrgChildActivity, OrgChild2Activity). Each
        // level lists its children with a count in parentheses.
        OrgChildActivity level2 = next(root, OrgChildActivity.class);
        RecyclerView rows = filled(level2, R.id.rv_org1);
        assertEquals("华东区(3)", cell(rows, 0, R.id.org_name));
        // getChildAt(0) is the first laid-out view, which is adapter row 0 because the list was
        // just filled and not scrolled.
        rows.getChildAt(0).performClick();
        OrgChild2Activity level3 = next(level2, OrgChild2Activity.class);
        rows = filled(level3, R.id.rv_org2);
        assertEquals("上海片区(2)", cell(rows, 0, R.id.org_name));

        // A breadcrumb returns to the existing level (which keeps its extras) instead of a new one.
        level3.findViewById(R.id.tv1).performClick();
        // The breadcrumb intent is only inspected, never launched, so level3 is still the screen
        // used for the checkbox step below.
        Intent back = shadowOf(level3).getNextStartedActivity();
        assertEquals(OrgActivity.class.getName(), back.getComponent().getClassName());
        // Masking with both flags checks that both are set, whatever other flags the intent
        // carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP,
                back.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));

        // The checkbox of a row sends that org to the data tab and returns to the main screen.
        rows.getChildAt(0).findViewById(R.id.checkbox).performClick();
        // Exactly one event arrives: the row taps and the breadcrumb posted nothing.
        assertEquals(1, choices.got.size());
        // Cutting the first three characters leaves the JSON payload with the org type and id.
        JSONObject org = new JSONObject(choices.got.get(0).substring(3));
        assertEquals("org", org.getString("type"));
        assertEquals("o4", org.getString("orgId"));
        // The breadcrumb intent was already popped above, so the next started Activity is the one
        // that follows the checkbox.
        assertEquals(MainActivity.class.getName(), shadowOf(level3).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storesAreToggledSelectedAllAndSubmitted() throws Exception {
        // Launched directly with an org1 extra instead of going through the picker chain.
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class,
                new Intent().putExtra("org1", "选择门店")).setup().get();
        RecyclerView rows = filled(store, R.id.rv_store);
        // The total row count is kept for the select-all label below.
        int count = rows.getAdapter().getItemCount();
        TextView selected = (TextView) store.findViewById(R.id.tv_selected);

        // Submitting with nothing picked shows a toast and posts no event.
        store.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择门店", ShadowToast.getTextOfLatestToast());
        assertTrue(choices.got.isEmpty());

        // Taps toggle rows: row 0 on, row 2 on, row 0 off leaves only row 2, so the counter reads
        // (1).
        tap(rows, 0);
        tap(rows, 2);
        tap(rows, 0);
        assertEquals("(1)", selected.getText().toString());
        // Select-all marks every row, so the counter equals the row count. A second click clears
        // them all, and tapping row 2 leaves it as the only pick.
        store.findViewById(R.id.cb_all).performClick();
        assertEquals("(" + count + ")", selected.getText().toString());
        store.findViewById(R.id.cb_all).performClick();
        tap(rows, 2);

        store.findViewById(R.id.tv_submit).performClick();
        // The payload lists the picked canteen ids. With row 2 alone there is one id, and it must
        // equal that row's canteenId in the adapter data.
        JSONObject chosen = new JSONObject(choices.got.get(0).substring(3));
        assertEquals("canteen", chosen.getString("type"));
        assertEquals(1, chosen.getJSONArray("canteenIds").length());
        assertEquals(((StoreSelectAdapter) rows.getAdapter()).getData().get(2).getCanteenId(),
                chosen.getJSONArray("canteenIds").getString(0));
        // A successful submit finishes the store screen.
        assertTrue(store.isFinishing());
    }
}
