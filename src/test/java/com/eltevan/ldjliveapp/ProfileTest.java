/*
 * Robolectric tests that drive the profile side of the app against the server that
 * AppDriver.server() provides before each test. Each test logs in as a seeded phone number or a
 * fresh AccountTest.newUser(), opens screens through main(), tab() or open(), and clicks and types
 * through them. It then checks toasts, the names of started activities from
 * AccountTest.nextScreen(), and the user that liveApplication keeps. Server state is checked
 * afterwards through call(), which returns the raw response text, so those checks match on
 * substrings of the JSON.
 */
package com.eltevan.ldjliveapp;

import static android.os.Looper.getMainLooper;
import static com.eltevan.ldjliveapp.AccountTest.nextScreen;
import static com.eltevan.ldjliveapp.AccountTest.toast;
import static com.eltevan.ldjliveapp.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.eltevan.ldjliveapp.application.liveApplication;
import com.eltevan.ldjliveapp.entity.userInfoItem;
import com.eltevan.ldjliveapp.ui.ActAddFeedBack;
import com.eltevan.ldjliveapp.ui.ActFavorite;
import com.eltevan.ldjliveapp.ui.ActFeedbackList;
import com.eltevan.ldjliveapp.ui.ActLogin;
import com.eltevan.ldjliveapp.ui.ActMain;
import com.eltevan.ldjliveapp.ui.ActMenoy;
import com.eltevan.ldjliveapp.ui.ActModifyPw;
import com.eltevan.ldjliveapp.ui.ActNotice;
import com.eltevan.ldjliveapp.ui.ActOpenVip;
import com.eltevan.ldjliveapp.ui.ActPlayLog;
import com.eltevan.ldjliveapp.ui.ActPopularize;
import com.eltevan.ldjliveapp.ui.ActSetting;
import com.eltevan.ldjliveapp.ui.ActSettingPayPw;
import com.eltevan.ldjliveapp.ui.ActUserInfo;
import com.tencent.imsdk.TIMManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** My tab, profile, passwords, logout, feedback, notices. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Every screen here sends its requests through AppDriver, so the server is set up before each
     * test.
     */
    @Before
    public void setUp() {
        AppDriver.server();
    }

    @After
    public void tearDown() {
        // Logs out of the TIMManager instance after each test, with AccountTest.NO_CALLBACK, so a
        // test does not begin with the IM login left by the one before it.
        TIMManager.getInstance().logout(AccountTest.NO_CALLBACK);
    }

    static ActMain main() {
        // setup() takes the activity through create, start and resume, and visible() attaches its
        // window, so clicks on its views take effect.
        return Robolectric.buildActivity(ActMain.class, new Intent(RuntimeEnvironment.getApplication(), ActMain.class))
                .setup().visible().get();
    }

    /** taps a tab of ActMain and returns the view of the fragment it shows */
    static View tab(ActMain main, int button) {
        main.findViewById(button).performClick();
        // Idling the main looper lets the tab's fragment transaction run; without it the old
        // fragment could still be the shown one.
        shadowOf(getMainLooper()).idle();
        // Returns the view of the first fragment in the manager's list that is not hidden, or null
        // when every fragment is hidden.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) return f.getView();
        }
        return null;
    }

    static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().visible().get();
    }

    static String call(String action, String... kv) {
        Map<String, String> m = new HashMap<>();
        // kv holds key and value pairs in order; a repeated key keeps its last value.
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return AppDriver.call(action, m);
    }

    @Test
    public void myTabShowsTheUserAndItsRowsOpenTheirScreens() {
        // 13800000003 is a seeded user whose nickname is 小刚; the profile loads asynchronously, so
        // the name is waited for rather than read at once.
        AppDriver.login("13800000003");
        View my = tab(main(), R.id.rbMy);
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(my).contains("小刚")));
        assertEquals(View.GONE, my.findViewById(R.id.ll_not_login).getVisibility());
        int[] rows = {R.id.ll_user_info, R.id.ll_setting, R.id.ll_my_member, R.id.ll_my_menoy, R.id.ll_my_play,
                R.id.ll_my_keep, R.id.ll_my_popularize};
        Class<?>[] screens = {ActUserInfo.class, ActSetting.class, ActOpenVip.class, ActMenoy.class, ActPlayLog.class,
                ActFavorite.class, ActPopularize.class};
        while (nextScreen() != null) ;
        // Screens started while the tab loaded were drained first, so each nextScreen() here
        // returns the screen started by that row's click; rows[i] must pair with screens[i].
        for (int i = 0; i < rows.length; i++) {
            my.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), nextScreen());
        }
        // The poster row opens nothing for this user and only shows a toast.
        my.findViewById(R.id.ll_my_poster).performClick();
        assertEquals("您升级为代理商之后才能获得推广海报权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myTabWithoutAUserShowsTheLoginPanel() {
        View my = tab(main(), R.id.rbMy);
        assertEquals(View.VISIBLE, my.findViewById(R.id.ll_not_login).getVisibility());
        assertEquals(View.GONE, my.findViewById(R.id.ll_user_login).getVisibility());
        while (nextScreen() != null) ;
        // Screens started earlier were drained first, so the next screen is the one opened by this
        // click.
        my.findViewById(R.id.ll_not_login).performClick();
        assertEquals(ActLogin.class.getName(), nextScreen());
    }

    /** nickname, sex, intro and an avatar from the camera (then the crop), saved through ModUserinfo */
    @Test
    public void editTheProfileAndAvatarThenTheServerAnswersTheChange() throws Exception {
        // A fresh user keeps the seeded users' profiles unchanged for other tests.
        AppDriver.login(AccountTest.newUser());
        ActUserInfo info = open(ActUserInfo.class);
        type(info, R.id.met_nickname, "新昵称");
        type(info, R.id.met_member_sin, "爱学习");
        info.findViewById(R.id.ll_sex).performClick();
        // The sex choice is a popup window, found as the application's latest one; btn_woman sets
        // the label to 女, which the server later holds as 1002.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_woman).performClick();
        assertEquals("女", ((TextView) info.findViewById(R.id.tv_sex)).getText().toString());

        // Both permissions are granted up front so the avatar click goes straight to the photo
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        info.findViewById(R.id.iv_icon).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.df_myself_personalInfo_openCamera).performClick();
        Intent capture = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.eltevan.ldjliveapp.fileProvider", photo.getAuthority());
        // the camera writes the picture to the file behind the FileProvider's external-path
        File file = new File(Environment.getExternalStorageDirectory(), photo.getPath().substring("/external/".length()));
        // Writes a real PNG into the file the capture intent names, doing the camera's part before
        // its result is delivered.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(png(0x3366CC));
        }
        // After a RESULT_OK capture, the screen starts a crop on the same Uri; the crop's result
        // carries that Uri back as its data.
        shadowOf(info).receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(photo, crop.getData());
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(photo));

        info.findViewById(R.id.btn_save).performClick();
        assertTrue(toast("修改成功"));
        // The save answers asynchronously, so the test waits until the application's stored user
        // shows the new nickname.
        assertTrue(AppDriver.waitFor(() -> "新昵称".equals(liveApplication.Companion.getMUserInfo().getNickname())));
        userInfoItem.userInfo user = liveApplication.Companion.getMUserInfo();
        assertEquals("1002", user.getSex());
        assertEquals("爱学习", user.getIntro());
        // The URL is passed as the failure message; the pattern expects the uploaded avatar to be
        // served as a head_*.png from the local server's /files path.
        assertTrue(user.getHeadimgurl(), user.getHeadimgurl().matches("http://127\\.0\\.0\\.1:\\d+/files/head_.*\\.png"));
    }

    /** a picture file as the camera writes it */
    static byte[] png(int color) throws java.io.IOException {
        // A 48×48 RGB image filled with one colour; for example, 0x3366CC fills all 2304 pixels
        // before ImageIO encodes it as PNG.
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(48, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** ActSetting without a pay password → ActSettingPayPw, SMS code 1003, ResetPayPassword */
    @Test
    public void setThePayPasswordBySmsCode() {
        // A new user has no pay password, so the pay row opens ActSettingPayPw rather than
        // ActModifyPw.
        userInfoItem.userInfo user = AppDriver.login(AccountTest.newUser());
        open(ActSetting.class).findViewById(R.id.ll_pay_pw).performClick();
        ActSettingPayPw pay = (ActSettingPayPw) AppDriver.next();
        assertEquals(user.getMobilephone(), ((TextView) pay.findViewById(R.id.met_phone)).getText().toString());
        pay.findViewById(R.id.tv_code).performClick();
        assertTrue(toast("验证码已发送"));
        // The code is read from the screen's presenter, so the test types whatever code was
        // requested.
        type(pay, R.id.met_code, pay.getLPresenter().getRegCode());
        type(pay, R.id.met_password, "112233");
        type(pay, R.id.met_repassword, "112233");
        pay.findViewById(R.id.btn_next).performClick();
        assertTrue(toast("支付密码设置成功"));
        assertTrue(pay.isFinishing());
        // ChkPayPassword confirms on the server that the new pay password is the one stored.
        assertTrue(call("ChkPayPassword", "userid", user.getUserid(), "password", "112233").contains("\"success\":\"true\""));
    }

    /** ActSetting → ActModifyPw (type 0): a wrong old password is refused, the right one changes it, then ActLogin */
    @Test
    public void changeTheLoginPasswordOnlyWithTheRightOldOne() {
        String phone = AccountTest.newUser();
        AppDriver.login(phone);
        open(ActSetting.class).findViewById(R.id.ll_login_pw).performClick();
        ActModifyPw pw = (ActModifyPw) AppDriver.next();
        // 000000 is not the user's password, so the submit is refused and no screen is started.
        type(pw, R.id.met_old_password, "000000");
        type(pw, R.id.met_password, "abcdef");
        type(pw, R.id.met_repassword, "abcdef");
        pw.findViewById(R.id.btn_submit).performClick();
        assertTrue(toast("原密码错误"));
        assertNull(nextScreen());
        // 123456 is taken here as the new user's password; the new password fields keep abcdef
        // from before.
        type(pw, R.id.met_old_password, "123456");
        pw.findViewById(R.id.btn_submit).performClick();
        assertTrue(toast("密码修改成功"));
        assertEquals(ActLogin.class.getName(), nextScreen());
        // The new password works and the old one no longer does.
        assertTrue(AccountTest.canLogIn(phone, "abcdef"));
        assertFalse(AccountTest.canLogIn(phone, "123456"));
    }

    /** With a pay password set, ActSetting's pay row opens ActModifyPw (type 1) */
    @Test
    public void changeThePayPassword() {
        String phone = AccountTest.newUser();
        userInfoItem.userInfo user = AppDriver.login(phone);
        // The pay password is set straight through the server, skipping the SMS screen, so that
        // ActSetting finds one.
        call("AddSmsVerifyCode", "telephone", phone, "verifyCode", "100300", "verifyCodeType", "1003");
        call("ResetPayPassword", "userid", user.getUserid(), "password", "112233");
        ActSetting setting = open(ActSetting.class);
        // ActSetting learns asynchronously whether a pay password exists; clicking before
        // getBHas() is true would open the wrong screen.
        assertTrue(AppDriver.waitFor(() -> Boolean.TRUE.equals(setting.getBHas())));
        setting.findViewById(R.id.ll_pay_pw).performClick();
        ActModifyPw pw = (ActModifyPw) AppDriver.next();
        // The title tells the pay variant of ActModifyPw from the login one.
        assertEquals("修改支付密码", ((TextView) pw.findViewById(R.id.TitleCenter_id)).getText().toString());
        type(pw, R.id.met_old_password, "112233");
        type(pw, R.id.met_password, "445566");
        type(pw, R.id.met_repassword, "445566");
        pw.findViewById(R.id.btn_submit).performClick();
        assertTrue(toast("支付密码修改成功"));
        assertTrue(call("ChkPayPassword", "userid", user.getUserid(), "password", "445566").contains("\"success\":\"true\""));
    }

    /** The confirmation clears the saved user and opens ActLogin; the app's next start lands on ActLogin */
    @Test
    public void logoutClearsTheSavedUserAndTheAppThenStartsAtLogin() {
        AppDriver.login("13800000003");
        ActSetting setting = open(ActSetting.class);
        setting.findViewById(R.id.btn_logout).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("要退出登录", shadowOf(ask).getMessage().toString());
        // Only the positive button of the confirmation logs out.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the confirm before the started screen is checked.
        shadowOf(getMainLooper()).idle();
        assertEquals(ActLogin.class.getName(), nextScreen());
        assertTrue(setting.isFinishing());
        // The saved user under PREF_USER_INFOMATION is gone, so a fresh start has no one to log in
        // as.
        assertNull(liveApplication.Companion.instance().getObject(Constants.PREF_USER_INFOMATION, userInfoItem.userInfo.class));
        // A new launch followed by follow() must reach ActLogin.
        AppDriver.launch();
        assertTrue(AppDriver.follow() instanceof ActLogin);
    }

    /** Message tab → ActFeedbackList → ActAddFeedBack; empty content is refused by the server */
    @Test
    public void leaveFeedbackAndSeeItInMyList() {
        AppDriver.login(AccountTest.newUser());
        View messages = tab(main(), R.id.rbMessage);
        messages.findViewById(R.id.ll_feedback).performClick();
        Activity list = AppDriver.next();
        assertTrue(list instanceof ActFeedbackList);
        list.findViewById(R.id.iv_feedback).performClick();
        ActAddFeedBack add = (ActAddFeedBack) AppDriver.next();
        // Submitting with the content empty shows a toast and leaves the screen open.
        add.findViewById(R.id.btn_submit).performClick();
        assertTrue(toast("请输入反馈内容"));
        type(add, R.id.met_content, "希望增加回放");
        add.findViewById(R.id.btn_submit).performClick();
        assertTrue(toast("提交成功"));
        // The content field is cleared after a successful submit.
        assertEquals("", ((TextView) add.findViewById(R.id.met_content)).getText().toString());
        // The message tab's view is still held, so the feedback list is opened again and waited on
        // until it shows the new entry.
        messages.findViewById(R.id.ll_feedback).performClick();
        Activity again = AppDriver.next();
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(again.getWindow().getDecorView()).contains("希望增加回放")));
    }

    /** Message tab → ActNotice lists the server's notices */
    @Test
    public void noticesShowTheServersNotices() {
        AppDriver.login("13800000003");
        tab(main(), R.id.rbMessage).findViewById(R.id.ll_live).performClick();
        Activity notices = AppDriver.next();
        assertTrue(notices instanceof ActNotice);
        // Both texts are notices the server holds; the list loads asynchronously, hence the wait.
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(notices.getWindow().getDecorView()).containsAll(
                java.util.Arrays.asList("欢迎来到学习直播平台", "名仕专属直播5月10日开播"))));
    }
}
