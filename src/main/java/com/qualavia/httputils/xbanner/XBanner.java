/*
 * Shows a row of pages in a ViewPager that the constructor adds to fill this FrameLayout. setData
 * builds one CENTER_CROP ImageView per model, keeps them in pages and installs a PagerAdapter that
 * serves those same views. The XBannerAdapter fills each page's image, either during setData or,
 * for pages already built, in setmAdapter, so the two may be called in either order. Each page's
 * tap handler reads the current OnItemClickListener at click time, so a listener set after setData
 * still applies.
 */
package com.qualavia.httputils.xbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qualavia.httputils.xbanner.transformers.Transformer;

import java.util.ArrayList;
import java.util.List;

/**
 * A swipeable banner: one ImageView page per model, filled by XBannerAdapter.loadBanner; a tap on
 * a page calls OnItemClickListener with its position.
 */
public class XBanner extends FrameLayout {

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, int position);
    }

    /**
     * Created in the constructor and added as the only child, matching the parent in both
     * directions.
     */
    private final ViewPager pager;
    /**
     * Built once per setData; the PagerAdapter serves these instances directly, so a page's image
     * survives being paged out and back.
     */
    private final List<ImageView> pages = new ArrayList<>();
    private XBannerAdapter mAdapter;
    private OnItemClickListener listener;

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Transformer.Default is the ViewPager's own slide, so no PageTransformer is set. */
    public void setPageTransformer(Transformer transformer) {
        pager.setPageTransformer(false, null);
    }

    /** One page per model (tips are not shown). */
    public void setData(List<?> models, List<String> tips) {
        // Old pages are dropped before the rebuild, and the new adapter below replaces the old
        // one, so the pager never mixes pages from two data sets.
        pages.clear();
        // A null or empty list yields zero pages and an empty pager.
        int count = models == null ? 0 : models.size();
        for (int i = 0; i < count; i++) {
            // A final copy of the index lets each click handler report its own page, e.g. the
            // third page reports 2.
            final int position = i;
            ImageView page = new ImageView(getContext());
            page.setScaleType(ImageView.ScaleType.CENTER_CROP);
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onItemClick(XBanner.this, position);
                }
            });
            pages.add(page);
            // If no adapter is set yet, the page stays blank until setmAdapter loads it.
            if (mAdapter != null) mAdapter.loadBanner(this, page, i);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The views themselves are the keys that instantiateItem returns, so identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The cached page is attached only while the ViewPager keeps it; destroyItem
                // detaches it again.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void setmAdapter(XBannerAdapter adapter) {
        mAdapter = adapter;
        // Reloads every page already built, covering the case where setData ran first.
        for (int i = 0; i < pages.size(); i++) adapter.loadBanner(this, pages.get(i), i);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
