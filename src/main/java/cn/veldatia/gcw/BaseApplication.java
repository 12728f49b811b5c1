package cn.veldatia.gcw;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import cn.veldatia.gcw.database.HttpCache;
import cn.veldatia.gcw.util.Config;
import cn.veldatia.gcw.util.Logger;

import com.a.a.b.a.g;
import com.a.a.b.d_2;
import com.a.a.b.e_2;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.umeng.a.f;

public class BaseApplication extends Application {
	private static BaseApplication instance;
	/**
	 * Every request queued through addToRequestQueue gets this tag, and TagRequestFilter matches
	 * the same literal, so both must change together.
	 */
	private final String APP_TAG = "guangchangwu";// TagRequestFilter避免把不是广场舞发的Reqeust已相同的tag组合使用
	private RequestQueue requestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Runs before image loader, logger and request queue setup.
		f.d(this);
		initImageLoader(this);

		Logger.LOG_PREFIX = "GCW-LOG";
		HttpCache.init(getApplicationContext());
        // All requests go through a HurlStack with the configured URL rewriter before reaching the
        // network.
        requestQueue = Volley.newRequestQueue(getApplicationContext(),new HurlStack(Config.createUrlRewriter()));
		requestQueue.start();
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	public <T> void addToRequestQueue(Request<T> req) {
		if (req != null) {
			req.setTag(APP_TAG);
			requestQueue.add(req);
		}
	}

	/**
	 * Cancels only requests tagged by addToRequestQueue; other tags in the shared queue are left
	 * running.
	 */
	public void cancelAll() {
		requestQueue.cancelAll(new TagRequestFilter(this));
	}

	// ImageLoader
	public static void initImageLoader(Context context) {
		com.a.a.b.c_2 defaultOptions = new com.a.a.b.c_2.a_2()
				.b(R.drawable.item)
				.c(R.drawable.item)
				.d(R.drawable.item).b(true)
				.d(true).e(true)
				.a(Bitmap.Config.RGB_565).d();

		// Memory and disk caches are each capped at 52428800 bytes (50 MB); tasks are taken in
		// LIFO order.
		e_2 config = new e_2.a_2(context)
				.a(3)
				.b(4)
				.a(g.LIFO)
				.a()
				.a(new com.a.a.a.b.a.f(52428800))
				.c(52428800) // 50 Mb
				.d(13)
				.e(52428800) // 50 Mb
				.g(500)
				.a(new com.a.a.a.a.b.b())
				.a(new com.a.a.b.d.a_2(context))
				.a(defaultOptions).c();
		d_2.a().a(config);

	}

}
