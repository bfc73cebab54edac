/*
 * Shows video categories as rows, each with its type name and a nested horizontal list of that
 * category's videos fed by a new HorizontalAdapter. Tapping a nested video asks
 * VideokindauthPresenter, which is created in init with this adapter as its view, for that video's
 * play permission. The answer comes back through setVideokindauth, which either shows a
 * no-permission toast or opens ActVideoDetail with the id and permission value. The context is
 * taken from the parent in onCreateViewHolder and reused for the layout manager, the nested
 * adapter, the toast and the activity start.
 */
package com.eltevan.ldjliveapp.adapter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.qualavia.httputils.ctrl.FullyLinearLayoutManager
import com.qualavia.httputils.utils.ToastUtil
import com.eltevan.ldjliveapp.Presenter.VideokindauthPresenter
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.entity.VideoSubListItem
import com.eltevan.ldjliveapp.entity.Videokindauth
import com.eltevan.ldjliveapp.ui.ActVideoDetail
import com.eltevan.ldjliveapp.view.VideokindauthView

import java.util.ArrayList

class VideoDetailListAdapter(datas: ArrayList<VideoSubListItem.videoItem>, context: Context?): RecyclerView.Adapter<VideoDetailListAdapter.VideoListHolder>(),
        VideokindauthView {
    var lPresenter: VideokindauthPresenter? = null
    var context: Context? = null;
    var items: ArrayList<VideoSubListItem.videoItem>? = datas;
    interface OnItemClickListener {
        fun onItemClick(view: View, postion: Int, item: VideoSubListItem.videoItem)
    }
    internal var onItemClickListener: OnItemClickListener? = null;
    fun setOnItemClickLitsener(mOnItemClickLitsener: OnItemClickListener) {
        onItemClickListener = mOnItemClickLitsener;
    }
    init {
        this.context = context;
        lPresenter = VideokindauthPresenter(this)
    }
    override fun onBindViewHolder(listHolder: VideoListHolder, position: Int) {
        if (onItemClickListener != null) {
            // The position is captured at bind time. The listener is attached only if one was set
            // before this row was bound.
            listHolder.itemView.setOnClickListener { view -> onItemClickListener!!.onItemClick(view, position, items!!.get(position)) }
        }
        val item = items!!.get(position);
        listHolder.tvTitle!!.text = item.videotypename;
        // Each bind creates a new horizontal layout manager and a new nested adapter, replacing
        // whatever the recycled holder showed for its previous category.
        val manger = FullyLinearLayoutManager(context)
        manger.orientation = LinearLayoutManager.HORIZONTAL
        listHolder.rvLiset!!.layoutManager = manger
        // context!! needs either a non-null constructor context or an earlier onCreateViewHolder
        // call, which stores the parent's context.
        val adapter = HorizontalAdapter(item.videolist,context!!)
        listHolder.rvLiset!!.adapter = adapter
        adapter.setOnItemClickLitsener(object : HorizontalAdapter.OnItemClickListener{
            override fun onItemClick(view: View, postion: Int, item: VideoSubListItem.videoSubItem) {
                // videoid and videokind must both be non-null. The permission request is made with
                // this video's id and kind.
                lPresenter!!.getVideokindauth(item.videoid!!,item.videokind!!)
            }
        })
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoListHolder {
        context = parent.context;
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_horizontal_item, parent, false);
        val holder = VideoListHolder(view);
        return holder;
    }
    override fun getItemCount(): Int {
        return if (items == null) 0 else items!!.size;
    }
    class VideoListHolder(itemView: View): RecyclerView.ViewHolder(itemView)
    {
        var tvTitle: TextView? = itemView.findViewById(R.id.tv_title);
        var rvLiset: RecyclerView? = itemView.findViewById(R.id.rv_video_list);
    }

    //播放权限
    override fun setVideokindauth(items: Videokindauth, videoId: String,videokind: String) {
        // Only the first entry of root counts. A null or empty root, or a null first entry, does
        // nothing: no toast and no navigation.
        if (items.root!=null&&items.root!!.size > 0 && items.root!!.get(0) != null) {
            val item = items.root!!.get(0)
            // Access is allowed when videokindauth is "1", or when it is "0" and videokind is not
            // "1003". For example, auth "0" with kind "1003" is blocked, auth "0" with any other
            // kind passes, and any other auth value, including null, is blocked.
            if (!(TextUtils.equals(item.videokindauth, "1")
                            || (TextUtils.equals(item.videokindauth, "0") && !TextUtils.equals(videokind, "1003")))) {
                ToastUtil.showToast(context, "您无权限观看此视频。")
                return;
            }
            val bundle = Bundle();
            // The extras are keyed exactly "videoid" and "Videokindauth", with the capital letter
            // as written. The permission value is passed on unchanged.
            bundle.putString("videoid", videoId);
            bundle.putString("Videokindauth", item.videokindauth)

            val intent = Intent(context, ActVideoDetail::class.java);
            intent.putExtras(bundle);
            // context!! here depends on the same context that was set by the constructor or by
            // onCreateViewHolder.
            context!!.startActivity(intent);
        }
    }

    override fun ShowLodding(msg: String) {
        TODO("not implemented")
    }

    override fun HideLodding() {
        TODO("not implemented")
    }

    override fun showToast(msg: String) {
        TODO("not implemented")
    }
}
