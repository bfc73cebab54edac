/*
 * Robolectric tests of the host side of a live room: the host starts pushing room 2001, ends it,
 * and handles co-host requests. startPushing drives the real path from the live tab to an ActPush
 * that is already pushing, and both tests build on it. Incoming IM traffic is faked by c2c, which
 * delivers JSON text messages to the host's C2C conversation. The tests share process-wide state
 * with the app (PushMgr, the chat-room listener, the IM login, the current user and the server's
 * room status), so tearDown resets all of it after every test.
 */
package com.eltevan.ldjliveapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eltevan.ldjliveapp.application.liveApplication;
import com.eltevan.ldjliveapp.im.TCChatRoomMgr;
import com.eltevan.ldjliveapp.im.TCLoginMgr;
import com.eltevan.ldjliveapp.push.PushMgr;
import com.eltevan.ldjliveapp.ui.ActMain;
import com.eltevan.ldjliveapp.ui.ActPush;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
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

/** The host broadcasts (ActPush) and takes co-hosts. */
@RunWith(RobolectricTestRunner.class)
public class LivePushTest {
    @After
    public void tearDown() {
        // Pushing and ending change room 2001's status on the test server, so it is set back to a
        // fixed value for the tests that follow.
        LiveDriver.call("SetLivestatus", "liveid", "2001", "livehost", "10001", "livestatus", "1002");
        // These managers are singletons that outlive the activity, so they are released here or
        // the next test would inherit this test's push and message listener.
        PushMgr.Companion.getInstance(null).onDestory();
        TCChatRoomMgr.getInstance().removeMsgListener();
        TCLoginMgr.INSTANCE.imLogout();
        liveApplication.Companion.setMUserInfo(null);
    }

    /** the host's room 2001 as the live tab shows it: its row's texts */
    static String roomInList() {
        // A fresh ActMain is built on every call, so the list is reloaded from the server each
        // time and polling this method sees status changes.
        Activity main = Robolectric.buildActivity(ActMain.class).setup().visible().get();
        main.findViewById(R.id.rb_home_live).performClick();
        assertTrue(AppDriver.waitFor(() -> LiveRoomTest.roomRow(main, "小明的直播间") != null));
        // The row's texts are joined with spaces, so callers can check any label in the row with
        // contains.
        return String.join(" ", AppDriver.texts(LiveRoomTest.roomRow(main, "小明的直播间")));
    }

    /** the host opens room 2001 from the live tab and starts pushing */
    static ActPush startPushing() {
        LiveDriver.login("13800000001");
        // Camera and microphone are granted on the shadow application before the push screen is
        // built, which pushing needs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Activity main = Robolectric.buildActivity(ActMain.class).setup().visible().get();
        main.findViewById(R.id.rb_home_live).performClick();
        assertTrue(AppDriver.waitFor(() -> LiveRoomTest.roomRow(main, "小明的直播间") != null));
        while (LiveRoomTest.nextIntent() != null) ;
        // The intents drained just above are discarded, so the intent read next is the one this
        // click starts.
        LiveRoomTest.roomRow(main, "小明的直播间").performClick();
        Intent intent = LiveRoomTest.nextIntent();
        assertEquals(ActPush.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records started intents, so the push screen is built by hand from the
        // recorded intent.
        ActPush push = Robolectric.buildActivity(ActPush.class, intent).setup().visible().get();
        View tvPush = push.findViewById(R.id.tvPush);
        // tvPush becoming visible is the sign that the push URL has arrived; the host cannot start
        // before that.
        assertTrue("push URL given", AppDriver.waitFor(() -> tvPush.getVisibility() == View.VISIBLE));
        tvPush.performClick();
        // ivSpeech only shows once pushing is under way, so it serves as the signal that the
        // broadcast began.
        assertTrue("pushing", AppDriver.waitFor(() -> push.findViewById(R.id.ivSpeech).getVisibility() == View.VISIBLE));
        return push;
    }

    @Test
    public void aPushedRoomIsLiveInTheListAndNotAfterLeaving() {
        ActPush push = startPushing();
        assertEquals("10001", TIMManager.getInstance().getLoginUser());
        // The camera is switched mid-push to show that doing so does not take the room off the
        // live list.
        push.findViewById(R.id.ivSwtCamera).performClick();
        assertTrue(roomInList().contains("直播中"));

        // the host may send a red packet, but not beyond the gift coins held (none)
        push.findViewById(R.id.ivGift).performClick();
        assertTrue(AppDriver.waitFor(() -> LiveGiftTest.dialogView(push, "bonuses") != null));
        ((EditText) LiveGiftTest.dialogView(push, "bonuses").findViewById(R.id.etSum)).setText("2");
        ((EditText) LiveGiftTest.dialogView(push, "bonuses").findViewById(R.id.etNumber)).setText("2");
        // A red packet of sum 2 split into 2 is requested while the host holds no gift coins, so
        // the app must refuse it with the shortage alert.
        LiveGiftTest.dialogView(push, "bonuses").findViewById(R.id.viewSendPacket).performClick();
        assertTrue(LiveRoomTest.shows(ShadowDialog.getLatestDialog(), "您的礼物币剩余个数不足"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work the dismissal posted before the leaving step
        // starts.
        shadowOf(getMainLooper()).idle();

        // The chat adapter and the group's member count are kept so the effects of leaving can be
        // measured against them.
        RecyclerView.Adapter<?> chat = ((RecyclerView) push.findViewById(R.id.rvChat)).getAdapter();
        int joined = TIMGroupManager.getInstance().getMemberCount("live2001");
        push.onBackPressed();
        // Pressing back does not leave at once; it shows a confirmation dialog, and only its
        // positive button ends the broadcast.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(push.isFinishing());
        // the answer to the end does not bring the host back into the room's group
        assertTrue(AppDriver.waitFor(() -> ((RecyclerView) push.findViewById(R.id.rvChat)).getAdapter() != chat));
        shadowOf(getMainLooper()).idle();
        // Exactly one fewer member means the host left the group and was not added back.
        assertEquals(joined - 1, TIMGroupManager.getInstance().getMemberCount("live2001"));
        assertTrue(AppDriver.waitFor(() -> !roomInList().contains("直播中")));
        assertTrue(roomInList().contains("已结束"));
    }

    /**
     * Builds the JSON text the app reads (userAction, userId, nickName, an empty headPic, msg) and
     * delivers it to host 10001 as if sent by the given user. The values are inserted without
     * escaping, so they must not contain quotes or backslashes.
     */
    static void c2c(String from, String name, int action, String msg) {
        TIMMessage m = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText("{\"userAction\":" + action + ",\"userId\":\"" + from + "\",\"nickName\":\"" + name
                + "\",\"headPic\":\"\",\"msg\":\"" + msg + "\"}");
        m.addElement(elem);
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, "10001").receiveMessage(m, new TIMUserProfile(from, name, ""));
    }

    @Test
    public void theHostRefusesOneRequestAcceptsAnotherPlaysTheGuestAndEndsTheLink() {
        ActPush push = startPushing();
        // Two userAction 10001 messages from different users make the pending-request label read
        // "2人申请中".
        c2c("10002", "代理小红", 10001, "");
        c2c("10003", "小刚", 10001, "");
        TextView requests = push.findViewById(R.id.tvRequestNum);
        assertTrue(AppDriver.waitFor(() -> "2人申请中".equals(requests.getText().toString())));

        // This opens the co-host dialog, tagged "link", with one row per requester.
        push.findViewById(R.id.ivLinkStatus).performClick();
        assertTrue(AppDriver.waitFor(() -> dialogRow(push, "代理小红") != null && dialogRow(push, "小刚") != null));
        // Refusing one requester takes the count to 1; accepting the other at the next step takes
        // it to 0.
        dialogRow(push, "代理小红").findViewById(R.id.tvRefuse).performClick();
        assertTrue(AppDriver.waitFor(() -> "1人申请中".equals(requests.getText().toString())));
        dialogRow(push, "小刚").findViewById(R.id.tvAction).performClick();
        assertTrue(AppDriver.waitFor(() -> "0人申请中".equals(requests.getText().toString())));

        // the guest's push has begun: it tells the host, who plays and mixes its stream
        c2c("10003", "小刚", 10004, "txSecret=1&txTime=2");
        View guest = push.findViewById(R.id.linkerView);
        // While the guest is linked, the guest view shows and the request counter is hidden.
        assertTrue(AppDriver.waitFor(() -> guest.getVisibility() == View.VISIBLE && requests.getVisibility() == View.GONE));
        // Clicking the link control again ends the link, which hides the guest view and shows the
        // counter again.
        push.findViewById(R.id.ivLinkStatus).performClick();
        assertTrue(AppDriver.waitFor(() -> guest.getVisibility() == View.GONE && requests.getVisibility() == View.VISIBLE));
    }

    /** a row of the open co-host dialog, by the requester's name */
    static View dialogRow(ActPush push, String name) {
        // Null is returned instead of throwing while the fragment or its dialog does not exist
        // yet, so callers can poll this inside waitFor.
        DialogFragment d = (DialogFragment) ((FragmentActivity) push).getSupportFragmentManager().findFragmentByTag("link");
        return d == null || d.getDialog() == null ? null : LiveRoomTest.row(d.getDialog().getWindow().getDecorView(), name);
    }
}
