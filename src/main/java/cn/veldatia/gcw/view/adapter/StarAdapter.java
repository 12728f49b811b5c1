/*
 * Shows Star entries in a LoadMoreAdapter. Each row has an avatar, name, work count and team, and
 * opens that star's detail through StarItemClickListener. updateStars either replaces the list or
 * appends a page, and it sets noMoreData when the page is empty. Avatars load through ImageLoader,
 * with display options that ImageOptions builds from the head_icon drawable.
 */
package cn.veldatia.gcw.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.models.Star;
import cn.veldatia.gcw.network.tools.ImageOptions;
import cn.veldatia.gcw.util.Config;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class StarAdapter extends LoadMoreAdapter<Star> {

    private ImageLoader imageLoader;

    public StarAdapter(Context context) {
        initContext(context);
        imageLoader = ImageLoader.getInstance();
        items = new ArrayList<Star>();
    }

    /**
     * A refresh clears the list before appending. noMoreData becomes true for an empty page and
     * false otherwise, and the page is appended in both cases, so an empty page adds nothing.
     * stars must not be null.
     */
    public void updateStars(boolean isRefresh, List<Star> stars) {
        if (isRefresh) {
            items.clear();
        }
        if (stars.size() <= 0) {
            noMoreData = true;
        }else{
            noMoreData = false;
        }
        items.addAll(stars);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicViewHolder(ViewGroup viewGroup, int i) {
        return new StarViewHolder(inflater.inflate(R.layout.view_star_item,viewGroup,false));
    }

    @Override
    public void onBindBasicViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        Star star = items.get(i);
        StarViewHolder holder = (StarViewHolder) viewHolder;
        // A new listener is made on each bind and captures the star at this position, so a
        // recycled row opens the star it currently shows.
        holder.root.setOnClickListener(new StarItemClickListener(this,star));
        holder.nameView.setText(star.name);
        // work_num is converted to a String because passing an int to setText would be read as a
        // string resource id.
        holder.workNumView.setText(String.valueOf(star.work_num));
        holder.teamView.setText(star.team);

        // The icon path is passed through Config.toAbsoluteUrl before it is loaded into the row's
        // head icon.
        imageLoader.displayImage(Config.toAbsoluteUrl(star.icon),
                holder.headIcon, ImageOptions.buildOptions(R.drawable.head_icon));
    }

    protected boolean isEmptyViewEnabled() {
        return true;
    }

    /**
     * Looks up the four child views once per row; root is the whole row and receives the click
     * listener.
     */
    class StarViewHolder extends RecyclerView.ViewHolder{
        View root;
        ImageView headIcon;
        TextView nameView;
        TextView workNumView;
        TextView teamView;

        public StarViewHolder(View v) {
            super(v);
            root = v;
            headIcon = (ImageView) v.findViewById(R.id.star_head_icon);
            nameView = (TextView) v.findViewById(R.id.star_name);
            workNumView = (TextView) v.findViewById(R.id.star_dance_number);
            teamView = (TextView) v.findViewById(R.id.star_dance_group);
        }
    }

}
