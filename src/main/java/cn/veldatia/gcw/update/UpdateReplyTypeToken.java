/*
 * Gson TypeToken that captures JsonData of Res, whose generic argument would otherwise be erased;
 * it also keeps the UpdateHelper passed at construction.
 */
package cn.veldatia.gcw.update;

import cn.veldatia.gcw.network.model.JsonData;

import com.google.gson.reflect.TypeToken;

class UpdateReplyTypeToken extends TypeToken<JsonData<Res>> {
    final UpdateHelper helper;

    UpdateReplyTypeToken(final UpdateHelper helper) {
        super();

        this.helper = helper;
    }
}
