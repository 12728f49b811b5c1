/*
 * Lists the hot ranking with a medal icon on the first three rows, praise and play counts shown
 * and publish time hidden. It reuses the list adapter's binding with its own row layout, then sets
 * the rank icon after the shared fields are bound.
 */
package cn.veldatia.gcw.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.veldatia.gcw.R;

public class HotRankAdapter extends VideoListAdapter {

    public HotRankAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.hot_dance_rank_item, parent, false);
        return new VideoListViewHolder(view);
    }

    @Override
    public void onBindBasicViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindBasicViewHolder(holder, position);
        VideoListViewHolder viewHolder = (VideoListViewHolder)holder;
        // Position is the index into items given to onBindBasicViewHolder, so indices 0, 1 and 2
        // get the rank_1, rank_2 and rank_3 backgrounds.
        if(position == 0) {
            viewHolder.setViewVisibility(R.id.hot_rank_icon, View.VISIBLE);
            viewHolder.setViewBackground(R.id.hot_rank_icon, R.drawable.rank_1);
        } else if (position == 1) {
            viewHolder.setViewVisibility(R.id.hot_rank_icon, View.VISIBLE);
            viewHolder.setViewBackground(R.id.hot_rank_icon, R.drawable.rank_2);
        } else if (position == 2) {
            viewHolder.setViewVisibility(R.id.hot_rank_icon, View.VISIBLE);
            viewHolder.setViewBackground(R.id.hot_rank_icon, R.drawable.rank_3);
        } else {
            // Rows are recycled, so the icon must be hidden for lower ranks or a reused top-three
            // row would keep its medal; INVISIBLE keeps its space so rows stay aligned.
            viewHolder.setViewVisibility(R.id.hot_rank_icon, View.INVISIBLE);
        }
    }

    protected boolean isRankEnabled() {
        return true;
    }

    @Override
    protected boolean showPraiseInfo() {
        return true;
    }

    @Override
    protected boolean showPublishTime() {
        return false;
    }

}
