/*
 * Base for video lists whose rows can be checked for batch actions. Every row uses one layout
 * whose info area is filled by the subclass's createInfoView and bindVideo, while loading and
 * deleting are left to loadData and deleteSelected. selectedPositions holds the checked item
 * indices; SelectionChangeListener fills it and reports it to the SelectionListener. Taps go
 * through SelectableItemClickListener, which toggles the checkbox or opens the player depending on
 * selectionMode.
 */
package cn.veldatia.gcw.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.models.DanceVideo;
import cn.veldatia.gcw.util.Config;
import cn.veldatia.gcw.util.Logger;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectableVideoAdapter extends LoadMoreAdapter<DanceVideo> {
    protected List<Integer> selectedPositions = new ArrayList<>();
    protected SelectionListener selectionListener = null;
    /**
     * Created with the adapter, so it posts to the looper of the constructing thread; background
     * loads post their results through it.
     */
    protected Handler handler = new Handler();
    protected boolean selectionMode = false;
    private ImageLoader imageLoader;

    public SelectableVideoAdapter(Context context) {
        initContext(context);
        // Runs during construction, after initContext, so an override can already use context and
        // the fields declared here.
        loadData();
    }

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.favorite_downloaded_video_item, parent, false);
        // Each new holder gets its own info view, so views found by setCustomText belong to that
        // row.
        return new VideoViewHolder(view).setCustomInfo(createInfoView());
    }

    @Override
    public void onBindBasicViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final DanceVideo video = items.get(position);
        final VideoViewHolder videoHolder = (VideoViewHolder) holder;
        videoHolder.itemView.setOnClickListener(new SelectableItemClickListener(this, videoHolder, video));

        videoHolder.nameText.setText(String.format(context.getString(R.string.song_name), video.song));
        videoHolder.tagText.setText(String.format(context.getString(R.string.video_tag),
                TextUtils.isEmpty(video.tags) ? "" : video.tags));

        if(imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
        }

        if(selectionMode) {
            videoHolder.checkBox.setVisibility(View.VISIBLE);
            Logger.logDebug("selected:" + selectedPositions.size() + " " + selectedPositions.indexOf(position));
            // a reused row's old listener is dropped before its check state is set
            videoHolder.checkBox.setOnCheckedChangeListener(null);
            // The checkbox is set from selectedPositions on every bind, so a recycled row shows
            // its new position's state rather than the old one's.
            if(selectedPositions.size() > 0 && selectedPositions.indexOf(position) >= 0) {
                videoHolder.checkBox.setChecked(true);
            } else {
                videoHolder.checkBox.setChecked(false);
            }

            // Attached after setChecked so only user changes, including taps passed on by
            // SelectableItemClickListener, update the selection.
            videoHolder.checkBox.setOnCheckedChangeListener(new SelectionChangeListener(this, position));
        } else {
            // INVISIBLE keeps the checkbox's space, so the row layout does not shift when
            // selection mode is toggled.
            videoHolder.checkBox.setVisibility(View.INVISIBLE);
        }
        imageLoader.displayImage(Config.toAbsoluteUrl(video.cover_link), videoHolder.coverImage);
        bindVideo(videoHolder, video);
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        if(this.selectionMode) {
            // Selection is cleared only when the mode is turned on, so each selection starts
            // empty; turning it off keeps the list.
            selectedPositions.clear();
        }
        notifyDataSetChanged();
    }

    protected abstract void bindVideo(VideoViewHolder holder, DanceVideo video);

    public abstract void loadData();

    protected abstract View createInfoView();

    public abstract void deleteSelected();

    public interface SelectionListener {
        void onSelectionChanged(List<Integer> selectedPositions);
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView coverImage;
        TextView nameText;
        TextView tagText;
        LinearLayout customInfoLayout;
        CheckBox checkBox;

        public VideoViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            coverImage = (ImageView) itemView.findViewById(R.id.download_preview_item);
            nameText = (TextView) itemView.findViewById(R.id.download_video_name);
            tagText = (TextView) itemView.findViewById(R.id.video_tag);
            customInfoLayout = (LinearLayout) itemView.findViewById(R.id.item_custom_info);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
        }

        VideoViewHolder setCustomInfo(View view) {
            // Clears the container first so it holds at most one info view; a null view leaves it
            // empty.
            customInfoLayout.removeAllViews();
            if (view != null) {
                customInfoLayout.addView(view);
            }
            return this;
        }

        /**
         * The id must belong to the view given to setCustomInfo, since the lookup is limited to
         * the info container.
         */
        public void setCustomText(int id, String text) {
            ((TextView)customInfoLayout.findViewById(id)).setText(text);
        }
    }
}
