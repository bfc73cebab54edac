/*
 * Robolectric tests of the viewer side of the app. They cover opening a room from the live list,
 * chat, a paid room's free time running out, an ended room, co-hosting as a guest, and an admin
 * muting, blacklisting and clearing a viewer. Rooms are opened directly with openRoom, or reached
 * through the list with roomRow, which scrolls the list until a row shows the wanted name. IM
 * traffic is faked by delivering JSON text messages to group or C2C conversations. View lookups
 * here (row, findText, find, collect) are depth-first walks of the view tree and are reused by the
 * other test classes. tearDown releases the same singletons as the host tests, since every test
 * logs in and joins a room.
 */
package com.eltevan.ldjliveapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eltevan.ldjliveapp.application.liveApplication;
import com.eltevan.ldjliveapp.im.TCChatRoomMgr;
import com.eltevan.ldjliveapp.im.TCLoginMgr;
import com.eltevan.ldjliveapp.push.PushMgr;
import com.eltevan.ldjliveapp.ui.ActAdminRight;
import com.eltevan.ldjliveapp.ui.ActBlacklist;
import com.eltevan.ldjliveapp.ui.ActByLive;
import com.eltevan.ldjliveapp.ui.ActLiveDetail;
import com.eltevan.ldjliveapp.ui.ActMain;
import com.eltevan.ldjliveapp.widget.TCInputTextMsgDialog;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The live list, watching a room, chat, watch time, co-host request, ranking and room rights. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {
    @After
    public void tearDown() {
        // The push manager, chat listener, IM login and current user are process-wide, so they are
        // cleared here or the next test would start already logged in and listening.
        PushMgr.Companion.getInstance(null).onDestory();
        TCChatRoomMgr.getInstance().removeMsgListener();
        TCLoginMgr.INSTANCE.imLogout();
        liveApplication.Companion.setMUserInfo(null);
    }

    /** the room screen of the given room, opened with the extras liveFragment gives */
    static Activity openRoom(String liveid, String type, String host) {
        // The type and host extras are passed through unchanged, so each test picks the room kind
        // by the value it supplies.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActLiveDetail.class)
                .putExtra("pid", liveid).putExtra("type", type).putExtra("host", host);
        return Robolectric.buildActivity(ActLiveDetail.class, intent).setup().visible().get();
    }

    /** the row (child of a RecyclerView) holding a TextView with the text, or null */
    static View row(View root, String text) {
        // Once a TextView's text matches exactly, the walk climbs to the ancestor whose parent is
        // a RecyclerView. If no RecyclerView lies above the match, null is returned for that match
        // and the search goes on with later siblings, so a matching title outside a list is
        // skipped.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View v = root;
            while (v.getParent() instanceof View && !(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
            return v.getParent() instanceof RecyclerView ? v : null;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = row(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** the row of the list (an XRecyclerView rv_recycler) that shows the name, scrolling the list to it */
    static View roomRow(Activity a, String name) {
        // The name is first looked for among the rows already laid out. If that fails, the list is
        // scrolled to each position from 0 to the item count, with the looper idled each time so
        // the new rows are bound, and the search is repeated. Null is returned when no row matches
        // or when the screen has no rv_recycler with an adapter.
        View row = row(a.getWindow().getDecorView(), name);
        RecyclerView list = a.findViewById(R.id.rv_recycler);
        for (int i = 0; row == null && list != null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(getMainLooper()).idle();
            row = row(a.getWindow().getDecorView(), name);
        }
        return row;
    }

    /** the TextView showing exactly the text, or null */
    static View findText(View root, String text) {
        // Unlike row, the matching TextView itself is returned: the first one in depth-first
        // order.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = findText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /**
     * Any text in the dialog's window that contains the part counts as a match, so a partial
     * message is enough.
     */
    static boolean shows(Dialog d, String part) {
        for (String t : AppDriver.texts(d.getWindow().getDecorView())) if (t.contains(part)) return true;
        return false;
    }

    static boolean shows(Activity a, String part) {
        for (String t : AppDriver.texts(a.getWindow().getDecorView())) if (t.contains(part)) return true;
        return false;
    }

    /**
     * Each call removes one recorded start intent and returns null once none are left; the tests
     * drain the queue this way before a click so they read only what that click started.
     */
    static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theLiveTabListsRoomsAndARoomOpensTheViewerScreen() {
        LiveDriver.login("13800000003");
        Activity main = Robolectric.buildActivity(ActMain.class).setup().visible().get();
        main.findViewById(R.id.rb_home_live).performClick();
        // The room row only appears after the list has loaded, so waitFor retries roomRow, which
        // also scrolls the list.
        assertTrue(AppDriver.waitFor(() -> roomRow(main, "小美的免费课堂") != null));
        while (nextIntent() != null) ;
        // Intents started while loading the screen were drained just above, so the next intent is
        // the one this click starts.
        roomRow(main, "小美的免费课堂").performClick();
        Intent started = nextIntent();
        assertEquals(ActLiveDetail.class.getName(), started.getComponent().getClassName());
        // The room's id travels to the viewer screen in the "pid" extra.
        assertEquals("2002", started.getStringExtra("pid"));
    }

    @Test
    public void aChatMessageSentOrReceivedShowsInTheList() {
        LiveDriver.login("13800000003");
        Activity room = openRoom("2002", "1001", "10004");
        RecyclerView chat = room.findViewById(R.id.rvChat);
        // An empty chat adapter together with the viewer's IM login is taken as the sign that the
        // room has been joined.
        assertTrue("joined the room's group", AppDriver.waitFor(() -> chat.getAdapter() != null
                && chat.getAdapter().getItemCount() == 0 && "10003".equals(TIMManager.getInstance().getLoginUser())));
        room.findViewById(R.id.ivSpeech).performClick();
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TCInputTextMsgDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        // The input dialog's first EditText and first Button are found by type, since no ids are
        // used to reach them.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) find(input.getWindow().getDecorView(), EditText.class)).setText("老师好");
        ((Button) find(input.getWindow().getDecorView(), Button.class)).performClick();
        // A message the viewer sends shows in the list with the "我: " prefix instead of the
        // viewer's name.
        assertTrue(AppDriver.waitFor(() -> shows(room, "我: 老师好")));

        fromMember10002(1, "欢迎");
        assertTrue(AppDriver.waitFor(() -> shows(room, "代理小红: 欢迎")));
        // The count of 2 is the viewer's own message plus the one received; nothing else was
        // added.
        assertEquals(2, chat.getAdapter().getItemCount());

        // a member's entry shows the join hint for a moment
        fromMember10002(2, "");
        // The userAction 2 message above, with empty text, is expected to show the join hint with
        // the member's name instead of a chat line.
        TextView hint = room.findViewById(R.id.tvJoinHint);
        assertTrue(AppDriver.waitFor(() -> hint.getVisibility() == View.VISIBLE
                && "代理小红 进入了直播间".equals(hint.getText().toString())));
    }

    /** member 10002 (代理小红) sends room 2002's group a message of the given userAction */
    static void fromMember10002(int userAction, String text) {
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        // Unlike c2c in the host tests, a userlevel field is included. The text is not escaped, so
        // it must not contain quotes or backslashes.
        elem.setText("{\"userAction\":" + userAction + ",\"userId\":\"10002\",\"nickName\":\"代理小红\",\"userlevel\":\"1001\",\"headPic\":\"\",\"msg\":\"" + text + "\"}");
        msg.addElement(elem);
        TIMManager.getInstance().getConversation(TIMConversationType.Group, "live2002")
                .receiveMessage(msg, new TIMUserProfile("10002", "代理小红", ""));
    }

    /** the n-th Switch of an AdminRightAdapter row (the adapter gives them the row's position as id) */
    static View switchOf(View row, int n) {
        // All Switches in the row are collected in depth-first order, so n counts from the first
        // Switch in layout order; an n past the last throws IndexOutOfBoundsException.
        java.util.List<View> out = new java.util.ArrayList<>();
        collect(row, android.widget.Switch.class, out);
        return out.get(n);
    }

    static void collect(View root, Class<?> type, java.util.List<View> out) {
        // The root is tested before its children, so the output is in pre-order and a match nested
        // inside another match is listed after it.
        if (type.isInstance(root)) out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) collect(((ViewGroup) root).getChildAt(i), type, out);
        }
    }

    static View find(View root, Class<?> type) {
        // The first match in pre-order is returned, or null when there is none.
        if (type.isInstance(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }

    @Test
    public void aPaidRoomsFreeTimeRunsOutAsTheServerCountsItAndLeadsToBuying() {
        LiveDriver.newUser();
        // A new user has no purchases, so paid room 2003 starts with the free-time label.
        Activity room = openRoom("2003", "1002", "10004");
        TextView time = room.findViewById(R.id.tvTime);
        assertTrue(AppDriver.waitFor(() -> time.getVisibility() == View.VISIBLE));
        assertEquals("试看剩余2分钟,点击去购买", time.getText().toString());
        // one report a minute: the server counts 60 s, then 120 s of the room's 120 free seconds
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(AppDriver.waitFor(() -> time.getText().toString().equals("试看剩余1分钟,点击去购买")));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        // After the second minute the free time is used up, and the app shows the buy dialog
        // instead of updating the label.
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        AlertDialog buy = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(buy.isShowing() && shows(buy, "购买直播后才能继续观看"));
        while (nextIntent() != null) ;
        // The intents were drained just above, so the intent read after this click is the buy
        // screen.
        buy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(ActByLive.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void anEndedRoomTellsTheViewerSo() {
        LiveDriver.login("13800000003");
        // Room 2001 is expected to be over, so the viewer screen shows the ended status.
        Activity room = openRoom("2001", "1001", "10001");
        TextView status = room.findViewById(R.id.tvStatus);
        assertTrue(AppDriver.waitFor(() -> status.getVisibility() == View.VISIBLE));
        assertEquals("直播已结束", status.getText().toString());
    }

    @Test
    public void aViewerAsksToCoHostIsAcceptedPushesAndEnds() {
        LiveDriver.login("13800000003");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Activity room = openRoom("2002", "1001", "10004");
        View link = room.findViewById(R.id.ivLinkStatus);
        // The link control only works once it is visible and the viewer is logged into IM as
        // 10003.
        assertTrue(AppDriver.waitFor(() -> link.getVisibility() == View.VISIBLE && "10003".equals(TIMManager.getInstance().getLoginUser())));
        link.performClick();
        // The control's tag holds its state text, so the tests read state from the tag rather than
        // from what is drawn.
        assertEquals("等待连麦", link.getTag());
        // the host accepts (C2C from 10004)
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText("{\"userAction\":10002,\"userId\":\"10004\",\"nickName\":\"主播小美\",\"headPic\":\"\",\"msg\":\"txSecret=1&txTime=2\"}");
        msg.addElement(elem);
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, "10003").receiveMessage(msg, new TIMUserProfile("10004", "主播小美", ""));
        // Once linked, linkerView is INVISIBLE rather than GONE, and after the link ends it
        // becomes GONE; the test checks both states.
        assertTrue(AppDriver.waitFor(() -> "连麦中...点击结束".equals(link.getTag())
                && room.findViewById(R.id.linkerView).getVisibility() == View.INVISIBLE));
        link.performClick();
        assertTrue(AppDriver.waitFor(() -> "连麦互动".equals(link.getTag())));
        assertEquals(View.GONE, room.findViewById(R.id.linkerView).getVisibility());
    }

    @Test
    public void anAdminMutesAViewerWhoThenCannotSpeakAndUnmutesThem() {
        LiveDriver.login("13800000003");
        // The room detail query is made as the viewer before the admin logs in; after it, the
        // rights list is expected to show the viewer's row.
        LiveDriver.call("SearchLiveDetail", "liveid", "2002", "userid", "10003", "livetype", "1001");
        LiveDriver.login("13800000002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActAdminRight.class).putExtra("liveid", "2002");
        Activity rights = Robolectric.buildActivity(ActAdminRight.class, intent).setup().visible().get();
        assertTrue(AppDriver.waitFor(() -> roomRow(rights, "小刚") != null));
        View viewer = roomRow(rights, "小刚");
        // By what the rest of the test checks, switch 0 governs speaking and switch 2 the
        // blacklist; both are switched on here.
        switchOf(viewer, 0).performClick();
        switchOf(viewer, 2).performClick();
        assertTrue(AppDriver.waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast())));

        rights.findViewById(R.id.tv_heimingdan).performClick();
        // Tapping tv_heimingdan only records an intent, so the blacklist screen is built from it
        // by hand.
        Activity black = Robolectric.buildActivity(ActBlacklist.class, nextIntent()).setup().visible().get();
        assertTrue(AppDriver.waitFor(() -> row(black.getWindow().getDecorView(), "小刚") != null));

        LiveDriver.login("13800000003");
        ShadowToast.reset();
        Activity room = openRoom("2002", "1001", "10004");
        // The test waits for whichever comes first, a finishing screen or any toast, and then
        // requires that the screen finished.
        assertTrue(AppDriver.waitFor(() -> room.isFinishing() || ShadowToast.getTextOfLatestToast() != null));
        assertTrue("a blacklisted viewer may not watch", room.isFinishing());

        // the admin takes the viewer off the blacklist there
        LiveDriver.login("13800000002");
        ShadowToast.reset();
        java.util.List<View> buttons = new java.util.ArrayList<>();
        collect(row(black.getWindow().getDecorView(), "小刚"), Button.class, buttons);
        buttons.get(buttons.size() - 1).performClick(); // the row's out button, after its switches
        assertTrue(AppDriver.waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast())));
        // Removing the viewer from the blacklist drops the row from that screen without reopening
        // it.
        assertEquals(null, row(black.getWindow().getDecorView(), "小刚"));

        LiveDriver.login("13800000003");
        Activity muted = openRoom("2002", "1001", "10004");
        assertTrue(AppDriver.waitFor(() -> ((RecyclerView) muted.findViewById(R.id.rvChat)).getAdapter() != null));
        ShadowToast.reset();
        // The viewer may now enter but is still muted, so tapping ivSpeech shows a toast instead
        // of the input dialog.
        muted.findViewById(R.id.ivSpeech).performClick();
        assertTrue(AppDriver.waitFor(() -> "您暂时不能发言".equals(ShadowToast.getTextOfLatestToast())));

        LiveDriver.login("13800000002");
        // The same intent is reused so that a fresh rights screen reloads the viewer's current
        // rights from the server.
        Activity last = Robolectric.buildActivity(ActAdminRight.class, intent).setup().visible().get();
        assertTrue(AppDriver.waitFor(() -> roomRow(last, "小刚") != null));
        ShadowToast.reset();
        switchOf(roomRow(last, "小刚"), 0).performClick();
        assertTrue(AppDriver.waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast())));
        // The server's rights for room 2002 are queried directly, checking that 10003 left
        // userlist_im and not only that the switch moved.
        assertFalse(LiveDriver.call("SearchLiveauth", "liveid", "2002").getAsJsonArray("root").get(0)
                .getAsJsonObject().get("userlist_im").getAsString().contains("10003"));

        // a kick shows as blacklisted, there and in the blacklist; switching that off lets the viewer in again
        java.util.List<View> controls = new java.util.ArrayList<>();
        collect(roomRow(last, "小刚"), Button.class, controls);
        controls.get(controls.size() - 1).performClick();
        assertTrue(AppDriver.waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast())));
        last.findViewById(R.id.tv_heimingdan).performClick();
        Activity kicked = Robolectric.buildActivity(ActBlacklist.class, nextIntent()).setup().visible().get();
        assertTrue(AppDriver.waitFor(() -> row(kicked.getWindow().getDecorView(), "小刚") != null));
        // A fresh rights screen is opened so that switch 2 reflects the kick the server recorded.
        Activity again = Robolectric.buildActivity(ActAdminRight.class, intent).setup().visible().get();
        assertTrue(AppDriver.waitFor(() -> roomRow(again, "小刚") != null));
        ShadowToast.reset();
        switchOf(roomRow(again, "小刚"), 2).performClick();
        assertTrue(AppDriver.waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast())));

        // a change the server refuses (the mute was lifted elsewhere meanwhile) is put back on the switch
        LiveDriver.call("AddLiveauth", "liveid", "2002", "userid", "10003", "liveauthtype", "1002");
        // The mute is set on the server before this screen loads, so switch 0 starts checked.
        Activity stale = Robolectric.buildActivity(ActAdminRight.class, intent).setup().visible().get();
        assertTrue(AppDriver.waitFor(() -> roomRow(stale, "小刚") != null));
        // The mute is removed on the server behind the open screen's back, so the click below asks
        // to remove a right that no longer exists.
        LiveDriver.call("DelLiveauth", "liveid", "2002", "userid", "10003", "liveauthtype", "1002");
        ShadowToast.reset();
        switchOf(roomRow(stale, "小刚"), 0).performClick();
        assertTrue(AppDriver.waitFor(() -> "该权限未设置".equals(ShadowToast.getTextOfLatestToast())));
        // The refused change leaves the switch checked, matching what the screen showed before the
        // click.
        assertTrue(((android.widget.Switch) switchOf(roomRow(stale, "小刚"), 0)).isChecked());

        LiveDriver.login("13800000003");
        // With the blacklist and mute both gone, the viewer enters, and the screen stays open.
        Activity back = openRoom("2002", "1001", "10004");
        assertTrue(AppDriver.waitFor(() -> ((RecyclerView) back.findViewById(R.id.rvChat)).getAdapter() != null));
        assertFalse(back.isFinishing());
    }
}
