/*
 * Shows a gift list in a RecyclerView where each row holds four gift slots, and keeps one gift
 * selected at a time. The row count comes from the gift count. onBindViewHolder turns a row
 * position into four flat gift indexes, then fills or hides each slot and sets a click handler on
 * it. The clicks list is the shared selection state and matches datas index for index. setClicked
 * moves the single true entry and refreshes only the rows involved, and the optional
 * itemClickListener then gets the clicked image view and its flat index.
 */
package com.eltevan.ldjliveapp.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.eltevan.ldjliveapp.Interface.OnItemClickListener
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.entity.GiftItem

class GiftAdapter(datas: ArrayList<GiftItem.liveGift>) :
        RecyclerView.Adapter<GiftAdapter.GiftHolder>() {

    var datas: ArrayList<GiftItem.liveGift> = datas
    /**
     * Selection flags, one per gift at construction. This list is filled only in init, so every
     * flat index read from it must stay below the gift count the adapter was built with.
     */
    private val clicks = ArrayList<Boolean>()

    /**
     * Adds one false per gift, so nothing is selected at first.
     */
    init {
        for(liveGift in datas){
            clicks.add(false)
        }
    }
    var itemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftHolder {
        var itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_gift, parent, false)
        return GiftHolder(itemView)
    }

    // each row shows four gifts
    override fun getItemCount(): Int = if (datas.size % 4 == 0) datas.size / 4 else datas.size / 4 + 1
    /**
     * Row p covers flat indexes 4p to 4p+3. For example, 10 gifts give 3 rows, and row 2 covers
     * indexes 8 to 11, so its third and fourth slots (10 and 11) are hidden.
     */
    override fun onBindViewHolder(holder: GiftHolder, position: Int) {
        var firstPosition = position * 4 + 0
        if (firstPosition < datas.size) {
            holder.llFirst.visibility = View.VISIBLE
            holder.llFirst.isClickable = true
            val liveGift = datas[firstPosition]

            // The tag, keyed by the view id, holds the picture URL last loaded into this reused
            // ImageView. Glide is called only when the URL differs, so rebinding a row after a
            // selection change does not reload images that are already shown.
            if (holder.gift0.getTag(R.id.ivFirst) != liveGift.livegiftpic) {
                holder.gift0.setTag(R.id.ivFirst, liveGift.livegiftpic)
                Glide.with(holder.itemView.context).load(liveGift.livegiftpic).into(holder.gift0)
            }

            holder.giftName0.text = liveGift.livegiftname
            // The gift value is joined as text with the fixed currency label.
            holder.giftPrice0.text = liveGift.livegiftvalue + "礼物币"
            // The background is set both ways on every bind because holders are reused. Otherwise
            // a recycled slot could keep another gift's selected highlight.
            holder.llFirst.setBackgroundResource(if (clicks[firstPosition]) R.drawable.bg_gift_selected else R.drawable.bg_gift)

            // A new listener is set on each bind and captures this row's position, so a click
            // reports the flat index of the gift shown now.
            holder.llFirst.setOnClickListener {
                setClicked(position*4+0)
                itemClickListener?.onItemClick(holder.gift0,position*4+0)
            }

        } else {
            // INVISIBLE, unlike GONE, keeps the empty slot's space in the row.
            holder.llFirst.isClickable = false
            holder.llFirst.visibility = View.INVISIBLE
        }
        var secondPosition = position * 4 + 1
        if (secondPosition < datas.size) {
            holder.llSecond.visibility = View.VISIBLE
            holder.llSecond.isClickable = true
            val liveGift = datas[secondPosition]

            if (holder.gift1.getTag(R.id.ivSecond) != liveGift.livegiftpic) {
                holder.gift1.setTag(R.id.ivSecond, liveGift.livegiftpic)
                Glide.with(holder.itemView.context).load(liveGift.livegiftpic).into(holder.gift1)
            }

            holder.giftName1.text = liveGift.livegiftname
            holder.giftPrice1.text = liveGift.livegiftvalue + "礼物币"
            holder.llSecond.setBackgroundResource(if (clicks[secondPosition]) R.drawable.bg_gift_selected else R.drawable.bg_gift)

            holder.llSecond.setOnClickListener {
                setClicked(position*4+1)
                itemClickListener?.onItemClick(holder.gift1,position*4+1)
            }

        } else {
            holder.llSecond.isClickable = false
            holder.llSecond.visibility = View.INVISIBLE
        }

        var thirdPosition = position * 4 + 2
        if (thirdPosition < datas.size) {
            holder.llThird.visibility = View.VISIBLE
            holder.llThird.isClickable = true
            val liveGift = datas[thirdPosition]

            if (holder.gift2.getTag(R.id.ivThird) != liveGift.livegiftpic) {
                holder.gift2.setTag(R.id.ivThird, liveGift.livegiftpic)
                Glide.with(holder.itemView.context).load(liveGift.livegiftpic).into(holder.gift2)
            }

            holder.giftName2.text = liveGift.livegiftname
            holder.giftPrice2.text = liveGift.livegiftvalue + "礼物币"
            holder.llThird.setBackgroundResource(if (clicks[thirdPosition]) R.drawable.bg_gift_selected else R.drawable.bg_gift)

            holder.llThird.setOnClickListener {
                setClicked(position*4+2)
                itemClickListener?.onItemClick(holder.gift2,position*4+2)
            }

        } else {
            holder.llThird.isClickable = false
            holder.llThird.visibility = View.INVISIBLE
        }

        var forthPosition = position * 4 + 3
        if (forthPosition < datas.size) {
            holder.llForth.visibility = View.VISIBLE
            holder.llForth.isClickable = true
            val liveGift = datas[forthPosition]

            if (holder.gift3.getTag(R.id.ivForth) != liveGift.livegiftpic) {
                holder.gift3.setTag(R.id.ivForth, liveGift.livegiftpic)
                Glide.with(holder.itemView.context).load(liveGift.livegiftpic).into(holder.gift3)
            }

            holder.giftName3.text = liveGift.livegiftname
            holder.giftPrice3.text = liveGift.livegiftvalue + "礼物币"
            holder.llForth.setBackgroundResource(if (clicks[forthPosition]) R.drawable.bg_gift_selected else R.drawable.bg_gift)

            holder.llForth.setOnClickListener {
                setClicked(position*4+3)
                itemClickListener?.onItemClick(holder.gift3,position*4+3)
            }

        } else {
            holder.llForth.isClickable = false
            holder.llForth.visibility = View.INVISIBLE
        }
    }

    /**
     * Only one entry in clicks is ever true, because this is the only code that sets entries to
     * true after init. indexOf finds it, or returns -1 when nothing is selected. With no old
     * selection, the new index is marked and its row is refreshed; index 9 refreshes row 2.
     * Clicking the already selected gift changes nothing. Otherwise the old flag is cleared and
     * its row is refreshed, then the new one is set. If both gifts share a row, that row is
     * notified twice.
     */
    private fun setClicked(position: Int) {
        var oldSelected = clicks.indexOf(true)
        if(oldSelected==-1){
           clicks[position] = true
            notifyItemChanged(position/4)
        }else{
            if(oldSelected==position){
                //应该返回，免得做无谓的浪费
                return
            }else{
                clicks[oldSelected] = false
                notifyItemChanged(oldSelected/4)

                clicks[position] = true
                notifyItemChanged(position/4)
            }
        }
    }

    /**
     * Caches the image, name, price and container views of all four slots, so binding does no view
     * lookups.
     */
    class GiftHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var gift0: ImageView = itemView.findViewById(R.id.ivFirst)
        var gift1: ImageView = itemView.findViewById(R.id.ivSecond)
        var gift2: ImageView = itemView.findViewById(R.id.ivThird)
        var gift3: ImageView = itemView.findViewById(R.id.ivForth)

        var giftName0: TextView = itemView.findViewById(R.id.nameFirst)
        var giftName1: TextView = itemView.findViewById(R.id.nameSecond)
        var giftName2: TextView = itemView.findViewById(R.id.nameThird)
        var giftName3: TextView = itemView.findViewById(R.id.nameForth)

        var giftPrice0: TextView = itemView.findViewById(R.id.priceFirst)
        var giftPrice1: TextView = itemView.findViewById(R.id.priceSecond)
        var giftPrice2: TextView = itemView.findViewById(R.id.priceThird)
        var giftPrice3: TextView = itemView.findViewById(R.id.priceForth)

        var llFirst: LinearLayout = itemView.findViewById(R.id.llFirst)
        var llSecond: LinearLayout = itemView.findViewById(R.id.llSecond)
        var llThird: LinearLayout = itemView.findViewById(R.id.llThird)
        var llForth: LinearLayout = itemView.findViewById(R.id.llForth)

    }


}
