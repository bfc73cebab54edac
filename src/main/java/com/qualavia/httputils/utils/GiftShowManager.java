package com.qualavia.httputils.utils;

/** Only the type of an unused field in ActLiveDetail; GiftControl shows the gifts. */
public class GiftShowManager {
}
