/*
 * Robolectric tests for the play history, favourites, referral list and referral poster screens,
 * each run against the local server replacement. setUp points the app at that server before any
 * screen sends a request, and tearDown clears shared state through MainTest.reset. Each test logs
 * a seed user in through AppDriver.login, because the screens read the saved user. It then opens a
 * screen with open and polls the main looper through AppDriver.waitFor until the server's data
 * shows. Finally it checks visible texts, toasts, popups and the intents the screens start. Native
 * graphics mode makes the poster bitmap hold real drawn pixels, which the QR decoding needs.
 */
package com.eltevan.ldjliveapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.eltevan.ldjliveapp.application.liveApplication;
import com.eltevan.ldjliveapp.ui.ActFavorite;
import com.eltevan.ldjliveapp.ui.ActPlayLog;
import com.eltevan.ldjliveapp.ui.ActPopularize;
import com.eltevan.ldjliveapp.ui.ActPoster;
import com.eltevan.ldjliveapp.ui.ActVideoDetail;
import com.eltevan.ldjliveapp.entity.VideoDetailItem;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Play history, favourites, referrals and the referral poster. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistoryTest {
    @Before
    public void setUp() {
        // AppDriver.server sets api.url on every call, so it must run before a screen's first
        // request even when the server is already up.
        AppDriver.server();
    }

    @After
    public void tearDown() {
        // Runs after every test, pass or fail, so the reset also happens when an assertion stops a
        // test early.
        MainTest.reset();
    }

    static <T extends Activity> T open(Class<T> type) {
        // setup drives the activity to resumed, and its onCreate requests run before this returns;
        // the explicit intent carries no extras.
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().visible().get();
    }

    @Test
    public void playHistoryListsTheVideosWatchedLatestFirst() {
        AppDriver.login("13800000001");
        // The stored history is emptied so that only the two videos opened below are in it.
        liveApplication.Companion.instance().putListData("view_list", new ArrayList<>());
        // Video 101 is opened first and 105 second, so 105 must head the list afterwards.
        for (String id : new String[]{"101", "105"}) {
            Robolectric.buildActivity(ActVideoDetail.class, new Intent(RuntimeEnvironment.getApplication(), ActVideoDetail.class)
                    .putExtra("videoid", id)).setup();
            // The detail screen records the video only after the looper runs, so the test polls;
            // it waits for each id before opening the next to fix the order.
            assertTrue(AppDriver.waitFor(() -> id.equals(latest())));
        }
        RecyclerView list = open(ActPlayLog.class).findViewById(R.id.rv_recycler);
        List<String> texts = AppDriver.texts(list);
        // The message shows every text on failure; the later video's title must come before the
        // earlier one's.
        assertTrue(texts.toString(), texts.contains("名师讲堂第5课") && texts.indexOf("名师讲堂第5课") < texts.indexOf("名师讲堂第1课"));
        // Tapping the older row must start the detail screen for 101, the first video opened.
        assertTrue(AppDriver.tapRow(list, "名师讲堂第1课"));
        Intent video = MainTest.started();
        assertEquals(ActVideoDetail.class.getName(), video.getComponent().getClassName());
        assertEquals("101", video.getStringExtra("videoid"));
    }

    /** the video that heads the local play history */
    @SuppressWarnings("unchecked")
    static String latest() {
        // The list is read from the store under view_list, the same key the test cleared.
        List<VideoDetailItem.detailItem> list = (List<VideoDetailItem.detailItem>) liveApplication.Companion.instance().getListObject("view_list");
        // A missing or empty list gives null, so waitFor keeps polling instead of failing on
        // get(0).
        return list == null || list.isEmpty() ? null : list.get(0).getVideoid();
    }

    @Test
    public void favouritesListTheServersFavouritesOfTheUser() {
        AppDriver.login("13800000003");
        Map<String, String> fav = new HashMap<>();
        fav.put("userid", "10003");
        fav.put("favoriterefid", "112");
        fav.put("favoritetype", "1001");
        // The favourite is posted straight to the server before the screen opens, so the screen's
        // first request already finds it.
        AppDriver.call("SetUserfavorite", fav);
        try {
            RecyclerView list = open(ActFavorite.class).findViewById(R.id.rv_recycler);
            // The list fills only after the server answers, hence the poll.
            assertTrue(AppDriver.waitFor(() -> AppDriver.texts(list).contains("厨房里的小窍门")));
            assertTrue(AppDriver.tapRow(list, "厨房里的小窍门"));
            assertEquals("112", MainTest.started().getStringExtra("videoid"));
        } finally {
            // The same request is sent again in finally, after the checks, whatever their outcome.
            AppDriver.call("SetUserfavorite", fav);
        }
    }

    @Test
    public void referralsAreTheUsersWhosePidIsMineFilteredByNickname() {
        AppDriver.login("13800000002");
        ActPopularize screen = open(ActPopularize.class);
        RecyclerView list = screen.findViewById(R.id.rv_recycler);
        // The poll waits for a referral to load; the next check shows that another seed user is
        // absent from the unfiltered list.
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(list).contains("小刚")));
        assertFalse(AppDriver.texts(list).contains("小明"));
        ((EditText) screen.findViewById(R.id.met_search)).setText("小明");
        // Searching for that absent nickname must end in an empty result, seen as view_empty
        // turning visible.
        screen.findViewById(R.id.btn_search).performClick();
        assertTrue(AppDriver.waitFor(() -> screen.findViewById(R.id.view_empty).getVisibility() == View.VISIBLE));
    }

    @Test
    public void posterCarriesAQrCodeOfTheReferralUrlAndSaves() throws Exception {
        AppDriver.login("13800000002");
        ActPoster poster = open(ActPoster.class);
        // The poster bitmap is built after a request, so the test polls until it exists.
        assertTrue(AppDriver.waitFor(() -> poster.getMBitmap() != null));
        Bitmap bitmap = poster.getMBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // All pixels are copied as ARGB ints, with a row stride equal to the width, which
        // RGBLuminanceSource expects.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // ZXing turns the pixels to luminance, thresholds them and finds the code; decode throws
        // when it finds none, which fails the test.
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals(poster.getPosterurl(), text);
        // The URL must start from the current api.url; URLEncoder encodes the nickname's UTF-8
        // bytes as percent escapes.
        assertTrue(text, text.startsWith(System.getProperty("api.url") + "/files/reg.html?msgdata="));
        assertTrue(text, text.endsWith("&userid=10002&nickname=" + java.net.URLEncoder.encode("代理小红", "UTF-8")));

        // The camera directory is created up front; the check further down expects 1.jpg inside
        // it.
        new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera").mkdirs();
        poster.findViewById(R.id.iv_icon).performLongClick();
        // The long press shows the save popup, which is taken from the latest popup once it is
        // showing.
        assertTrue(AppDriver.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing()));
        PopupWindow save = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        save.getContentView().findViewById(R.id.tv_save).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera/1.jpg").exists());

        poster.findViewById(R.id.iv_feedback).performClick();
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The share button must open a new popup object, not reuse the save one; tapping iv_wx
        // dismisses it.
        assertTrue(share != save && share.isShowing());
        share.getContentView().findViewById(R.id.iv_wx).performClick();
        assertFalse(share.isShowing());
    }

    @Test
    public void posterIsForAgentsOnly() {
        AppDriver.login("13800000001");
        // This seed user is not an agent, so the tap must show the refusal toast and start
        // nothing.
        MainTest.tab(MainTest.main(), R.id.rbMy).getView().findViewById(R.id.ll_my_poster).performClick();
        assertEquals("您升级为代理商之后才能获得推广海报权限", ShadowToast.getTextOfLatestToast());
        assertNull(MainTest.started());
        // The second seed user, the same one the poster test uses, gets through to ActPoster.
        AppDriver.login("13800000002");
        MainTest.tab(MainTest.main(), R.id.rbMy).getView().findViewById(R.id.ll_my_poster).performClick();
        assertEquals(ActPoster.class.getName(), MainTest.started().getComponent().getClassName());
    }
}
