/*
 * A RecyclerView adapter that builds a sectioned video home page, where each entry in homeItems
 * becomes one section row. getItemViewType turns the row's numeric type into an ITEM_TYPE ordinal,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills each section with
 * its own nested RecyclerView and child adapter. The memberType chosen at construction picks the
 * agentvideo code, "1001" for 0 and "1002" otherwise, which is sent to OnRecyclerViewItemListener
 * or put into Intent extras. Section buttons report to the listener, while taps on single videos
 * or voice items start detail activities directly.
 */
package com.eltevan.ldjliveapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.qualavia.httputils.ctrl.FullyGridLayoutManager;
import com.qualavia.httputils.ctrl.FullyLinearLayoutManager;
import com.qualavia.httputils.utils.ToastUtil;
import com.qualavia.httputils.xbanner.XBanner;
import com.eltevan.ldjliveapp.R;
import com.eltevan.ldjliveapp.application.liveApplication;
import com.eltevan.ldjliveapp.entity.videoDetailList;
import com.eltevan.ldjliveapp.entity.videoSearchItem;
import com.eltevan.ldjliveapp.entity.videolistDetail;
import com.eltevan.ldjliveapp.entity.voiceItem;
import com.eltevan.ldjliveapp.play.wkvideoplayer.util.DensityUtil;
import com.eltevan.ldjliveapp.ui.ActTypeVideoList;
import com.eltevan.ldjliveapp.ui.ActVideoDetail;
import com.eltevan.ldjliveapp.ui.ActVoicelDetail;
import com.eltevan.ldjliveapp.utils.CornerTransform;

import java.util.ArrayList;

public class videoListDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        XBanner.XBannerAdapter {
    private Context context;
    private LayoutInflater mLayoutInflater;
    /**
     * Each element is one whole section, not one video; the nested lists inside it feed the child
     * adapters.
     */
    public ArrayList<videoDetailList> homeItems;
    private OnRecyclerViewItemListener mOnRecyclerViewItemListener;
    private int memberType = 0;//视频类型=0为普通会员版；=1为代理视频库

    public enum ITEM_TYPE {
        TYPE_MEMBER_TYPE,
        TYPE_HOTVIDEO,
        TYPE_NEWVIDEO,
        TYPE_VIDEOTYPE,
        TYPE_YULUTYPE,
        TYPE_AGENTVIDEO,
        TYPE_LIKE


    }

    /**
     * context must be an Activity for most item taps, because their handlers cast it to Activity
     * before calling startActivity.
     */
    public videoListDetailAdapter(Context context, ArrayList<videoDetailList> homeItems, int memberType) {
        this.homeItems = homeItems;
        this.context = context;
        this.memberType = memberType;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Call this before any section button can be tapped, since every button handler calls
     * mOnRecyclerViewItemListener without a null check.
     */
    public void setOnRecyclerViewItemListener(
            OnRecyclerViewItemListener onRecyclerViewItemListener) {
        this.mOnRecyclerViewItemListener = onRecyclerViewItemListener;
    }

    /**
     * Stores the given list itself rather than a copy and rebinds every row, so each visible
     * section builds new nested adapters.
     */
    public void setHomeItems(ArrayList<videoDetailList> homeItems) {
        this.homeItems = homeItems;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each branch compares against an ordinal from getItemViewType. TYPE_LIKE has no branch
        // here, so it falls through to the empty view at the end.
        if (viewType == ITEM_TYPE.TYPE_VIDEOTYPE.ordinal()) {
            View view = mLayoutInflater.inflate(R.layout.view_videotype, parent, false);
            RecyclerView.ViewHolder vh = new VideoTypeHolder(view);
            return vh;
        } else if (viewType == ITEM_TYPE.TYPE_NEWVIDEO.ordinal()) {
            View view = mLayoutInflater.inflate(R.layout.view_new_video_item, parent, false);
            RecyclerView.ViewHolder vh = new NewVideoHolder(view);
            return vh;
        } else if (viewType == ITEM_TYPE.TYPE_HOTVIDEO.ordinal()) {
            View view = mLayoutInflater.inflate(R.layout.view_hot_video_item, parent, false);
            RecyclerView.ViewHolder vh = new HotVideoHolder(view);
            return vh;
        } else if (viewType == ITEM_TYPE.TYPE_MEMBER_TYPE.ordinal()) {
            View view = mLayoutInflater.inflate(R.layout.view_member_type, parent, false);
            RecyclerView.ViewHolder vh = new MemberTypeHolder(view);
            return vh;
        } else if (viewType == ITEM_TYPE.TYPE_YULUTYPE.ordinal()) {
            View view = mLayoutInflater.inflate(R.layout.view_yulu_video, parent, false);
            RecyclerView.ViewHolder vh = new YuluVideoHolder(view);
            return vh;
        } else if (viewType == ITEM_TYPE.TYPE_AGENTVIDEO.ordinal()) {
            View view = mLayoutInflater.inflate(R.layout.view_agent_video, parent, false);
            RecyclerView.ViewHolder vh = new AgentVideoHolder(view);
            return vh;
        }
        // Fallback for TYPE_LIKE, which covers type 102 and any unknown type. It is a bare View
        // with no content, so such rows take up no visible space.
        return new RecyclerView.ViewHolder(new View(context)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // This block is an if rather than part of the else-if chain below, but the holder types
        // never overlap, so only one branch runs.
        if (holder instanceof MemberTypeHolder) {
            if (this.memberType == 0) {
                // Binding the switch row also writes the current code into the application-wide
                // agentvideo value, so rebinding keeps it in step with memberType.
                liveApplication.Companion.setAgentvideo("1001");
                ((MemberTypeHolder) holder).llMember.setBackgroundResource(R.drawable.member_type_bg_sel);
                ((MemberTypeHolder) holder).ivMember.setBackgroundResource(R.mipmap.member_icon);
                ((MemberTypeHolder) holder).tvMember.setTextColor(context.getResources().getColor(R.color.white));
                ((MemberTypeHolder) holder).llAgent.setBackgroundResource(R.drawable.agent_type_bg_def);
                ((MemberTypeHolder) holder).ivAgent.setBackgroundResource(R.mipmap.agent_icon_def);
                ((MemberTypeHolder) holder).tvAgent.setTextColor(context.getResources().getColor(R.color.member_text_def));
            } else {
                liveApplication.Companion.setAgentvideo("1002");
                ((MemberTypeHolder) holder).llMember.setBackgroundResource(R.drawable.member_type_bg_def);
                ((MemberTypeHolder) holder).ivMember.setBackgroundResource(R.mipmap.member_icon_def);
                ((MemberTypeHolder) holder).tvMember.setTextColor(context.getResources().getColor(R.color.member_text_def));
                ((MemberTypeHolder) holder).llAgent.setBackgroundResource(R.drawable.agent_type_bg_sel);
                ((MemberTypeHolder) holder).ivAgent.setBackgroundResource(R.mipmap.agent_icon_sel);
                ((MemberTypeHolder) holder).tvAgent.setTextColor(context.getResources().getColor(R.color.white));
            }
            ((MemberTypeHolder) holder).llMember.setFocusableInTouchMode(false);
            ((MemberTypeHolder) holder).llMember.requestFocus();
            ((MemberTypeHolder) holder).llMember.setTag(holder);
            ((MemberTypeHolder) holder).llMember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder comes from the tag, not the captured parameter, so the handler
                    // styles whichever holder the view belongs to now.
                    MemberTypeHolder mcv = (MemberTypeHolder) v.getTag();
                    mcv.llMember.setBackgroundResource(R.drawable.member_type_bg_sel);
                    mcv.ivMember.setBackgroundResource(R.mipmap.member_icon);
                    mcv.tvMember.setTextColor(context.getResources().getColor(R.color.white));
                    mcv.llAgent.setBackgroundResource(R.drawable.agent_type_bg_def);
                    mcv.ivAgent.setBackgroundResource(R.mipmap.agent_icon_def);
                    mcv.tvAgent.setTextColor(context.getResources().getColor(R.color.member_text_def));
                    // Only the tab styling changes here. memberType is set only in the
                    // constructor, so the other sections keep sending their old code until a new
                    // adapter is built.
                    mOnRecyclerViewItemListener.onMemberTypeClick(null, 0);
                }
            });
            ((MemberTypeHolder) holder).llAgent.setTag(holder);
            ((MemberTypeHolder) holder).llAgent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MemberTypeHolder mcv = (MemberTypeHolder) v.getTag();
                    mcv.llMember.setBackgroundResource(R.drawable.member_type_bg_def);
                    mcv.ivMember.setBackgroundResource(R.mipmap.member_icon_def);
                    mcv.tvMember.setTextColor(context.getResources().getColor(R.color.member_text_def));
                    mcv.llAgent.setBackgroundResource(R.drawable.agent_type_bg_sel);
                    mcv.ivAgent.setBackgroundResource(R.mipmap.agent_icon_sel);
                    mcv.tvAgent.setTextColor(context.getResources().getColor(R.color.white));
                    // Reports type 1 for the agent tab, matching memberType's non-zero meaning.
                    // The view argument is always null from this adapter.
                    mOnRecyclerViewItemListener.onMemberTypeClick(null, 1);
                }
            });
        }
        if (holder instanceof VideoTypeHolder) {
            // Two-column grid. The Fully* managers come from the httputils library and are used so
            // the nested list sits inside the outer scrolling list, together with nested scrolling
            // being turned off below.
            FullyGridLayoutManager flm = new FullyGridLayoutManager(context, 2);
            ((VideoTypeHolder) holder).rvVideoType.setLayoutManager(flm);
            ((VideoTypeHolder) holder).rvVideoType.setNestedScrollingEnabled(false);
            ((VideoTypeHolder) holder).rvVideoType.setFocusableInTouchMode(false);
            ((VideoTypeHolder) holder).rvVideoType.requestFocus();
            ((VideoTypeHolder) holder).tvVideoMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (memberType == 0) {
                        mOnRecyclerViewItemListener.onClickMoreVideoType("1001");
                    } else {
                        mOnRecyclerViewItemListener.onClickMoreVideoType("1002");
                    }
                }
            });
            // A new child adapter is built on every bind, so a recycled holder always shows the
            // list of the row at this position.
            VideoTypeViewAdapter videoTypeViewAdapter = new VideoTypeViewAdapter(context,
                    homeItems.get(position).getVideoTypelist());
            ((VideoTypeHolder) holder).rvVideoType.setAdapter(videoTypeViewAdapter);
            videoTypeViewAdapter.setOnRecyclerViewItemListener(new VideoTypeViewAdapter.OnRecyclerViewItemListener() {
                @Override
                public void onItemClickListener(View view, int position, videolistDetail.videolist.videotypeItem videotypeItem) {
                    // The opened list screen gets the type id, a title and the same agentvideo
                    // code the More button would report.
                    Bundle bundle = new Bundle();
                    bundle.putString("videotypeid", videotypeItem.getVideotypeid());
                    bundle.putString("title", videotypeItem.getVideotypename());
                    if (memberType == 0) {
                        bundle.putString("agentvideo", "1001");
                    } else {
                        bundle.putString("agentvideo", "1002");
                    }
                    Intent intent = new Intent(context, ActTypeVideoList.class);
                    intent.putExtras(bundle);
                    ((Activity) context).startActivity(intent);
                }

                @Override
                public void onItemLongClickListener(View view, int position) {

                }
            });
        } else if (holder instanceof NewVideoHolder) {
            // New videos are shown as a vertical single-column list rather than a grid.
            FullyLinearLayoutManager flm = new FullyLinearLayoutManager(context);
            flm.setOrientation(FullyLinearLayoutManager.VERTICAL);
            ((NewVideoHolder) holder).rvVideoType.setLayoutManager(flm);
            ((NewVideoHolder) holder).rvVideoType.setNestedScrollingEnabled(false);
            ((NewVideoHolder) holder).rvVideoType.setFocusableInTouchMode(false);
            ((NewVideoHolder) holder).rvVideoType.requestFocus();
            ((NewVideoHolder) holder).tvVideoTypeMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (memberType == 0) {
                        mOnRecyclerViewItemListener.onClickMoreNewVideo("1001");
                    } else {
                        mOnRecyclerViewItemListener.onClickMoreNewVideo("1002");
                    }
                }
            });

            ((NewVideoHolder) holder).btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (memberType == 0) {
                        mOnRecyclerViewItemListener.onClickMoreNewVideo("1001");
                    } else {
                        mOnRecyclerViewItemListener.onClickMoreNewVideo("1002");
                    }
                }
            });
            // Unlike the other sections, this child listener is attached before the adapter is set
            // on the RecyclerView. Either order works, because clicks only happen after binding.
            NewVideoViewAdapter newVideoViewAdapter = new NewVideoViewAdapter(context,
                    homeItems.get(position).getNewVideolist());
            newVideoViewAdapter.setOnRecyclerViewItemListener(new NewVideoViewAdapter.OnRecyclerViewItemListener() {
                @Override
                public void onItemClickListener(View view, int position, videolistDetail.videolist.newvideoItem item) {
                    Bundle bundle = new Bundle();
                    bundle.putString("videoid", item.getVideoid());
                    // An empty Videokindauth is sent for new and hot videos. Only agent videos
                    // pass a real value from the item.
                    bundle.putString("Videokindauth", "");
                    Intent intent = new Intent(context, ActVideoDetail.class);
                    intent.putExtras(bundle);
                    ((Activity) context).startActivity(intent);
                }

                @Override
                public void onItemLongClickListener(View view, int position) {

                }
            });
            ((NewVideoHolder) holder).rvVideoType.setAdapter(newVideoViewAdapter);
        } else if (holder instanceof HotVideoHolder) {
            ((HotVideoHolder) holder).btnMore.setVisibility(View.GONE);
            // The button is hidden on every bind, so the tv_video_type_more label, held as
            // tvChange, is the only visible control in this section.
            FullyGridLayoutManager flm = new FullyGridLayoutManager(context, 2);
            ((HotVideoHolder) holder).rvVideoType.setLayoutManager(flm);
            ((HotVideoHolder) holder).rvVideoType.setNestedScrollingEnabled(false);
            ((HotVideoHolder) holder).rvVideoType.setFocusableInTouchMode(false);
            ((HotVideoHolder) holder).rvVideoType.requestFocus();
            ((HotVideoHolder) holder).tvChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (memberType == 0) {
                        // Both the code and the raw memberType are reported. For example,
                        // memberType 1 sends ("1002", 1).
                        mOnRecyclerViewItemListener.onClickChangeHotVideo("1001", memberType);
                    } else {
                        mOnRecyclerViewItemListener.onClickChangeHotVideo("1002", memberType);
                    }
                }
            });
            ((HotVideoHolder) holder).btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (memberType == 0) {
                        mOnRecyclerViewItemListener.onClickMoreHotVideo("1001");
                    } else {
                        mOnRecyclerViewItemListener.onClickMoreHotVideo("1002");
                    }
                }
            });
            HotVideoViewAdapter HotVideoViewAdapter = new HotVideoViewAdapter(context,
                    homeItems.get(position).getVideolist());
            ((HotVideoHolder) holder).rvVideoType.setAdapter(HotVideoViewAdapter);
            HotVideoViewAdapter.setOnRecyclerViewItemListener(new HotVideoViewAdapter.OnRecyclerViewItemListener() {
                @Override
                public void onItemClickListener(View view, int position, videolistDetail.videolist.hotvideoItem item) {
                    Bundle bundle = new Bundle();
                    bundle.putString("videoid", item.getVideoid());
                    bundle.putString("Videokindauth", "");
                    Intent intent = new Intent(context, ActVideoDetail.class);
                    intent.putExtras(bundle);
                    ((Activity) context).startActivity(intent);
                }

                @Override
                public void onItemLongClickListener(View view, int position) {

                }
            });
        } else if (holder instanceof YuluVideoHolder) {
            // The header image is shown only when the voicehostpic URL is non-empty. An empty or
            // null URL hides it instead of showing the placeholder.
            if (TextUtils.isEmpty(homeItems.get(0).getYuluVideoList().get(0).getVoicehostpic())) {
                ((YuluVideoHolder) holder).ivAd.setVisibility(View.GONE);
            } else {
                ((YuluVideoHolder) holder).ivAd.setVisibility(View.VISIBLE);
                // Rounds the image with a 4dp radius converted to pixels. Passing false for all
                // four corners to setExceptCorner rounds every corner.
                CornerTransform transformation = new CornerTransform(context, DensityUtil.dip2px(context, 4));
                transformation.setExceptCorner(false, false, false, false);
                // The memory cache is skipped, so each bind reloads the image. The placeholder and
                // error drawables are the same default image.
                RequestOptions options = new RequestOptions().skipMemoryCache(true).placeholder(R.mipmap.video_new_video_def).error(R.mipmap.video_new_video_def)
                        .transform(transformation);
                // Glide is tied to the application instance rather than the Activity, so the load
                // does not follow the screen's lifecycle.
                Glide.with(liveApplication.Companion.instance()).asBitmap().load(homeItems.get(0).getYuluVideoList().get(0).getVoicehostpic()).apply(options).into(((YuluVideoHolder) holder).ivAd);
            }
            FullyLinearLayoutManager flm = new FullyLinearLayoutManager(context);
            flm.setOrientation(FullyLinearLayoutManager.VERTICAL);
            ((YuluVideoHolder) holder).rvVideoType.setLayoutManager(flm);
            ((YuluVideoHolder) holder).rvVideoType.setNestedScrollingEnabled(false);
            ((YuluVideoHolder) holder).rvVideoType.setFocusableInTouchMode(false);
            ((YuluVideoHolder) holder).rvVideoType.requestFocus();
            YuluVideoViewAdapter yuluVideoViewAdapter = new YuluVideoViewAdapter(context,
                    homeItems.get(position).getYuluVideoList());
            ((YuluVideoHolder) holder).rvVideoType.setAdapter(yuluVideoViewAdapter);
            yuluVideoViewAdapter.setOnRecyclerViewItemListener(new YuluVideoViewAdapter.OnRecyclerViewItemListener() {
                @Override
                public void onItemClickListener(View view, int position, voiceItem.voiceDetailItem item) {
                    // Only items whose voicetypeauth is exactly "1" open the voice detail screen.
                    // Any other value, including null, shows a no-permission toast.
                    if (TextUtils.equals("1", item.getVoicetypeauth())) {
                        Bundle bundle = new Bundle();
                        // The whole item is passed as a Serializable extra under "item", so the
                        // detail screen receives its full data rather than an id.
                        bundle.putSerializable("item", item);
                        Intent intent = new Intent(context, ActVoicelDetail.class);
                        intent.putExtras(bundle);
                        ((Activity) context).startActivity(intent);
                    } else {
                        ToastUtil.showToast(context, "您无权限观看此视频。");
                    }
                }

                @Override
                public void onItemLongClickListener(View view, int position) {

                }
            });
        } else if (holder instanceof AgentVideoHolder) {
            FullyLinearLayoutManager flm = new FullyLinearLayoutManager(context);
            flm.setOrientation(FullyLinearLayoutManager.VERTICAL);
            ((AgentVideoHolder) holder).rvVideoType.setLayoutManager(flm);
            ((AgentVideoHolder) holder).rvVideoType.setNestedScrollingEnabled(false);
            ((AgentVideoHolder) holder).rvVideoType.setFocusableInTouchMode(false);
            ((AgentVideoHolder) holder).rvVideoType.requestFocus();
            // Agent videos reuse TypeVideoViewAdapter with the agent video list of this row.
            TypeVideoViewAdapter typeVideoViewAdapter = new TypeVideoViewAdapter(context,
                    homeItems.get(position).getAgentVideoList());
            ((AgentVideoHolder) holder).rvVideoType.setAdapter(typeVideoViewAdapter);
            typeVideoViewAdapter.setOnRecyclerViewItemListener(new TypeVideoViewAdapter.OnRecyclerViewItemListener() {
                @Override
                public void onItemClickListener(View view, int position, videoSearchItem.videoItem item) {
                    Bundle bundle = new Bundle();
                    bundle.putString("videoid", item.getVideoid());
                    // This is the only video tap that forwards the item's own Videokindauth to the
                    // detail screen.
                    bundle.putString("Videokindauth", item.getVideokindauth());
                    Intent intent = new Intent(context, ActVideoDetail.class);
                    intent.putExtras(bundle);
                    // This call goes through context directly without the Activity cast. A
                    // non-Activity context would need FLAG_ACTIVITY_NEW_TASK to start it.
                    context.startActivity(intent);
                }

                @Override
                public void onItemLongClickListener(View view, int position) {

                }
            });
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Mapping from the row's type to an ordinal, for example type 3 → TYPE_HOTVIDEO → ordinal
        // 1, and type 1 → TYPE_VIDEOTYPE → ordinal 3. onCreateViewHolder compares the same
        // ordinals, so reordering the enum keeps both sides consistent.
        videoDetailList item = homeItems.get(position);
        if (item.getType() == 1) {
            return ITEM_TYPE.TYPE_VIDEOTYPE.ordinal();
        } else if (item.getType() == 2) {
            return ITEM_TYPE.TYPE_NEWVIDEO.ordinal();
        } else if (item.getType() == 3) {
            return ITEM_TYPE.TYPE_HOTVIDEO.ordinal();
        } else if (item.getType() == 4) {
            return ITEM_TYPE.TYPE_YULUTYPE.ordinal();
        } else if (item.getType() == 5) {
            return ITEM_TYPE.TYPE_AGENTVIDEO.ordinal();
        } else if (item.getType() == 102) {
            // Type 102 and the final else give the same result, so any unlisted type is also
            // treated as TYPE_LIKE and gets the empty fallback view.
            return ITEM_TYPE.TYPE_LIKE.ordinal();
        } else if (item.getType() == 0) {
            return ITEM_TYPE.TYPE_MEMBER_TYPE.ordinal();
        } else {
            return ITEM_TYPE.TYPE_LIKE.ordinal();
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any data arrives.
        return homeItems == null ? 0 : homeItems.size();
    }

    /**
     * 视频类型
     */
    public static class VideoTypeHolder extends RecyclerView.ViewHolder {
        /**
         * Nested list inside the type section, filled with a two-column grid of video types during
         * bind.
         */
        RecyclerView rvVideoType;
        TextView tvVideoMore;

        public VideoTypeHolder(View itemView) {
            super(itemView);
            rvVideoType = (RecyclerView) itemView.findViewById(R.id.rv_vidotype);
            tvVideoMore = (TextView) itemView.findViewById(R.id.tv_video_type_more);
        }
    }

    /**
     * Holds the member/agent switch row: a container, an icon and a label for each of the two
     * tabs. The bind and click code swap their drawables and colours to mark the selected tab.
     */
    public static class MemberTypeHolder extends RecyclerView.ViewHolder {
        LinearLayout llMember, llAgent;
        TextView tvMember;
        TextView tvAgent;
        ImageView ivMember;
        ImageView ivAgent;

        public MemberTypeHolder(View itemView) {
            super(itemView);
            llMember = (LinearLayout) itemView.findViewById(R.id.ll_member);
            llAgent = (LinearLayout) itemView.findViewById(R.id.ll_agent);
            tvMember = (TextView) itemView.findViewById(R.id.tv_member);
            tvAgent = (TextView) itemView.findViewById(R.id.tv_agent);
            ivMember = (ImageView) itemView.findViewById(R.id.iv_member);
            ivAgent = (ImageView) itemView.findViewById(R.id.iv_agent);
        }
    }

    /**
     * The voice section adds an optional header image in iv_pannel above its nested list.
     */
    public static class YuluVideoHolder extends RecyclerView.ViewHolder {
        RecyclerView rvVideoType;
        ImageView ivAd;

        public YuluVideoHolder(View itemView) {
            super(itemView);
            rvVideoType = (RecyclerView) itemView.findViewById(R.id.rv_vidotype);
            ivAd = (ImageView) itemView.findViewById(R.id.iv_pannel);
        }
    }

    /**
     * Same view ids as the voice holder. Only rvVideoType is touched during bind.
     */
    public static class AgentVideoHolder extends RecyclerView.ViewHolder {
        RecyclerView rvVideoType;
        ImageView ivAd;

        public AgentVideoHolder(View itemView) {
            super(itemView);
            rvVideoType = (RecyclerView) itemView.findViewById(R.id.rv_vidotype);
            ivAd = (ImageView) itemView.findViewById(R.id.iv_pannel);
        }
    }

    /**
     * 新视频发布
     */
    public static class NewVideoHolder extends RecyclerView.ViewHolder {
        /**
         * rv_vidotype is the nested list id shared by every section layout that has one.
         */
        RecyclerView rvVideoType;
        TextView tvVideoTypeMore;
        Button btnMore;

        public NewVideoHolder(View itemView) {
            super(itemView);
            rvVideoType = (RecyclerView) itemView.findViewById(R.id.rv_vidotype);
            btnMore = (Button) itemView.findViewById(R.id.btn_more);
            tvVideoTypeMore = (TextView) itemView.findViewById(R.id.tv_video_type_more);
        }
    }

    /**
     * 热门视频排行
     */
    public static class HotVideoHolder extends RecyclerView.ViewHolder {
        RecyclerView rvVideoType;
        /**
         * Bound to the tv_video_type_more id, the same id that serves as the More label in the
         * other layouts, but here it requests a change of hot videos.
         */
        TextView tvChange;
        Button btnMore;

        public HotVideoHolder(View itemView) {
            super(itemView);
            rvVideoType = (RecyclerView) itemView.findViewById(R.id.rv_vidotype);
            btnMore = (Button) itemView.findViewById(R.id.btn_more);
            tvChange = (TextView) itemView.findViewById(R.id.tv_video_type_more);
        }
    }

    @Override
    public void loadBanner(XBanner banner, View view, int position) {

    }

    public interface OnRecyclerViewItemListener {
        /**
         * Receives "1001" or "1002" depending on memberType.
         */
        void onClickMoreVideoType(String agentvideo);

        void onClickMoreNewVideo(String agentvideo);

        /**
         * type is 0 for the member tab and 1 for the agent tab.
         */
        void onMemberTypeClick(View view, int type);

        void onClickMoreHotVideo(String agentvideo);

        /**
         * type carries the adapter's memberType next to the code derived from it.
         */
        void onClickChangeHotVideo(String agentvideo, int type);

    }

}
