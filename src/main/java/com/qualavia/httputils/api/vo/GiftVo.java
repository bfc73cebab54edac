package com.qualavia.httputils.api.vo;

/** Created by ActLiveDetail and not used further. */
public class GiftVo {
}
