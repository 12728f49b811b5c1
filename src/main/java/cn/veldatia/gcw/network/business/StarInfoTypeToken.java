/*
 * Gson type token for a SinglePageList of Star, holding the StarInfoRequest that created it.
 */
package cn.veldatia.gcw.network.business;

import cn.veldatia.gcw.models.Star;
import cn.veldatia.gcw.network.business.model.SinglePageList;

import com.google.gson.reflect.TypeToken;

class StarInfoTypeToken extends TypeToken<SinglePageList<Star>> {

	final StarInfoRequest owner;

	StarInfoTypeToken(StarInfoRequest manager) {

		owner = manager;
	}
}
