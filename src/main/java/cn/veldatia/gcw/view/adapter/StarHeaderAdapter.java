/*
 * Shows a star's videos under a profile header with a background picture, head icon, name, work
 * count and team. Pages arrive through updateData, which appends them and marks the end of data on
 * an empty page. The header is always present, even when there are no videos. The showPraiseInfo
 * and showPublishTime overrides hide praise details and keep the publish time for these rows, and
 * canLoadMore returning true allows the load-more footer.
 */
package cn.veldatia.gcw.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.models.DanceVideo;
import cn.veldatia.gcw.models.Star;
import cn.veldatia.gcw.network.tools.ImageOptions;
import cn.veldatia.gcw.util.Config;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class StarHeaderAdapter extends VideoListAdapter {
    private Star star;

    public StarHeaderAdapter(Context context, Star star) {
        super(context);

        // After the superclass constructor runs, the items list is replaced with a fresh empty one
        // owned by this adapter.
        initContext(context);
        this.star = star;
        items = new ArrayList<DanceVideo>();
    }

    @Override
    public void updateData(boolean clearFirst,List<DanceVideo> items) {
        if (clearFirst) {
            this.items.clear();
        }
        if (items.size() > 0) {
            noMoreData = false;
            this.items.addAll(items);
        } else {
            noMoreData = true;
        }
        notifyDataSetChanged();
    }

    @Override
    public boolean hasHeader() {
        return true;
    }


    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.me_header_view, parent, false);
        return new StarHeaderHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

        StarHeaderHolder myHolder = (StarHeaderHolder) holder;
        // Both images go through the loader fetched when the adapter was built; the head icon uses
        // options built from the head_icon drawable.
        imageLoader.displayImage(Config.toAbsoluteUrl(star.bg_pic), myHolder.background);
        imageLoader.displayImage(Config.toAbsoluteUrl(this.star.icon),myHolder.headIcon,  ImageOptions.buildOptions(R.drawable.head_icon));
        myHolder.name.setText(star.name);
        // The work count is formatted into the dance_group_number string.
        myHolder.danceNumber.setText(String.format(context.getString(R.string.dance_group_number), star.work_num));
        myHolder.danceGroup.setText(star.team);
    }


    @Override
    protected boolean showPraiseInfo() {
        return false;
    }

    @Override
    protected boolean showPublishTime() {
        return true;
    }

    @Override
    protected boolean canLoadMore() {
        return true;
    }

    class StarHeaderHolder extends RecyclerView.ViewHolder {

        ImageView background;
        ImageView headIcon;
        TextView name;
        TextView danceNumber;
        TextView danceGroup;

        public StarHeaderHolder(View itemView) {
            super(itemView);
            background = (ImageView) itemView.findViewById(R.id.background);
            headIcon = (ImageView) itemView.findViewById(R.id.head_icon);
            name = (TextView) itemView.findViewById(R.id.name);
            danceNumber = (TextView) itemView.findViewById(R.id.dance_number);
            danceGroup = (TextView) itemView.findViewById(R.id.dance_group);
        }

    }

    private ImageLoader imageLoader = ImageLoader.getInstance();
}
