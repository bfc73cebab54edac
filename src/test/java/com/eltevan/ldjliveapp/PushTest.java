/*
 * Tests that deliver MiPush broadcasts to the app's own package and check what the app does with
 * them. click() wraps a JSON params string in a MiPushMessage, and started() takes the next
 * activity start from the shadow application, returning null when there is none. The foreground
 * test checks which screen each push type opens, and the background test fakes the process
 * importance to check that the push is kept until ActMain is reached. The register test checks the
 * registration id that liveApplication keeps.
 */
package com.eltevan.ldjliveapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.eltevan.ldjliveapp.application.liveApplication;
import com.eltevan.ldjliveapp.ui.ActLiveDetail;
import com.eltevan.ldjliveapp.ui.ActMain;
import com.eltevan.ldjliveapp.ui.ActNewVideoList;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** A clicked MiPush notification reaches the manifest's PushMessageReceiver. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @After
    public void reset() {
        // The kept push and the registration id sit on liveApplication.Companion, and the tests
        // read them, so both are cleared after each test.
        liveApplication.Companion.setMPush(null);
        liveApplication.Companion.setSRegId("");
    }

    /** MiPush hands a clicked notification to the app's receiver */
    static void click(String params) {
        MiPushMessage m = new MiPushMessage();
        // The app reads the push's JSON from the params extra of the message.
        m.getExtra().put("params", params);
        // setPackage limits the broadcast to this app, and the message goes under key_message.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("key_message", m));
        // Called with a condition that is already true, so queued work gets its turn before the
        // test looks at started activities.
        AppDriver.waitFor(() -> true);
    }

    static Intent started() {
        // Each call removes the intent it returns, so repeated calls walk through the starts in
        // order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * A room push: pushtype 1, room 2002, host 10004, livetype 1001.
     */
    static final String ROOM_2002 = "{\"pushtype\":\"1\",\"liveid\":\"2002\",\"livehost\":\"10004\",\"livetype\":\"1001\"}";

    @Test
    public void inFrontARoomPushOpensItsRoomExceptTheUsersOwnAndVideosOpenTheNewList() {
        AppDriver.login("13800000003");
        click(ROOM_2002);
        Intent i = started();
        assertEquals(ActLiveDetail.class.getName(), i.getComponent().getClassName());
        assertEquals("2002", i.getStringExtra("pid"));
        assertEquals("10004", i.getStringExtra("host"));

        // A livetype 1003 room is refused for this user with a toast and starts nothing.
        click("{\"pushtype\":\"1\",\"liveid\":\"2004\",\"livehost\":\"10004\",\"livetype\":\"1003\"}");
        assertNull(started());
        assertEquals("请升级为代理商再观看", ShadowToast.getTextOfLatestToast());

        // Pushtype 3 opens the new video list and needs no room fields.
        click("{\"pushtype\":\"3\"}");
        assertEquals(ActNewVideoList.class.getName(), started().getComponent().getClassName());

        AppDriver.login("13800000004");
        // The same room push starts nothing for 13800000004.
        click(ROOM_2002);
        assertNull(started());
    }

    @Test
    public void inTheBackgroundThePushIsKeptAndTheRoomOpensWhenTheAppComesUp() {
        AppDriver.login("13800000003");
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // The only process listed is this app's, marked as in the background, so the receiver sees
        // the app as not in front.
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), 1, null);
        p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf(am).setProcesses(Collections.singletonList(p));
        click(ROOM_2002);
        // In the background the push is kept on liveApplication instead of opening the room.
        assertEquals("2002", liveApplication.Companion.getMPush().getLiveid());
        assertEquals(ActIntro.class, AppDriver.follow().getClass());
        assertEquals(ActMain.class, AppDriver.follow().getClass());
        Intent[] room = new Intent[1];
        // The one-element array carries the intent out of the lambda; other starts are consumed
        // and skipped until the ActLiveDetail one appears.
        assertTrue(AppDriver.waitFor(() -> (room[0] = started()) != null && room[0].getComponent() != null
                && ActLiveDetail.class.getName().equals(room[0].getComponent().getClassName())));
        assertEquals("2002", room[0].getStringExtra("pid"));
        // opened once: the main screen started again stays there
        Robolectric.buildActivity(ActMain.class).setup().visible();
        AppDriver.waitFor(() -> true);
        // Drains every start after the second ActMain; none may be ActLiveDetail.
        for (Intent i; (i = started()) != null; ) {
            assertFalse(i.getComponent() != null && ActLiveDetail.class.getName().equals(i.getComponent().getClassName()));
        }
    }

    @Test
    public void aRegisterResultKeepsTheIdThatActMainSends() {
        MiPushCommandMessage c = new MiPushCommandMessage();
        c.setCommand("register");
        // The first command argument is the registration id the receiver keeps.
        c.setCommandArguments(Collections.singletonList("mi-reg-10002"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("key_command", c));
        AppDriver.waitFor(() -> true);
        assertEquals("mi-reg-10002", liveApplication.Companion.getSRegId());
    }
}
