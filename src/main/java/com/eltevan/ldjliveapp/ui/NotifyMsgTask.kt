/*
 * Appends one chat entity to ActLiveDetail's message list and refreshes the chat adapter. When the
 * chat list is idle, it also scrolls to the newest message. It touches views and the adapter, so
 * it must run on the main thread. On first use it also hooks up a scroll listener that feeds the
 * detail's bDrag flag and DragDownTimer.
 */
package com.eltevan.ldjliveapp.ui

import android.support.v7.widget.RecyclerView
import android.view.View

import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.im.TCChatEntity
import com.eltevan.ldjliveapp.widget.VerticalRecyclerView

class NotifyMsgTask (
        private val detail: ActLiveDetail,
        private val entity: TCChatEntity) : Runnable {
    override fun run() {
        // Trimming starts only above 1000 and cuts back to 900. For example, 1001 messages lose
        // the oldest 101, leaving 901 after the add.
        if( detail.msgInfos.size > 1000 ) {
            while (detail.msgInfos.size > 900) {
                detail.msgInfos.removeAt(0)
            }
        }
        detail.msgInfos.add(entity)
        detail.chatAdapter.notifyDataSetChanged()
        val rvChat = detail.findViewById<VerticalRecyclerView>(R.id.rvChat)!!
        if (rvChat.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            detail.findViewById<VerticalRecyclerView>(R.id.rvChat).smoothScrollToPosition(detail.chatAdapter.itemCount - 1)
            rvChat.overScrollMode = View.OVER_SCROLL_ALWAYS
        }
        // The listener is registered only once per list.
        if (rvChat.getTag(R.id.rvChat) != null) return
        // The flag lives on the view, keyed by R.id.rvChat, so later tasks see it.
        rvChat.setTag(R.id.rvChat, true)
        detail.findViewById<VerticalRecyclerView>(R.id.rvChat)
                .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        // Dragging sets bDrag. Any other state starts a 7000 ms timer that ticks
                        // every 100 ms.
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            detail.bDrag = true
                        } else {
                            detail.DragDownTimer(7000, 100).start()
                        }
                    }

                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                    }
                })
    }
}
