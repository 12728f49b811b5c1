/*
 * Loads the song ranking as a paged list of AllPeopleDanceSong through the shared MultiPageManager
 * flow, asking for 20 items per page and keeping each cached first page for one day.
 */
package cn.veldatia.gcw.network.business;

import android.text.format.DateUtils;

import cn.veldatia.gcw.models.AllPeopleDanceSong;
import cn.veldatia.gcw.network.business.model.MutilPageList;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class AllPeopleDanceManager extends MultiPageManager<AllPeopleDanceSong> {

    public AllPeopleDanceManager(DataListener<List<AllPeopleDanceSong>> listener) {
        super(listener, "intfVideo/getSongRank", "intfVideo", "getSongRank");
        // Replaces the default of 15, so each request sends count=20.
        pageSize = 20;
        cacheTime = DateUtils.DAY_IN_MILLIS;
    }

    @Override
    protected Type getResponseType() {

        return new TypeToken<MutilPageList<AllPeopleDanceSong>>() {
        }.getType();
    }
}
