/*
 * Shows a list of live-group members, each with a name, a round avatar and two switches that grant
 * or revoke a permission for that member in the live session `liveId`. Type "1001" goes with the
 * `hasgiveredpacket` flag and "1002" with `hasim`, both stored as strings where "1" means on.
 * Flipping a switch sends the live id, the member's `userid`, the type and the row position to
 * `RightAdapterPresenter`, which was given this adapter as its view. The result comes back to
 * `setAddLiveauth` or `setDelLiveauth` with the same type and position, and those methods update
 * the flag and rebind the row.
 */
package com.eltevan.ldjliveapp.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.qualavia.httputils.utils.ToastUtil
import com.eltevan.ldjliveapp.Presenter.RightAdapterPresenter
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.entity.Livegroupinfo
import com.eltevan.ldjliveapp.entity.baseResponse
import com.eltevan.ldjliveapp.view.RightAdapterView

/**
 * `datas` is kept as the same list object rather than a copy, so flag changes made here are
 * visible to the caller's list too.
 */
class RightAdapter (datas : java.util.ArrayList<Livegroupinfo.LivegroupinfoDetail>?,context: Context,liveId:String) : RecyclerView.Adapter<RightAdapter.HorizontalHolder>(),RightAdapterView{
    override fun showToast(msg: String) {
    }

    override fun ShowLodding(msg: String) {
    }

    override fun HideLodding() {
    }

    var width: Int? = 0
    var height: Int? = 0
    var liveId : String = ""
    var items : java.util.ArrayList<Livegroupinfo.LivegroupinfoDetail>? = null
    var context : Context? = null
    var lPresenter: RightAdapterPresenter? =null

    init {
        items = datas
        this.context = context
        this.liveId = liveId
        lPresenter = RightAdapterPresenter(this)
    }

    /**
     * On success, type "1001" sets `hasgiveredpacket` to "0", and any other type sets `hasim` to
     * "0". `pos` must be a valid index into `items`.
     */
    override fun setDelLiveauth(result : baseResponse,type : String,pos:Int){
        if (TextUtils.equals(result.success,"true")){
            if (TextUtils.equals(type,"1001")){
                var detail = items!![pos]
                detail.hasgiveredpacket ="0"
                // Removing and re-inserting the same mutated object at `pos` keeps the list's size
                // and order. For example, with 5 items and pos 2, the size drops to 4 and then
                // returns to 5, with the item back at index 2.
                items!!.removeAt(pos)
                items!!.add(pos,detail)
            }else{
                var detail = items!![pos]
                detail.hasim ="0"
                items!!.removeAt(pos)
                items!!.add(pos,detail)
            }
        }
        // A refused change is put back: the rebind shows the row's flags again. The message is
        // shown on failure as well; a null msg throws here.
        notifyItemChanged(pos)
        ToastUtil.showToast(context,result.msg!!)
    }

    /**
     * Mirrors `setDelLiveauth`: the flag becomes "1" on success, and the row is rebound and the
     * message shown whatever the outcome.
     */
    override fun setAddLiveauth(result: baseResponse,type : String,pos:Int){
        if (TextUtils.equals(result.success,"true")){
            if (TextUtils.equals(type,"1001")){
                var detail = items!![pos]
                detail.hasgiveredpacket ="1"
                items!!.removeAt(pos)
                items!!.add(pos,detail)
            }else{
                var detail = items!![pos]
                detail.hasim ="1"
                items!!.removeAt(pos)
                items!!.add(pos,detail)
            }
        }
        notifyItemChanged(pos)
        ToastUtil.showToast(context,result.msg!!)
    }



    internal var onItemClickListener: OnItemClickListener? = null

    /**
     * ViewHolder
     */
    class HorizontalHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivIcon: ImageView? = null
        var tvTitle: TextView? = null
        var sbHongbao : Switch? = null
        var sbCommeng :  Switch? = null
        var ivUserIcon : ImageView? = null
        var tvName : TextView? = null

        init {
            // These casts throw if the inflated layout lacks one of these ids, so a bad layout
            // fails when the holder is created.
            sbHongbao = itemView.findViewById(R.id.sb_hongbao) as Switch
            sbCommeng = itemView.findViewById(R.id.sb_comment) as Switch
            ivUserIcon = itemView.findViewById(R.id.iv_userIcon) as ImageView
            tvName = itemView.findViewById(R.id.tv_name) as TextView
        }
    }

    /**
     * 设置item的监听事件的接口
     */
    interface OnItemClickListener {
        /**
         * 接口中的点击每一项的实现方法
         *
         * @param view 点击的item的视图
         * @param postion   点击的item的位置
         * @param item  点击的item的数据
         */
        fun onItemClick(view: View, postion: Int,item:Livegroupinfo.LivegroupinfoDetail)
    }

    /**
     * 设置item的点击监听
     */
    fun setOnItemClickLitsener(mOnItemClickLitsener: OnItemClickListener) {
        this.onItemClickListener = mOnItemClickLitsener
    }

    /**
     * 创建ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RightAdapter.HorizontalHolder {
        // Replaces the context passed to the constructor; the toasts in the result callbacks use
        // this one.
        context = parent?.context
        val v: View = LayoutInflater.from(parent?.context).inflate(R.layout.view_right_item, parent, false)
        val holder = HorizontalHolder(v)
        return holder
    }


    override fun onBindViewHolder(listHolder: HorizontalHolder, position: Int) {
        //填充view的内容
        var item = items!!.get(position)
        listHolder!!.tvName!!.text = item.nickname
        if (onItemClickListener != null) {
            // `position` is fixed when the row is bound, so a click reports whatever item sits at
            // that index when it happens.
            listHolder!!.itemView.setOnClickListener { v ->
                onItemClickListener!!.onItemClick(v!!, position,items!!.get(position))
            }
        }
        // 复用的holder可能还挂着上一项的监听，先移除，避免setChecked触发请求
        listHolder!!.sbCommeng!!.setOnCheckedChangeListener(null)
        listHolder!!.sbHongbao!!.setOnCheckedChangeListener(null)
        if (TextUtils.equals(item.hasim,"1")){
            listHolder!!.sbCommeng!!.isChecked = true
        }else{
            listHolder!!.sbCommeng!!.isChecked = false
        }

        if (TextUtils.equals(item.hasgiveredpacket,"1")){
            listHolder!!.sbHongbao!!.isChecked = true
        }else{
            listHolder!!.sbHongbao!!.isChecked = false
        }

        // The view id carries the row position. The presenter call passes it on as `pos`, so the
        // result callback knows which row to update.
        listHolder!!.sbCommeng!!.id = position
        listHolder!!.sbCommeng!!.tag = item
        listHolder!!.sbCommeng!!.setOnCheckedChangeListener { view, b ->
            val detail = view.getTag() as Livegroupinfo.LivegroupinfoDetail?
            if (TextUtils.equals(item.hasim, "1") != b) {
                // A request is sent only when the switch disagrees with the stored flag. For
                // example, with `hasim` "1" the user switches off: `b` is false, the equals is
                // true, and true != false, so a "1002" delete goes out. Setting `isChecked` while
                // binding does not reach this listener, because it is attached afterwards.
                if (b) {
                    lPresenter!!.getAddLiveauth(liveId, detail!!.userid!!, "1002",view.id)
                } else {
                    lPresenter!!.getDelLiveauth(liveId, detail!!.userid!!, "1002",view.id)
                }
            }
        }
        listHolder!!.sbHongbao!!.id = position
        listHolder!!.sbHongbao!!.tag = item
        // Same rule for the red-packet switch with type "1001", checked against
        // `hasgiveredpacket`.
        listHolder!!.sbHongbao!!.setOnCheckedChangeListener { view, b ->
            val detail = view.getTag() as Livegroupinfo.LivegroupinfoDetail?
            if (TextUtils.equals(item.hasgiveredpacket, "1") != b) {
                if (b) {
                    lPresenter!!.getAddLiveauth(liveId, detail!!.userid!!, "1001",view.id)
                } else {
                    lPresenter!!.getDelLiveauth(liveId, detail!!.userid!!, "1001",view.id)
                }
            }
        }

        // Glide is tied to the application instance rather than the row's view.
        val manager = Glide.with(liveApplication.instance())

        // A null or empty `headimgurl` falls back to the launcher icon; both images are
        // circle-cropped.
        if (!TextUtils.isEmpty(item!!.headimgurl)) {
            manager!!.load(item!!.headimgurl)
                    .apply(RequestOptions()
                            .transform(CircleCrop())).into(listHolder!!.ivUserIcon!!)
        } else {
            manager.load(R.mipmap.ic_launcher).apply(RequestOptions()
                    .transform(CircleCrop())).into(listHolder!!.ivUserIcon!!)
        }
    }

    override fun getItemCount(): Int {
        // A null list gives zero rows, so `onBindViewHolder` never dereferences a null `items`.
        return items?.size ?: 0
    }
}
