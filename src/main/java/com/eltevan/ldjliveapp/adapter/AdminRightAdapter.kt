/*
 * Shows the members of a live room, each with a name, a round avatar, three switches and a removal
 * button, and turns each switch change into a permission request through RightAdapterPresenter.
 * The presenter reports back through setAddLiveauth or setDelLiveauth. Each request carries the
 * live id, the member's userid, a type code and the row position: comments use 1002, red packets
 * 1001, blacklist 1005 and the button 1006. The items list is the only record of each member's
 * flags; a result handler changes a flag only on success and then rebinds the row so its switches
 * follow the stored flags.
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
import com.eltevan.ldjliveapp.entity.Livegroupinfo.LivegroupinfoDetail
import com.eltevan.ldjliveapp.entity.baseResponse
import com.eltevan.ldjliveapp.view.RightAdapterView

import java.util.ArrayList

/**
 * datas may be null, which gives an empty list; liveId is sent with every request this adapter
 * makes.
 */
class AdminRightAdapter(datas: ArrayList<LivegroupinfoDetail>?, context: Context,
                        liveId:String) :
        RecyclerView.Adapter<AdminRightAdapter.HorizontalHolder>(), RightAdapterView {
    override fun ShowLodding(msg: String) {
    }

    /**
     * Handles the answer to a removal request; pos is the position captured at bind time, so it
     * must still index the same member. Type 1001 clears the red-packet flag, 1005 the blacklist
     * flag, and any other type, such as 1002, clears the comment flag.
     */
    override fun setDelLiveauth(result: baseResponse, type: String, pos: Int) {
        if (TextUtils.equals(result.success,"true")){
            if (TextUtils.equals(type,"1001")){
                // The same object goes back at the same index, so the list keeps its size and
                // order.
                var item=items!!.get(pos)
                item.hasgiveredpacket="0"
                items!!.removeAt(pos)
                items!!.add(pos,item)
            }else if (TextUtils.equals(type,"1005")){
                var item=items!!.get(pos)
                item.hasblacklist="0"
                items!!.removeAt(pos)
                items!!.add(pos,item)
            }else{
                var item=items!!.get(pos)
                item.hasim="0"
                items!!.removeAt(pos)
                items!!.add(pos,item)
            }
        }
        // A refused change is put back: the rebind shows the row's flags again.
        notifyItemChanged(pos)
       // result.msg must not be null, or the non-null assertion throws.
       ToastUtil.showToast(context, result.msg!!)
    }

    /**
     * Handles the answer to a grant request. Both 1005 (blacklist switch) and 1006 (removal
     * button) set hasblacklist to "1", so a successful removal shows the blacklist switch on. Any
     * other type, such as 1002, sets the comment flag.
     */
    override fun setAddLiveauth(result: baseResponse, type: String, pos: Int) {
        if (TextUtils.equals(result.success,"true")){
            if (TextUtils.equals(type,"1001")){
                var item=items!!.get(pos)
                item.hasgiveredpacket="1"
                items!!.removeAt(pos)
                items!!.add(pos,item)
            }else if (TextUtils.equals(type,"1005")){
                var item=items!!.get(pos)
                item.hasblacklist="1"
                items!!.removeAt(pos)
                items!!.add(pos,item)
            }else if (TextUtils.equals(type,"1006")){
                var item=items!!.get(pos)
                item.hasblacklist="1"
                items!!.removeAt(pos)
                items!!.add(pos,item)
            }else{
                var item=items!!.get(pos)
                item.hasim="1"
                items!!.removeAt(pos)
                items!!.add(pos,item)
            }
        }
        // Rebinding also re-enables the removal button that disabled itself on click, unless the
        // row belongs to the current user.
        notifyItemChanged(pos)
        ToastUtil.showToast(context,result.msg!!)
    }

    var width: Int? = 0
    var height: Int? = 0
    /**
     * Read by binding and changed in place by the result handlers; null gives zero rows.
     */
    var items: ArrayList<LivegroupinfoDetail>? = datas
    var context: Context? = context
    /**
     * Created in init with this adapter as its view, so results come back to the two result
     * handlers.
     */
    var lPresenter: RightAdapterPresenter? = null
    fun setOnItemClickLitsener(mOnItemClickLitsener: OnItemClickListener) {
        this.onItemClickListener = mOnItemClickLitsener
    }

    /**
     * Rows bound while this is null get no click handler until they are bound again.
     */
    internal var onItemClickListener: OnItemClickListener? = null
    var liveId:String=""
    init {
        this.liveId=liveId
        lPresenter= RightAdapterPresenter(this)
    }
    /**
     * Every bind rebuilds all listeners from the current item, so the rebind after a result is
     * what makes the switches match the flags.
     */
    override fun onBindViewHolder(listHolder: HorizontalHolder, position: Int) {
        var item = items!!.get(position)

        listHolder.tvName!!.text = item.nickname

        if (onItemClickListener != null) {
            // Uses the position from bind time and passes the list entry at that index.
            listHolder.itemView.setOnClickListener { v ->
                onItemClickListener!!.onItemClick(v, position, items!!.get(position))
            }
        }
        // Detach the listeners of a recycled holder so setting the checked state does not send requests
        listHolder.sbCommeng!!.setOnCheckedChangeListener(null)
        listHolder.sbHongbao!!.setOnCheckedChangeListener(null)
        listHolder.sbHeimingdan!!.setOnCheckedChangeListener(null)
        // Any flag value other than "1", including null, shows the switch off.
        if (TextUtils.equals(item.hasim,"1")){
            listHolder.sbCommeng!!.isChecked=true
        }else{
            listHolder.sbCommeng!!.isChecked=false
        }
        if (TextUtils.equals(item.hasgiveredpacket,"1")){
            listHolder.sbHongbao!!.isChecked=true
        }else{
            listHolder.sbHongbao!!.isChecked=false
        }
        if (TextUtils.equals(item.hasblacklist,"1")){
            listHolder.sbHeimingdan!!.isChecked=true
        }else{
            listHolder.sbHeimingdan!!.isChecked=false
        }
        // Throws if no user info is loaded. On the user's own row only the red-packet switch stays
        // enabled.
        if (TextUtils.equals(item.userid,liveApplication.mUserInfo!!.userid)){
            listHolder.btnOut!!.isEnabled=false
            listHolder.sbHeimingdan!!.isEnabled=false
            listHolder.sbCommeng!!.isEnabled=false
        }else{
            listHolder.btnOut!!.isEnabled=true
            listHolder.sbHeimingdan!!.isEnabled=true
            listHolder.sbCommeng!!.isEnabled=true
        }
        // The view id holds the row position, which comes back as pos in the result handler.
        listHolder.btnOut!!.id=position
        listHolder.btnOut!!.tag=item
        listHolder.btnOut!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Disabling blocks further clicks until a result handler rebinds the row.
                v!!.isEnabled=false
                var tag = v.tag as LivegroupinfoDetail?

                lPresenter!!.getAddLiveauth(liveId!!,tag!!.userid!!,"1006",v.id)
            }
        })
        listHolder.sbHeimingdan!!.id=position
        listHolder.sbHeimingdan!!.tag=item
        listHolder.sbHeimingdan!!.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(view: CompoundButton, isChecked: Boolean) {
                // Sends a request only when the new state differs from the stored flag. With
                // hasblacklist "0", checking gives true == true and calls getAddLiveauth; with
                // "1", checking gives false == true and nothing is sent. The flag is read from the
                // item captured at this bind, the same object the result handler changes.
                var tag = view.tag as LivegroupinfoDetail?
                if (!TextUtils.equals(item.hasblacklist,"1")==isChecked){
                    if (isChecked){

                        lPresenter!!.getAddLiveauth(liveId!!,tag!!.userid!!,"1005",view.id)
                    }else{
                        lPresenter!!.getDelLiveauth(liveId!!,tag!!.userid!!,"1005",view.id)
                    }
                }
            }
        })
        listHolder.sbCommeng!!.id=position
        listHolder.sbCommeng!!.tag=item
        listHolder.sbCommeng!!.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(view: CompoundButton, isChecked: Boolean) {
                // Same guard as the blacklist switch, checked against hasim and sent with type
                // 1002.
                var tag = view.tag as LivegroupinfoDetail?
                if (!TextUtils.equals(item.hasim,"1")==isChecked){
                    if (isChecked){

                        lPresenter!!.getAddLiveauth(liveId!!,tag!!.userid!!,"1002",view.id)
                    }else{
                        lPresenter!!.getDelLiveauth(liveId!!,tag!!.userid!!,"1002",view.id)
                    }
                }
            }
        })
        listHolder.sbHongbao!!.id=position
        listHolder.sbHongbao!!.tag=item
        listHolder.sbHongbao!!.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(view: CompoundButton, isChecked: Boolean) {
                // Same guard, checked against hasgiveredpacket and sent with type 1001.
                var tag = view.tag as LivegroupinfoDetail?
                if (!TextUtils.equals(item.hasgiveredpacket,"1")==isChecked){
                    if (isChecked){

                        lPresenter!!.getAddLiveauth(liveId!!,tag!!.userid!!,"1001",view.id)
                    }else{
                        lPresenter!!.getDelLiveauth(liveId!!,tag!!.userid!!,"1001",view.id)
                    }
                }
            }
        })
        // Glide is tied to the application context, not the row's. An empty or null headimgurl
        // falls back to the launcher icon; both images are cropped to a circle.
        var mContext = liveApplication.instance()
        if (!TextUtils.isEmpty(item.headimgurl)) {
            Glide.with(mContext)
                    .load(item.headimgurl)
                    .apply(RequestOptions().transform(CircleCrop()))

                    .into(listHolder.ivUserIcon!!)
        } else {
            Glide.with(mContext)
                    .load(R.mipmap.ic_launcher)
                    .apply(
                            RequestOptions().transform(CircleCrop())

                    )
                    .into(listHolder.ivUserIcon!!)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HorizontalHolder {

        // Keeps the latest parent context, which the result handlers use for their toasts.
        context = parent!!.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_admin_right_item, parent, false);
        return HorizontalHolder(view);
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows.
        return if (items == null) {
            0
        } else {
            items!!.size
        }
    }

    /**
     * Messages and loading calls from the presenter are ignored here; users see only the toasts
     * from the result handlers.
     */
    override fun showToast(msg: String) {
    }

    /**
     * 关闭 loading
     */
    override fun HideLodding() {
    }

    /**
     * View 的点击事件接口
     */
    interface OnItemClickListener {
        /**
         * postion is the position at bind time and item the list entry at that index.
         */
        fun onItemClick(view: View, postion: Int, item: LivegroupinfoDetail)
    }

    /**
     * Finds the row's views once, when the holder is created from view_admin_right_item.
     */
    class HorizontalHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        var ivIcon: ImageView? = null
        var tvTitle: TextView? = null
        var sbHongbao: Switch? = null
        var sbCommeng: Switch? = null
        var ivUserIcon: ImageView? = null
        var tvName: TextView? = null
        var sbHeimingdan: Switch? = null
        var btnOut: Button? = null
        init {

            sbHongbao = itemView.findViewById(R.id.sb_hongbao)
            sbCommeng = itemView.findViewById(R.id.sb_comment)
            ivUserIcon = itemView.findViewById(R.id.iv_user_icon)
            tvName = itemView.findViewById(R.id.tv_name)
            sbHeimingdan = itemView.findViewById(R.id.sb_heimingdan)
            btnOut = itemView.findViewById(R.id.btn_out)
        }
    }
}
