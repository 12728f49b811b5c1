/*
 * Shows a scrolling list of dance videos, each row with a cover, uploader icon and name, team,
 * title, publish time, praise and play counts, and a type label that may be hidden. Pages of
 * videos arrive through updateItems, which appends them (after an optional clear) and records
 * whether the page was empty. LoadMoreAdapter reads that flag when it binds the load-more footer,
 * and canLoadMore returning true lets that footer appear. Tapping a row hands its video to
 * VideoClickListener, which opens playback.
 */
package cn.veldatia.gcw.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.models.DanceVideo;
import cn.veldatia.gcw.network.tools.ImageOptions;
import cn.veldatia.gcw.util.Config;
import cn.veldatia.gcw.util.Logger;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DanceVideoAdapter extends LoadMoreAdapter<DanceVideo> {
    /**
     * Starts with an empty list owned by the adapter; initContext must run first because row
     * creation uses the inflater it sets.
     */
    public DanceVideoAdapter(Context context) {
        initContext(context);
        items = new ArrayList<DanceVideo>();
    }

    /**
     * Keeps the caller's list object itself, so later calls to updateItems clear and append into
     * that same list.
     */
    public DanceVideoAdapter(Context context, List<DanceVideo> dataList) {
        initContext(context);
        items = dataList;
    }

    /**
     * Appends a page of videos and sets noMoreData from the page's size: an empty page marks the
     * end, so the footer shows its no-more view, while any non-empty page clears the flag. With
     * clearFirst true and an empty page, the list ends up empty and marked finished. The parameter
     * shadows the field, which is why the adapter's list is reached through this.items.
     */
    public void updateItems(boolean clearFirst, List<DanceVideo> items) {
        if (clearFirst) {
            this.items.clear();
        }
        if (items.size() > 0) {
            noMoreData = false;
            this.items.addAll(items);
        }
        else {
            noMoreData = true;
        }
        notifyDataSetChanged();
    }

    /**
     * Always true, so LoadMoreAdapter.hasFooter shows a footer whenever the list fragment is
     * scrolling and at least one video is loaded.
     */
    @Override
    protected boolean canLoadMore() {
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.view_square_item, null,false);
        return new DanceVideoHolder(view);
    }

    @Override
    public void onBindBasicViewHolder(RecyclerView.ViewHolder holder, int position) {

        final DanceVideo video = items.get(position);
        DanceVideoHolder myholder = (DanceVideoHolder) holder;

        myholder.root.setOnClickListener(new VideoClickListener(this, video));
        myholder.publishTime.setText(video.publish_time);
        myholder.praiseCount.setText(String.valueOf(video.zan_num));
        myholder.playCount.setText(String.valueOf(video.play_num));
        myholder.title.setText(String.valueOf(video.title));
        myholder.username.setText(String.valueOf(video.username));
        // Hides the label for videos with no type text. Otherwise the label is shown, and only the
        // ENJOY and TEACHING values choose a background color here.
        if(TextUtils.isEmpty(video.getType())){
            myholder.typeLabel.setVisibility(View.GONE);
        }else {
            myholder.typeLabel.setVisibility(View.VISIBLE);
            if (video.type == DanceVideo.ENJOY)
                myholder.typeLabel.setBackgroundResource(R.color.enjoy_bg);
            else if (video.type == DanceVideo.TEACHING)
                myholder.typeLabel.setBackgroundResource(R.color.tech_bg);
            myholder.typeLabel.setText(video.getType());
        }
        myholder.teamName.setText(video.userteam);
        Logger.logDebug(video.cover_link);
        ImageLoader imageLoader= ImageLoader.getInstance();

        imageLoader.displayImage(Config.toAbsoluteUrl(video.cover_link), myholder.cover);
        // The head icon uses options built from the head_icon drawable, while the cover uses the
        // loader's defaults.
        imageLoader.displayImage(Config.toAbsoluteUrl(video.usericon),myholder.headIcon,  ImageOptions.buildOptions(R.drawable.head_icon));

    }
    /**
     * Looks up each row's views once when the row is inflated, so binding only sets their content.
     */
    public class DanceVideoHolder extends RecyclerView.ViewHolder {

        View root;
        ImageView cover;
        ImageView headIcon;
        TextView praiseCount;
        TextView playCount;
        TextView title;
        TextView username;
        TextView publishTime;
        TextView typeLabel;
        TextView teamName;

        public DanceVideoHolder(View itemView) {
            super(itemView);
            root = itemView;
            cover = (ImageView) itemView.findViewById(R.id.dance_video_bg);
            praiseCount = (TextView) itemView.findViewById(R.id.praise_number);
            playCount = (TextView) itemView.findViewById(R.id.play_number);
            title = (TextView) itemView.findViewById(R.id.dance_video_title);
            headIcon = (ImageView) itemView.findViewById(R.id.dance_video_head_icon);
            username = (TextView) itemView.findViewById(R.id.dance_video_username);
            publishTime = (TextView) itemView.findViewById(R.id.dance_video_time);
            typeLabel = (TextView) itemView.findViewById(R.id.dance_video_type);
            teamName = (TextView) itemView.findViewById(R.id.dance_group);
        }
    }
}
