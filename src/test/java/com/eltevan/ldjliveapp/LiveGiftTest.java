/*
 * Tests gifts, tips and red packets in room 2002 through LiveRoomTest.openRoom, as a fresh user
 * made by LiveDriver. richUser funds such a user through the recharge screen by switching
 * PayTask's test status around the pay tap. dialogView finds the panels by fragment tag. Results
 * are read from toasts, the gift area's texts and the intents the room starts, with older intents
 * drained first through LiveRoomTest.nextIntent. tearDown puts back the pay status and the IM and
 * user state that the tests change.
 */
package com.eltevan.ldjliveapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.eltevan.ldjliveapp.application.liveApplication;
import com.eltevan.ldjliveapp.entity.userInfoItem;
import com.eltevan.ldjliveapp.im.TCChatRoomMgr;
import com.eltevan.ldjliveapp.im.TCLoginMgr;
import com.eltevan.ldjliveapp.ui.ActBonuses;
import com.eltevan.ldjliveapp.ui.ActGiftGivers;
import com.eltevan.ldjliveapp.ui.ActRecharge;
import com.eltevan.ldjliveapp.ui.dialog.FtGiftDialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Gifts, tips and red packets in a live room (room 2002, host 10004). */
@RunWith(RobolectricTestRunner.class)
public class LiveGiftTest {
    @After
    public void tearDown() {
        // Restores the pay status richUser also restores, then detaches the chat listener, logs
        // out of IM and clears the user.
        PayTask.testResultStatus = "6001";
        TCChatRoomMgr.getInstance().removeMsgListener();
        TCLoginMgr.INSTANCE.imLogout();
        liveApplication.Companion.setMUserInfo(null);
    }

    /** a new user who bought gift coins for 10 yuan through ActRecharge and Alipay (paid by test code) */
    static userInfoItem.userInfo richUser() {
        // A new user starts with no balance, so a positive balance below can only come from this
        // recharge.
        LiveDriver.newUser();
        Activity recharge = Robolectric.buildActivity(ActRecharge.class).setup().visible().get();
        RecyclerView amounts = recharge.findViewById(R.id.recylerview);
        // The amounts arrive from the server, so the first row is tapped only once one is present.
        assertTrue(AppDriver.waitFor(() -> amounts.getChildCount() > 0));
        amounts.getChildAt(0).performClick();
        recharge.findViewById(R.id.rb_alipay).performClick();
        PayTask.testResultStatus = "9000";
        recharge.findViewById(R.id.btn_pay).performClick();
        // The pay tap leads to the user's balance being updated after the looper runs, so the test
        // polls for it.
        assertTrue("paid and credited", AppDriver.waitFor(() -> Float.parseFloat(liveApplication.Companion.getMUserInfo().getGiftbalance()) > 0));
        PayTask.testResultStatus = "6001";
        return liveApplication.Companion.getMUserInfo();
    }

    /** clicks the clickable view that holds the text */
    static void tap(View root, String text) {
        // Climbs from the view with the text to the nearest ancestor that has a click listener,
        // since the text itself may not be the clickable view.
        View v = LiveRoomTest.findText(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    static View dialogView(Activity a, String tag) {
        // Looks in the framework fragment manager first, then the support one; the cast needs a
        // FragmentActivity.
        android.app.Fragment f = a.getFragmentManager().findFragmentByTag(tag);
        if (f != null) return f.getView();
        android.support.v4.app.Fragment s = ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(tag);
        // Null while no panel has the tag, so waitFor can poll until it opens.
        return s == null ? null : s.getView();
    }

    static boolean giftShown(Activity room, String text) {
        // Joining with spaces lets a phrase match inside one view's text or across neighbouring
        // views.
        return String.join(" ", AppDriver.texts(room.findViewById(R.id.ll_gift_parent))).contains(text);
    }

    @Test
    public void aGiftBeyondTheBalanceIsRefusedAndLeadsToRecharge() {
        // This user has no balance, so a flower must be refused.
        LiveDriver.newUser();
        Activity room = LiveRoomTest.openRoom("2002", "1001", "10004");
        assertTrue(AppDriver.waitFor(() -> ((RecyclerView) room.findViewById(R.id.rvChat)).getAdapter() != null));
        room.findViewById(R.id.ivGiveGift).performClick();
        assertTrue(AppDriver.waitFor(() -> dialogView(room, "gift") != null && LiveRoomTest.findText(dialogView(room, "gift"), "鲜花") != null));
        tap(dialogView(room, "gift"), "鲜花");
        dialogView(room, "gift").findViewById(R.id.tvSend).performClick();
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(LiveRoomTest.shows(refused, "您的礼物币剩余个数不足"));
        while (LiveRoomTest.nextIntent() != null) ;
        // The loop above drained older intents, so the intent read below is the one the positive
        // button starts.
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted before the intent is read.
        shadowOf(getMainLooper()).idle();
        assertEquals(ActRecharge.class.getName(), LiveRoomTest.nextIntent().getComponent().getClassName());
    }

    @Test
    public void aGiftGoesOutThroughTheRoomShowsAndRanksItsGiver() {
        userInfoItem.userInfo me = richUser();
        Activity room = LiveRoomTest.openRoom("2002", "1001", "10004");
        // Also waits for IM login as this user so that the room can send the gift.
        assertTrue(AppDriver.waitFor(() -> ((RecyclerView) room.findViewById(R.id.rvChat)).getAdapter() != null
                && me.getUserid().equals(TIMManager.getInstance().getLoginUser())));
        room.findViewById(R.id.ivGiveGift).performClick();
        assertTrue(AppDriver.waitFor(() -> dialogView(room, "gift") != null && LiveRoomTest.findText(dialogView(room, "gift"), "鲜花") != null));
        tap(dialogView(room, "gift"), "鲜花");
        dialogView(room, "gift").findViewById(R.id.tvSend).performClick();
        assertTrue(AppDriver.waitFor(() -> giftShown(room, "送鲜花")));

        // a drawn group: two flowers placed on the pad
        FtGiftDialog gifts = (FtGiftDialog) room.getFragmentManager().findFragmentByTag("gift");
        // Selecting the flower again loads its picture, which the drawing pad needs before it
        // accepts taps.
        tap(gifts.getView(), "鲜花");
        assertTrue("the gift's picture loaded", AppDriver.waitFor(() -> gifts.getMBitmap() != null));
        View pad = gifts.getView().findViewById(R.id.draw_gift);
        // Each press and release places one flower, at x 20 and x 120, both at y 20.
        for (int x : new int[]{20, 120}) {
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 20, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 20, 0));
        }
        // Clearing toasts makes the poll see only the toast from this send.
        ShadowToast.reset();
        gifts.getView().findViewById(R.id.tvSend).performClick();
        assertTrue(AppDriver.waitFor(() -> "发送礼物成功".equals(ShadowToast.getTextOfLatestToast())));
        // the next group counts from nothing
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 20, 20, 0));
        // After a send the pad's count restarts, so one tap shows 1.
        assertEquals("1", ((TextView) gifts.getView().findViewById(R.id.tvTitle)).getText().toString());
        ShadowToast.reset();
        gifts.getView().findViewById(R.id.tvSend).performClick();
        assertTrue(AppDriver.waitFor(() -> "发送礼物成功".equals(ShadowToast.getTextOfLatestToast())));
        // a single gift, then the panel closes while its combo countdown runs
        ShadowToast.reset();
        gifts.getView().findViewById(R.id.tvSend).performClick();
        assertTrue(AppDriver.waitFor(() -> "发送礼物成功".equals(ShadowToast.getTextOfLatestToast())));
        gifts.getView().findViewById(R.id.iv_gift_close).performClick();
        // Advancing the clock 3 seconds lets the combo countdown end after the panel is closed.
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));

        while (LiveRoomTest.nextIntent() != null) ;
        // Older intents are drained first, so the intent read next is the one tvMore starts.
        room.findViewById(R.id.tvMore).performClick();
        Intent ranking = LiveRoomTest.nextIntent();
        // The ranking screen is built from the room's own intent, so its extras arrive.
        Activity givers = Robolectric.buildActivity(ActGiftGivers.class, ranking).setup().visible().get();
        // Sends were 1 + 2 + 1 + 1 flowers, so the giver's total must read 5.
        assertTrue(AppDriver.waitFor(() -> LiveRoomTest.shows(givers, me.getNickname())
                && LiveRoomTest.findText(givers.getWindow().getDecorView(), "5") != null));
    }

    @Test
    public void aTipOfATypedAmountGoesOutThroughTheRoom() {
        richUser();
        Activity room = LiveRoomTest.openRoom("2002", "1001", "10004");
        assertTrue(AppDriver.waitFor(() -> ((RecyclerView) room.findViewById(R.id.rvChat)).getAdapter() != null));
        room.findViewById(R.id.ivDashang).performClick();
        // Polls until the tip panel shows its amounts.
        assertTrue(AppDriver.waitFor(() -> dialogView(room, "tour") != null && LiveRoomTest.findText(dialogView(room, "tour"), "500") != null));
        RecyclerView amounts = dialogView(room, "tour").findViewById(R.id.rvAmount);
        // The last amount row opens the chooseMoney panel for a typed amount.
        amounts.getChildAt(amounts.getChildCount() - 1).performClick();
        assertTrue(AppDriver.waitFor(() -> dialogView(room, "chooseMoney") != null));
        ((EditText) dialogView(room, "chooseMoney").findViewById(R.id.etInput)).setText("2");
        // Confirms the typed 2, then sends the tip from the tip panel.
        dialogView(room, "chooseMoney").findViewById(R.id.tvConfirm).performClick();
        dialogView(room, "tour").findViewById(R.id.tvTour).performClick();
        assertTrue(AppDriver.waitFor(() -> "打赏成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(AppDriver.waitFor(() -> giftShown(room, "这句话价值百万，赏")));
    }

    @Test
    public void onlyAllowedUsersSendRedPacketsAndASecondGrabIsRefused() {
        userInfoItem.userInfo me = richUser();
        Activity room = LiveRoomTest.openRoom("2002", "1001", "10004");
        assertTrue(AppDriver.waitFor(() -> ((RecyclerView) room.findViewById(R.id.rvChat)).getAdapter() != null
                && me.getUserid().equals(TIMManager.getInstance().getLoginUser())));
        room.findViewById(R.id.iv_hongbao).performClick();
        // Without a live right the send must be refused by a toast.
        assertTrue(AppDriver.waitFor(() -> "您暂时不能发红包".equals(ShadowToast.getTextOfLatestToast())));

        // The right is granted on the server and revoked in finally, so later tests and reruns
        // start without it.
        LiveDriver.call("AddLiveauth", "liveid", "2002", "userid", me.getUserid(), "liveauthtype", "1001");
        try {
            room.findViewById(R.id.iv_hongbao).performClick();
            assertTrue(AppDriver.waitFor(() -> dialogView(room, "bonuses") != null));
            ((EditText) dialogView(room, "bonuses").findViewById(R.id.etSum)).setText("2");
            ((EditText) dialogView(room, "bonuses").findViewById(R.id.etNumber)).setText("2");
            while (LiveRoomTest.nextIntent() != null) ;
            // Intents were drained just before, so the next one comes from opening this packet.
            dialogView(room, "bonuses").findViewById(R.id.viewSendPacket).performClick();
            assertTrue(AppDriver.waitFor(() -> LiveRoomTest.shows(room, "发了一个红包,点击领取") && dialogView(room, "getBonuses") != null));
            dialogView(room, "getBonuses").findViewById(R.id.viewOpenBonuses).performClick();
            Intent[] got = new Intent[1];
            assertTrue(AppDriver.waitFor(() -> (got[0] = LiveRoomTest.nextIntent()) != null));
            assertEquals(ActBonuses.class.getName(), got[0].getComponent().getClassName());
            // With 2 in total over 2 packets the grab must carry 1.
            assertEquals("1", got[0].getStringExtra("value"));
            String packet = got[0].getStringExtra("packetid");

            // the same packet comes again through the room: the second grab is refused
            TIMMessage m = new TIMMessage();
            // The message is built as the room's JSON with userAction 6, and JSONObject.quote
            // turns the packet JSON into an escaped string for msg.
            TIMTextElem elem = new TIMTextElem();
            elem.setText("{\"userAction\":6,\"userId\":\"10004\",\"nickName\":\"主播小美\",\"headPic\":\"\",\"msg\":"
                    + org.json.JSONObject.quote("{\"liveredpacketid\":\"" + packet + "\",\"senderName\":\"主播小美\"}") + "}");
            m.addElement(elem);
            // It is delivered into the room's group conversation as if sent by the host, so the
            // room shows the grab panel again.
            TIMManager.getInstance().getConversation(TIMConversationType.Group, "live2002").receiveMessage(m, new TIMUserProfile("10004", "主播小美", ""));
            assertTrue(AppDriver.waitFor(() -> dialogView(room, "getBonuses") != null));
            dialogView(room, "getBonuses").findViewById(R.id.viewOpenBonuses).performClick();
            assertTrue(AppDriver.waitFor(() -> (got[0] = LiveRoomTest.nextIntent()) != null));
            // The second grab starts ActBonuses without a value.
            assertNull(got[0].getStringExtra("value"));
            Activity bonuses = Robolectric.buildActivity(ActBonuses.class, got[0]).setup().visible().get();
            assertTrue(LiveRoomTest.shows(bonuses, "您来晚了，红包已抢光"));
            // The bonuses screen must show the refusal text and, after its request, this user's
            // nickname.
            assertTrue(AppDriver.waitFor(() -> LiveRoomTest.shows(bonuses, me.getNickname())));
        } finally {
            LiveDriver.call("DelLiveauth", "liveid", "2002", "userid", me.getUserid(), "liveauthtype", "1001");
        }
    }
}
