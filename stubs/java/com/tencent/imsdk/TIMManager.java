// Stand-in for the Tencent IM SDK (com.tencent.imsdk, not served here): a small in-process IM.
// Login always succeeds; callbacks and message delivery are posted to the main looper.
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();
    private final CopyOnWriteArrayList<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private volatile String loginUser;

    public static TIMManager getInstance() {
        return instance;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public boolean init(Context context, TIMSdkConfig config) {
        return true;
    }

    public void setUserConfig(TIMUserConfig config) {
    }

    /**
     * The userSig is never checked and no server is contacted, so any identifier logs in, unlike
     * the Tencent IM SDK, which verifies the signature with its server.
     */
    public void login(String identifier, String userSig, final TIMCallBack cb) {
        loginUser = identifier;
        post(cb::onSuccess);
    }

    public void logout(final TIMCallBack cb) {
        loginUser = null;
        post(cb::onSuccess);
    }

    /** The logged-in identifier, or null. */
    public String getLoginUser() {
        return loginUser;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    public void addMessageListener(TIMMessageListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    void deliver(final TIMMessage msg) {
        post(() -> {
            for (TIMMessageListener l : listeners) l.onNewMessages(Collections.singletonList(msg));
        });
    }
}
