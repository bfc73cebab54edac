// Stand-in for the Tencent IM SDK (com.tencent.imsdk, not served here): a small in-process IM.
// Group membership is kept per logged-in identifier.
package com.tencent.imsdk;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TIMGroupManager {
    private static final TIMGroupManager instance = new TIMGroupManager();
    private final Map<String, Set<String>> members = new HashMap<>();

    public static TIMGroupManager getInstance() {
        return instance;
    }

    public void applyJoinGroup(String groupId, String reason, final TIMCallBack cb) {
        String me = TIMManager.getInstance().getLoginUser();
        if (me == null) {
            TIMManager.post(() -> cb.onError(6014, "not logged in"));
            return;
        }
        synchronized (members) {
            if (!members.containsKey(groupId)) members.put(groupId, new HashSet<String>());
            members.get(groupId).add(me);
        }
        TIMManager.post(cb::onSuccess);
    }

    public void quitGroup(String groupId, final TIMCallBack cb) {
        synchronized (members) {
            Set<String> set = members.get(groupId);
            if (set != null) set.remove(TIMManager.getInstance().getLoginUser());
        }
        TIMManager.post(cb::onSuccess);
    }

    /** Number of identifiers that joined groupId (read by TIMGroupManagerExt.getGroupDetailInfo). */
    public int getMemberCount(String groupId) {
        synchronized (members) {
            Set<String> set = members.get(groupId);
            return set == null ? 0 : set.size();
        }
    }
}
