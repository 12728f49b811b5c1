/*
 * Reads the cached JSON for the owner's request in the background and parses it. Then, on the main
 * thread, it either gives the entity to the listener or enqueues the request when nothing usable
 * was found.
 */
package cn.veldatia.gcw.network.tools;

import android.os.AsyncTask;
import android.text.TextUtils;

import cn.veldatia.gcw.database.HttpCache;

import java.lang.reflect.Type;

class CacheReadTask extends AsyncTask<Void, Void, Object> {
	final CacheLoader owner;

	CacheReadTask(CacheLoader owner) {
		this.owner = owner;
	}

	@Override
	protected Object doInBackground(Void... params) {
		return readCache(params);
	};

	protected Object readCache(Void... v) {
		Object entity = null;
		String json = HttpCache.getInstance().get(owner.request.getCacheKey());
		if (!TextUtils.isEmpty(json)) {
			Class entityClass = owner.request.getEntityClass();
          Type type = owner.request.getEntityType();
			// The entity class wins when both are set; with neither set, the entity stays null and
			// the request goes to the network.
			if (entityClass != null) {
          entity = JsonUtils.fromJson(json, entityClass);
			} else if (type != null) {
				entity = JsonUtils.fromJson(json, type);
			}
		}
		return entity;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (result == null) {
			// 文件未抓到或解析失败
			owner.request.enqueue();
		} else {
			owner.listener.onSuccess(result);
		}

	}

}
