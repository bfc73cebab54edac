// Stand-in for the Tencent IM SDK (com.tencent.imsdk, not served here): a small in-process IM.
package com.tencent.imsdk;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /** Sends as the logged-in user: every TIMMessageListener gets the message, then cb.onSuccess (main looper). */
    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
        String me = TIMManager.getInstance().getLoginUser();
        if (me == null) {
            TIMManager.post(() -> cb.onError(6014, "not logged in"));
            return;
        }
        receiveMessage(msg, new TIMUserProfile(me, "", ""));
        TIMManager.post(() -> cb.onSuccess(msg));
    }

    /** Delivers msg in this conversation as sent by sender (e.g. another user) to every TIMMessageListener. */
    public void receiveMessage(TIMMessage msg, TIMUserProfile sender) {
        msg.sender = sender.getIdentifier();
        msg.senderProfile = sender;
        msg.conversation = this;
        TIMManager.getInstance().deliver(msg);
    }
}
