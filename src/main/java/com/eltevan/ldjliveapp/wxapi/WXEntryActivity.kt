package com.eltevan.ldjliveapp.wxapi

import android.app.Activity
import android.os.Bundle
import com.eltevan.ldjliveapp.application.liveApplication
import com.qualavia.httputils.utils.Constants
import com.qualavia.httputils.utils.ToastUtil
import com.tencent.mm.sdk.modelbase.BaseReq
import com.tencent.mm.sdk.modelbase.BaseResp
import com.tencent.mm.sdk.modelmsg.SendAuth
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler
import com.tencent.mm.sdk.openapi.WXAPIFactory

/**
 * WeChat returns its login and share answers here. A login code is saved and handed on to
 * ActLogin's handler.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!WXAPIFactory.createWXAPI(this, Constants.WXAPP_LOGIN_ID, false).handleIntent(intent, this)) {
            finish()
        }
    }

    override fun onReq(req: BaseReq) {
        finish()
    }

    override fun onResp(resp: BaseResp) {
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            ToastUtil.showToast(liveApplication.instance(), if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) "已取消" else "微信授权失败")
        } else if (resp is SendAuth.Resp) {
            liveApplication.instance().setPrefString(Constants.PREF_USER_WX_LOGIN_CODE, resp.code ?: "")
            liveApplication.instance().getHandler()?.sendEmptyMessage(Constants.WEIXIN_LOGIN_SUCCESS)
        }
        finish()
    }
}
