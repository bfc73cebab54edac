// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk, not served here): nothing is registered or pushed.
// onReceive hands a broadcast to the callbacks as the SDK does: "key_message" (a MiPushMessage) on
// RECEIVE_MESSAGE (pass-through, or a clicked notification) or MESSAGE_ARRIVED; "key_command" (a
// MiPushCommandMessage) to onCommandResult.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Object command = intent.getSerializableExtra("key_command");
        Object message = intent.getSerializableExtra("key_message");
        if (command instanceof MiPushCommandMessage) {
            onCommandResult(context, (MiPushCommandMessage) command);
        } else if (message instanceof MiPushMessage) {
            MiPushMessage m = (MiPushMessage) message;
            if ("com.xiaomi.mipush.MESSAGE_ARRIVED".equals(intent.getAction())) onNotificationMessageArrived(context, m);
            else if (m.getPassThrough() == 1) onReceivePassThroughMessage(context, m);
            else onNotificationMessageClicked(context, m);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
