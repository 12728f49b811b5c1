/*
 * Supplies rows for a list of DanceVideo items by inflating the download_video_item layout and
 * caching its preview image, name, praise and play counts, and progress bar in a holder. Footer,
 * item count and the absent header come from LoadMoreAdapter. Because canLoadMore keeps its
 * default of false, no load-more footer is shown.
 */
package cn.veldatia.gcw.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.models.DanceVideo;

public class DownloadVideoAdapter extends LoadMoreAdapter<DanceVideo> {
    @Override
    public RecyclerView.ViewHolder onCreateBasicViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.download_video_item, null, false);
        return new DownloadVideoHolder(view);
    }

    @Override
    public void onBindBasicViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * Finds each row's views once when the row is inflated, so later binding can reuse them.
     */
    class DownloadVideoHolder extends RecyclerView.ViewHolder {

        View root;
        ImageView preview;
        TextView videoName;
        TextView praiseCount;
        TextView playCount;
        ProgressBar progressBar;
        TextView progressHolder;

        public DownloadVideoHolder(View itemView) {
            super(itemView);
            root = itemView;
            preview = (ImageView) itemView.findViewById(R.id.download_preview_item);
            videoName = (TextView) itemView.findViewById(R.id.download_video_name);
            praiseCount = (TextView) itemView.findViewById(R.id.download_praise_number);
            playCount = (TextView) itemView.findViewById(R.id.download_play_number);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressbar);
        }
    }
}
