package com.eltevan.ldjliveapp.wxapi

import android.app.Activity
import android.os.Bundle
import com.eltevan.ldjliveapp.application.liveApplication
import com.qualavia.httputils.utils.Constants
import com.qualavia.httputils.utils.ToastUtil
import com.tencent.mm.sdk.modelbase.BaseReq
import com.tencent.mm.sdk.modelbase.BaseResp
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler
import com.tencent.mm.sdk.openapi.WXAPIFactory

/**
 * WeChat returns its pay answers here. A paid answer goes to the handler of the screen that
 * payType names: 0 VIP, 1 recharge, 2 buy a live room.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!WXAPIFactory.createWXAPI(this, Constants.WXAPP_ID, false).handleIntent(intent, this)) {
            finish()
        }
    }

    override fun onReq(req: BaseReq) {
        finish()
    }

    override fun onResp(resp: BaseResp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            val app = liveApplication.instance()
            when (app.payType) {
                0 -> app.getWXPayHandler()?.sendEmptyMessage(Constants.WEIXIN_PAY_SUCCESS)
                1 -> app.getRechargeHandler()?.sendEmptyMessage(Constants.WEIXIN_PAY_SUCCESS)
                2 -> app.getBuyLiveHandler()?.sendEmptyMessage(Constants.WEIXIN_PAY_SUCCESS)
            }
        } else {
            ToastUtil.showToast(liveApplication.instance(), if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) "支付已取消" else "支付失败")
        }
        finish()
    }
}
