/*
 * Bottom sheet listing TCSimpleUserInfo entries in rvLinkMic, shared across callers through
 * getInstance. The caller supplies a LinkMicAdapter with setAdapter, onViewCreated binds it to the
 * list, and addItem and removeItem pass changes on to that adapter.
 */
package com.eltevan.ldjliveapp.ui.dialog

import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.adapter.LinkMicAdapter
import com.eltevan.ldjliveapp.im.TCSimpleUserInfo
import kotlinx.android.synthetic.main.dialog_linkmic.*

class LinkMicDialog: BottomSheetDialogFragment(){

    private var adapter: LinkMicAdapter?=null

    companion object {
        private var singleton: LinkMicDialog? = null

        /**
         * After the first call, every caller gets the same instance, including whatever adapter
         * was last set on it, until that instance is destroyed.
         */
        fun getInstance(): LinkMicDialog {
            if (singleton == null) {
                synchronized(LinkMicDialog::class.java) {
                    singleton = LinkMicDialog()
                }
            }
            return singleton!!
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared instance only if it is still this one, so the next getInstance builds
        // a fresh dialog whose adapter stays null until setAdapter is called again.
        if (singleton === this) {
            singleton = null
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_linkmic, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds once each time the view is created; an adapter set later is not shown until the
        // view is rebuilt.
        rvLinkMic.adapter = adapter
    }

    fun setAdapter(adapter: LinkMicAdapter?){
        this.adapter = adapter
    }
    fun getAdapter(): LinkMicAdapter?{
        return adapter
    }

    // This and removeItem both need setAdapter called first; a null adapter makes !! throw.
    fun addItem(userInfo: TCSimpleUserInfo){
        adapter!!.addItem(userInfo)
    }

    fun removeItem(userid: String){
        adapter!!.removeItem(userid)
    }
}
