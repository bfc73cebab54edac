/*
 * Static configuration for WeChat login and payment: app and merchant identifiers, a private key
 * and API key, the unified-order endpoint URL, a preference key for the login code and two integer
 * status codes.
 */
package com.qualavia.httputils.utils;

public class Constants {

    /**
     * 应用APPID
     */
    public static final String APPID = "YOUR_APPID";
    /**
     * 商户号
     */
    public static final String MCH_ID = "YOUR_MCH_ID";
    /**
     * 私鈅
     */
    public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";
    /**
     * 商户API密钥
     */
    public static final String API_KEY = "YOUR_API_KEY";


    /**
     * 接口秘钥
     */
    public static String WXAPP_APP_SECRET = "YOUR_WXAPP_APP_SECRET";
    /**
     * 登录appid
     */
    public static String WXAPP_LOGIN_ID = "YOUR_WXAPP_ID";
    /**
     * APP应用
     */
    public static String WXAPP_ID = "YOUR_WXAPP_ID";


    /**
     * 发起微信支付 APP接口
     */
    public static String APP_ORDER_API = "https://api.mch.weixin.qq.com/pay/unifiedorder";
    /**
     * 微信登录
     */
    public static String PREF_USER_WX_LOGIN_CODE = "wx_login_code";
    /**
     * Two distinct integer codes that, going by their names, signal login success and payment
     * success; like the other non-final fields above, any caller can reassign them at runtime.
     */
    public static int WEIXIN_LOGIN_SUCCESS = 99999;
    public static int WEIXIN_PAY_SUCCESS = 99998;
}
