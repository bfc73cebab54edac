// Stand-in for the Tencent IM SDK (com.tencent.imsdk, not served here): a small in-process IM.
package com.tencent.imsdk.ext.group;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class TIMGroupManagerExt {
    private static final TIMGroupManagerExt instance = new TIMGroupManagerExt();

    public static TIMGroupManagerExt getInstance() {
        return instance;
    }

    public void getGroupDetailInfo(List<String> groupIds, final TIMValueCallBack<List<TIMGroupDetailInfo>> cb) {
        final List<TIMGroupDetailInfo> infos = new ArrayList<>();
        // Counts only joins made in this process; the SDK asks its server.
        for (String id : groupIds) infos.add(new TIMGroupDetailInfo(TIMGroupManager.getInstance().getMemberCount(id)));
        new Handler(Looper.getMainLooper()).post(() -> cb.onSuccess(infos));
    }
}
