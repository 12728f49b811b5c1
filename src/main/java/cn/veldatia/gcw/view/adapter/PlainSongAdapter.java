/*
 * A DanceVideoAdapter with no overrides; its constructor only initialises the context again and
 * starts with a new empty item list.
 */
package cn.veldatia.gcw.view.adapter;

import android.content.Context;

import cn.veldatia.gcw.models.DanceVideo;

import java.util.ArrayList;

public class PlainSongAdapter extends DanceVideoAdapter {

    public PlainSongAdapter(Context context) {
        super(context);
        initContext(context);
        items = new ArrayList<DanceVideo>();
    }

}
