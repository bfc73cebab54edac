/*
 * Exercises the wallet and payment screens: balances and transactions under the My tab, gift-coin
 * recharge by Alipay, WeChat and coins, buying VIP, buying a paid live room, bank cards,
 * withdrawal and gift records. Most tests create a fresh user through MoneyHelp and, after each UI
 * step, check the server-side values with field. The Alipay outcome is driven by
 * PayTask.testResultStatus: a test sets it to 9000 to have a payment go through, and unpaid resets
 * it to 6001 after every test, the value under which the tests expect the 取消支付 toast. Pay-password
 * prompts are answered through payPassword on the most recent dialog.
 */
package com.eltevan.ldjliveapp;

import static com.eltevan.ldjliveapp.VoiceTest.find;
import static com.eltevan.ldjliveapp.VoiceTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.eltevan.ldjliveapp.application.liveApplication;
import com.eltevan.ldjliveapp.entity.liveDetailItem;
import com.eltevan.ldjliveapp.ui.ActAddBankCard;
import com.eltevan.ldjliveapp.ui.ActBuyHistory;
import com.eltevan.ldjliveapp.ui.ActByLive;
import com.eltevan.ldjliveapp.ui.ActConsumption;
import com.eltevan.ldjliveapp.ui.ActHistory;
import com.eltevan.ldjliveapp.ui.ActMenoy;
import com.eltevan.ldjliveapp.ui.ActMyBankCard;
import com.eltevan.ldjliveapp.ui.ActOpenVip;
import com.eltevan.ldjliveapp.ui.ActRecharge;
import com.eltevan.ldjliveapp.ui.ActTixianHistory;
import com.eltevan.ldjliveapp.ui.ActWithdraw;
import com.eltevan.ldjliveapp.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Wallet, VIP and payments, withdrawals and bank cards. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    @After
    public void unpaid() {
        // Restores the unpaid result, so a test that set 9000 cannot make the next test's first
        // Alipay payment succeed.
        PayTask.testResultStatus = "6001";
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String field(String userid, String name) {
        // Reads one field of the user's server record as a string, so balances compare as text
        // such as "0" or "100".
        return MoneyHelp.user(userid).get(name).getAsString();
    }

    static void toast(String text) {
        // waitFor's result is ignored and the assertEquals repeats the check, so a timeout fails
        // with both the expected and the actual toast in the message.
        AppDriver.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** the shown PayDialog stand-in: types the password and confirms */
    static void payPassword(String pw) {
        // Takes the most recent dialog, which the preceding click must have shown. It fills the
        // dialog's first EditText and taps 确定.
        Dialog d = ShadowDialog.getLatestDialog();
        EditText input = first(d.getWindow().getDecorView(), EditText.class);
        input.setText(pw);
        tap(d.getWindow().getDecorView(), "确定");
    }

    static <T> T first(View v, Class<T> type) {
        // Depth-first, checking a parent before its children, and returning the view itself when
        // it matches. The result is null if nothing matches.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T f = first(((android.view.ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void walletFromMyTabShowsTheBalancesAndTheGiftCoinTransactions() {
        String id = MoneyHelp.newUser().getUserid();
        MoneyHelp.earnLearnCoins(id, "2002", 100);
        AppDriver.launch();
        Activity main = AppDriver.follow();
        main.findViewById(R.id.rbMy).performClick();
        // ll_my_menoy is looked up only once the My tab has been selected and the view is shown.
        assertTrue(AppDriver.waitFor(() -> main.findViewById(R.id.ll_my_menoy) != null && main.findViewById(R.id.ll_my_menoy).isShown()));
        main.findViewById(R.id.ll_my_menoy).performClick();
        Activity m = AppDriver.follow();
        assertEquals(ActMenoy.class, m.getClass());
        assertEquals("0", text(m, R.id.tv_my_menoy));
        m.findViewById(R.id.rbGifg).performClick();
        View list = m.findViewById(R.id.rv_recycler);
        // Both rows are read from the gift tab's list, while both balances shown stay "0".
        assertTrue(AppDriver.waitFor(() -> find(list, "打赏主播") != null && find(list, "礼物币充值") != null));
        assertEquals("0", text(m, R.id.tv_giftbalance));
        m.findViewById(R.id.ll_recharge).performClick();
        assertEquals(ActRecharge.class, AppDriver.follow().getClass());
    }

    @Test
    public void rechargeByAlipayCreditsOnlyAPaidOrderAndListsIt() {
        String id = MoneyHelp.newUser().getUserid();
        ActRecharge r = open(ActRecharge.class, new Intent());
        // Amount options have two-line labels, and find matches the whole text including the
        // newline.
        assertTrue(AppDriver.waitFor(() -> find(r.getWindow().getDecorView(), "100礼物币\n10元") != null));
        r.findViewById(R.id.rb_alipay).performClick();
        AppDriver.waitFor(() -> true);
        tap(r.getWindow().getDecorView(), "100礼物币\n10元");
        r.findViewById(R.id.btn_pay).performClick();
        // Under the default 6001 result the payment is cancelled and nothing is credited.
        toast("取消支付");
        assertEquals("0", field(id, "giftbalance"));

        PayTask.testResultStatus = "9000";
        r.findViewById(R.id.btn_pay).performClick();
        // With 9000 the same choice is paid: 10元 buys 100 gift coins, shown on screen and stored
        // as giftbalance "100".
        assertTrue(AppDriver.waitFor(() -> text(r, R.id.tv_money).equals("余额:100礼物币")));
        assertEquals("100", field(id, "giftbalance"));

        // tv_heimingdan opens ActHistory, where the recharge appears as +10元.
        r.findViewById(R.id.tv_heimingdan).performClick();
        Activity h = AppDriver.follow();
        assertEquals(ActHistory.class, h.getClass());
        assertTrue(AppDriver.waitFor(() -> find(h.getWindow().getDecorView(), "+10元") != null));

        // an amount picked before the switch to the gift-coin tab is paid there in learning coins, which this user lacks
        ActRecharge g = open(ActRecharge.class, new Intent());
        assertTrue(AppDriver.waitFor(() -> find(g.getWindow().getDecorView(), "100礼物币\n10元") != null));
        tap(g.getWindow().getDecorView(), "100礼物币\n10元");
        g.findViewById(R.id.rb_gift).performClick();
        g.findViewById(R.id.btn_pay).performClick();
        toast("学习币不足");
        // The refused coin payment leaves the 100 credited above unchanged.
        assertEquals("100", field(id, "giftbalance"));
    }

    /** WeChat's pay answer comes back through wxapi.WXPayEntryActivity to the screen that payType names */
    @Test
    public void aWechatPayAnswerReachesTheRechargeScreenWhichCreditsOnlyAPaidOne() {
        String id = MoneyHelp.newUser().getUserid();
        ActRecharge r = open(ActRecharge.class, new Intent());
        // as ActRecharge does before WeChat opens (no WeChat app here): the order, then its handler
        r.setOrderId(MoneyHelp.call("AddUserrecharge", "userid", id, "rechargetype", "1009", "rechargeamt", "10", "paytype", "1001")
                .getAsJsonArray("root").get(0).getAsJsonObject().get("rechargeid").getAsString());
        r.setPayAomunt("10");
        // Registering r's handler in the application is what lets the answer handed to
        // WXPayEntryActivity reach this screen.
        liveApplication.Companion.instance().setRechargeHandler(r.getHandler());
        PayResp answer = new PayResp();
        Bundle cancelled = new Bundle();
        answer.toBundle(cancelled);
        // This first answer keeps PayResp's default errCode and is expected to be handled as a
        // cancellation: the entry activity finishes during create, the toast is 支付已取消, and nothing
        // is credited.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtras(cancelled)).create().get().isFinishing());
        toast("支付已取消");
        assertEquals("0", field(id, "giftbalance"));

        answer.errCode = BaseResp.ErrCode.ERR_OK;
        Bundle paid = new Bundle();
        answer.toBundle(paid);
        Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtras(paid)).create();
        // Only with ERR_OK does the same 10-yuan order credit 100 gift coins.
        assertTrue(AppDriver.waitFor(() -> "100".equals(field(id, "giftbalance"))));
    }

    @Test
    public void openVipUnpaidOrShortOfLearnCoinsGrantsNothingPaidShowsVip() {
        String id = MoneyHelp.newUser().getUserid();
        ActOpenVip v = open(ActOpenVip.class, new Intent());
        // Waits both for the price label and for the private parameter2, read through priv, to be
        // non-empty.
        assertTrue(AppDriver.waitFor(() -> text(v, R.id.btn_pay).equals("立即支付(￥98)") && !"".equals(priv(v, "parameter2"))));
        // The agreement box is ticked before each payment attempt.
        v.findViewById(R.id.cb_apply).performClick();
        v.findViewById(R.id.rb_coins).performClick();
        v.findViewById(R.id.btn_pay).performClick();
        // A new user holds no learning coins, so the coin payment is refused at once.
        assertEquals("您的学习币不足", ShadowToast.getTextOfLatestToast());

        ActOpenVip vip = open(ActOpenVip.class, new Intent());
        assertTrue(AppDriver.waitFor(() -> text(vip, R.id.btn_pay).equals("立即支付(￥98)")));
        vip.findViewById(R.id.cb_apply).performClick();
        vip.findViewById(R.id.rb_alipay).performClick();
        vip.findViewById(R.id.btn_pay).performClick();
        toast("取消支付");
        // A cancelled Alipay payment leaves the level at "1001".
        assertEquals("1001", field(id, "userlevel"));

        PayTask.testResultStatus = "9000";
        vip.findViewById(R.id.btn_pay).performClick();
        toast("充值成功");
        assertTrue(vip.isFinishing());
        // A paid VIP changes both the cached user info and the server record to "1003", and the
        // screen finishes.
        assertEquals("1003", liveApplication.Companion.getMUserInfo().getUserlevel());
        assertEquals("1003", field(id, "userlevel"));
    }

    @Test
    public void byLivePaysAPaidRoomFromLearnCoinsOnlyWhenTheyHold() {
        JsonElement room = null;
        for (JsonElement e : MoneyHelp.call("SearchLiveList", "userid", "10001", "start", "0", "limit", "10").getAsJsonArray("root"))
            if ("2003".equals(e.getAsJsonObject().get("liveid").getAsString())) room = e;
        // The room is parsed into liveItem with Gson and passed as the item extra, the way the
        // screen receives it.
        Intent intent = new Intent().putExtra("item", new Gson().fromJson(room, liveDetailItem.liveItem.class));
        String viewer = MoneyHelp.newUser().getUserid();
        AppDriver.login("13800000001");
        double before = Double.parseDouble(field("10001", "learnbalance"));
        // The buyer must hold under 50 coins, so the first coin payment is refused.
        assertTrue("10001 holds " + before, before < 50);
        ActByLive w = open(ActByLive.class, intent);
        AppDriver.waitFor(() -> true);
        w.findViewById(R.id.btn_pay).performClick();
        // The first screen pays with its default choice and gets the toast that WeChat is not
        // installed.
        toast("请先安装微信后使用微信支付");
        ActByLive b = open(ActByLive.class, intent);
        // The choice is made again on every poll until the label shows the coin price of 50.
        assertTrue(AppDriver.waitFor(() -> {
            b.findViewById(R.id.rb_wechat).performClick();
            b.findViewById(R.id.rb_coins).performClick();
            return text(b, R.id.btn_pay).equals("立即支付(学习币50)");
        }));
        b.findViewById(R.id.btn_pay).performClick();
        assertEquals("您的学习币不足", ShadowToast.getTextOfLatestToast());

        MoneyHelp.earnLearnCoins(viewer, "2001", 50);
        AppDriver.login("13800000001");
        ActByLive paid = open(ActByLive.class, intent);
        assertTrue(AppDriver.waitFor(() -> {
            paid.findViewById(R.id.rb_wechat).performClick();
            paid.findViewById(R.id.rb_coins).performClick();
            return text(paid, R.id.btn_pay).equals("立即支付(学习币50)");
        }));
        paid.findViewById(R.id.btn_pay).performClick();
        toast("购买成功");
        // The 50 earned above and the 50 paid for the room leave 10001 back at its starting
        // balance.
        assertEquals(before, Double.parseDouble(field("10001", "learnbalance")), 0.001);

        Activity h = open(ActBuyHistory.class, new Intent());
        assertTrue(AppDriver.waitFor(() -> find(h.getWindow().getDecorView(), "购买直播") != null));
        // The history row gives the price in learning coins.
        assertTrue("the price in learn coins", find(h.getWindow().getDecorView(), "学习币50") != null);
    }

    static Object priv(Object o, String name) {
        try {
            // Only fields declared on the object's own class are found. A superclass field, like
            // any reflection failure, ends as IllegalStateException.
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void card(String account) {
        // Checks the pay password with the server, then binds the card directly without going
        // through the screens.
        MoneyHelp.call("ChkPayPassword", "userid", "10001", "password", "135790");
        MoneyHelp.call("AddUserbank", "userid", "10001", "bankname", "招商银行", "bankaccount", account, "banktitle", "小明", "branchname", "深圳分行");
    }

    @Test
    public void addBankCardNeedsTheRightPayPasswordThenUnbind() {
        AppDriver.login("13800000001");
        MoneyHelp.setPayPassword("10001", "13800000001", "135790");
        ActMyBankCard c = open(ActMyBankCard.class, new Intent());
        // bHas is a private flag on the screen. Waiting for it to become true ensures the card
        // query has returned.
        assertTrue(AppDriver.waitFor(() -> Boolean.TRUE.equals(priv(c, "bHas"))));
        c.findViewById(R.id.btn_add_bank_card).performClick();
        // A wrong password only shows a toast, and the dialog is answered again. The correct
        // password leads on to ActAddBankCard.
        payPassword("000000");
        toast("支付密码错误");
        payPassword("135790");
        Activity add = AppDriver.follow();
        assertEquals(ActAddBankCard.class, add.getClass());
        ((EditText) add.findViewById(R.id.met_bank_name)).setText("招商银行");
        ((EditText) add.findViewById(R.id.met_branchname)).setText("深圳分行");
        ((EditText) add.findViewById(R.id.met_card_no)).setText("6225880000000001");
        ((EditText) add.findViewById(R.id.met_name)).setText("小明");
        add.findViewById(R.id.btn_add).performClick();
        toast("添加成功");

        ActMyBankCard list = open(ActMyBankCard.class, new Intent());
        assertTrue(AppDriver.waitFor(() -> find(list.getWindow().getDecorView(), "6225880000000001") != null));
        tap(list.getWindow().getDecorView(), "6225880000000001");
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        toast("解绑成功");
        assertTrue(!MoneyHelp.call("SearchUserbank", "userid", "10001").toString().contains("6225880000000001"));
    }

    @Test
    public void withdrawPicksACardRefusesUnder100AndAWrongPayPasswordThenFilesTheCash() {
        // A new user earns 1000 learning coins with kind 2001, which gives 10001 enough coins to
        // withdraw 100.
        MoneyHelp.earnLearnCoins(MoneyHelp.newUser().getUserid(), "2001", 1000);
        AppDriver.login("13800000001");
        MoneyHelp.setPayPassword("10001", "13800000001", "135790");
        card("6225880000000002");
        double before = Double.parseDouble(field("10001", "learnbalance"));
        ActWithdraw w = open(ActWithdraw.class, new Intent());
        assertTrue(AppDriver.waitFor(() -> text(w, R.id.tv_tixian_desc).equals("提现说明: 10学习币兑换1元,手续费5%")
                && Boolean.TRUE.equals(priv(w, "bHas"))));
        w.findViewById(R.id.ll_bank).performClick();
        Activity pick = AppDriver.follow();
        assertTrue(AppDriver.waitFor(() -> find(pick.getWindow().getDecorView(), "6225880000000002") != null));
        tap(pick.getWindow().getDecorView(), "6225880000000002");
        assertTrue(pick.isFinishing());
        // The picker finishes with a result that Robolectric does not deliver by itself, so
        // receiveResult hands w the picker's result code and intent, and that fills in
        // tv_bank_info.
        shadowOf(w).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals("招商银行(6225880000000002)", text(w, R.id.tv_bank_info));

        ((EditText) w.findViewById(R.id.met_menoy)).setText("50");
        w.findViewById(R.id.btn_pay).performClick();
        // 50 is below the 100 minimum and is refused synchronously.
        assertEquals("提现金额需大于等于100", ShadowToast.getTextOfLatestToast());
        ((EditText) w.findViewById(R.id.met_menoy)).setText("100");
        w.findViewById(R.id.btn_pay).performClick();
        payPassword("000000");
        toast("支付密码错误");
        assertEquals(before, Double.parseDouble(field("10001", "learnbalance")), 0.001);
        // desc is captured before the filing so its change shows that the screen refreshed.
        String desc = text(w, R.id.tv_desc);
        payPassword("135790");
        toast("提现申请已提交");
        // 100 yuan at 10 learning coins per yuan costs 1000 coins. The 5% fee does not change the
        // number of coins deducted.
        assertEquals(before - 1000, Double.parseDouble(field("10001", "learnbalance")), 0.001);
        assertTrue(AppDriver.waitFor(() -> !text(w, R.id.tv_desc).equals(desc)));
        assertEquals("the fee stays a percentage", "提现说明: 10学习币兑换1元,手续费5%", text(w, R.id.tv_tixian_desc));

        Activity h = open(ActTixianHistory.class, new Intent());
        // The withdrawal history shows the 100 yuan taken out as -100.
        assertTrue(AppDriver.waitFor(() -> find(h.getWindow().getDecorView(), "-100") != null));
    }

    @Test
    public void giftRecordsListTheLearnCoinsReceived() {
        MoneyHelp.earnLearnCoins(MoneyHelp.newUser().getUserid(), "2002", 30);
        AppDriver.login("13800000004");
        // Type 1 selects the received-coins list. It must show the tip the new user's earning
        // produced, and no withdrawal rows.
        Activity c = open(ActConsumption.class, new Intent().putExtra("type", 1));
        assertTrue(AppDriver.waitFor(() -> find(c.getWindow().getDecorView(), "收到打赏") != null));
        assertTrue(find(c.getWindow().getDecorView(), "提现") == null);
    }
}
