// Stand-in for the Tencent IM SDK (com.tencent.imsdk, not served here): a small in-process IM.
package com.tencent.imsdk.ext.group;

public class TIMGroupDetailInfo {
    private final long memberNum;

    TIMGroupDetailInfo(long memberNum) {
        this.memberNum = memberNum;
    }

    public long getMemberNum() {
        return memberNum;
    }

    /** Everyone in the in-process IM is online. */
    public long getOnlineMemberNum() {
        return memberNum;
    }
}
