/*
 * View callback that receives a Videokindauth result along with videoId and videokind strings.
 */
package com.eltevan.ldjliveapp.view

import com.eltevan.ldjliveapp.base.BaseView
import com.eltevan.ldjliveapp.entity.Videokindauth

interface VideokindauthView : BaseView {
    fun setVideokindauth(items: Videokindauth, videoId: String, videokind: String)
}
