/*
 * Dialog button handler that dismisses its dialog and ignores the button index.
 */
package com.eltevan.ldjliveapp.ui

import android.content.DialogInterface

internal object ConfirmDialogListener : DialogInterface.OnClickListener
{
    override fun onClick(di: DialogInterface?, i: Int) {
        if (di != null) {
            di.dismiss()
        }
    }
}
