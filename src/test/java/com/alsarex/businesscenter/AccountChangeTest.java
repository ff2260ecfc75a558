/*
 * Robolectric tests that change the phone number and the password from the Me tab, against a
 * BusinessApiServer that is started before each test and stopped after it. Each test logs in as
 * PHONE through stored preferences and opens CheckCodeActivity from the Me tab. It then passes
 * passCodeCheck, which enters a wrong code and then the real code read from the server. After
 * finishing the change, each test checks that the login screen replaces the task, that the login
 * flag is cleared, and that only the new credentials still log in.
 */
package com.alsarex.businesscenter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alsarex.businesscenter.activity.LoginActivity;
import com.alsarex.businesscenter.activity.MainActivity;
import com.alsarex.businesscenter.fragment.MainFragment;
import com.alsarex.businesscenter.fragment.mine.CheckCodeActivity;
import com.alsarex.businesscenter.fragment.mine.MeFragment;
import com.alsarex.businesscenter.fragment.mine.UpPhoneNumActivity;
import com.alsarex.businesscenter.util.SpUtils;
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
import static com.alsarex.businesscenter.ApiTestSupport.waitFor;
import static com.alsarex.businesscenter.LoginTest.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Change the phone number and the password, each after a code to the current phone. */
@RunWith(RobolectricTestRunner.class)
public class AccountChangeTest {
    /**
     * The number each test logs in with, which receives the check codes. After a number change it
     * must no longer log in.
     */
    static final String PHONE = "13800000001";

    @Before
    public void setUp() throws Exception {
        ApiTestSupport.startServer();
        grantMainScreenPermissions();
        // The server must already be running, because loginAs takes its token from
        // BusinessApiServer.login. The tags given here become the app's pushTags.
        loginAs(PHONE, "123456", "data", "contrast", "account.username", "account.password");
    }

    @After
    public void tearDown() {
        BusinessApiServer.stop();
    }

    /** Taps a Me tab item and opens the screen it starts. */
    private CheckCodeActivity openCheckCode(int item) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainFragment fragment = main.findFragment(MainFragment.class);
        ((ViewGroup) fragment.getView().findViewById(R.id.bottomBar)).getChildAt(3).performClick();
        fragment.findFragment(MeFragment.class).getView().findViewById(item).performClick();
        // The tap only asks for the start. The test builds the started screen itself from the
        // captured intent.
        Intent intent = waitForStart(CheckCodeActivity.class);
        return Robolectric.buildActivity(CheckCodeActivity.class, intent).setup().get();
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The login screen replaces the whole task, so no screen of the old login stays below it. */
    private static void assertClearsTask(Intent login) {
        // Masking keeps other flags on the intent from affecting the check, while a missing
        // NEW_TASK or CLEAR_TASK flag fails it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                login.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /** Sends a code to the current phone and checks it; a wrong code is refused first. */
    private void passCodeCheck(final CheckCodeActivity check) throws Exception {
        check.findViewById(R.id.tv_get_code).performClick();
        waitFor(() -> ShadowToast.showedToast("验证码已发送"));
        String code = BusinessApiServer.smsCode(PHONE);
        // The wrong code always differs from the real one: if the server sent 000000 the test
        // types 111111, otherwise 000000.
        type(check, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        check.findViewById(R.id.tv_next).performClick();
        waitFor(() -> ShadowToast.showedToast("验证码错误"));
        // a refused code is not used up; the right one passes
        type(check, R.id.et_code, code);
        check.findViewById(R.id.tv_next).performClick();
    }

    @Test
    public void changePhoneNumberThenLogInAgain() throws Exception {
        CheckCodeActivity check = openCheckCode(R.id.to_update_phone);
        passCodeCheck(check);
        final UpPhoneNumActivity up = Robolectric.buildActivity(UpPhoneNumActivity.class,
                waitForStart(UpPhoneNumActivity.class)).setup().get();
        // Once the code passes, the check screen must finish itself on the way to the number
        // screen.
        assertTrue(check.isFinishing());

        type(up, R.id.phone_num, "13900000009");
        final View getCode = up.findViewById(R.id.get_code);
        getCode.performClick();
        // Waits for two things: the server has issued a code to the new number, and the get-code
        // button has been disabled after the request.
        waitFor(() -> BusinessApiServer.smsCode("13900000009") != null && !getCode.isEnabled());
        type(up, R.id.code, BusinessApiServer.smsCode("13900000009"));
        assertTrue(up.findViewById(R.id.tv_ok).isEnabled());
        up.findViewById(R.id.tv_ok).performClick();
        assertClearsTask(waitForStart(LoginActivity.class));
        // The default of true makes this fail if the key is missing, so the app must have written
        // false.
        assertFalse(SpUtils.getBoolean(up, "BOOLEAN_IS_LOGIN", true));
        assertNotNull(BusinessApiServer.login("13900000009", "123456"));
        // Login returning null here means the old number's credentials are refused after the
        // change.
        assertNull(BusinessApiServer.login(PHONE, "123456"));
    }

    @Test
    public void changePasswordThenLogInAgain() throws Exception {
        CheckCodeActivity check = openCheckCode(R.id.to_update_password);
        // This screen serves both flows, and the password fields stay hidden until the code check
        // passes.
        assertEquals(View.GONE, check.findViewById(R.id.layout_password).getVisibility());
        passCodeCheck(check);
        waitFor(() -> check.findViewById(R.id.layout_password).getVisibility() == View.VISIBLE);

        type(check, R.id.et_new_password, "abc999");
        // The confirmation differs from the new password only in its last character and must be
        // refused with the mismatch toast.
        type(check, R.id.et_confirm_password, "abc998");
        check.findViewById(R.id.tv_next).performClick();
        waitFor(() -> ShadowToast.showedToast("两次输入的密码不一致"));

        type(check, R.id.et_confirm_password, "abc999");
        check.findViewById(R.id.tv_next).performClick();
        assertClearsTask(waitForStart(LoginActivity.class));
        assertFalse(SpUtils.getBoolean(check, "BOOLEAN_IS_LOGIN", true));
        // Only the new password logs in afterwards; the next line checks that the old one is
        // refused.
        assertNotNull(BusinessApiServer.login(PHONE, "abc999"));
        assertNull(BusinessApiServer.login(PHONE, "123456"));
    }
}
