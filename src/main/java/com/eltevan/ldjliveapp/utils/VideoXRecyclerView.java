/*
 * Extends XRecyclerView to watch for the list coming to rest at its end. When scrolling stops it
 * finds the last visible adapter position for grid, staggered-grid or linear layouts, and logs
 * when that position is the last item and not every item fits on screen. Since super is not
 * called, the base class's own handling of this callback does not run.
 */
package com.eltevan.ldjliveapp.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.Log;

import com.qualavia.httputils.ctrl.XRecyclerView;

public class VideoXRecyclerView extends XRecyclerView {

    public VideoXRecyclerView(Context context) {
        super(context);
    }

    public VideoXRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoXRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onScrollStateChanged(int state) {
        // 0 is RecyclerView.SCROLL_STATE_IDLE, so this block runs only once scrolling has stopped.
        if (state == 0) {
            Log.i("log", "==是否调用加载更多方法1==");
            RecyclerView.LayoutManager mLayoutManager = getLayoutManager();
            int lastVisibledState;
            if (mLayoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) mLayoutManager;
                lastVisibledState = gridLayoutManager.findLastVisibleItemPosition();
            } else if (mLayoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) mLayoutManager;
                // Each span reports its own last visible position and the largest one is kept;
                // spans at 17 and 19 give 19.
                int[] into = new int[staggeredGridLayoutManager.getSpanCount()];
                staggeredGridLayoutManager.findLastVisibleItemPositions(into);
                lastVisibledState = into[0];
                for (int value : into) {
                    lastVisibledState = Math.max(lastVisibledState, value);
                }
            } else {
                // Any other layout manager is cast to LinearLayoutManager, so the view must have a
                // linear, grid or staggered-grid layout manager set.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mLayoutManager;
                lastVisibledState = linearLayoutManager.findLastVisibleItemPosition();
            }

            // With 20 items, 6 attached children and last visible position 19, all three tests
            // pass. With 5 items that all fit on screen, the last test fails because 5 is not
            // greater than 5.
            if (mLayoutManager.getChildCount() > 0
                    && lastVisibledState >= mLayoutManager.getItemCount() - 1
                    && mLayoutManager.getItemCount() > mLayoutManager.getChildCount() ) {
                Log.i("log", "==是否调用加载更多方法2==");
            }
        }
    }
    
}
