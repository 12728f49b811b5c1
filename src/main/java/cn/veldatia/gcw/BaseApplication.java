/*
 * Application object created once per process: onCreate stores it in a static field for
 * getInstance, calls f.d, configures the shared ImageLoader, sets the log prefix, initializes
 * HttpCache, then builds and starts a Volley queue whose HurlStack applies Config's URL rewriter.
 * addToRequestQueue tags each request with APP_TAG, so cancelAll, through TagRequestFilter,
 * cancels only requests queued that way. getInstance returns null until onCreate has run.
 */
package cn.veldatia.gcw;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import cn.veldatia.gcw.database.HttpCache;
import cn.veldatia.gcw.util.Config;
import cn.veldatia.gcw.util.Logger;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.umeng.a.f;

public class BaseApplication extends Application {
	private static BaseApplication instance;
	/**
	 * Every request queued through addToRequestQueue gets this tag; TagRequestFilter matches it.
	 */
	final String APP_TAG = "guangchangwu";// TagRequestFilter避免把不是广场舞发的Reqeust已相同的tag组合使用
	private RequestQueue requestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		f.d(this);
		initImageLoader(this);

		Logger.LOG_PREFIX = "GCW-LOG";
		HttpCache.init(getApplicationContext());
        requestQueue = Volley.newRequestQueue(getApplicationContext(),new HurlStack(Config.createUrlRewriter()));
		requestQueue.start();
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	public <T> void addToRequestQueue(Request<T> req) {
		// A null request is ignored silently; any tag the request already had is replaced.
		if (req != null) {
			req.setTag(APP_TAG);
			requestQueue.add(req);
		}
	}

	public void cancelAll() {
		requestQueue.cancelAll(new TagRequestFilter(this));
	}

	// ImageLoader
	public static void initImageLoader(Context context) {
		// The loading, empty-URI and failure states all use the same R.drawable.item placeholder;
		// RGB_565 stores two bytes per pixel instead of ARGB_8888's four, halving bitmap memory.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.item)
				.showImageForEmptyUri(R.drawable.item)
				.showImageOnFail(R.drawable.item).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// 52428800 bytes is 50 × 1024 × 1024, so 50 MB for both memory and disk; three loader
		// threads take tasks LIFO, the newest request first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPoolSize(3)
				.threadPriority(4)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(52428800))
				.memoryCacheSize(52428800) // 50 Mb
				.memoryCacheSizePercentage(13)
				.diskCacheSize(52428800) // 50 Mb
				.diskCacheFileCount(500)
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.imageDownloader(new BaseImageDownloader(context))
				.defaultDisplayImageOptions(defaultOptions).build();
		ImageLoader.getInstance().init(config);

	}

}
