/*
 * Covers voice items: opening them from the voice tab, toggling likes, downloading to DCIM, and
 * posting comments in a dialog, with the server's side read back through MoneyHelp calls. It also
 * defines find and tap, which the other test classes import. find walks the view tree depth-first
 * for a shown TextView with exactly the given text, and tap climbs from that view to the nearest
 * ancestor that has a click listener. Every test logs in the same user first.
 */
package com.eltevan.ldjliveapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.eltevan.ldjliveapp.ui.ActVoicelDetail;
import com.eltevan.ldjliveapp.utils.RoundProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

/** Voice items: list, detail and like, download, comments. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
    @Before
    public void login() {
        AppDriver.login("13800000003");
    }

    /** the view showing the text, or null */
    static View find(View v, String text) {
        // Only exact, shown text matches, so a hidden view or a partial match does not count.
        // Children are searched in order, so the first match in layout order wins.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** taps the view showing the text, or the row holding it */
    static void tap(View root, String text) {
        View v = find(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    static ActVoicelDetail detail(String voiceid) {
        // Builds the detail screen from voiceid alone, without going through a list.
        return Robolectric.buildActivity(ActVoicelDetail.class,
                new Intent().putExtra("voiceid", voiceid)).setup().visible().get();
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void voiceTabOpensTheTappedItemWhichPlaysAndIsLikedOncePerUser() throws Exception {
        Activity main = AppDriver.launch();
        main = AppDriver.follow();
        View root = main.getWindow().getDecorView();
        AppDriver.waitFor(() -> true);
        root.findViewById(R.id.rb_home_voice).performClick();
        assertTrue(AppDriver.texts(root).toString(), AppDriver.waitFor(() -> find(root, "每日一句：专注") != null));
        tap(root, "名仕语录");
        // 名仕语录 is refused for this user with the same toast the video screens use, and no next
        // screen may be started.
        assertEquals("您无权限观看此视频。", ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.next());

        // The server's watch count is read before 402 is opened, so the check below can prove that
        // opening it adds exactly one.
        int watched = MoneyHelp.call("SearchVoice", "voiceid", "402").getAsJsonArray("root").get(0).getAsJsonObject().get("voicewatchcount").getAsInt();
        tap(root, "每日一句：专注");
        Activity d = AppDriver.follow();
        TextView like = d.findViewById(R.id.tv_like);
        assertTrue(AppDriver.waitFor(() -> "1".equals(like.getText().toString())));
        // mLivePlayer and its url field are private. Reflection reads the address the player was
        // given, which must end with 402's file path on the server.
        java.lang.reflect.Field f = ActVoicelDetail.class.getDeclaredField("mLivePlayer");
        f.setAccessible(true);
        java.lang.reflect.Field url = f.getType().getDeclaredField("url");
        url.setAccessible(true);
        assertTrue(((String) url.get(f.get(d))).endsWith("/files/voice402.mp3"));
        assertEquals(watched + 1, MoneyHelp.call("SearchVoice", "voiceid", "402").getAsJsonArray("root").get(0).getAsJsonObject().get("voicewatchcount").getAsInt());

        // Two taps toggle the like: the count goes 1 → 2 → 1, and after that the server reports
        // islike "1002" for this user.
        d.findViewById(R.id.iv_like).performClick();
        assertTrue(AppDriver.waitFor(() -> "2".equals(like.getText().toString())));
        d.findViewById(R.id.iv_like).performClick();
        assertTrue(AppDriver.waitFor(() -> "1".equals(like.getText().toString())));
        assertEquals("1002", MoneyHelp.call("SearchVoice", "voiceid", "402", "userid", "10003").getAsJsonArray("root").get(0).getAsJsonObject().get("islike").getAsString());

        d.findViewById(R.id.iv_backup).performClick();
        assertTrue(d.isFinishing());
    }

    @Test
    public void downloadSavesTheServersFileInDcim() throws Exception {
        ActVoicelDetail d = detail("401");
        TextView desc = d.findViewById(R.id.tv_desc);
        // tv_like gets text only after the item has loaded, so the download starts for a known
        // item.
        assertTrue(AppDriver.waitFor(() -> !"".equals(((TextView) d.findViewById(R.id.tv_like)).getText().toString())));
        d.findViewById(R.id.iv_download).performClick();
        // The 保存成功 text marks completion. The saved file must match, byte for byte, what the
        // server serves from api.url.
        assertTrue(AppDriver.waitFor(() -> desc.getText().toString().startsWith("保存成功")));
        assertEquals(100, ((RoundProgressBar) d.findViewById(R.id.progressBar)).getProgress());
        byte[] served = MoneyHelp.read(new URL(System.getProperty("api.url") + "/files/voice401.mp3").openStream());
        File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/voice401.mp3");
        assertArrayEquals(served, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void commentsListAndAddRefusingAnEmptyOne() {
        ActVoicelDetail d = detail("401");
        AppDriver.waitFor(() -> !"".equals(((TextView) d.findViewById(R.id.tv_comment)).getText().toString()));
        d.findViewById(R.id.tv_comment).performClick();
        AppDriver.waitFor(() -> true);
        // The comment dialog is looked up by the tag "gift" it is added under.
        DialogFragment dialog = (DialogFragment) ((AppCompatActivity) d).getSupportFragmentManager().findFragmentByTag("gift");
        assertTrue(AppDriver.waitFor(() -> dialog.getView() != null && find(dialog.getView(), "每天听一遍") != null));
        View send = dialog.getView().findViewById(R.id.confrim_btn);
        send.performClick();
        // The empty-input toast is synchronous. After a real send, the server's comment search for
        // 401 must contain the new text.
        assertEquals("请输入发表内容", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.getView().findViewById(R.id.et_input_message)).setText("讲得真好");
        send.performClick();
        assertTrue(AppDriver.waitFor(() -> "评论成功,请等待审核通过".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(MoneyHelp.call("SearchVoicecomment", "voiceid", "401").toString().contains("讲得真好"));
    }
}
