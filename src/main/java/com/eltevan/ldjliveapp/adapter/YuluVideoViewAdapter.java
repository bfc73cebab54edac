/*
 * Binds a list of voice detail items to rows inflated from a video item layout in a RecyclerView.
 * The constructor keeps the caller's list by reference and getItemCount reads its size, so edits
 * to that list appear once the adapter is notified. onBindViewHolder fills each row's texts,
 * formats the date and duration through Utils, and loads the cover image with Glide. A click
 * listener registered before binding gets the clicked item through the row view's tag.
 */
package com.eltevan.ldjliveapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.qualavia.httputils.utils.Utils;
import com.eltevan.ldjliveapp.R;
import com.eltevan.ldjliveapp.entity.voiceItem;
import com.eltevan.ldjliveapp.play.wkvideoplayer.util.DensityUtil;
import com.eltevan.ldjliveapp.utils.RoundedCornersTransformation;

import java.util.ArrayList;

public class YuluVideoViewAdapter extends RecyclerView.Adapter<YuluVideoViewAdapter.ViewHolder> {

    private Context mContext;
    private LayoutInflater inf;
    /**
     * Shared with the caller; binding indexes into it by position, so it must hold at least
     * getItemCount entries whenever a row is bound.
     */
    public ArrayList<voiceItem.voiceDetailItem> data;
    private int[] imgdata;
    private boolean isCompleteFill = false;

    public YuluVideoViewAdapter(Context context, ArrayList<voiceItem.voiceDetailItem> data) {
        this.mContext = context;
        this.data = data;
        // The inflater is built once from the given context and reused for every row.
        this.inf = LayoutInflater.from(context);
    }

    private OnRecyclerViewItemListener mOnRecyclerViewItemListener;
    public interface OnRecyclerViewItemListener{
        void onItemClickListener(View view ,int position, voiceItem.voiceDetailItem detailItem);
        void onItemLongClickListener(View view , int position);
    }
    /**
     * The listener is checked at bind time, so rows bound before it is set get no click handler
     * until they are bound again.
     */
    public void setOnRecyclerViewItemListener(OnRecyclerViewItemListener onRecyclerViewItemListener){
        mOnRecyclerViewItemListener = onRecyclerViewItemListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inf.inflate(R.layout.view_yulu_video_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    @SuppressLint("SetTextI18n")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        // Only the first row shows the description block and divider. The else branch resets
        // recycled holders that were once first; without it, a reused view would keep them
        // visible.
        if (position == 0) {
            holder.ll_desc.setVisibility(View.VISIBLE);
            holder.vLine.setVisibility(View.VISIBLE);
        } else {
            holder.ll_desc.setVisibility(View.GONE);
            holder.vLine.setVisibility(View.GONE);
        }

        final voiceItem.voiceDetailItem item = data.get(position);
        if(mOnRecyclerViewItemListener != null){
            // The tag holds the item bound now, and each rebind replaces it, so the click handler
            // reports the row's current item.
            holder.itemView.setTag(item);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnRecyclerViewItemListener.onItemClickListener(v , 0 , (voiceItem.voiceDetailItem)v.getTag());
                }
            });
        }
        holder.tvName.setText(item.getVoicetitle());
        holder.tvView.setText(item.getVoicewatchcount());
        holder.tvComment.setText(item.getVoicelikecount());
        holder.tvDesc.setText(item.getVoicedesc());

        // The modify date wins over the creation time when present. A formatting exception is
        // printed and leaves the view's existing text in place.
        try {
            if (TextUtils.isEmpty(item.getModifydate())) {
                holder.tvData.setText(Utils.formatDateTime(item.getCreatetime()));
            } else {
                holder.tvData.setText(Utils.formatDateTime(item.getModifydate()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty duration shows formatPlayTime(0).
        if (TextUtils.isEmpty(item.getVoiceduration())) {
            holder.tvTime.setText("  " + Utils.formatPlayTime(0));
        } else {
            // When getTime() contains a colon, the duration text is shown as is. Otherwise the
            // duration is read as whole seconds, so "90" becomes 90000 ms for formatPlayTime. Text
            // that is not a number throws NumberFormatException here, outside the try.
            if (item.getTime().contains(":")) {
                holder.tvTime.setText("  " + item.getVoiceduration());
            } else {
                holder.tvTime.setText("  " + Utils.formatPlayTime(Long.parseLong(item.getVoiceduration()) * 1000));
            }
        }

        RoundedCornersTransformation transformation = new RoundedCornersTransformation(DensityUtil.dip2px(mContext, 4), 0);
        // The cover is not kept in Glide's memory cache, and the default drawable is shown when
        // loading fails.
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(true)
                .error(R.drawable.video_type_video_def);
        Glide.with(mContext).load(item.getVoicecover()).apply(options).into(holder.ivPannel);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the row's child views once per inflated view, so binding does no repeated
     * findViewById calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        View vLine;
        TextView tvName;
        TextView tvView;
        TextView tvComment;
        TextView tvDesc;
        TextView tvData;
        ImageView ivPannel;
        TextView tvTime;
        TextView tvType;
        LinearLayout ll_desc;

        public ViewHolder(View view) {
            super(view);
            vLine = view.findViewById(R.id.view_line);
            ll_desc = view.findViewById(R.id.ll_desc);
            ivPannel = view.findViewById(R.id.iv_pannel);
            tvName = view.findViewById(R.id.tv_name);
            tvTime = view.findViewById(R.id.tv_time);
            tvDesc = view.findViewById(R.id.tv_desc);
            tvComment = view.findViewById(R.id.tv_comment);
            tvView = view.findViewById(R.id.tv_view);
            tvData = view.findViewById(R.id.tv_data);
            tvType = view.findViewById(R.id.tv_video_type);
        }
    }

    /**
     * 单击事件
     */
    private void itemOnClick(final RecyclerView.ViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it follows the row's current layout place
                // rather than the one it had when the listener was attached.
                int position = holder.getLayoutPosition();
                mOnRecyclerViewItemListener.onItemClickListener(holder.itemView, position , data.get(position));
            }
        });
    }

    /**
     * 长按事件
     */
    private void itemOnLongClick(final RecyclerView.ViewHolder holder) {
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getLayoutPosition();
                mOnRecyclerViewItemListener.onItemLongClickListener(holder.itemView, position);
                // Returning true consumes the long press, so no click fires after it.
                return true;
            }
        });
    }
}
