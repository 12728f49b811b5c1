/*
 * Loads the home carousel as one unpaged list of ScrollItem through SinglePageManager, which reads
 * cache first on the first load and caches every response.
 */
package cn.veldatia.gcw.network.business;

import cn.veldatia.gcw.models.ScrollItem;
import cn.veldatia.gcw.network.business.model.SinglePageList;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class CarouselManager extends SinglePageManager<ScrollItem> {

	public CarouselManager(DataListener<List<ScrollItem>> listener) {
		super(listener, "intfHome/getCarousel", "intfHome", "getCarousel");
	}

	@Override
    protected Type getResponseType() {
		
		return new TypeToken<SinglePageList<ScrollItem>>(){}.getType();
	}
}
