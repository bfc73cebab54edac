/*
 * Shows the comments on one voice item in a bottom sheet and lets the user post a new comment.
 * onCreate reads the voice id from the arguments and builds the presenter and a text input dialog.
 * onCreateView styles the window, inflates the layout, wires the close button, the send button and
 * the list's refresh and load-more listener, then asks the presenter for page 0. The presenter
 * answers through the VoiceCommentView callbacks setCommentList and setAddComment, and the page
 * field is shared between the loading listener and setCommentList. voiceId is set only from the
 * arguments Bundle, which newInstance fills.
 */
package com.eltevan.ldjliveapp.ui.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.BottomSheetDialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.qualavia.httputils.ctrl.MyEditText
import com.qualavia.httputils.ctrl.XRecyclerView
import com.qualavia.httputils.utils.ToastUtil
import com.eltevan.ldjliveapp.Presenter.VoiceCommentPresenter
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.adapter.VoiceCommentListAdapter
import com.eltevan.ldjliveapp.entity.baseResponse
import com.eltevan.ldjliveapp.entity.voiceCommentItem
import com.eltevan.ldjliveapp.ui.ActRecharge
import com.eltevan.ldjliveapp.view.VoiceCommentView
import com.eltevan.ldjliveapp.widget.DialogBasic
import com.eltevan.ldjliveapp.widget.TextMsgInputDialog

class CommentDialog : BottomSheetDialogFragment(), View.OnClickListener, VoiceCommentView {

    /**
     * Read by every presenter call; if the fragment has no arguments it is never set, and Kotlin
     * throws UninitializedPropertyAccessException on the first read.
     */
    private lateinit var voiceId: String
    var Adapter: VoiceCommentListAdapter? = null
    /**
     * Backing list for the adapter: refresh clears it, a page-0 result replaces it with the
     * response's own list, and later pages are appended to it.
     */
    var items:ArrayList<voiceCommentItem.voiceCommentDetailItem> = arrayListOf()
    var rv_recycler: XRecyclerView? = null
    /**
     * Zero-based index of the last page requested: onLoadMore raises it before requesting, refresh
     * resets it to 0, and a failed result lowers it again.
     */
    var page: Int? = 0
    var clickedPosition: Int = -1
    var mActivity: Activity? = null
    private lateinit var lPresenter: VoiceCommentPresenter
    companion object {
        fun newInstance(voiceId: String, context: Context): CommentDialog {
            val dialog = CommentDialog()
            val args = Bundle()
            args.putString("voiceId", voiceId)
            dialog.arguments = args
            // The activity is held only in this field, not in the arguments Bundle; onCreate
            // falls back to the host activity when it is not set.
            dialog.mActivity = context as Activity?

            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(R.style.BottomDialog, R.style.AppTheme)
        //获取参数
        if (arguments != null) {
            voiceId = arguments!!.getString("voiceId")
        }
        lPresenter = VoiceCommentPresenter(this)
        // The input dialog is built from mActivity, which falls back to the host activity.
        if (mActivity == null) mActivity = activity
        // Built once per fragment instance; showInputMsgDialog reuses this same dialog each time.
        mTextMsgInputDialog = TextMsgInputDialog(mActivity, R.style.InputDialog)
        mTextMsgInputDialog!!.setmOnTextSendListener(object : TextMsgInputDialog.OnTextSendListener {
            override fun onTextSend(msg: String, tanmuOpen: Boolean) {
            }
        })
    }
    private var mTextMsgInputDialog: TextMsgInputDialog? = null

    /**
     * Stretches the input dialog to the full display width, lets the back key cancel it and asks
     * for the soft keyboard on show; it needs onCreate to have run first, since the dialog is
     * built there.
     */
    private fun showInputMsgDialog() {
        val window = mActivity!!.windowManager
        val d = window.defaultDisplay  // 获取屏幕宽、高用
        val lp = mTextMsgInputDialog!!.window!!
                .attributes  // 获取对话框当前的参数值
        lp.width = d.width // 宽度设置为屏幕
        mTextMsgInputDialog!!.window!!.attributes = lp
        mTextMsgInputDialog!!.setCancelable(true) // 可按返回键取消
        mTextMsgInputDialog!!.window!!
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        mTextMsgInputDialog!!.show()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // DialogFragment creates its dialog before onCreateView, so dialog!! is set here.
        // requestWindowFeature must run before the dialog gets its content view, which happens
        // after this method returns.
        initDialog()
        val rootView = inflater.inflate(R.layout.dialog_comment, container, false)
        slideToUp(rootView)
        rootView.findViewById<ImageView>(R.id.btClose).setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View?) {
               dismiss()
            }

        })
        rootView.findViewById<Button>(R.id.confrim_btn).setOnClickListener( object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Looks the field up through the fragment's view, which is the returned rootView
                // by the time a click can happen. TextUtils.isEmpty only rejects empty text, so
                // whitespace-only input is still sent.
                val myedittext = view!!.findViewById<MyEditText>(R.id.et_input_message)
                if (TextUtils.isEmpty(myedittext.text.toString())) {
                    ToastUtil.showToast(mActivity, "请输入发表内容")
                } else {
                    // The presenter reports the outcome through setAddComment.
                    lPresenter.addComment(voiceId, view!!.findViewById<MyEditText>(R.id.et_input_message).text.toString())
                }
            }

        })



        rv_recycler = rootView.findViewById(R.id.rv_recycler)

        val manager = LinearLayoutManager(mActivity)
        manager.orientation = LinearLayoutManager.VERTICAL //设置为垂直布局，这也是默认的
        rv_recycler!!.layoutManager = manager
        rv_recycler!!.setRefreshProgressStyle(22)
        rv_recycler!!.setLoadingMoreProgressStyle(7)
        rv_recycler!!.setArrowImageView(R.drawable.iconfont_downgrey)
        rv_recycler!!.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // After a 1000 ms delay the list is emptied and the adapter notified, so old rows
                // disappear before page 0 is requested again. refreshComplete and setNoMore run as
                // soon as the request is sent, not when its result arrives; setCommentList then
                // sets the no-more state again from the result.
                Handler().postDelayed(Runnable {
                    page = 0
                    items.clear()
                    Adapter?.notifyDataSetChanged()
                    lPresenter.getVoiceCommentList(voiceId, page!!)
                    rv_recycler!!.refreshComplete()
                    rv_recycler!!.setNoMore(true, 1)
                }, 1000)
            }

            override fun onLoadMore() {
                // The page is raised before the request, so after page 0 the next call asks for
                // page 1.
                page = page!! + 1
                lPresenter.getVoiceCommentList(voiceId, page!!)
            }
        })

        // First load uses page 0, which takes the replace branch of setCommentList.
        lPresenter.getVoiceCommentList(voiceId, page!!)

        return rootView
    }
    /**
     * Anchors the window at the bottom at full width and content height. It pans the window when
     * the keyboard opens, and the transparent background lets the layout's own background show.
     */
    private fun initDialog() {
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setCanceledOnTouchOutside(true)     //点击外部关闭
        val window = dialog!!.window
        val lp = window!!.attributes
        lp.gravity = Gravity.BOTTOM  //设置对话框垂直于Y轴的位置
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT  //宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT //高度
        window.attributes = lp
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)   //软键盘弹出时平移窗口
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));  //设置背景透明
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initData()
        initEvent()
    }

    private fun initData() {

    }

    private fun initView() {

    }

    private fun initEvent() {
    }

    private fun slideToUp(view: View) {
        // The Y start value of 1.0 relative to self starts the view one full height lower; a 600
        // px tall view starts 600 px down and slides into place over 200 ms. fillAfter keeps the
        // end position.
        val slide = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f)
        slide.duration = 200
        slide.fillAfter = true
        slide.isFillEnabled = true
        view.startAnimation(slide)
        slide.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationRepeat(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {

            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }

    override fun showToast(msg: String) {

    }

    override fun ShowLodding(msg: String) {

    }

    override fun HideLodding() {

    }

    override fun setAddComment(result: baseResponse) {
        // success is compared as the string "true". Either way the input is cleared, and view?.
        // skips that step if the view is already gone.
        if (TextUtils.equals("true", result.success!!)) {
            ToastUtil.showToast(mActivity, "评论成功,请等待审核通过")
        } else {
            ToastUtil.showToast(mActivity, result.msg)
        }
        view?.findViewById<MyEditText>(R.id.et_input_message)?.setText("")
    }
    /**
     * 显示充值界面
     */
    private fun showChargeDialog() {
        startActivity(Intent(context, ActRecharge::class.java))
    }

    /**
     * 显示余额不足的提示界面
     */
    private fun showNoMoneyDialog() {
        val builder = DialogBasic.Builder(context, false)
        builder.create()
        builder.setMessage("您的学习币剩余个数不足")
        builder.setNegativeButton("取消", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
               // Inside this anonymous listener dismiss() resolves to the fragment's own dismiss,
               // so cancelling closes the whole comment sheet.
               dismiss()
            }
        })

        builder.setPositiveButton("去充值", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
               // Opens the same recharge screen as showChargeDialog and leaves the sheet open.
               startActivity(Intent(context,ActRecharge::class.java))
            }

        })
        builder.show()
    }

    /**
     * The page parameter shadows the field, so the field is reached as this.page. On page 0 the
     * list, the count label and a new adapter are all replaced. Any exception there is printed and
     * swallowed, so the no-more check below still runs.
     */
    override fun setCommentList(result: voiceCommentItem, page: Int) {
        if (TextUtils.equals("true", result.success)) {
            if (0 == page) {
                try {
                    items = result.root!!
                    view!!.findViewById<TextView>(R.id.tv_count).setText("评论"+result.total)
                    Adapter = VoiceCommentListAdapter(items, mActivity)
                    rv_recycler!!.adapter = Adapter
                    Adapter!!.setOnItemClickLitsener(object : VoiceCommentListAdapter.OnItemClickListener{
                        override fun onItemClick(view: View, postion: Int, item: voiceCommentItem.voiceCommentDetailItem) {
                        }

                    })
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {
                // Later pages append to the shared list and hand that list back to the adapter
                // before it is notified.
                for (item in result.root!!) {
                    items.add(item)
                }
                Adapter?.items = items
                Adapter?.notifyDataSetChanged()
            }

            // Loading stops once the total is reached or a page comes back empty. For example,
            // with total 25, loading ends once 25 or more items are held.
            if (items.size >= result.total!! || result.root?.isEmpty() != false) {
                rv_recycler!!.setNoMore(true, 0)
            } else {
                rv_recycler!!.setNoMore(false, 0)
            }
        }else{
            // Stepping back lets the next load-more ask for the same page again: a failed page 3
            // leaves the field at 2, so the next onLoadMore requests 3. A failed page 0 leaves it
            // at 0.
            if (page > 0) this.page = page - 1
            ToastUtil.showToast(mActivity,"加载失败")
        }
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
    }

}
