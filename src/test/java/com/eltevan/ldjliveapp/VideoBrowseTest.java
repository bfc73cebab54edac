/*
 * Drives the video browsing screens under Robolectric: the home tab's type, newest, hottest and
 * agent sections, the category and type lists, the hot and newest lists, and keyword search,
 * checking which screen each tap starts and with which extras. Every test starts with the server
 * set up and the same user logged in, and ends with an IM logout. The static helpers work as a
 * chain that other test classes import: row climbs from a shown text to its list row, started
 * drains the queue of started intents up to the next explicit one, and open builds the Activity
 * that intent names. Results that arrive asynchronously are polled with AppDriver.waitFor instead
 * of being read at once.
 */
package com.eltevan.ldjliveapp;

import static com.eltevan.ldjliveapp.AppDriver.texts;
import static com.eltevan.ldjliveapp.AppDriver.waitFor;
import static com.eltevan.ldjliveapp.VoiceTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.eltevan.ldjliveapp.ui.ActMain;
import com.eltevan.ldjliveapp.ui.ActHotVideoList;
import com.eltevan.ldjliveapp.ui.ActNewVideoList;
import com.eltevan.ldjliveapp.ui.ActTypeVideoList;
import com.eltevan.ldjliveapp.ui.ActVideoDetail;
import com.eltevan.ldjliveapp.ui.ActVideoList;
import com.eltevan.ldjliveapp.ui.ActVideoSearch;
import com.eltevan.ldjliveapp.ui.ActVideoTypeList;
import com.eltevan.ldjliveapp.ui.Fragment.home.VideoListFragment;
import com.eltevan.ldjliveapp.entity.videoSearchItem;
import com.qualavia.httputils.ctrl.MyEditText;
import com.qualavia.httputils.ctrl.XRecyclerView;
import com.tencent.imsdk.TIMManager;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Video browsing and search against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class VideoBrowseTest {
    @Before
    public void setUp() {
        // The server is set up before the login that uses it. The refusals asserted below, a
        // member-only video and an absent share entry, depend on this user's rights.
        AppDriver.server();
        AppDriver.login("13800000003");
    }

    @After
    public void tearDown() {
        // Logs out of the IM SDK with AccountTest's shared callback, so the next test's login does
        // not find this session still open.
        TIMManager.getInstance().logout(AccountTest.NO_CALLBACK);
    }

    static Activity main() {
        // Runs ActMain through the whole lifecycle and makes its window visible, so views get laid
        // out and the isShown check in find can succeed.
        return Robolectric.buildActivity(ActMain.class).setup().visible().get();
    }

    /** the list row that shows this text */
    static View row(View root, String text) {
        // Climbs from the text's view to the direct child of a RecyclerView, which is the row the
        // adapter binds and listens on. The result is null when the text is not shown or sits in
        // no RecyclerView.
        View v = find(root, text);
        while (v != null && !(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    static Intent started() {
        // Robolectric queues every started intent. Intents without a component are skipped, so the
        // result is the next explicit screen start, or null once the queue is empty. Each call
        // consumes what it reads.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (i != null && i.getComponent() == null) i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return i;
    }

    static Activity open(Intent intent) {
        try {
            // Resolves the class from the intent's component and builds it with that same intent,
            // so the screen sees the extras a real start would give it. A null intent throws
            // NullPointerException here.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().visible().get();
        } catch (ClassNotFoundException e) {
            // A component that names no loadable class is rethrown unchecked, so callers need no
            // throws clause.
            throw new IllegalStateException(e);
        }
    }

    static void loadMore(XRecyclerView list) {
        // Scrolls to the last adapter position, which is the footer counted in the item count. The
        // looper then runs the pending layout, and the idle scroll state is reported last, because
        // the tests below expect that callback to start the next page load.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    @Test
    public void homeSectionsLeadToTheirScreens() {
        ActMain main = (ActMain) main();
        View home = main.findViewById(R.id.fl_home_content);
        // The video list is the first child fragment of the fragment in fragment_controller. The
        // test later calls its page getter and setAgentVideoList on it directly.
        VideoListFragment fragment = (VideoListFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_controller)
                .getChildFragmentManager().getFragments().get(0);
        // types, newest (110 is not among the six hottest) and hottest (101 is not among the newest)
        assertTrue(waitFor(() -> texts(home).containsAll(Arrays.asList("生活百科", "名师讲堂第10课", "名师讲堂第1课"))));
        // Each click is followed at once by started(), so the intent that is read belongs to that
        // click.
        row(home, "生活百科").performClick();
        Intent type = started();
        assertEquals(ActTypeVideoList.class.getName(), type.getComponent().getClassName());
        assertEquals("2", type.getStringExtra("videotypeid"));
        row(home, "名师讲堂第10课").performClick();
        Intent video = started();
        assertEquals(ActVideoDetail.class.getName(), video.getComponent().getClassName());
        assertEquals("110", video.getStringExtra("videoid"));
        // 查看更多 under the newest section opens the full newest list.
        find(home, "查看更多").performClick();
        assertEquals(ActNewVideoList.class.getName(), started().getComponent().getClassName());

        // "换一批" steps through the hot pages of six
        find(home, "换一批").performClick();
        // After one click the fragment reports page 1. The second click moves on to a page where
        // 第7课 appears and 第1课 is gone.
        assertTrue(waitFor(() -> fragment.getCurrentPage() == 1));
        find(home, "换一批").performClick();
        assertTrue(waitFor(() -> row(home, "名师讲堂第7课") != null && row(home, "名师讲堂第1课") == null));

        // the agent library pages by 20 and has its two videos only
        home.findViewById(R.id.ll_agent).performClick();
        // The agent switch replaces the member rows: both agent videos show and the type row 生活百科
        // disappears.
        assertTrue(waitFor(() -> row(home, "代理专区：推广入门") != null && row(home, "生活百科") == null));
        assertTrue(row(home, "代理专区：进阶课") != null);
        // an agent library that has no videos still leaves the switch back
        videoSearchItem none = new videoSearchItem();
        none.setRoot(new java.util.ArrayList<>());
        // An empty root list is fed straight into the fragment, as an empty answer would be. The
        // rows must clear, and ll_member must still be found so the user can switch back.
        fragment.setAgentVideoList(none, 0, "0");
        assertTrue(waitFor(() -> row(home, "代理专区：推广入门") == null && home.findViewById(R.id.ll_member) != null));
        home.findViewById(R.id.ll_member).performClick();
        assertTrue(waitFor(() -> row(home, "生活百科") != null && row(home, "代理专区：推广入门") == null));

        // a pull to refresh that the user leaves within its second: the delayed refresh finds no screen
        MainTest.pull(fragment.getView().findViewById(R.id.xrrv_list));
        // commitNow removes the fragment synchronously, before the looper moves on. Idling two
        // seconds then lets the refresh scheduled by the pull run after the view is gone, and the
        // test passes if nothing throws.
        fragment.getFragmentManager().beginTransaction().remove(fragment).commitNow();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    @Test
    public void categoriesListTheirVideosAndARefusedVideoStaysShut() {
        Activity main = main();
        // The type tab reuses fl_home_content for the category list.
        main.findViewById(R.id.rb_home_type).performClick();
        View types = main.findViewById(R.id.fl_home_content);
        assertTrue(waitFor(() -> row(types, "名师讲堂") != null));
        row(types, "名师讲堂").performClick();
        Activity list = AppDriver.follow();
        assertTrue(list instanceof ActVideoList);
        View root = list.getWindow().getDecorView();
        assertTrue(waitFor(() -> row(root, "名师讲堂第3课") != null));
        // 103 is for members only (videokind 1003): a plain user is refused
        row(root, "名师讲堂第3课").performClick();
        // The refusal shows only a toast, so assertNull expects no explicit screen start.
        assertTrue(waitFor(() -> "您无权限观看此视频。".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(started());
        row(root, "名师讲堂第1课").performClick();
        // Each poll drains one more intent, so the check passes once the start for 101 with
        // Videokindauth "1" comes through.
        assertTrue(waitFor(() -> {
            Intent i = started();
            return i != null && ActVideoDetail.class.getName().equals(i.getComponent().getClassName())
                    && "101".equals(i.getStringExtra("videoid")) && "1".equals(i.getStringExtra("Videokindauth"));
        }));
        // the category's search icon opens the search with an empty field
        list.findViewById(R.id.iv_search).performClick();
        Activity search = open(started());
        assertEquals("", ((MyEditText) search.findViewById(R.id.metSearch)).getText().toString());

        // a category lists the zone its count is asked for: 生活百科's agent video stays out
        row(types, "生活百科").performClick();
        View life = AppDriver.follow().getWindow().getDecorView();
        assertTrue(waitFor(() -> row(life, "厨房里的小窍门") != null));
        assertNull(row(life, "代理专区：推广入门"));
    }

    @Test
    public void moreTypesOpensATypesVideos() {
        View home = main().findViewById(R.id.fl_home_content);
        assertTrue(waitFor(() -> row(home, "生活百科") != null));
        // 更多 > opens ActVideoTypeList, and each type row there opens ActTypeVideoList with that
        // type's videos.
        find(home, "更多 >").performClick();
        Activity typeList = open(started());
        assertTrue(typeList instanceof ActVideoTypeList);
        View root = typeList.getWindow().getDecorView();
        assertTrue(waitFor(() -> row(root, "职场技能") != null));
        row(root, "职场技能").performClick();
        Activity videos = open(started());
        assertTrue(videos instanceof ActTypeVideoList);
        View vroot = videos.getWindow().getDecorView();
        assertTrue(waitFor(() -> row(vroot, "高效汇报技巧") != null));
        assertNull("the agent video of the type is not in the member list", row(vroot, "代理专区：进阶课"));
        row(vroot, "高效汇报技巧").performClick();
        // 113 is the id of 高效汇报技巧 in the server data.
        assertEquals("113", started().getStringExtra("videoid"));
    }

    @Test
    public void hotAndNewestListsOpenAVideo() {
        // the hot section's own "more" button is hidden by the adapter: the screen as
        // onClickMoreHotVideo starts it
        Activity hot = open(new Intent(RuntimeEnvironment.getApplication(), ActHotVideoList.class).putExtra("agentvideo", "1001"));
        View root = hot.getWindow().getDecorView();
        assertTrue(waitFor(() -> row(root, "厨房里的小窍门") != null));
        assertEquals("twelve of thirteen member videos", 12, ((ActHotVideoList) hot).getAdapter().getItemCount());
        row(root, "厨房里的小窍门").performClick();
        assertEquals("112", started().getStringExtra("videoid"));

        Activity newest = open(new Intent(RuntimeEnvironment.getApplication(), ActNewVideoList.class).putExtra("agentvideo", "1001"));
        View nroot = newest.getWindow().getDecorView();
        assertTrue(waitFor(() -> row(nroot, "高效汇报技巧") != null));
        // The newest list, given the same extra, also leaves the agent video out.
        assertFalse(texts(nroot).contains("代理专区：推广入门"));
    }

    @Test
    public void searchFindsByKeywordAndPages() {
        Activity search = open(new Intent(RuntimeEnvironment.getApplication(), ActVideoSearch.class));
        View root = search.getWindow().getDecorView();
        // The empty-field toast is shown synchronously, so it is read without waiting.
        search.findViewById(R.id.btnSearch).performClick();
        assertEquals("请输入搜素语", ShadowToast.getTextOfLatestToast());
        ((MyEditText) search.findViewById(R.id.metSearch)).setText("名师讲堂");
        search.findViewById(R.id.btnSearch).performClick();
        XRecyclerView list = search.findViewById(R.id.rv_video_list);
        // 10 + 1 is a first page of ten results plus the footer row. The second page adds one
        // item, giving 11 + 1, and is the last page, so the footer switches to 没有更多了.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10 + 1));
        assertFalse(texts(root).contains("没有更多了"));
        loadMore(list);
        assertTrue("the second page appends", waitFor(() -> list.getAdapter().getItemCount() == 11 + 1));
        assertTrue("the last page stops load-more", texts(root).contains("没有更多了"));
        // A load-more after the last page must append nothing, so the count stays 11 + 1 even
        // after the looper idles.
        loadMore(list);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(11 + 1, list.getAdapter().getItemCount());
        row(root, "名师讲堂第5课").performClick();
        assertTrue(waitFor(() -> {
            Intent i = started();
            return i != null && "105".equals(i.getStringExtra("videoid"));
        }));

        // a search without a match: a tap on the notice over the old rows opens nothing
        ((MyEditText) search.findViewById(R.id.metSearch)).setText("没有这个词");
        search.findViewById(R.id.btnSearch).performClick();
        assertTrue(waitFor(() -> search.findViewById(R.id.empty).getVisibility() == View.VISIBLE));
        int[] at = new int[2];
        // The old rows stay laid out under the empty notice. Down and up are sent 5 px inside the
        // first row's window position, where the notice covers it, and assertFalse expects waitFor
        // to give up with no screen started.
        list.getChildAt(0).getLocationInWindow(at);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            root.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 5, at[1] + 5, 0));
        }
        assertFalse(waitFor(() -> started() != null));
    }
}
