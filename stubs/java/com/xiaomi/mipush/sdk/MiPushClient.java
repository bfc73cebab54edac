// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk, not served here): nothing is registered or pushed.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
    }

    /** null: never registered. */
    public static String getRegId(Context context) {
        return null;
    }
}
