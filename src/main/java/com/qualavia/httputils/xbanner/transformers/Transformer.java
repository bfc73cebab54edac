package com.qualavia.httputils.xbanner.transformers;

/** Page-change effects of XBanner; Default is the plain ViewPager slide. */
public enum Transformer {
    Default
}
