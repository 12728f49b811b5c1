/*
 * Gson type token for a MutilPageList of Star, holding the StarFeedRequest that created it.
 */
package cn.veldatia.gcw.network.business;

import cn.veldatia.gcw.models.Star;
import cn.veldatia.gcw.network.business.model.MutilPageList;

import com.google.gson.reflect.TypeToken;

class StarPageTypeToken extends TypeToken<MutilPageList<Star>> {

	final StarFeedRequest owner;

	StarPageTypeToken(StarFeedRequest manager) {

		owner = manager;
	}
}
