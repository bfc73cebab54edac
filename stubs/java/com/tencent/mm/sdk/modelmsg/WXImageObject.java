// Stand-in for the WeChat OpenSDK (com.tencent.mm.sdk, not served here): no WeChat app is installed.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public WXImageObject(Bitmap bitmap) {
    }
}
