// Stand-in for the WeChat OpenSDK (com.tencent.mm.sdk, not served here): WeChat's answer to a request,
// carried in the extras of the intent that starts the app's return screen. Unless set, it is a cancel.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayResp;

public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    private static final String TYPE = "_wxapi_command_type", ERR_CODE = "_wxapi_baseresp_errcode", ERR_STR = "_wxapi_baseresp_errstr";

    public int errCode = ErrCode.ERR_USER_CANCEL;
    public String errStr;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(TYPE, getType());
        bundle.putInt(ERR_CODE, errCode);
        bundle.putString(ERR_STR, errStr);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt(ERR_CODE, ErrCode.ERR_USER_CANCEL);
        errStr = bundle.getString(ERR_STR);
    }

    /** the answer the extras hold, or null */
    public static BaseResp read(Bundle bundle) {
        if (bundle == null || !bundle.containsKey(TYPE)) return null;
        int type = bundle.getInt(TYPE);
        BaseResp resp = type == 1 ? new SendAuth.Resp() : type == 5 ? new PayResp() : null;
        if (resp != null) resp.fromBundle(bundle);
        return resp;
    }
}
