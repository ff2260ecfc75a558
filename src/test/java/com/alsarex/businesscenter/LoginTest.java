/*
 * Tests the ways a session starts or ends around login: credentials typed on LoginActivity, a
 * login already stored, and a 406 answer while the main screen loads. Each test runs against a
 * freshly started stub server. nextStarted and waitForStart read started activities from the
 * application's shadow, and the other test classes use them too.
 */
package com.alsarex.businesscenter;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.alsarex.businesscenter.activity.LoginActivity;
import com.alsarex.businesscenter.activity.MainActivity;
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

import static com.alsarex.businesscenter.ApiTestSupport.loginAs;
import static com.alsarex.businesscenter.ApiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in through the login screen, a stored login, a 406 answer. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Context for reading what SpUtils stored.
     */
    Application app;

    @Before
    public void setUp() throws Exception {
        ApiTestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        BusinessApiServer.stop();
    }

    /**
     * Pops the next started-activity intent recorded on the application, or null when none is
     * left; each call uses one up.
     */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main looper until an activity of this class has been started; returns its intent. */
    static Intent waitForStart(final Class<?> cls) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            // Intents are drained in order until one names cls; the ones before it, and any with a
            // null component, are dropped and not seen by later calls.
            for (Intent i = nextStarted(); i != null && found[0] == null; i = nextStarted()) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void serverChecksLoginThenTokenNameAndTagsAreStored() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText("13800000003");
        ((EditText) login.findViewById(R.id.et_password)).setText("wrong");
        // The first attempt uses a wrong password.
        login.findViewById(R.id.tv_login).performClick();
        // a second tap before the answer: once both answers are in, no loading dialog is left
        login.findViewById(R.id.tv_login).performClick();
        // Each tap gets its own answer, so two toasts mean both are done; every loading dialog
        // must be closed by then.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertTrue(ShadowToast.showedToast("用户名或密码错误"));
        for (Dialog loading : ShadowDialog.getShownDialogs()) {
            assertFalse(loading.isShowing());
        }
        // A failed login leaves the login flag unset.
        assertFalse(SpUtils.getBoolean(app, "BOOLEAN_IS_LOGIN", false));

        ((EditText) login.findViewById(R.id.et_password)).setText("111111");
        login.findViewById(R.id.tv_login).performClick();
        Intent main = waitForStart(MainActivity.class);
        // a fresh main screen: none of an earlier login survives below it
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(login.isFinishing());
        // After success the login flag, the user name, the tags as a JSON array and the push tags
        // are all stored.
        assertTrue(SpUtils.getBoolean(app, "BOOLEAN_IS_LOGIN", false));
        assertEquals("13800000003", SpUtils.getString2(app, "STRING_UNAME", ""));
        assertEquals("[\"contrast\"]", SpUtils.getString2(app, "STRING_TASK", ""));
        assertEquals(1, MyApplication.pushTags.size());
        assertEquals("contrast", MyApplication.pushTags.get(0));
        // the stored token is the one the server accepts
        assertEquals(32, SpUtils.getString2(app, "STRING_TOKEN", "").length());
    }

    @Test
    public void storedLoginOpensMainAtOnce() throws Exception {
        // The session is stored first, so LoginActivity skips its form, starts MainActivity and
        // finishes during setup.
        loginAs("13800000003", "111111", "contrast");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void answer406ClearsLoginAndOpensLoginScreen() throws Exception {
        loginAs("13800000001", "123456", "data", "contrast", "index.today", "index.report", "index.rank", "index.module");
        // The replaced token gets the 406 answer when the main screen makes its first call.
        SpUtils.saveString(app, "STRING_TOKEN", "expired");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The 406 clears the login flag, finishes the main screen and starts LoginActivity with a
        // toast.
        waitForStart(LoginActivity.class);
        assertFalse(SpUtils.getBoolean(app, "BOOLEAN_IS_LOGIN", true));
        assertTrue(main.isFinishing());
        assertTrue(ShadowToast.showedToast("登录已失效，请重新登录"));
    }
}
