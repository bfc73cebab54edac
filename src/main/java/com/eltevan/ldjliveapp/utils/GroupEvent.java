package com.eltevan.ldjliveapp.utils;

import com.tencent.imsdk.TIMUserConfig;

/**
 * 群组事件. The IM user config has no listener of this kind to attach here, so init hands the
 * config back as it is.
 */
public class GroupEvent {
    private static final GroupEvent instance = new GroupEvent();

    public static GroupEvent getInstance() {
        return instance;
    }

    public TIMUserConfig init(TIMUserConfig config) {
        return config;
    }
}
