/*
 * Checks the Me tab. setUp grants the main screen's permissions, stores a login, builds
 * MainActivity and switches the bottom bar to its fourth tab before it reads the MeFragment view.
 * The tests cover the shown name and version and the About screen. They also cover calling the
 * support number with and without CALL_PHONE or with an empty number, and logging out through a
 * confirm dialog.
 */
package com.alsarex.businesscenter;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsarex.businesscenter.activity.LoginActivity;
import com.alsarex.businesscenter.activity.MainActivity;
import com.alsarex.businesscenter.fragment.MainFragment;
import com.alsarex.businesscenter.fragment.mine.AboutActivity;
import com.alsarex.businesscenter.fragment.mine.MeFragment;
import com.alsarex.businesscenter.util.SpUtils;
import com.alsarex.stub.BusinessApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.alsarex.businesscenter.ApiTestSupport.grantMainScreenPermissions;
import static com.alsarex.businesscenter.ApiTestSupport.loginAs;
import static com.alsarex.businesscenter.LoginTest.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab (name, version, about, call support, log out). */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    /**
     * Both set in setUp for every test.
     */
    MainActivity activity;
    View me;

    @Before
    public void setUp() throws Exception {
        ApiTestSupport.startServer();
        grantMainScreenPermissions();
        loginAs("13800000001", "123456", "data", "contrast", "account.username", "account.password");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainFragment main = activity.findFragment(MainFragment.class);
        ((ViewGroup) main.getView().findViewById(R.id.bottomBar)).getChildAt(3).performClick();
        me = main.findFragment(MeFragment.class).getView();
    }

    @After
    public void tearDown() {
        BusinessApiServer.stop();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsUserVersionAndAbout() throws Exception {
        assertEquals("13800000001", text(me, R.id.mine_name));
        // The version shown here must match the one on the About screen.
        assertEquals("1.1.2", text(me, R.id.tv_version));
        me.findViewById(R.id.to_about).performClick();
        Intent about = waitForStart(AboutActivity.class);
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("关于", text(screen.getWindow().getDecorView(), R.id.title_name));
        assertEquals("版本 1.1.2", text(screen.getWindow().getDecorView(), R.id.tv_about_version));
    }

    @Test
    public void callsSupportNumberOrSaysItIsEmpty() throws Exception {
        me.findViewById(R.id.to_call).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        // Intents started earlier are skipped until the ACTION_CALL one; its data is tel: followed
        // by the service_phone string resource.
        while (call != null && !Intent.ACTION_CALL.equals(call.getAction())) {
            call = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals("tel:" + activity.getString(R.string.service_phone), call.getData().toString());

        // Without the call permission the dialer opens on the number.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        me.findViewById(R.id.to_call).performClick();
        // Without the permission, the same number opens with ACTION_DIAL instead.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(call.getData(), dial.getData());

        ((TextView) me.findViewById(R.id.tv_phone)).setText("");
        // The number is read from tv_phone at click time, so an emptied text shows the
        // empty-number toast and starts nothing.
        me.findViewById(R.id.to_call).performClick();
        assertEquals("号码不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void logOutAfterConfirmEndsSessionAndOpensLogin() throws Exception {
        // Logging out asks for confirmation first; OK clears the login flag, starts LoginActivity
        // and finishes the main screen.
        me.findViewById(R.id.tv_check_out).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The dialog text has a newline before and after the question.
        assertEquals("\n确定要退出登录吗?\n", text(confirm.getWindow().getDecorView(), R.id.content));
        confirm.findViewById(R.id.btn_ok).performClick();
        waitForStart(LoginActivity.class);
        assertFalse(SpUtils.getBoolean(activity, "BOOLEAN_IS_LOGIN", true));
        assertTrue(activity.isFinishing());
    }
}
