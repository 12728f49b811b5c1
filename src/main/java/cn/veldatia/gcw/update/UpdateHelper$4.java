package cn.veldatia.gcw.update;

import cn.veldatia.gcw.network.model.JsonData;

import com.google.gson.reflect.TypeToken;

/**
 * Type token for Gson decoding of a JsonData reply holding a Res.
 */
class UpdateHelper$4 extends TypeToken<JsonData<Res>> {
    final UpdateHelper helper;

    UpdateHelper$4(final UpdateHelper helper) {
        super();

        this.helper = helper;
    }
}
