/*
 * Opens ActVideoDetail the way the home lists do, then checks the paid trial, refusal by user
 * level, comments and replies, favourites and sharing. The first entry of the application's stored
 * view_list is treated as the latest watched video, and the tests use it as the sign that a detail
 * load finished. Paid videos set a trial time in the application, which tearDown puts back to zero
 * so it cannot leak into later tests.
 */
package com.eltevan.ldjliveapp;

import static com.eltevan.ldjliveapp.AppDriver.texts;
import static com.eltevan.ldjliveapp.AppDriver.waitFor;
import static com.eltevan.ldjliveapp.VideoBrowseTest.open;
import static com.eltevan.ldjliveapp.VideoBrowseTest.row;
import static com.eltevan.ldjliveapp.VideoBrowseTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltevan.ldjliveapp.application.liveApplication;
import com.eltevan.ldjliveapp.entity.VideoDetailItem;
import com.eltevan.ldjliveapp.ui.ActFavorite;
import com.eltevan.ldjliveapp.ui.ActOpenVip;
import com.eltevan.ldjliveapp.ui.ActVideoCommentList;
import com.eltevan.ldjliveapp.ui.ActVideoDetail;
import com.qualavia.httputils.ctrl.MyEditText;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Watching a video: player, comments, favourite, share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class VideoDetailTest {
    @Before
    public void setUp() {
        // Same set-up as the browsing tests: the server first, then the login that uses it.
        AppDriver.server();
        AppDriver.login("13800000003");
    }

    @After
    public void tearDown() {
        // A paid video leaves its trial time, 300000, in the application. Zeroing it keeps the
        // next test from starting with a trial limit.
        liveApplication.Companion.setTime(0);
    }

    /** the detail screen as the home lists start it */
    static Activity detail(String videoid) {
        // Videokindauth is passed empty, as the home lists pass it. The category list passes "1"
        // instead.
        return open(new Intent(RuntimeEnvironment.getApplication(), ActVideoDetail.class)
                .putExtra("videoid", videoid).putExtra("Videokindauth", ""));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean toast(String msg) {
        return waitFor(() -> msg.equals(ShadowToast.getTextOfLatestToast()));
    }

    @SuppressWarnings("unchecked")
    static String lastWatched() {
        List<VideoDetailItem.detailItem> seen = (List<VideoDetailItem.detailItem>) liveApplication.Companion.instance().getListObject("view_list");
        // Returns null while no video has been stored yet. The cast assumes the stored list holds
        // detail items.
        return seen == null ? null : seen.get(0).getVideoid();
    }

    @Test
    public void aPaidVideoPlaysItsTrialAndTheRelatedTabSwitchesVideos() {
        Activity a = detail("102");
        View root = a.getWindow().getDecorView();
        assertTrue(waitFor(() -> "付费视频可试看5分钟".equals(text(a, R.id.tv_buy_desc))));
        // A five-minute trial is 5 × 60 × 1000 = 300000 ms, matching the text 付费视频可试看5分钟.
        assertEquals(Integer.valueOf(300000), liveApplication.Companion.getTime());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_buy_member).getVisibility());
        assertTrue("the player plays the video's URL", waitFor(() -> texts(a.findViewById(R.id.mSuperVideoPlayer)).contains("播放中")));
        assertEquals("102", lastWatched());

        // related videos of the same type
        assertTrue(waitFor(() -> row(root, "名师讲堂第1课") != null));
        // A related row reloads this same activity instead of starting another one, so the check
        // watches lastWatched and the buy bar on a.
        row(root, "名师讲堂第1课").performClick();
        assertTrue("the screen switches to the free video", waitFor(() -> "101".equals(lastWatched())
                && a.findViewById(R.id.ll_buy_member).getVisibility() == View.GONE));

        // ll_buy_member is hidden now, but performClick still runs its listener, which starts
        // ActOpenVip.
        a.findViewById(R.id.ll_buy_member).performClick();
        assertEquals(ActOpenVip.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void aVideoAboveTheUsersLevelIsClosedWithItsMessage() {
        Activity refused = detail("104");
        // The first user is refused 104 with a toast and the screen finishes. After the second
        // login the same id opens with the buy bar hidden and is recorded as watched.
        assertTrue(toast("请升级为代理商"));
        assertTrue(refused.isFinishing());
        AppDriver.login("13800000002");
        Activity agent = detail("104");
        assertTrue(waitFor(() -> View.GONE == agent.findViewById(R.id.ll_buy_member).getVisibility() && "104".equals(lastWatched())));
        assertFalse(agent.isFinishing());
    }

    @Test
    public void aCommentListsAtTopAndAReplyUnderItsComment() {
        Activity a = detail("101");
        View root = a.getWindow().getDecorView();
        // rbCommnet switches to the comments tab. 讲得很好 is an existing comment in the server data.
        a.findViewById(R.id.rbCommnet).performClick();
        assertTrue(waitFor(() -> row(root, "讲得很好") != null));
        a.findViewById(R.id.btn_send_comment).performClick();
        assertTrue(toast("请输入评论内容"));
        ((MyEditText) a.findViewById(R.id.et_comment)).setText("讲解清楚");
        a.findViewById(R.id.btn_send_comment).performClick();
        // A new comment goes to review, and the input is cleared after a successful send.
        assertTrue(toast("评论成功,请等待审核通过"));
        assertEquals("", text(a, R.id.et_comment));

        row(root, "讲得很好").performClick();
        // The intent is kept so the replies screen can be opened a second time after the reply is
        // posted, which shows the reply was stored.
        Intent replies = started();
        Activity list = open(replies);
        assertTrue(list instanceof ActVideoCommentList);
        assertTrue(waitFor(() -> row(list.getWindow().getDecorView(), "同意，收获很大") != null));
        ((TextView) list.findViewById(R.id.et_comment)).setText("我也这么觉得");
        list.findViewById(R.id.btn_send_comment).performClick();
        assertTrue(toast("发表成功"));

        View again = open(replies).getWindow().getDecorView();
        assertTrue("the reply is under its comment", waitFor(() -> row(again, "我也这么觉得") != null));
        Activity d = detail("101");
        // The comment adapter must be set before the tab is switched and the rows are read.
        assertTrue(waitFor(() -> ((android.support.v7.widget.RecyclerView) d.findViewById(R.id.rv_comment)).getAdapter() != null));
        d.findViewById(R.id.rbCommnet).performClick();
        View top = d.getWindow().getDecorView();
        assertTrue(waitFor(() -> row(top, "讲解清楚") != null && row(top, "讲得很好") != null));
        assertNull("a reply is not a comment of the video", row(top, "我也这么觉得"));
    }

    @Test
    public void favouritingTwiceTogglesBack() {
        Activity a = detail("105");
        // Waiting for lastWatched ensures the detail, which carries the favourite state, has
        // loaded before the label is read.
        assertTrue(waitFor(() -> "105".equals(lastWatched())));
        assertEquals("收藏", text(a, R.id.tv_favoritestatus));
        a.findViewById(R.id.ll_favoritestatus).performClick();
        assertTrue(toast("收藏成功"));
        assertEquals("已收藏", text(a, R.id.tv_favoritestatus));
        View favs = open(new Intent(RuntimeEnvironment.getApplication(), ActFavorite.class)).getWindow().getDecorView();
        assertTrue(waitFor(() -> texts(favs).contains("名师讲堂第5课")));

        a.findViewById(R.id.ll_favoritestatus).performClick();
        assertTrue(toast("已取消收藏"));
        assertEquals("收藏", text(a, R.id.tv_favoritestatus));
        // A fresh detail screen loads its state again, so 收藏 there shows the removal was stored.
        Activity reopened = detail("105");
        assertTrue(waitFor(() -> "105".equals(lastWatched()) && "收藏".equals(text(reopened, R.id.tv_favoritestatus))));
    }

    @Test
    public void onlyAnAgentSharesAndTheShareEndsAtWeChat() throws Exception {
        // For the first user the share entry is already gone after setup, so it is read without
        // waiting.
        assertEquals(View.GONE, detail("101").findViewById(R.id.ll_share).getVisibility());
        AppDriver.login("13800000002");
        Activity a = detail("101");
        assertTrue(waitFor(() -> "101".equals(lastWatched())));
        a.findViewById(R.id.ll_share).performClick();
        // popMenu is private, so reflection reads the PopupWindow that the share click showed.
        java.lang.reflect.Field f = ActVideoDetail.class.getDeclaredField("popMenu");
        f.setAccessible(true);
        PopupWindow pop = (PopupWindow) f.get(a);
        assertTrue(pop.isShowing());
        // Tapping the WeChat icon must dismiss the popup.
        pop.getContentView().findViewById(R.id.iv_wx).performClick();
        assertFalse(pop.isShowing());
    }
}
