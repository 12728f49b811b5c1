/*
 * Lists AllPeopleDanceSong items as numbered rows in a LoadMoreAdapter. updateSongs either
 * replaces the list or appends a page, and it sets noMoreData from whether that page was empty.
 * Each bound row shows the song title and a two-digit rank, and it gets a SongRankClickListener
 * for its position.
 */
package cn.veldatia.gcw.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.models.AllPeopleDanceSong;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AllPeopleDanceAdapter extends LoadMoreAdapter<AllPeopleDanceSong> {

    public AllPeopleDanceAdapter(Context context) {
        initContext(context);
        items = new ArrayList<AllPeopleDanceSong>();
    }

    /**
     * On a refresh the list is cleared first, so an empty refresh leaves no rows and sets
     * noMoreData. allPeopleSongs must not be null.
     */
    public void updateSongs(boolean isRefresh, List<AllPeopleDanceSong> allPeopleSongs) {
        if (isRefresh) {
            items.clear();
        }
        // A non-empty page clears noMoreData and is appended. An empty page sets noMoreData and
        // adds nothing.
        if (allPeopleSongs.size() > 0) {
            noMoreData = false;
            items.addAll(allPeopleSongs);
        } else {
            noMoreData = true;
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicViewHolder(ViewGroup viewGroup, int i) {
        return new SongViewHolder(inflater.inflate(R.layout.view_song_item, viewGroup, false));
    }

    @Override
    public void onBindBasicViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        SongViewHolder holder = (SongViewHolder) viewHolder;
        holder.songTitleView.setText(items.get(i).song);
        // Ranks are one-based and padded with zeros to at least two digits: position 0 shows 01,
        // position 9 shows 10 and position 99 shows 100.
        DecimalFormat df = new DecimalFormat("00");
        holder.songNumView.setText(df.format(i + 1));
        holder.itemLayout.setOnClickListener(new SongRankClickListener(this, i));
    }

    protected boolean isEmptyViewEnabled() {
        return true;
    }

    class SongViewHolder extends RecyclerView.ViewHolder {
        View itemLayout;
        TextView songNumView;
        TextView songTitleView;

        public SongViewHolder(View v) {
            super(v);
            itemLayout = v.findViewById(R.id.item);
            songNumView = (TextView) v.findViewById(R.id.song_num);
            songTitleView = (TextView) v.findViewById(R.id.song_title);
        }
    }
}
