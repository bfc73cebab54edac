/*
 * Sets up the IM SDK once per process. It builds the SDK config from IMConstants, initializes
 * TIMManager, and then installs a user config with a login-status listener and default group
 * settings. A static flag makes later calls return at once.
 */
package com.eltevan.ldjliveapp.im;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.qualavia.httputils.utils.ToastUtil;
import com.eltevan.ldjliveapp.R;
import com.eltevan.ldjliveapp.application.liveApplication;
import com.tencent.imsdk.TIMGroupSettings;
import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;

/**
 * 初始化IM SDK
 */
public class TCIMInitMgr {

    /**
     * Set only at the end, after both SDK calls finish, so an exception partway through leaves it
     * false and a later call retries.
     */
    private static boolean isSDKInit = false;

    public static void init(Context context) {

        if (isSDKInit)
            return;

        // Logs are printed at ERROR level into a zhilu folder on external storage, and crash
        // reporting is off.
        TIMSdkConfig config = new TIMSdkConfig(IMConstants.SDKAPPID)
                .setAccoutType(String.valueOf(IMConstants.IMSDK_ACCOUNT_TYPE))
                .enableCrashReport(false)
                .enableLogPrint(true)
                .setLogLevel(TIMLogLevel.ERROR)
                .setLogPath(Environment.getExternalStorageDirectory().getPath() + "/zhilu/");

        //初始化SDK基本配置
        TIMManager.getInstance().init(context, config);

        // 监听登录状态
        TIMUserConfig userConfig = new TIMUserConfig().setUserStatusListener(new TIMUserStatusListener() {
            // A forced offline only shows a toast through the application context, and an expired
            // signature is only logged; neither resets login or room state.
            @Override
            public void onForceOffline() {
                Context ctx = liveApplication.Companion.instance();
                ToastUtil.showToast(ctx, ctx.getResources().getString(R.string.offline_hint));
            }

            @Override
            public void onUserSigExpired() {
                Log.d(IMConstants.IM_TAG, "票据过期");
            }
        }).setGroupSettings(new TIMGroupSettings());

        TIMManager.getInstance().setUserConfig(userConfig);

        isSDKInit = true;
    }

}
