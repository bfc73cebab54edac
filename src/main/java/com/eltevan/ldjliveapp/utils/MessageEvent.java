/*
 * Passes each new IM message to java.util.Observable observers. init registers the shared instance
 * with TIMManager as a message listener and returns the config unchanged.
 */
package com.eltevan.ldjliveapp.utils;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMUserConfig;

import java.util.List;
import java.util.Observable;

/** 消息事件: observers are notified with each new TIMMessage. */
public class MessageEvent extends Observable implements TIMMessageListener {
    private static final MessageEvent instance = new MessageEvent();

    public static MessageEvent getInstance() {
        return instance;
    }

    public TIMUserConfig init(TIMUserConfig config) {
        TIMManager.getInstance().addMessageListener(this);
        return config;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        for (TIMMessage msg : list) {
            // Observable skips notification unless the changed flag is set, and it clears the flag
            // after each call. The flag is set per message, so every message in the batch reaches
            // the observers separately.
            setChanged();
            notifyObservers(msg);
        }
        return false;
    }
}
