/*
 * Shows video items as cards in a RecyclerView, each with a cover, name, view and comment counts,
 * description, a colored type label, date and play time. The adapter reads the caller's list
 * directly. Clicks and long clicks go to one listener, set through setOnRecyclerViewItemListener.
 * Handlers are attached during binding and only when a listener is present, so the listener must
 * be set before rows are bound. Covers load through Glide at a fixed size, with only the top
 * corners rounded.
 */
package com.eltevan.ldjliveapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.qualavia.httputils.utils.Utils;
import com.eltevan.ldjliveapp.R;
import com.eltevan.ldjliveapp.application.liveApplication;
import com.eltevan.ldjliveapp.entity.videolistDetail;
import com.eltevan.ldjliveapp.play.wkvideoplayer.util.DensityUtil;
import com.eltevan.ldjliveapp.utils.RoundedCornersTransformation;

import java.util.ArrayList;

public class HotVideoLineViewAdapter extends RecyclerView.Adapter<HotVideoLineViewAdapter.ViewHolder> {
    private Context mContext;
    private LayoutInflater inf;
    /**
     * This is the caller's list itself, not a copy; after changing it, the caller must notify the
     * adapter for rows to update.
     */
    public ArrayList<videolistDetail.videolist.hotvideoItem> data;
    private int[] imgdata;
    private boolean isCompleteFill = false;

    public HotVideoLineViewAdapter(Context context, ArrayList<videolistDetail.videolist.hotvideoItem> data) {
        mContext = context;
        this.data = data;
        inf = LayoutInflater.from(context);
    }

    /**
     * A click delivers the bound item; a long click delivers only the row view and its position.
     */
    public interface OnRecyclerViewItemListener {
        void onItemClickListener(View view, int position,videolistDetail.videolist.hotvideoItem item);

        void onItemLongClickListener(View view, int position);
    }

    private HotVideoLineViewAdapter.OnRecyclerViewItemListener mOnRecyclerViewItemListener;

    public void setOnRecyclerViewItemListener(HotVideoLineViewAdapter.OnRecyclerViewItemListener listener) {
        this.mOnRecyclerViewItemListener = listener;
    }

    @Override
    public HotVideoLineViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = inf.inflate(R.layout.view_new_video, parent, false);
        ViewHolder holder = new ViewHolder(convertView);
        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final HotVideoLineViewAdapter.ViewHolder holder, int position) {
        if (null == holder)
            return;
        final videolistDetail.videolist.hotvideoItem mVideoInfo = data.get(position);
        if (mOnRecyclerViewItemListener != null) {
            // The row's tag holds its item, and the click handler reads the item back from the
            // tag.
            holder.itemView.setTag(data.get(position));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks pass a null view and position 0, so listeners must rely on the item
                    // argument.
                    mOnRecyclerViewItemListener.onItemClickListener(null,0, (videolistDetail.videolist.hotvideoItem) v.getTag());
                }
            });
            itemOnLongClick(holder);
        }
        holder.tvName.setText(mVideoInfo.getVideoname());
        holder.tvView.setText("  " + mVideoInfo.getViewnum());
        holder.tvComment.setText("  " + mVideoInfo.getCommentnum());
        holder.tvDesc.setText(mVideoInfo.getVideodesc());
        holder.tvType.setText(mVideoInfo.getVideotypename());
        // mutate() gives this row its own drawable state, so recoloring does not change other
        // labels that share the same background drawable.
        GradientDrawable gd = (GradientDrawable) holder.tvType.getBackground().mutate();
        gd.setShape(0);
        gd.setGradientType(GradientDrawable.RECTANGLE);
        // The color may come with or without a leading '#': "FF8800" is parsed as "#FF8800". An
        // empty color falls back to the white color resource.
        if (!TextUtils.isEmpty(mVideoInfo.getVideotypecolor())) {
            if (mVideoInfo.getVideotypecolor().contains("#")) {
                gd.setColor(Color.parseColor(mVideoInfo.getVideotypecolor()));
            } else {
                gd.setColor(Color.parseColor("#" + mVideoInfo.getVideotypecolor()));
            }
        } else {
            gd.setColor(mContext.getResources().getColor(R.color.white));
        }
        holder.tvType.setBackground(gd);
        // Modify date wins over create time. If formatting throws, the exception is logged and the
        // date text is cleared.
        try {
            if (TextUtils.isEmpty(mVideoInfo.getModifydate())) {
                holder.tvData.setText(Utils.formatDateTime(mVideoInfo.getCreatetime()));
            } else {
                holder.tvData.setText(Utils.formatDateTime(mVideoInfo.getModifydate()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.tvData.setText("");
        }
        // An empty duration shows formatPlayTime(0). If the item's time string already contains
        // ':', it is shown unchanged. Otherwise the duration is read as seconds, so "120" becomes
        // 120000 ms.
        if (TextUtils.isEmpty(mVideoInfo.getVideoduration())) {
            holder.tvTime.setText("  " + Utils.formatPlayTime(0l));
        } else {
            if (mVideoInfo.getTime().contains(":")) {
                holder.tvTime.setText("  " + mVideoInfo.getTime());
            } else {
                holder.tvTime.setText("  " + Utils.formatPlayTime(Long.parseLong(mVideoInfo.getVideoduration()) * 1000l));
            }
        }
        // A radius of 4 dp is converted to pixels and used with no margin, and only the top two
        // corners are rounded.
        RoundedCornersTransformation transformation = new RoundedCornersTransformation(DensityUtil.dip2px(mContext,4F),
                0, RoundedCornersTransformation.CornerType.TOP);
        // The cover bypasses the memory cache. One default image shows both while loading and on
        // failure, and the bitmap is requested at 730 by 300 pixels.
        RequestOptions options = new RequestOptions().skipMemoryCache(true).placeholder(R.mipmap.video_new_video_def)
                .error(R.mipmap.video_new_video_def).transform(transformation).override(730,300);
        // Glide is bound to the application context rather than the hosting activity, so loads are
        // not tied to that activity's lifecycle.
        Glide.with(liveApplication.Companion.instance()).asBitmap().load(mVideoInfo.getVideocover()).apply(options).into(holder.ivPannel);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Finds each child view once when the row is inflated, so binding only sets values.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPannel;
        TextView tvName, tvTime, tvDesc, tvComment, tvView, tvData,tvType;
        public ViewHolder(View itemView) {
            super(itemView);
            ivPannel = (ImageView) itemView.findViewById(R.id.iv_pannel);
            tvName = (TextView) itemView.findViewById(R.id.tv_video_name);
            tvTime = (TextView) itemView.findViewById(R.id.tv_video_time);
            tvDesc = (TextView) itemView.findViewById(R.id.tv_video_desc);
            tvComment = (TextView) itemView.findViewById(R.id.tv_comment);
            tvView = (TextView) itemView.findViewById(R.id.tv_view);
            tvData = (TextView) itemView.findViewById(R.id.tv_data);
            tvType = (TextView) itemView.findViewById(R.id.tv_video_type);
        }
    }

    private void itemOnClick(final RecyclerView.ViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getLayoutPosition();
                mOnRecyclerViewItemListener.onItemClickListener(holder.itemView,position,data.get(position));
            }
        });
    }

    private void itemOnLongClick(final RecyclerView.ViewHolder holder) {
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The position is read when the long click happens, so it matches the row's
                // current layout position.
                int position = holder.getLayoutPosition();
                mOnRecyclerViewItemListener.onItemLongClickListener(holder.itemView,position);
                // Returning true consumes the long click, so no normal click follows it.
                return true;
            }
        });
    }
}
