/*
 * Shows video search results as RecyclerView rows built from the view_type_video layout.
 * onCreateViewHolder inflates a row and ViewHolder looks up its child views once. onBindViewHolder
 * fills the name, counts, description, date and duration, and loads the cover through Glide with
 * rounded corners. Unlike the other adapters, only a click handler is attached here, and only when
 * a listener was set before binding. The list is kept by reference from the constructor and must
 * be non-null.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.qualavia.httputils.utils.Utils;
import com.eltevan.ldjliveapp.R;
import com.eltevan.ldjliveapp.application.liveApplication;
import com.eltevan.ldjliveapp.entity.videoSearchItem;
import com.eltevan.ldjliveapp.play.wkvideoplayer.util.DensityUtil;
import com.eltevan.ldjliveapp.utils.RoundedCornersTransformation;

import java.util.ArrayList;

public class TypeVideoViewAdapter extends RecyclerView.Adapter<TypeVideoViewAdapter.ViewHolder> {

	private Context mContext;
	private LayoutInflater inf;
	private boolean isCompleteFill = false;
	private int[] imgdata;
	/**
	 * Holds the list passed to the constructor, not a copy. getItemCount returns its size on each
	 * call.
	 */
	public ArrayList<videoSearchItem.videoItem> data;
	private OnRecyclerViewItemListener mOnRecyclerViewItemListener;


	public TypeVideoViewAdapter(Context mContext, ArrayList<videoSearchItem.videoItem> data) {
		this.mContext = mContext;
		this.data = data;
		this.inf = LayoutInflater.from(mContext);
	}

	public void setOnRecyclerViewItemListener(OnRecyclerViewItemListener onRecyclerViewItemListener) {
		this.mOnRecyclerViewItemListener = onRecyclerViewItemListener;
	}

	/**
	 * 创建Holder
	 */
	@Override
	public TypeVideoViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view=inf.inflate(R.layout.view_type_video, parent, false);
		return new TypeVideoViewAdapter.ViewHolder(view);
	}

	/**
	 * BindHolder
	 * @param holder 需要BindHolder
	 */
	@SuppressLint("SetTextI18n")
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {

		if (holder == null) {
			return;
		}
		// This local shadows the list field for the rest of the method.
		final videoSearchItem.videoItem data = this.data.get(position);
		if(mOnRecyclerViewItemListener!=null) {
			// The tag holds the bound item, so a recycled row's click reports the item it
			// currently shows.
			holder.itemView.setTag(data);

			holder.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Listeners always receive a null view and position 0 from this path, so they
					// should use the item argument.
					mOnRecyclerViewItemListener.onItemClickListener(null, 0, (videoSearchItem.videoItem) v.getTag());
				}
			});

		}

		// trim is called on the name and description, so a null value for either throws
		// NullPointerException during binding.
		holder.tvName.setText(data.getVideoname().trim());
		holder.tvView.setText(data.getViewnum());
		holder.tvComment.setText(data.getCommentnum());
		holder.tvDesc.setText(data.getVideodesc().trim());

		// Shows the modify date when present, otherwise the create date. If formatting throws, the
		// date text is cleared.
		try {
			if(TextUtils.isEmpty(data.getModifydate())){
				holder.tvData.setText(Utils.formatDateTime(data.getCreatetime()));
			}else{
				holder.tvData.setText(Utils.formatDateTime(data.getModifydate()));
			}
		} catch (Exception e) {
			e.printStackTrace();
			holder.tvData.setText("");
		}
		// Three cases are handled. Empty text formats as zero time. Text containing ':' such as
		// "02:05" is shown as given. Anything else is read as seconds, e.g. "90" becomes 90000 ms.
		if(TextUtils.isEmpty(data.getVideoduration())) {
			holder.tvTime.setText("  "+Utils.formatPlayTime(0));
		}else if (data.getVideoduration().contains(":")){
			holder.tvTime.setText("  "+data.getVideoduration());
		} else{
			long l = Long.parseLong(data.getVideoduration())*1000;
			holder.tvTime.setText("  "+Utils.formatPlayTime(l));
		}

		RoundedCornersTransformation roundedCornersTransformation =  new RoundedCornersTransformation(DensityUtil.dip2px(mContext,4), 0, RoundedCornersTransformation.CornerType.TOP);

        // Glide's RoundedCorners takes its radius in pixels, so 4 here is 4px, not dp. The cover
        // is not resized or faded in, and the placeholder and error image are the same default.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(4)) //RoundedCorners 是 Glide 自带的圆角类

                .skipMemoryCache(true)
				.placeholder(R.drawable.video_type_video_def)

                .error(R.drawable.video_type_video_def);
        // Loading through the application instance keeps these requests independent of any single
        // screen's lifecycle.
        Glide.with(liveApplication.Companion.instance())
                .load(data.getVideocover())
                .apply(options)
                .into(holder.ivPannel);
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	private void itemOnClick(final RecyclerView.ViewHolder holder) {
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = holder.getLayoutPosition();
				mOnRecyclerViewItemListener.onItemClickListener(holder.itemView, pos, data.get(pos));
			}
		});
	}

	/**
	 * The position is taken at press time from the current layout. Returning true consumes the
	 * event, so no click follows the long press.
	 */
	private void itemOnLongClick(final RecyclerView.ViewHolder holder) {
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				int pos = holder.getLayoutPosition();
				mOnRecyclerViewItemListener.onItemLongClickListener(holder.itemView, pos);

				return true;
			}
		});
	}

	/**
	 * Caches the row's child views so binding does no view lookups.
	 */
	class ViewHolder extends RecyclerView.ViewHolder {
		ImageView ivPannel;
		TextView tvName;
		TextView tvTime;
		TextView tvDesc;
		TextView tvComment;
		TextView tvView;
		TextView tvData;
		TextView tvType;

		public ViewHolder(View view) {
			super(view);
			ivPannel = (ImageView)view.findViewById(R.id.iv_pannel);
			tvName = (TextView)view.findViewById(2131231621);
			tvTime = (TextView)view.findViewById(R.id.tv_time);
			tvDesc = (TextView)view.findViewById(R.id.tv_desc);
			tvComment = (TextView)view.findViewById(R.id.tv_comment);
			tvView = (TextView)view.findViewById(R.id.tv_view);
			tvData = (TextView)view.findViewById(R.id.tv_data);
			tvType = (TextView)view.findViewById(R.id.tv_video_type);
		}

	}

	/**
	 * item监听事件接口
	 */
	public interface OnRecyclerViewItemListener {

		void onItemClickListener(View view, int position, videoSearchItem.videoItem Item);

		void onItemLongClickListener(View view, int position);
	}

}
