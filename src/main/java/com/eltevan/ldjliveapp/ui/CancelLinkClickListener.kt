/*
 * Singleton dialog button listener that dismisses whichever non-null dialog it receives.
 */
package com.eltevan.ldjliveapp.ui

import android.content.DialogInterface

object CancelLinkClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        if (di != null) {
            di.dismiss()
        };
    }
}
