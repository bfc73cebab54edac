/*
 * Binds video items into RecyclerView rows that show a cover, a trimmed name and description, view
 * and comment counts, a type name, a date and a play time. It works like HotVideoLineViewAdapter
 * but uses a different row layout. It also leaves the type label uncolored and loads covers
 * without a fixed size. The caller's list is the data source. Click and long-click handlers are
 * attached only when a listener has been set before a row is bound.
 */
package com.eltevan.ldjliveapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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

public class HotVideoViewAdapter extends RecyclerView.Adapter<HotVideoViewAdapter.ViewHolder> {
    private Context mContext;
    private LayoutInflater inf;
    /**
     * This is the caller's list itself, not a copy; after changing it, the caller must notify the
     * adapter for rows to update.
     */
    public ArrayList<videolistDetail.videolist.hotvideoItem> data;
    private int[] imgdata;
    private boolean isCompleteFill = false;

    public HotVideoViewAdapter(Context context, ArrayList<videolistDetail.videolist.hotvideoItem> data) {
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

    private HotVideoViewAdapter.OnRecyclerViewItemListener mOnRecyclerViewItemListener;

    public void setOnRecyclerViewItemListener(HotVideoViewAdapter.OnRecyclerViewItemListener listener) {
        this.mOnRecyclerViewItemListener = listener;
    }

    @Override
    public HotVideoViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = inf.inflate(R.layout.view_hot_video, parent, false);
        ViewHolder holder = new ViewHolder(convertView);
        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final HotVideoViewAdapter.ViewHolder holder, int position) {
        if (null == holder)
            return;
        final videolistDetail.videolist.hotvideoItem mVideoInfo = data.get(position);
        // Rows bound while no listener is set get no click or long-click handlers until they are
        // bound again.
        if (mOnRecyclerViewItemListener != null) {
            holder.itemView.setTag(data.get(position));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item comes back from the row's tag; the view is null and the position is
                    // always 0, so listeners must rely on the item argument.
                    mOnRecyclerViewItemListener.onItemClickListener(null, 0, (videolistDetail.videolist.hotvideoItem) v.getTag());
                }
            });
            itemOnLongClick(holder);
        }
        // The name and description are trimmed of surrounding whitespace before display.
        holder.tvName.setText(mVideoInfo.getVideoname().trim());
        holder.tvView.setText("  " + mVideoInfo.getViewnum());
        holder.tvComment.setText("  " + mVideoInfo.getCommentnum());
        holder.tvDesc.setText(mVideoInfo.getVideodesc().trim());
        holder.tvType.setText(mVideoInfo.getVideotypename());
        // The modify date is preferred over the create time. A formatting failure is only logged,
        // and the date text is left as it was.
        try {
            if (TextUtils.isEmpty(mVideoInfo.getModifydate())) {
                holder.tvData.setText(Utils.formatDateTime(mVideoInfo.getCreatetime()));
            } else {
                holder.tvData.setText(Utils.formatDateTime(mVideoInfo.getModifydate()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty duration shows formatPlayTime(0). If the duration contains ':', the raw duration
        // string is shown. Otherwise it is read as seconds, so "95" becomes 95000 ms.
        if (TextUtils.isEmpty(mVideoInfo.getVideoduration())) {
            holder.tvTime.setText("  " + Utils.formatPlayTime(0l));
        } else {
            if (mVideoInfo.getVideoduration().contains(":")) {
                holder.tvTime.setText("  " +mVideoInfo.getVideoduration());
            } else {
                holder.tvTime.setText("  " + Utils.formatPlayTime(Long.parseLong(mVideoInfo.getVideoduration()) * 1000l));
            }
        }
        // A radius of 4 dp is converted to pixels and used with no margin, and only the top two
        // corners are rounded.
        RoundedCornersTransformation transformation = new RoundedCornersTransformation(DensityUtil.dip2px(mContext,4F),
                0, RoundedCornersTransformation.CornerType.TOP);
        // The cover bypasses the memory cache, and one default image shows both while loading and
        // on error. With no override, Glide sizes the bitmap to the target view.
        RequestOptions options = new RequestOptions().skipMemoryCache(true).placeholder(R.mipmap.video_type_def)
                .error(R.mipmap.video_type_def).transform(transformation);
        // Glide is bound to the application context rather than the hosting activity.
        Glide.with(liveApplication.Companion.instance()).asBitmap().load(mVideoInfo.getVideocover()).apply(options).into(holder.ivPannel);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Finds each child view once when the row is inflated; the type label here uses the tv_type id
     * from this row layout.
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
            tvType = (TextView) itemView.findViewById(R.id.tv_type);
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
