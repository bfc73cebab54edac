// Stand-in for the Tencent IM SDK (com.tencent.imsdk, not served here): a small in-process IM.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMConversationType;

public class TIMManagerExt {
    private static final TIMManagerExt instance = new TIMManagerExt();

    public static TIMManagerExt getInstance() {
        return instance;
    }

    /** No history is kept, so there is nothing to delete. */
    public boolean deleteConversation(TIMConversationType type, String peer) {
        return true;
    }
}
