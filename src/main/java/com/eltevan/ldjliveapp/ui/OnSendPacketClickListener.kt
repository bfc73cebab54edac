/*
 * Singleton dialog click listener whose onClick takes no action.
 */
package com.eltevan.ldjliveapp.ui

import android.content.DialogInterface

object OnSendPacketClickListener : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, i: Int) {

    }
}
