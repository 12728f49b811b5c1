/*
 * Gson type token for a SinglePageList of DanceVideo, holding the VideoOneRequest that created it.
 */
package cn.veldatia.gcw.network.business;

import cn.veldatia.gcw.models.DanceVideo;
import cn.veldatia.gcw.network.business.model.SinglePageList;

import com.google.gson.reflect.TypeToken;

class VideoItemTypeToken extends TypeToken<SinglePageList<DanceVideo>> {

    final VideoOneRequest owner;

    VideoItemTypeToken(VideoOneRequest manager) {

        owner = manager;
    }
}
