/*
 * Checks the bottom bar of the main screen for an account stored with only the contrast tag. A tab
 * those tags don't grant shows a toast and its fragment stays hidden. Switching to an allowed tab
 * then hides the home tab, which was still the current one.
 */
package com.alsarex.businesscenter;

import android.os.Looper;
import android.view.ViewGroup;

import com.alsarex.businesscenter.activity.MainActivity;
import com.alsarex.businesscenter.fragment.AccountCheck.AccountFragment;
import com.alsarex.businesscenter.fragment.HomeFragment;
import com.alsarex.businesscenter.fragment.MainFragment;
import com.alsarex.businesscenter.fragment.data.DataWebFragment;
import com.alsarex.stub.BusinessApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.alsarex.businesscenter.ApiTestSupport.grantMainScreenPermissions;
import static com.alsarex.businesscenter.ApiTestSupport.loginAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The four tabs; a tab that the user's tags don't allow says so. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    @Before
    public void setUp() throws Exception {
        ApiTestSupport.startServer();
    }

    @After
    public void tearDown() {
        BusinessApiServer.stop();
    }

    @Test
    public void deniedTabSaysNoRightAllowedTabShows() throws Exception {
        // contrast alone does not grant the data tab at index 1.
        loginAs("13800000003", "111111", "contrast");
        grantMainScreenPermissions();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the main screen asks for its runtime permissions (CALL_PHONE for the support call) at start
        shadowOf(Looper.getMainLooper()).idle();
        // Permissions were granted beforehand, so the permission result is the success toast.
        assertTrue(ShadowToast.showedToast("授权成功"));

        MainFragment main = activity.findFragment(MainFragment.class);
        ViewGroup bar = (ViewGroup) main.getView().findViewById(R.id.bottomBar);
        // Four tabs; index 1 is data, 2 is account and 3 is Me.
        assertEquals(4, bar.getChildCount());

        bar.getChildAt(1).performClick();
        assertEquals("您没有权限！", ShadowToast.getTextOfLatestToast());
        // The refused tab's fragment exists but is left hidden.
        assertTrue(main.findFragment(DataWebFragment.class).isHidden());

        bar.getChildAt(2).performClick();
        // Idling runs the fragment transaction before the account fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AccountFragment account = main.findFragment(AccountFragment.class);
        assertNotNull(account);
        assertFalse(account.isHidden());
        // the denied tab did not stay selected, so the home tab was the one hidden
        assertTrue(main.findFragment(HomeFragment.class).isHidden());
    }
}
