/*
 * Receives push SDK callbacks and turns them into app actions. A clicked notification carries a
 * JSON "params" extra, which is parsed into a push item. If the app is in the background, the item
 * is stored on the application object and the app is launched. Otherwise the receiver itself opens
 * the live detail or video list screen, depending on the push type. A successful register command
 * saves the registration id on the application object, while arrived and pass-through messages
 * only record their topic or alias in fields.
 */
package com.eltevan.ldjliveapp;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.qualavia.httputils.utils.ToastUtil;
import com.qualavia.httputils.utils.Utils;
import com.eltevan.ldjliveapp.application.liveApplication;
import com.eltevan.ldjliveapp.entity.pushItem;
import com.eltevan.ldjliveapp.ui.ActLiveDetail;
import com.eltevan.ldjliveapp.ui.ActNewVideoList;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PushMessageReceiver extends com.xiaomi.mipush.sdk.PushMessageReceiver {
    private String mRegId;
    private String mTopic;
    private String mAlias;
    private String mAccount;
    private String mStartTime;
    private String mEndTime;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // A message with a topic records only the topic; the alias is kept only when the topic is
        // empty.
        if(!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if(!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        //判断有没启动app
        String Type = message.getExtra().get("params");
        Gson gson = new Gson();
        pushItem item = new pushItem();
        // Gson builds the item from the JSON in the params extra, replacing the empty instance
        // made on the line above.
        item = gson.fromJson(Type, pushItem.class);
        // When the app is in the background, no screen is opened here; the item is stored on the
        // application object and a launch of the app's package is requested.
        if (Utils.isApplicationBroughtToBackground(context) == true) {
            liveApplication.Companion.setMPush(item);
            Utils.RunApp(context, context.getPackageName());
        } else {
            // Push type "1" leads to a live room and type "3" to the video list; any other type
            // opens nothing.
            if (TextUtils.equals(item.getPushtype(), "1")) {
                ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(100);
                for (ActivityManager.RunningTaskInfo info : list) {
                    if (info.topActivity.getPackageName().equals("com.eltevan.ldjliveapp.ui.ActLiveDetail")
                            || info.baseActivity.getPackageName().equals("com.eltevan.ldjliveapp.ui.ActLiveDetail")) {
                        break;
                    }
                }
                // Nothing opens when the live's host id equals the current user's id.
                if(!TextUtils.equals(item.getLivehost(), liveApplication.Companion.getMUserInfo().getUserid())) {
                    Bundle bundle = new Bundle();
                    // The live id, type and host travel in the bundle under the keys pid, type and
                    // host.
                    bundle.putString("pid", item.getLiveid());
                    bundle.putString("type", item.getLivetype());
                    bundle.putString("host", item.getLivehost());
                    Intent intent = new Intent();
                    // Live type "1003" opens only for users whose agent value is "1002"; everyone
                    // else gets a toast and no screen starts.
                    if(TextUtils.equals(item.getLivetype(), "1003")
                            && !TextUtils.equals(liveApplication.Companion.getMUserInfo().getUseragent(), "1002")) {
                            ToastUtil.showToast(liveApplication.Companion.instance(),"请升级为代理商再观看");
                            return;
                    }
                    intent.setClass(liveApplication.Companion.instance(),ActLiveDetail.class);
                    // The start goes through the application context rather than an activity, and
                    // Android requires FLAG_ACTIVITY_NEW_TASK for that.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtras(bundle);
                    liveApplication.Companion.instance().startActivity(intent);
                }
            } else if (TextUtils.equals(item.getPushtype(), "3")) {
                ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(100);
                for (ActivityManager.RunningTaskInfo info : list) {
                    if (info.topActivity.getPackageName().equals("com.eltevan.ldjliveapp.ui.ActNewVideoList")
                            || info.baseActivity.getPackageName().equals("com.eltevan.ldjliveapp.ui.ActNewVideoList")) {
                        break;
                    }
                }
                // The video list starts with an empty bundle, so it receives no data from the push
                // item.
                Bundle bundle = new Bundle();
                Intent intent = new Intent();
                intent.setClass(liveApplication.Companion.instance(),ActNewVideoList.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(bundle);
                liveApplication.Companion.instance().startActivity(intent);
            }
        }
        Log.d("","");
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        if(!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if(!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // An absent or short argument list gives null for each missing argument instead of
        // throwing.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            // Only a result code of 0 counts as success. The first argument is then the
            // registration id, which is kept in a field and handed to the application object.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                Log.d("mRegId", mRegId);
                liveApplication.Companion.setSRegId(mRegId);
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
    }

    @SuppressLint("SimpleDateFormat")
    private static String getSimpleDate() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd hh:mm:ss");
        return format.format(new Date());
    }
}
