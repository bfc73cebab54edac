/*
 * Shows video categories as RecyclerView rows built from the view_video_type layout, each with a
 * name and a picture. The constructor keeps the caller's list, and getItemCount and
 * onBindViewHolder read it directly, so it must be non-null. onBindViewHolder sets the title and
 * loads the picture through Glide as a bitmap. When a listener was set before binding, it also
 * attaches a click handler that reports the tagged item and a long-click handler that reports the
 * layout position.
 */
package com.eltevan.ldjliveapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.eltevan.ldjliveapp.R;
import com.eltevan.ldjliveapp.application.liveApplication;
import com.eltevan.ldjliveapp.entity.videolistDetail;
import com.eltevan.ldjliveapp.play.wkvideoplayer.util.DensityUtil;
import com.eltevan.ldjliveapp.utils.RoundedCornersTransformation;

import java.util.ArrayList;

/**
 * 视频类型View
 */
public class VideoTypeViewAdapter extends RecyclerView.Adapter<VideoTypeViewAdapter.ViewHolder> {

	private Context mContext;
	private LayoutInflater inf;
	private boolean isCompleteFill = false;
	private int[] imgdata;
	public ArrayList<videolistDetail.videolist.videotypeItem> data;
	/**
	 * Null until setOnRecyclerViewItemListener is called. Rows bound earlier get no handlers until
	 * they are bound again.
	 */
	private OnRecyclerViewItemListener mOnRecyclerViewItemListener;


	public VideoTypeViewAdapter(Context mContext, ArrayList<videolistDetail.videolist.videotypeItem> data) {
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
	public VideoTypeViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView attaches the row itself.
		View view=inf.inflate(R.layout.view_video_type, parent, false);
		return new VideoTypeViewAdapter.ViewHolder(view);
	}

	/**
	 * BindHolder
	 * @param holder 需要BindHolder
	 */
	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {

		if (holder == null) {
			return;
		}
		// This local shadows the list field for the rest of the method.
		final videolistDetail.videolist.videotypeItem data = this.data.get(position);
		if(mOnRecyclerViewItemListener!=null) {
			// The tag carries the currently bound item, so clicks on recycled rows report the
			// right category.
			holder.itemView.setTag(data);

			holder.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// This path always passes a null view and position 0, so listeners must read
					// the item argument.
					mOnRecyclerViewItemListener.onItemClickListener(null, 0, (videolistDetail.videolist.videotypeItem) v.getTag());
				}
			});

			// Attached only inside the listener check, because the long-click handler calls the
			// listener without a null test.
			itemOnLongClick(holder);
		}

		holder.tvTitle.setText(data.getVideotypename());

        RoundedCornersTransformation roundedCornersTransformation = new RoundedCornersTransformation(DensityUtil.dip2px(mContext, 2), 0);

        // The placeholder and error image are the same default, and the memory cache is skipped
        // for these loads.
        RequestOptions options = new RequestOptions()

                .skipMemoryCache(true)

                .placeholder(R.mipmap.video_type_def)

                .error(R.mipmap.video_type_def);
        // asBitmap decodes the picture as a plain Bitmap, so animated sources show as still
        // images. The load is tied to the application's lifecycle rather than a screen's.
        Glide.with(liveApplication.Companion.instance())
                .asBitmap()
                .load(data.getVideotypepicurl())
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

	private void itemOnLongClick(final RecyclerView.ViewHolder holder) {
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				// The position is read from the current layout when the press happens. Returning
				// true consumes the event, so no click follows it.
				int pos = holder.getLayoutPosition();
				mOnRecyclerViewItemListener.onItemLongClickListener(holder.itemView, pos);

				return true;
			}
		});
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		ImageView ivPannel;
		TextView tvTitle;

		public ViewHolder(View view) {
			super(view);
			ivPannel = (ImageView)view.findViewById(R.id.iv_pannel);
			tvTitle = (TextView)view.findViewById(R.id.tv_type_name);
		}

	}

	/**
	 * item监听事件接口
	 */
	public interface OnRecyclerViewItemListener {

		/**
		 * Receives a null view and position 0 when called from the bind-time click handler.
		 */
		void onItemClickListener(View view, int position, videolistDetail.videolist.videotypeItem Item);

		void onItemLongClickListener(View view, int position);
	}

}
