/*
 * RecyclerView that installs a horizontal LinearLayoutManager, laid out in normal order, when none
 * has been set during construction.
 */
package com.eltevan.ldjliveapp.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/** The row of viewer avatars: a horizontal list unless the layout names another layout manager. */
public class HorizantalGridView extends RecyclerView {

    public HorizantalGridView(Context context) {
        this(context, null);
    }

    public HorizantalGridView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizantalGridView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // RecyclerView's constructor applies a layoutManager attribute from XML, so this default
        // is used only when that attribute is absent. A manager set later in code replaces it.
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        }
    }
}
