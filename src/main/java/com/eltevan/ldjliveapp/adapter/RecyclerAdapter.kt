/*
 * Maps list positions to header, normal and footer view types for a RecyclerView over a list of
 * strings.
 */
package com.eltevan.ldjliveapp.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

// Adapter with header and footer view types.
internal class RecyclerAdapter(private val context: Context, private val data: List<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val NORMAL = 1
    private val FOOTER = 2
    private var HEADER = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        TODO("not implemented")
    }

    /**
     * Header and footer take the positions of data entries rather than adding extra rows.
     */
    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemViewType(position: Int): Int {
        // With 5 entries, position 0 is HEADER (0), position 4 is FOOTER (2) and positions 1 to 3
        // are NORMAL (1); with one entry, position 0 is HEADER because that test comes first.
        return if (position == 0) HEADER else if (position == itemCount - 1) FOOTER else NORMAL
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }

    inner class RecyclerViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    }

    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    }


    inner class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    }

}
