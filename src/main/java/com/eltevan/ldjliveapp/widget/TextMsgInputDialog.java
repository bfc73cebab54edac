package com.eltevan.ldjliveapp.widget;

import android.content.Context;

/** The comment input bar; the same dialog as TCInputTextMsgDialog. */
public class TextMsgInputDialog extends TCInputTextMsgDialog {

    public interface OnTextSendListener extends TCInputTextMsgDialog.OnTextSendListener {
    }

    public TextMsgInputDialog(Context context, int theme) {
        super(context, theme);
    }
}
