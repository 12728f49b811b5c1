/*
 * Pages through the user feed endpoint, parsing each page into Star items through a MutilPageList
 * wrapper whose params carry a pos field.
 */
package cn.veldatia.gcw.network.business;

import cn.veldatia.gcw.models.Star;
import cn.veldatia.gcw.network.business.model.MutilPageList;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class StarFeedRequest extends MultiPageManager<Star> {

  public StarFeedRequest(DataListener<List<Star>> listener) {
    super(listener, "intfUser/getFeed", "intfUser", "getFeed");
    pageSize = 30; // 此处覆盖基类
  }

  @Override
  protected Type getResponseType() {
    return new TypeToken<MutilPageList<Star>>() {}.getType();
  }

}
