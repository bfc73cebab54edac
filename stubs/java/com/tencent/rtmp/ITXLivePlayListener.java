// Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp, not served here): no device or renderer, it keeps what it is given.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
