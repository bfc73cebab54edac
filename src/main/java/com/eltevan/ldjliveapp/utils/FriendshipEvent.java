package com.eltevan.ldjliveapp.utils;

import com.tencent.imsdk.TIMUserConfig;

/**
 * 资料关系链事件. The IM user config has no listener of this kind to attach here, so init hands the
 * config back as it is.
 */
public class FriendshipEvent {
    private static final FriendshipEvent instance = new FriendshipEvent();

    public static FriendshipEvent getInstance() {
        return instance;
    }

    public TIMUserConfig init(TIMUserConfig config) {
        return config;
    }
}
