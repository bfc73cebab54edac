// Stand-in for the Tencent IM SDK (com.tencent.imsdk, not served here): a small in-process IM.
package com.tencent.imsdk;

public abstract class TIMElem {
    public abstract TIMElemType getType();
}
