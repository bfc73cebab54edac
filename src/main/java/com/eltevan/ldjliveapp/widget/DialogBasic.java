package com.eltevan.ldjliveapp.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The app's prompt dialog. Builder keeps what it is given; create() builds a new dialog from it and
 * show() builds and shows one, so texts set after create() still appear. Each button dismisses the
 * dialog after its listener runs.
 */
public class DialogBasic extends AlertDialog {

    /** theme: a style resource, or one of AlertDialog's THEME_ constants (e.g. 2). */
    public DialogBasic(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context context;
        private final boolean cancelable;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this(context, true);
        }

        public Builder(Context context, boolean cancelable) {
            this.context = context;
            this.cancelable = cancelable;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public DialogBasic create() {
            DialogBasic dialog = new DialogBasic(context, 0);
            if (title != null) dialog.setTitle(title);
            if (message != null) dialog.setMessage(message);
            if (positiveText != null) dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            if (negativeText != null) dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            return dialog;
        }

        public DialogBasic show() {
            DialogBasic dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
