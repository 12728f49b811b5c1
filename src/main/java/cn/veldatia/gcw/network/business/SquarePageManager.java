/*
 * Pages through the video feed with the default page size of 15, reading cache before the first
 * request and caching each first page.
 */
package cn.veldatia.gcw.network.business;

import cn.veldatia.gcw.models.DanceVideo;
import cn.veldatia.gcw.network.business.model.MutilPageList;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class SquarePageManager extends MultiPageManager<DanceVideo> {

	public SquarePageManager(DataListener<List<DanceVideo>> listener) {
		super(listener, "intfVideo/getFeed", "intfVideo", "getFeed");
	}

	@Override
	protected Type getResponseType() {
		return new TypeToken<MutilPageList<DanceVideo>>() {
		}.getType();
	}
}
