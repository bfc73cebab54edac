package com.eltevan.ldjliveapp.utils;

import com.tencent.imsdk.TIMUserConfig;

/**
 * 消息刷新事件. The IM user config has no listener of this kind to attach here, so init hands the
 * config back as it is.
 */
public class RefreshEvent {
    private static final RefreshEvent instance = new RefreshEvent();

    public static RefreshEvent getInstance() {
        return instance;
    }

    public TIMUserConfig init(TIMUserConfig config) {
        return config;
    }
}
