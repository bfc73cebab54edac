package com.eltevan.ldjliveapp.adapter

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.entity.ItemModel
import org.greenrobot.eventbus.EventBus

/**
 * The recharge amounts, one grid cell each. Type 1001 cells show their label, the type 1002 cell
 * takes a custom amount. Picking a cell posts an ItemModel on EventBus whose value is the amount
 * to pay (the cell's money, or the entered number) and whose sel is the cell's position.
 */
class RechargeAdapter : RecyclerView.Adapter<RechargeAdapter.Holder>() {
    private var items = ArrayList<ItemModel>()
    private var context: Context? = null
    private var selected = -1

    /** The selected position is kept, so the same cell stays marked when the list is refilled. */
    fun replaceAll(list: ArrayList<ItemModel>, context: Context) {
        items = list
        this.context = context
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val holder = Holder(LayoutInflater.from(context ?: parent.context).inflate(R.layout.item_recharge, parent, false))
        holder.itemView.setOnClickListener {
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION) select(position, items[position].money)
        }
        holder.etMoney.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) select(holder.adapterPosition, holder.etMoney.text.toString())
        }
        holder.etMoney.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (holder.etMoney.hasFocus()) select(holder.adapterPosition, s.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        return holder
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        val custom = item.type == 1002
        holder.tvValue.visibility = if (custom) View.GONE else View.VISIBLE
        holder.etMoney.visibility = if (custom) View.VISIBLE else View.GONE
        holder.tvValue.text = item.value
        holder.itemView.setBackgroundColor(if (position == selected) Color.parseColor("#FFE4E1") else Color.WHITE)
    }

    private fun select(position: Int, amount: String?) {
        if (position == RecyclerView.NO_POSITION) return
        if (position != selected) {
            val old = selected
            selected = position
            // A payload rebinds the same holders in place, so the amount being typed keeps focus.
            if (old >= 0) notifyItemChanged(old, true)
            notifyItemChanged(position, true)
        }
        EventBus.getDefault().post(ItemModel(items[position].type, amount, amount, position))
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvValue = itemView.findViewById<TextView>(R.id.tv_value)!!
        val etMoney = itemView.findViewById<EditText>(R.id.et_money)!!
    }
}
