/*
 * Sets up one shared Universal Image Loader with memory caching and unlimited disk caching, and
 * shows headview_default while an image loads, when it fails and when the URI is empty. init must
 * run first with a context and a cache directory path. It stores both, so getImageLoader can rerun
 * the same setup whenever the library reports it is not initialised. Callers reach the single
 * lazily created instance through the synchronized getInstance.
 */
package com.welnera.herbalife.component;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welnera.herbalife.R;

import java.io.File;

public class UniversalImageLoader {
    private static UniversalImageLoader instance;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Kept from init so getImageLoader can call init again with the same arguments.
     */
    private Context mContext;
    private String mCachePath;
    private Md5FileNameGenerator fileNameGenerator;

    public UniversalImageLoader() {
        this.fileNameGenerator = new Md5FileNameGenerator();
    }

    public synchronized static UniversalImageLoader getInstance() {
        if (instance == null) {
            if (instance == null) {
                instance = new UniversalImageLoader();
            }
        }
        return instance;
    }

    public void init(Context context, String cacheFile) {
        mContext = context;
        mCachePath = cacheFile;
        File file = new File(cacheFile);
        // RGB_565 stores 2 bytes per pixel instead of 4, halving bitmap memory, and
        // resetViewBeforeLoading resets the target view before each new load starts.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.headview_default)
                .showImageOnFail(R.drawable.headview_default)
                .showImageForEmptyUri(R.drawable.headview_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true).build();
        // Uses three loader threads and a frequency-limited memory cache of 5 * 1024 * 1024 =
        // 5,242,880 bytes. denyCacheImageMultipleSizesInMemory keeps at most one decoded size per
        // URI in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(5 * 1024 * 1024))
                .diskCacheFileNameGenerator(fileNameGenerator)
                .diskCache(new UnlimitedDiskCache(file))
                .defaultDisplayImageOptions(options)
                .writeDebugLogs()
                .build();

        imageLoader.init(config);
    }

    public static ImageLoader getImageLoader() {
        if (!getInstance().imageLoader.isInited()) {
            getInstance().init(getInstance().mContext, getInstance().mCachePath);
        }
        return getInstance().imageLoader;
    }

    /**
     * Joins mCachePath, the platform separator and the MD5-based name that fileNameGenerator
     * derives from url, so the result depends on init having set mCachePath.
     */
    public String getLocalPath(String url) {
        return mCachePath + File.separator + fileNameGenerator.generate(url);
    }
}
