/*
 * Robolectric tests of the main screen: starting with a saved user, the five bottom tabs, the four
 * home sub-tabs, the feed list with load-more and pull to refresh, the agent tab's videos, banner
 * taps and leaving with a double back. The test server is set up through AppDriver before each
 * test, and reset clears the push id and IM login that ActMain leaves behind. tab finds the
 * visible fragment after a click, page reads a banner page, pull fakes a drag, and started reads
 * the next screen the app asked for, skipping intents without a component.
 */
package com.eltevan.ldjliveapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.eltevan.ldjliveapp.application.liveApplication;
import com.eltevan.ldjliveapp.ui.ActLiveDetail;
import com.eltevan.ldjliveapp.ui.ActMain;
import com.eltevan.ldjliveapp.ui.ActVideoDetail;
import com.eltevan.ldjliveapp.ui.ActWebview;
import com.eltevan.ldjliveapp.ui.Fragment.AgentFragment;
import com.eltevan.ldjliveapp.ui.Fragment.dynamicFragment;
import com.eltevan.ldjliveapp.ui.Fragment.homeFragment;
import com.eltevan.ldjliveapp.ui.Fragment.messageFragment;
import com.eltevan.ldjliveapp.ui.Fragment.myFragment;
import com.eltevan.ldjliveapp.ui.Fragment.home.VideoListFragment;
import com.eltevan.ldjliveapp.ui.Fragment.home.liveFragment;
import com.eltevan.ldjliveapp.ui.Fragment.home.shopFragment;
import com.eltevan.ldjliveapp.ui.Fragment.home.videoFragment;
import com.eltevan.ldjliveapp.utils.Utils;
import com.qualavia.httputils.xbanner.XBanner;
import com.tencent.imsdk.TIMManager;

import java.security.Permission;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The main screen: the start with a saved user, the five tabs, the feed, agent videos, banners. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    @Before
    public void setUp() {
        AppDriver.server();
    }

    @After
    public void tearDown() {
        reset();
    }

    /** the push id and the IM login that ActMain leaves behind */
    static void reset() {
        // This is static so other tests that start ActMain can reuse the same cleanup.
        liveApplication.Companion.setSRegId("");
        TIMManager.getInstance().logout(AccountTest.NO_CALLBACK);
    }

    /** ActMain as ActLogin.setUserInfo starts it */
    static ActMain main() {
        // The explicit intent carries no extras, so ActMain starts the same way as after a login.
        return Robolectric.buildActivity(ActMain.class, new Intent(RuntimeEnvironment.getApplication(), ActMain.class))
                .setup().visible().get();
    }

    static Fragment tab(ActMain main, int button) {
        // The looper is idled so the fragment transaction commits before the search. The first
        // fragment that is not hidden and has a view is taken as the current tab, or null when
        // there is none. This relies on tabs being switched by hide and show, which
        // theFiveTabsSwitch checks by counting the visible fragments.
        main.findViewById(button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().getFragments().stream().filter(f -> !f.isHidden() && f.getView() != null).findFirst().orElse(null);
    }

    /** the home tab's own tabs */
    static Fragment tab(Fragment home, int button) {
        home.getView().findViewById(button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The home tab's sub-tabs live in its child fragment manager, so they are searched there
        // rather than in the activity's manager.
        return home.getChildFragmentManager().getFragments().stream().filter(f -> !f.isHidden() && f.getView() != null).findFirst().orElse(null);
    }

    /** a finger drawn down the list from its top: XRecyclerView's pull to refresh */
    static void pull(View list) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // The down event is at (100, 100), and the move and up events are at (100, 500),
            // making a 400 pixel downward drag. All events have time 0, so the drag takes no time.
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, action == MotionEvent.ACTION_DOWN ? 100 : 500, 0));
        }
    }

    @Test
    public void savedUserStartsOnMainLoggedIntoImWithPushIdSent() {
        AppDriver.login("13800000001");
        // The push id is stored before launch so that the start-up path can send it to the server.
        liveApplication.Companion.setSRegId("mi-reg-10001");
        AppDriver.launch();
        Activity main = AppDriver.follow();
        assertTrue(main instanceof ActMain);
        assertTrue("IM login", AppDriver.waitFor(() -> "10001".equals(TIMManager.getInstance().getLoginUser())));
        assertTrue("ModUserinfo sent the push id",
                AppDriver.waitFor(() -> "mi-reg-10001".equals(AppDriver.login("13800000001").getXiaomiid())));
        Fragment home = ((ActMain) main).getSupportFragmentManager().findFragmentById(R.id.fragment_controller);
        assertTrue(home instanceof homeFragment);
        // With no tab chosen, home shows VideoListFragment as its first child.
        assertTrue(home.getChildFragmentManager().getFragments().get(0) instanceof VideoListFragment);
    }

    @Test
    public void theFiveTabsSwitch() {
        AppDriver.login("13800000001");
        ActMain main = main();
        assertTrue(tab(main, R.id.rbDynamic) instanceof dynamicFragment);
        assertTrue(tab(main, R.id.rbMessage) instanceof messageFragment);
        Fragment my = tab(main, R.id.rbMy);
        assertTrue(my instanceof myFragment);
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(my.getView()).contains("小明")));
        assertTrue(tab(main, R.id.rbAgent) instanceof AgentFragment);
        Fragment home = tab(main, R.id.rbHome);
        assertTrue(home instanceof homeFragment);
        assertTrue(tab(home, R.id.rb_home_type) instanceof videoFragment);
        assertTrue(tab(home, R.id.rb_home_live) instanceof liveFragment);
        assertTrue(tab(home, R.id.rb_home_voice) instanceof shopFragment);
        assertTrue(tab(home, R.id.rb_home_video) instanceof VideoListFragment);
        assertTrue(((RadioButton) main.findViewById(R.id.rbHome)).isChecked());
        assertFalse(((RadioButton) main.findViewById(R.id.rbAgent)).isChecked());
        // After all the switching, exactly one top-level fragment is visible; hidden or view-less
        // fragments are not counted.
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(f -> !f.isHidden() && f.getView() != null).count());
    }

    @Test
    public void feedTabPagesLiveRoomsAndVideosAndOpensThem() {
        AppDriver.login("13800000001");
        dynamicFragment feed = (dynamicFragment) tab(main(), R.id.rbDynamic);
        View view = feed.getView();
        assertTrue("feed", AppDriver.waitFor(() -> AppDriver.texts(view).contains("名仕专属直播")));
        assertTrue(AppDriver.tapRow(view, "名仕专属直播"));
        Intent live = started();
        assertEquals(ActLiveDetail.class.getName(), live.getComponent().getClassName());
        assertEquals("2004", live.getStringExtra("pid"));
        RecyclerView list = view.findViewById(R.id.rvRecycler);
        // The first page holds 10 items; scrolling to the end loads 7 more, for 17, after which
        // the end marker "没有更多了" shows.
        assertEquals(10, feed.getRListItems().size());
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue("load-more", AppDriver.waitFor(() -> feed.getRListItems().size() == 17));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(view).contains("没有更多了")));
        assertTrue(AppDriver.tapRow(view, "名师讲堂第1课"));
        Intent video = started();
        assertEquals(ActVideoDetail.class.getName(), video.getComponent().getClassName());
        assertEquals("101", video.getStringExtra("videoid"));
        list.scrollToPosition(0);
        // The result is not asserted; the wait only makes sure the list is back at the top, so the
        // drag below is read as pull to refresh.
        AppDriver.waitFor(() -> !list.canScrollVertically(-1));
        pull(list);
        // After the refresh the count is back to 10, so a refresh replaces the loaded items rather
        // than adding to them.
        assertTrue("pull to refresh", AppDriver.waitFor(() -> feed.getRListItems().size() == 10));
    }

    @Test
    public void agentTabListsAgentVideosAndOpensOne() {
        AppDriver.login("13800000002");
        View agent = tab(main(), R.id.rbAgent).getView();
        assertTrue("agent videos", AppDriver.waitFor(() -> AppDriver.texts(agent).contains("代理专区：推广入门")));
        // A general feed video is absent here, so the agent tab lists only agent videos.
        assertFalse(AppDriver.texts(agent).contains("名师讲堂第1课"));
        assertTrue(AppDriver.tapRow(agent, "代理专区：推广入门"));
        // The one-element array lets the lambda store the intent it found so it can be checked
        // after the wait.
        Intent[] video = new Intent[1];
        assertTrue(AppDriver.waitFor(() -> (video[0] = started()) != null));
        assertEquals(ActVideoDetail.class.getName(), video[0].getComponent().getClassName());
        assertEquals("114", video[0].getStringExtra("videoid"));
    }

    @Test
    public void bannerTapsOpenTheScreenTheirUrlNames() {
        AppDriver.login("13800000001");
        ActMain main = main();
        View agent = tab(main, R.id.rbAgent).getView();
        // A real banner picture is told from the placeholder by a wider intrinsic width, so the
        // wait ends only once pictures have loaded.
        int placeholder = main.getResources().getDrawable(R.mipmap.default_400).getIntrinsicWidth();
        assertTrue("banner pictures", AppDriver.waitFor(() -> page(agent, 1) != null
                && ((ImageView) page(agent, 0)).getDrawable().getIntrinsicWidth() > placeholder));
        page(agent, 0).performClick();
        Intent video = started();
        assertEquals(ActVideoDetail.class.getName(), video.getComponent().getClassName());
        assertEquals("101", video.getStringExtra("videoid"));
        // a url whose page name comes before its key names the same video
        Utils.INSTANCE.startActivity(main, "http://share.example/video.html?videoid=101", "10001");
        // The video id is taken from the url's query, so this starts the same video screen as the
        // banner did.
        assertEquals("101", started().getStringExtra("videoid"));
        page(agent, 1).performClick();
        Activity web = AppDriver.next();
        assertTrue(web instanceof ActWebview);
        LinearLayout holder = web.findViewById(R.id.ll_web);
        // The WebView is taken to be the last child of ll_web, and the expected URL is built from
        // the api.url system property.
        WebView page = (WebView) holder.getChildAt(holder.getChildCount() - 1);
        assertEquals(System.getProperty("api.url") + "/files/activity.html",
                shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        AppDriver.login("13800000001");
        ActMain main = main();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The first back press only shows this toast and leaves the activity running.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        SecurityManager old = System.getSecurityManager();
        int[] status = {-1};
        // The second press is expected to call System.exit. This SecurityManager records the exit
        // code and throws instead of exiting, so the JVM keeps running. checkPermission allows
        // everything, so the old manager can be put back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        } catch (SecurityException expected) {
            // System.exit(0) was called
        } finally {
            // The old manager is restored in finally so later tests run without the exit trap.
            System.setSecurityManager(old);
        }
        assertTrue(main.isFinishing());
        // status starts at -1, so the test fails if exit was never called or was called with a
        // code other than 0.
        assertEquals(0, status[0]);
    }

    /** the next screen the app asked to start (system screens such as permission requests passed over) */
    static Intent started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Intents without a component, such as system permission screens, are skipped. Null is
        // returned once none are left.
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return intent;
    }

    /** a page of the screen's banner, or null */
    static View page(View screen, int position) {
        XBanner banner = screen.findViewById(R.id.xb_banner);
        // The banner's first child is taken to hold the pages. getChildAt returns null for a
        // position past the last page, so page(agent, 1) stays null until the second page exists.
        return banner == null ? null : ((ViewGroup) banner.getChildAt(0)).getChildAt(position);
    }
}
