// Stand-in for the WeChat OpenSDK (com.tencent.mm.sdk, not served here): no WeChat app is installed.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            public boolean registerApp(String id) {
                return true;
            }

            // In this stub sendReq sends nothing and gives false. The WeChat SDK instead passes
            // the request to an installed WeChat app.
            public boolean sendReq(BaseReq req) {
                return false;
            }

            public boolean isWXAppInstalled() {
                return false;
            }

            public boolean isWXAppSupportAPI() {
                return false;
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                BaseResp resp = intent == null ? null : BaseResp.read(intent.getExtras());
                if (resp == null) return false;
                handler.onResp(resp);
                return true;
            }
        };
    }
}
