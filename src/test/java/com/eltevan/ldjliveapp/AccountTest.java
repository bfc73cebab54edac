/*
 * Robolectric tests of the account screens against the API server that AppDriver starts before
 * each test: phone login and its refusals, the WeChat answer path, registration, agreement pages,
 * password reset and the server's signature check. Tests drive real activities by typing into
 * fields and clicking buttons, then poll with AppDriver.waitFor while the main looper runs,
 * checking toasts, saved preferences, the IM login and the next requested activity. Static helpers
 * create users and check logins straight through AppDriver.call without the UI. tearDown logs out
 * of the IM SDK so one test's login does not carry into the next.
 */
package com.eltevan.ldjliveapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.eltevan.ldjliveapp.application.liveApplication;
import com.eltevan.ldjliveapp.entity.userInfoItem;
import com.eltevan.ldjliveapp.ui.ActAgreement;
import com.eltevan.ldjliveapp.ui.ActLogin;
import com.eltevan.ldjliveapp.ui.ActMain;
import com.eltevan.ldjliveapp.ui.ActReg;
import com.eltevan.ldjliveapp.wxapi.WXEntryActivity;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log in, WeChat login, register, agreements, reset password, server rules. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Before
    public void setUp() {
        // server() starts the server only on its first call but sets the api.url property every
        // time, which aRequestWithABadSignatureIsRefused reads.
        AppDriver.server();
    }

    @After
    public void tearDown() {
        // The callback ignores both outcomes, so a failed logout cannot fail a test.
        TIMManager.getInstance().logout(NO_CALLBACK);
    }

    static final TIMCallBack NO_CALLBACK = new TIMCallBack() {
        @Override
        public void onError(int code, String desc) {
        }

        @Override
        public void onSuccess() {
        }
    };

    /** a new user on the server, password 123456; returns the phone */
    static String newUser() {
        // Appends the last eight digits of the microsecond clock to 139, e.g. nanoTime
        // 1234567890123456 gives 1234567890123 micros, remainder 67890123, phone 13967890123; %08d
        // zero-pads shorter remainders so the number always has 11 digits.
        String phone = String.format("139%08d", (System.nanoTime() / 1000) % 100_000_000L);
        Map<String, String> m = new HashMap<>();
        m.put("telephone", phone);
        m.put("verifyCode", "100200");
        m.put("verifyCodeType", "1001");
        // Registers the SMS code on the server before AddUserinfo; only the AddUserinfo answer is
        // asserted.
        AppDriver.call("AddSmsVerifyCode", m);
        // The map is reused, so clearing it keeps the code-request fields out of the AddUserinfo
        // request.
        m.clear();
        m.put("account", phone);
        m.put("password", "123456");
        m.put("regtype", "1001");
        // Success is found by substring match, so the answer must carry success as the string
        // "true", not a JSON boolean.
        assertTrue(AppDriver.call("AddUserinfo", m).contains("\"success\":\"true\""));
        return phone;
    }

    static boolean canLogIn(String phone, String password) {
        Map<String, String> m = new HashMap<>();
        m.put("account", phone);
        m.put("password", password);
        m.put("logintype", "1001");
        // Returns false instead of failing, so callers can assert either outcome.
        return AppDriver.call("UserLogin", m).contains("\"success\":\"true\"");
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView; EditText qualifies.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** the class name of the next screen the app started, passing over system screens */
    static String nextScreen() {
        Intent i;
        // Intents without a component are drained and skipped; unlike AppDriver.next, only the
        // class name is returned and no activity is created.
        do {
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (i != null && i.getComponent() == null);
        return i == null ? null : i.getComponent().getClassName();
    }

    static boolean toast(String text) {
        // Only the latest toast is compared, so a matching toast that a later one replaced counts
        // as missing; gives up after waitFor's ten seconds.
        return AppDriver.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** the program's start with no saved user: ActIntro, then ActLogin */
    static ActLogin loginScreen() {
        AppDriver.launch();
        // The cast fails if the first activity the launcher starts is not ActLogin.
        return (ActLogin) AppDriver.follow();
    }

    static void phoneLogin(ActLogin login, String phone, String password) {
        // Switches ActLogin to its phone form before the fields are filled and the login button is
        // clicked.
        login.findViewById(R.id.btn_phone_login).performClick();
        type(login, R.id.met_phone, phone);
        type(login, R.id.met_password, password);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void phoneLoginSavesTheUserAndOpensMain() {
        ActLogin login = loginScreen();
        // Relies on a server user with this phone, password 123456 and userid 10003.
        phoneLogin(login, "13800000003", "123456");
        // ActLogin finishing marks that the login answer was handled; only then are preferences
        // and the IM login checked.
        assertTrue(AppDriver.waitFor(login::isFinishing));
        userInfoItem.userInfo saved = (userInfoItem.userInfo) liveApplication.Companion.instance()
                .getObject(Constants.PREF_USER_INFOMATION, userInfoItem.userInfo.class);
        assertEquals("10003", saved.getUserid());
        assertEquals("小刚", saved.getNickname());
        // The app also logs into the IM SDK with the userid as identity.
        assertEquals("10003", TIMManager.getInstance().getLoginUser());
        assertTrue(AppDriver.next() instanceof ActMain);
    }

    @Test
    public void loginRefusesAnEmptyPhoneAWrongPasswordAndAnUnknownUser() {
        ActLogin login = loginScreen();
        // Three refusals on one screen: empty phone, wrong password, unknown phone; each waits for
        // its own toast before the next attempt.
        phoneLogin(login, "", "123456");
        assertTrue(toast("登录账号不能为空"));
        phoneLogin(login, "13800000003", "654321");
        assertTrue(toast("密码错误"));
        phoneLogin(login, "13700000000", "123456");
        assertTrue(toast("该账号不存在"));
        // After all three, the screen stays open and no user is stored in preferences.
        assertFalse(login.isFinishing());
        assertNull(liveApplication.Companion.instance().getObject(Constants.PREF_USER_INFOMATION, userInfoItem.userInfo.class));
    }

    @Test
    public void wechatLoginEndsAtTheWechatStandIn() {
        ActLogin login = loginScreen();
        login.findViewById(R.id.btn_wx_login).performClick();
        // The install toast shows the button stops there, with ActLogin left open.
        assertEquals("请安装微信后使用", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        // WeChat's login answer comes back through wxapi.WXEntryActivity
        SendAuth.Resp answer = new SendAuth.Resp();
        // Builds a successful auth answer and packs it into intent extras, the form
        // WXEntryActivity reads.
        answer.errCode = BaseResp.ErrCode.ERR_OK;
        answer.code = "wx-code-1";
        Bundle extras = new Bundle();
        answer.toBundle(extras);
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(extras)).create().get().isFinishing());
        // The code is saved under the httputils Constants key, not this package's Constants.
        assertEquals("wx-code-1", liveApplication.Companion.instance().getPrefString(com.qualavia.httputils.utils.Constants.PREF_USER_WX_LOGIN_CODE));
        android.os.Handler handler = liveApplication.Companion.instance().getHandler();
        // The hand-off to ActLogin is a message queued on the application's Handler, not an
        // activity start.
        assertTrue("ActLogin's WeChat step is next", handler.hasMessages(com.qualavia.httputils.utils.Constants.WEIXIN_LOGIN_SUCCESS));
        // that step asks WeChat's own web API, which is out of reach here
        handler.removeMessages(com.qualavia.httputils.utils.Constants.WEIXIN_LOGIN_SUCCESS);
    }

    /** ActLogin → ActReg: code step (SMS code, agreement box), password step, then the new user can log in */
    @Test
    public void registerWithTheSmsCodeThenLogIn() {
        // Granting the permission beforehand keeps registration from raising a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        loginScreen().findViewById(R.id.btn_reg).performClick();
        ActReg reg = (ActReg) AppDriver.next();
        String phone = String.format("137%08d", (System.nanoTime() / 1000) % 100_000_000L);
        type(reg, R.id.met_phone, phone);
        reg.findViewById(R.id.tv_code).performClick();
        assertTrue(toast("验证码已发送"));
        // The code comes from the presenter, after the toast confirms it was issued.
        type(reg, R.id.met_code, reg.getLPresenter().getRegCode());
        reg.findViewById(R.id.btn_next).performClick();
        // Without the agreement box ticked, Next only shows a toast; this check needs no server
        // answer, so the toast is read at once.
        assertEquals("请同意注册协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) reg.findViewById(R.id.cb_apply)).setChecked(true);
        reg.findViewById(R.id.btn_next).performClick();
        // Passing the code step shows the password step with the same phone filled in.
        assertEquals(View.VISIBLE, reg.findViewById(R.id.ll_reg_view).getVisibility());
        assertEquals(phone, ((TextView) reg.findViewById(R.id.met_reg_phone)).getText().toString());
        type(reg, R.id.met_password, "abc123");
        reg.findViewById(R.id.btn_reg).performClick();
        assertTrue(toast("注册成功"));
        // Registration also sets the app's in-memory user and requests ActMain.
        assertEquals(phone, liveApplication.Companion.getMUserInfo().getMobilephone());
        assertEquals(ActMain.class.getName(), nextScreen());
        // Confirms through the server that the typed password was stored.
        assertTrue(canLogIn(phone, "abc123"));
    }

    @Test
    public void registeringAKnownPhoneIsRefused() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Built directly, without going through ActLogin.
        ActReg reg = Robolectric.buildActivity(ActReg.class).setup().get();
        type(reg, R.id.met_phone, "13800000001");
        reg.findViewById(R.id.tv_code).performClick();
        assertTrue(toast("该手机号已注册"));
        // a refused code request starts no countdown
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(reg.findViewById(R.id.tv_code).isClickable());
        ((CheckBox) reg.findViewById(R.id.cb_apply)).setChecked(true);
        // The code step is finished anyway, so the final AddUserinfo call is shown to be refused
        // as well.
        type(reg, R.id.met_code, reg.getLPresenter().getRegCode());
        reg.findViewById(R.id.btn_next).performClick();
        type(reg, R.id.met_password, "abc123");
        reg.findViewById(R.id.btn_reg).performClick();
        // The refusal text repeats, so a toast count of 2 tells the second refusal from the first.
        assertTrue(AppDriver.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast())
                && ShadowToast.shownToastCount() == 2));
        assertNull(liveApplication.Companion.getMUserInfo());
        // The existing account's password is unchanged.
        assertTrue(canLogIn("13800000001", "123456"));
    }

    /** ActReg's agreement link (type 3), and the member (0) and recharge (1) terms that ActOpenVip and ActRecharge open */
    @Test
    public void agreementShowsTheSyscodeTextOfEachType() {
        ActReg reg = Robolectric.buildActivity(ActReg.class).setup().get();
        reg.findViewById(R.id.tv_agreement).performClick();
        Activity terms = AppDriver.next();
        assertTrue(terms instanceof ActAgreement);
        assertEquals("用户注册协议", ((TextView) terms.findViewById(R.id.TitleCenter_id)).getText().toString());
        // The text arrives from the server and reaches the WebView later, so it is polled.
        assertTrue(AppDriver.waitFor(() -> page(terms).contains("注册即表示同意本协议")));
        String[] texts = {"会员权益以页面说明为准", "充值的礼物币不可退还"};
        // Types 0 and 1 index texts; each starts its own ActAgreement with the type extra.
        for (int type = 0; type < 2; type++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActAgreement.class).putExtra("type", type);
            Activity other = Robolectric.buildActivity(ActAgreement.class, intent).setup().get();
            // Copied into an effectively final local for the lambda; it also labels a failed
            // assert.
            String text = texts[type];
            assertTrue(text, AppDriver.waitFor(() -> page(other).contains(text)));
        }
    }

    static String page(Activity agreement) {
        // The WebView is taken as llWeb's first child.
        WebView web = (WebView) ((ViewGroup) agreement.findViewById(R.id.llWeb)).getChildAt(0);
        // Returns an empty string until data is loaded, so contains() can be polled without a
        // NullPointerException.
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void resetAForgottenPasswordThenOnlyTheNewOneWorks() {
        // A new user keeps the password change off the shared seed users.
        String phone = newUser();
        ActLogin login = loginScreen();
        login.findViewById(R.id.tv_find_pw).performClick();
        type(login, R.id.met_find_phone, phone);
        login.findViewById(R.id.tv_find_code).performClick();
        assertTrue(toast("成功"));
        type(login, R.id.met_reset_password, "654321");
        type(login, R.id.met_reset_password1, "654321");
        login.findViewById(R.id.btn_reset).performClick();
        assertTrue(toast("密码重置成功"));
        // A successful reset hides the find-password panel again.
        assertEquals(View.GONE, login.findViewById(R.id.ll_find_view).getVisibility());
        // The old password is refused first, then the new one logs in.
        phoneLogin(login, phone, "123456");
        assertTrue(toast("密码错误"));
        phoneLogin(login, phone, "654321");
        assertTrue(AppDriver.waitFor(login::isFinishing));
        assertEquals(phone, liveApplication.Companion.getMUserInfo().getMobilephone());
    }

    @Test
    public void aRequestWithABadSignatureIsRefused() throws Exception {
        // Same URL form as AppDriver.call, built from the api.url property that setUp set.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("api.url") + "/" + BuildConfig.API_PATH
                + "/SearchUserinfo.action").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The signature has the right length but is not computed from msgdata, so the server's
            // check must fail.
            out.write("msgdata=abc&msgdatasign=0123456789abcdef0123456789abcdef&appversion=1".getBytes("UTF-8"));
        }
        // The \A delimiter makes next() return the whole answer as one token.
        String answer = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        // Both the false success flag and the expected error text must appear; the answer labels a
        // failed assert.
        assertTrue(answer, answer.contains("\"success\":\"false\"") && answer.contains("签名错误"));
    }
}
