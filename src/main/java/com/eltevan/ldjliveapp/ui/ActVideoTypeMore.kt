/*
 * A plain Activity that only shows the act_video_type_more layout, with no behaviour.
 */
package com.eltevan.ldjliveapp.ui

import android.app.Activity
import android.os.Bundle

import com.eltevan.ldjliveapp.R

class ActVideoTypeMore : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_video_type_more)
    }
}
