/*
 * Reports a click on a list row: the clicked view and its position.
 */
package com.eltevan.ldjliveapp.Interface

import android.view.View

interface OnItemClickListener {
    fun onItemClick(view: View, position: Int)
}
