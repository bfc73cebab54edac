/*
 * Feeds VideoItem entries to a RecyclerView whose rows are inflated from view_banner, each holding
 * an XBanner. getItemViewType turns an item into an ITEM_TYPE ordinal, and onCreateViewHolder
 * inflates a holder for that type. onBindViewHolder then configures the banner's page transformer.
 * A single LayoutInflater is built from the constructor's context and reused for every row.
 */
package com.eltevan.ldjliveapp.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.qualavia.httputils.xbanner.XBanner
import com.qualavia.httputils.xbanner.transformers.Transformer
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.entity.VideoItem

import java.util.ArrayList

class VideoViewAdapter(context: Context?, datas: ArrayList<VideoItem>?) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var datas: ArrayList<VideoItem>? = null
    private var mLayoutInflater: LayoutInflater? = null
    /**
     * View types are passed to RecyclerView as enum ordinals, so reordering these constants
     * changes the integers it sees.
     */
    enum class ITEM_TYPE {
        TYPE_BANNER,
        TYPE_LIST,
        TYPE_HORIZONTAL_LIST
    }

    var context: Context? = null

    init {
        this.context = context
        this.datas = datas
        this.mLayoutInflater = LayoutInflater.from(context)
    }

    /**
     * Only a BannerViewHolder is configured; the default page transformer is set again on every
     * bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is BannerViewHolder) {
            holder.xb_banner!!.setPageTransformer(Transformer.Default)
            return
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Compares the view type with the ordinal produced in getItemViewType.
        if(viewType == ITEM_TYPE.TYPE_BANNER.ordinal){
            return BannerViewHolder(
                    mLayoutInflater!!.inflate(
                            R.layout.view_banner,
                            parent,
                            false
                    )
            )
        }
        return BannerViewHolder(
               mLayoutInflater!!.inflate(
                            R.layout.view_banner,
                            parent,
                            false
                    )
         )
    }

    override fun getItemCount(): Int {
        // A null list yields zero rows.
        return if (datas == null) 0 else datas!!.size
    }

    override fun getItemViewType(position: Int): Int {
        // RecyclerView asks only for positions below getItemCount, so datas is non-null whenever
        // this runs.
        val item = datas!![position] as VideoItem
        if(item.type == 1){
            return  ITEM_TYPE.TYPE_BANNER.ordinal
        }
        return  ITEM_TYPE.TYPE_BANNER.ordinal
    }

    /**
     * Finds the XBanner once when the holder is created, for reuse on each bind.
     */
    class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        public  var xb_banner:XBanner? = null
        init {
            xb_banner = itemView.findViewById(R.id.xb_banner)
        }

    }
}
