/*
 * Shows a list of BlackListItemDetail users as rows of view_blacklist_item, each with a name, a
 * round avatar, a remove button and three switches. The adapter also serves as the
 * RightAdapterView for its own RightAdapterPresenter. Row controls send the live id, the row
 * user's id, a type code and the row position to that presenter, and its results come back through
 * setAddLiveauth and setDelLiveauth. Binding and those callbacks share the items list. Any removal
 * shifts later positions, so notifyDataSetChanged is needed to rebind rows and refresh each
 * control's stored position.
 */
package com.eltevan.ldjliveapp.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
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
import com.eltevan.ldjliveapp.entity.BlackListItem.BlackListItemDetail
import com.eltevan.ldjliveapp.entity.Livegroupinfo.LivegroupinfoDetail
import com.eltevan.ldjliveapp.entity.baseResponse
import com.eltevan.ldjliveapp.view.RightAdapterView

/**
 * datas may be null, in which case the list shows zero rows; liveId goes out with every presenter
 * request from a row.
 */
class BlackListAdapter(datas: ArrayList<BlackListItemDetail>?
                       , context : Context,liveId : String) : RecyclerView.Adapter<BlackListAdapter.HorizontalHolder>() , RightAdapterView {
    /**
     * These three callbacks are empty, so presenter loading and message requests show nothing;
     * only the two liveauth results give feedback.
     */
    override fun HideLodding() {
    }

    override fun ShowLodding(msg: String) {
    }

    override fun showToast(msg: String) {
    }
    /**
     * Acts only when success is the string "true" and pos is still inside the list. For type
     * "1001" it removes the item at pos and puts it back at the same index. The toast is shown on
     * every call, so result.msg must be non-null.
     */
    override fun setDelLiveauth(result: baseResponse, type: String, pos: Int) {
        if(TextUtils.equals(result.success,"true") && pos < items!!.size){
            if(TextUtils.equals(type,"1001")){
                val detail = items!![pos]
                items!!.removeAt(pos)
                items!!.add(pos,detail)
            }
        }
        ToastUtil.showToast(context,result.msg!!)
    }

    /**
     * On success with an in-range pos, every type takes the same remove-and-reinsert path at pos.
     * msg is then shown as a toast whatever the outcome.
     */
    override fun setAddLiveauth(result: baseResponse, type: String, pos: Int) {
        if(TextUtils.equals(result.success,"true") && pos < items!!.size){
            if(TextUtils.equals(type,"1001")){
                val detail = items!![pos]
                items!!.removeAt(pos)
                items!!.add(pos,detail)
            }else{
                val detail = items!![pos]
                items!!.removeAt(pos)
                items!!.add(pos,detail)
            }
        }
        ToastUtil.showToast(context,result.msg!!)
    }

    var items : ArrayList<BlackListItemDetail>? = null
    var context : Context? = null
    var liveId : String = ""
    /**
     * Created in init with this adapter as its view, so presenter results arrive at the
     * set*Liveauth methods above.
     */
    var lPresenter : RightAdapterPresenter? = null
    var width : Int?= 0
    var height : Int? = 0
    init {
        this.items = datas
        this.context = context
        this.liveId = liveId
        lPresenter = RightAdapterPresenter(this)
    }
    /**
     * Holders are recycled, so every control's enabled state, id, tag and listener is set again on
     * each bind rather than once.
     */
    override fun onBindViewHolder(listHolder : HorizontalHolder, position: Int) {
        val item = items!![position]
        listHolder!!.tvName!!.text = item.nickname
        if(onItemClickListener != null){
            listHolder!!.itemView.setOnClickListener{ v ->     //设置item的监听
                onItemClickListener!!.onItemClick(v,position, items!![position])
            }
        }
        // Rows for the logged-in user have all four controls disabled. The else branch turns them
        // back on for holders reused from such a row.
        if(TextUtils.equals(item!!.userid,liveApplication.mUserInfo!!.userid)){
            listHolder.btnOut!!.isEnabled = false
            listHolder.sbHeimingdan!!.isEnabled = false
            listHolder.sbCommeng!!.isEnabled = false
            listHolder.sbHongbao!!.isEnabled = false
        }else{
            listHolder.btnOut!!.isEnabled = true
            listHolder.sbHeimingdan!!.isEnabled = true
            listHolder.sbCommeng!!.isEnabled = true
            listHolder.sbHongbao!!.isEnabled = true
        }
        // The view id carries the row position and the tag carries the item, so the listeners need
        // no captured index.
        listHolder.btnOut!!.id = position
        listHolder.btnOut!!.tag = item
        // The button disables itself before sending the "1005" delete request so that a second tap
        // cannot send a repeat.
        listHolder.btnOut!!.setOnClickListener(View.OnClickListener {v->
            v.isEnabled = false
            var detailC = v!!.tag as BlackListItemDetail?
            lPresenter!!.getDelLiveauth(liveId!!,detailC!!.userid!!,"1005",v.id)
            // The row is dropped locally without waiting for the presenter's reply. Example:
            // tapping row 3 removes items[3], then the rebind gives the old row 4 id 3.
            items!!.removeAt(v!!.id)
            notifyDataSetChanged()
        })
        listHolder.sbHeimingdan!!.id = position
        listHolder.sbHeimingdan!!.tag = item
        listHolder.sbHeimingdan!!.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener{ view, isChecked ->
            var detailE = view!!.tag as BlackListItemDetail?
        })
        listHolder.sbCommeng!!.id = position
        listHolder.sbCommeng!!.tag = item
        // Only a change to checked sends a "1002" add request; unchecking sends nothing.
        listHolder.sbCommeng!!.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener{ view, isChecked ->
            var detailF = view!!.tag as BlackListItemDetail?
            if (!isChecked) {
            } else {
                if (isChecked) {
                    lPresenter!!.getAddLiveauth(liveId!!,detailF!!.userid!!,"1002",view!!.id)
                } else {
                    lPresenter!!.getDelLiveauth(liveId!!,detailF!!.userid!!,"1002",view!!.id)
                }
            }
        })
        listHolder.sbHongbao!!.id = position
        listHolder.sbHongbao!!.tag = item
        // Same pattern as the comment switch, but with type "1001".
        listHolder.sbHongbao!!.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener{ view, isChecked ->
            var detailD = view!!.tag as BlackListItemDetail?
            if (!isChecked) {
            } else {
                if (isChecked) {
                    lPresenter!!.getAddLiveauth(liveId!!,detailD!!.userid!!,"1001",view!!.id)
                } else {
                    lPresenter!!.getDelLiveauth(liveId!!,detailD!!.userid!!,"1001",view!!.id)
                }
            }
        })
            // An empty headimgurl falls back to the launcher icon. Both loads use the application
            // instance and a circle crop.
            if(!TextUtils.isEmpty(item.headimgurl)){
                Glide.with(liveApplication.instance())
                        .load(item.headimgurl)
                        .apply(RequestOptions().transform(CircleCrop()))
                        .into(listHolder!!.ivUserIcon!!)
            }else{
                Glide.with(liveApplication.instance())
                        .load(R.mipmap.ic_launcher)
                        .apply(RequestOptions().transform(CircleCrop()))
                        .into(listHolder!!.ivUserIcon!!)
            }
    }

    override fun onCreateViewHolder(parent : ViewGroup, viewType: Int): HorizontalHolder {
        // Replaces the constructor's context with the parent's, and the result toasts use that
        // context.
        context = parent.context;
        return HorizontalHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.view_blacklist_item, parent,false))
    }
    /**
     * Returns 0 while items is null.
     */
    override fun getItemCount(): Int = items?.count() ?: 0
    internal var onItemClickListener: OnItemClickListener? = null
    fun setOnItemClickLitsener(mOnItemClickLitsener: OnItemClickListener) {
        this.onItemClickListener = mOnItemClickLitsener
    }
    interface OnItemClickListener {
        fun onItemClick(view: View, postion: Int, item: BlackListItemDetail)
    }
    /**
     * Only six of the eight fields are looked up in init; the lookups run once per inflated row.
     */
    class HorizontalHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    {
        var ivIcon: ImageView? = null
        var tvTitle: TextView? = null
        var sbHongbao : Switch? = null
        var sbHeimingdan : Switch? = null
        var sbCommeng : Switch? = null
        var ivUserIcon : ImageView? = null
        var tvName : TextView? = null
        var btnOut : Button? = null
        init {
            sbHongbao = itemView?.findViewById(R.id.sb_hongbao) as Switch?
            sbCommeng = itemView?.findViewById(R.id.sb_comment) as Switch?
            ivUserIcon = itemView?.findViewById(R.id.iv_user_icon) as ImageView?
            tvName = itemView?.findViewById(R.id.tv_name) as TextView?
            sbHeimingdan = itemView?.findViewById(R.id.sb_heimingdan) as Switch?
            btnOut = itemView?.findViewById(R.id.btn_out) as Button?
        }
    }
}
