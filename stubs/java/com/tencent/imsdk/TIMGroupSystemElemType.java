// Stand-in for the Tencent IM SDK (com.tencent.imsdk, not served here): a small in-process IM.
package com.tencent.imsdk;

public enum TIMGroupSystemElemType { TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE }
