/*
 * Two callbacks that each receive a result code and a description string.
 */
package com.eltevan.ldjliveapp.im;

public interface ITCUserInfoMgrListener {   // 获取用户信息回调
    void OnQueryUserInfo(int code, String desc);

    // 设置用户信息回调
    void OnSetUserInfo(int code, String desc);
}
