// Stand-in for the pay-password dialog library (com.hgj.paydialog, not served here): a dialog built in
// code with a 6-digit password field; 确定 hands the password to PayInterface.Payfinish.
package com.hgj.paydialog.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PayDialog extends Dialog {
    public interface PayInterface {
        void Payfinish(String password);

        void onSucc();

        void onForget();
    }

    private final TextView title;
    private final EditText password;
    private final TextView error;
    private final Button confirm;

    public PayDialog(Context context, String money, final PayInterface payInterface) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 40);
        title = new TextView(context);
        title.setText(TextUtils.isEmpty(money) ? "请输入支付密码" : "请输入支付密码 " + money);
        title.setGravity(Gravity.CENTER);
        password = new EditText(context);
        password.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        error = new TextView(context);
        error.setTextColor(Color.RED);
        confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(v -> {
            String pwd = password.getText().toString();
            if (pwd.length() == 6) payInterface.Payfinish(pwd);
            else error.setText("请输入6位支付密码");
        });
        TextView forget = new TextView(context);
        forget.setText("忘记密码?");
        forget.setOnClickListener(v -> payInterface.onForget());
        root.addView(title);
        root.addView(password);
        root.addView(error);
        root.addView(confirm);
        root.addView(forget);
        setContentView(root);
    }

    /** Colour (a resolved colour int) of the title and the confirm button's text. */
    public void setColorId(int color) {
        title.setTextColor(color);
        confirm.setTextColor(color);
    }

    /** Clears the typed password and shows msg (empty: no message). */
    public void setError(String msg) {
        password.setText("");
        error.setText(msg);
    }
}
