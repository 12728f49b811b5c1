/*
 * Shows hot-rank songs for one song name given in the "song" extra. The name becomes the subpage
 * title and is passed to the layout's HotRankSongFragment through searchSongs. The right title-bar
 * view is hidden and gets no click listener.
 */
package cn.veldatia.gcw.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.fragments.HotRankSongFragment;

public class SongRankItemActivity extends SubpageActivity {

    private HotRankSongFragment detailFragment;
    private String songName;

    public static void start(Context context, String song) {
        Intent intent = new Intent(context, SongRankItemActivity.class);
        intent.putExtra("song", song);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_rank_item);
        // The title layout must be added before the title text view is looked up in
        // initViews.
        addContentLayout(R.layout.subpage_title_layout);
        // songName must be read before initViews, which uses it for both the title and the search.
        readExtras();

        initViews();
    }

    private void readExtras() {
        songName = getIntent().getStringExtra("song");
    }

    private void initViews() {
        ((TextView) findViewById(R.id.subpage_title_txt)).setText(songName);
        setRightVisibility(View.INVISIBLE);

        FragmentManager manager = getSupportFragmentManager();
        detailFragment = (HotRankSongFragment) manager.findFragmentById(R.id.song_rank_detail);
        // A missing extra passes null both to the title and to searchSongs.
        detailFragment.searchSongs(songName);
    }

    @Override
    protected View.OnClickListener getRightClickListener() {
        return null;
    }
}
