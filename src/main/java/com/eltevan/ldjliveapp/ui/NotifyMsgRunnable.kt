/*
 * When run, adds one chat message to ActPush's message list, refreshes the chat adapter and
 * scrolls to the newest entry unless the user is dragging. It touches views, which Android allows
 * only on the main thread. The first run also attaches a scroll listener that keeps push.bDrag in
 * step with dragging, so later runs know whether to auto-scroll.
 */
package com.eltevan.ldjliveapp.ui

import android.support.v7.widget.RecyclerView
import android.view.View

import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.im.TCChatEntity
import com.eltevan.ldjliveapp.widget.VerticalRecyclerView

internal class NotifyMsgRunnable(private val push: ActPush, private val entity: TCChatEntity) : Runnable {
        override fun run()
        {
            // Trimming happens only above 1000 messages. For example, at 1001 the 101 oldest are
            // removed, leaving 900, and the add below makes 901.
            if (push.msgInfos.size > 1000)
            {
                while (push.msgInfos.size > 900)
                {
                    push.msgInfos.removeAt(0)
                }
            }
            push.msgInfos.add(entity)
            push.chatAdapter.notifyDataSetChanged()
            // Auto-scroll happens only while the list is idle and no drag is flagged.
            if (push.findViewById<VerticalRecyclerView>(R.id.rvChat).scrollState == RecyclerView.SCROLL_STATE_IDLE && !push.bDrag) {
                push.findViewById<VerticalRecyclerView>(R.id.rvChat).smoothScrollToPosition(push.chatAdapter.itemCount - 1)
                push.findViewById<VerticalRecyclerView>(R.id.rvChat).overScrollMode = View.OVER_SCROLL_ALWAYS
            }
            val recyclerViewChat = push.findViewById<VerticalRecyclerView>(R.id.rvChat)
            // The listener is registered only once per list.
            if (recyclerViewChat.getTag(R.id.rvChat) != null) return
            recyclerViewChat.setTag(R.id.rvChat, true)
            recyclerViewChat.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        //滚动时的处理
                        push.bDrag = true
                    } else {
                        //松手后
                        val countDownTimer = push.DragDownTimer(7000, 100)
                        countDownTimer.start()
                    }
                }
            })
        }
    }
