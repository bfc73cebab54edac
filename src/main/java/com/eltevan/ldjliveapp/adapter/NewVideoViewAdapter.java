/*
 * Shows a list of new-video items as RecyclerView rows built from the view_new_video layout.
 * onCreateViewHolder inflates a row and ViewHolder looks up its child views once. onBindViewHolder
 * then fills the name, counts, description, colored type label, date and duration, and loads the
 * cover through Glide. The item list is the caller's own instance, and getItemCount reads its size
 * on each call. Click and long-click handlers are attached only when a listener was set before the
 * row is bound.
 */
package com.eltevan.ldjliveapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.qualavia.httputils.utils.Utils;
import com.eltevan.ldjliveapp.R;
import com.eltevan.ldjliveapp.application.liveApplication;
import com.eltevan.ldjliveapp.entity.videolistDetail;
import com.eltevan.ldjliveapp.play.wkvideoplayer.util.DensityUtil;
import com.eltevan.ldjliveapp.utils.RoundedCornersTransformation;

import java.util.ArrayList;

public class NewVideoViewAdapter extends RecyclerView.Adapter<NewVideoViewAdapter.ViewHolder> {

	private Context mContext;
	private LayoutInflater inf;
	private boolean isCompleteFill = false;
	private int[] imgdata;
	/**
	 * Holds the same list the constructor received, not a copy. It must be non-null, because
	 * getItemCount and onBindViewHolder dereference it.
	 */
	public ArrayList<videolistDetail.videolist.newvideoItem> data;
	/**
	 * Stays null until setOnRecyclerViewItemListener is called. Rows bound while it is null get no
	 * click handlers until they are bound again.
	 */
	private OnRecyclerViewItemListener mOnRecyclerViewItemListener;


	public NewVideoViewAdapter(Context mContext,ArrayList<videolistDetail.videolist.newvideoItem> data) {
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
	public NewVideoViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView adds the row itself; the parent is passed
		// only so the row's layout params resolve.
		View view=inf.inflate(R.layout.view_new_video, parent, false);
		return new NewVideoViewAdapter.ViewHolder(view);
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
		// Only the first row hides its divider, so the list does not open with a separator line.
		// Recycled rows must reset the visibility explicitly, which is why both branches are
		// needed.
		if(position == 0){
			holder.view_line.setVisibility(View.GONE);
		}else{
			holder.view_line.setVisibility(View.VISIBLE);
		}
		// This local shadows the list field of the same name for the rest of the method.
		final videolistDetail.videolist.newvideoItem data = this.data.get(position);
		if(mOnRecyclerViewItemListener!=null) {
			// Storing the bound item as the view's tag lets the click handler read whatever item
			// the recycled row currently shows.
			holder.itemView.setTag(data);

			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This path always reports a null view and position 0, so listeners must rely
					// on the item argument.
					mOnRecyclerViewItemListener.onItemClickListener(null, 0, (videolistDetail.videolist.newvideoItem) v.getTag());
				}
			});

			itemOnLongClick(holder);
		}

		holder.tvName.setText(data.getVideoname());
		holder.tvView.setText("  "+data.getViewnum());
		holder.tvComment.setText("  "+data.getCommentnum());
		holder.tvDesc.setText(data.getVideodesc());
		//videotypecolor
		holder.tvType.setText(data.getVideotypename());
		// Assumes tv_video_type's background is a GradientDrawable; any other drawable type makes
		// this cast throw ClassCastException.
		GradientDrawable drawable = (GradientDrawable) holder.tvType.getBackground();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		// A color without '#' gets one prepended, e.g. "FF5500" becomes "#FF5500". A null or empty
		// value falls back to white. Color.parseColor throws IllegalArgumentException for text it
		// cannot parse, and nothing here catches it.
		if (!TextUtils.isEmpty(data.getVideotypecolor())) {
			if(data.getVideotypecolor().contains("#")){
				drawable.setColor(Color.parseColor(data.getVideotypecolor()));
			}else{
				drawable.setColor(Color.parseColor("#"+data.getVideotypecolor()));
			}
		}else{
			drawable.setColor(mContext.getResources().getColor(R.color.white));
		}

		holder.tvType.setBackground(drawable);

		//修改时间
		try {
			// The modify date is preferred and the create time is used only when it is empty. If
			// formatting throws, the error is logged and tvData keeps the text from the row's
			// previous binding.
			if(TextUtils.isEmpty(data.getModifydate())){
				holder.tvData.setText(Utils.formatDateTime(data.getCreatetime()));
			}else{
				holder.tvData.setText(Utils.formatDateTime(data.getModifydate()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(TextUtils.isEmpty(data.getVideoduration())) {
			holder.tvTime.setText("  "+ Utils.formatPlayTime(0));
		}else if (data.getTime().contains(":")){
			holder.tvTime.setText("  "+data.getTime());
		}else{
			// A numeric duration is taken as seconds and scaled to milliseconds, e.g. "125"
			// becomes 125000 before formatting. Non-numeric text makes Long.parseLong throw
			// NumberFormatException, which is not caught.
			long l = Long.parseLong(data.getVideoduration())*1000;
			holder.tvTime.setText("  "+ Utils.formatPlayTime(l));
		}

		// A 4dp radius is converted to pixels, with a margin of 0, and only the top corners are
		// rounded.
		RoundedCornersTransformation roundedCornersTransformation =  new RoundedCornersTransformation(DensityUtil.dip2px(mContext,4), 0, RoundedCornersTransformation.CornerType.TOP);

        // The placeholder and error image are the same default. override makes Glide decode the
        // cover at 730x300 pixels whatever the view size.
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(true)
                .placeholder(R.mipmap.video_new_video_def)
                .error(R.mipmap.video_new_video_def)
                .transform(roundedCornersTransformation)
				.override(730, 300);
        // Binding Glide to the application instance ties these loads to the app's lifecycle rather
        // than to a screen's. Each load fades in over 500 ms.
        Glide.with(liveApplication.Companion.instance())
                .load(data.getVideocover())
                .apply(options)
                .transition(new DrawableTransitionOptions().crossFade(500))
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
	 * The position is read when the long press happens, so it reflects the current layout.
	 * Returning true consumes the event, so no click fires after it.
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

	class ViewHolder extends RecyclerView.ViewHolder {
		View view_line;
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
			view_line = view.findViewById(R.id.view_line);
			ivPannel = (ImageView)view.findViewById(R.id.iv_pannel);
			tvName = (TextView)view.findViewById(R.id.tv_video_name);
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

		/**
		 * Called from the bind-time click handler with a null view and position 0.
		 */
		void onItemClickListener(View view, int position, videolistDetail.videolist.newvideoItem Item);

		void onItemLongClickListener(View view, int position);
	}

}
