/*
 * Application entry point that sets up process-wide services once at startup: dependency
 * injection, the session store, Crashlytics and Twitter through Fabric, image loading and Urban
 * Airship push. onCreate runs these in a fixed order and records the screen size into companion
 * fields. It then compares the stored data version with APP_DB_VERSION and runs onUpgradeData
 * before saving the new version. The companion exposes the running instance and these shared
 * values to other code.
 */
package com.sollatra.FFTriathlon.application

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.support.multidex.MultiDex
import android.support.multidex.MultiDexApplication
import android.view.WindowManager

import com.crashlytics.android.Crashlytics
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache
import com.sollatra.FFTriathlon.api.serviceModule
import org.koin.android.ext.android.startKoin
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.QueueProcessingType
import com.nostra13.universalimageloader.core.download.BaseImageDownloader
import com.nostra13.universalimageloader.utils.StorageUtils
import com.sollatra.FFTriathlon.controls.SessionManager
import com.sollatra.FFTriathlon.controls.ws.xml.GetDataTask
import com.sollatra.FFTriathlon.objects.Theme
import com.twitter.sdk.android.Twitter
import com.twitter.sdk.android.core.TwitterAuthConfig
import com.urbanairship.UAirship

import io.fabric.sdk.android.Fabric

import java.util.ArrayList

class IApplication : MultiDexApplication() {
    private lateinit var mSessionManager: SessionManager
    var lstTheme: ArrayList<Theme>? = null

    override fun onCreate() {
        MultiDex.install(this)
        // Set before super.onCreate and every later step, so code they start can already read
        // mInstance.
        mInstance = this
        super.onCreate()
        startKoin(this, listOf(serviceModule))

        // Must exist before the version check below, which reads and writes the stored version
        // through it.
        mSessionManager = SessionManager(this)

        Fabric.with(this, Twitter(TwitterAuthConfig("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET")), Crashlytics())

        getScreenSize()
        initImageLoader()
        initUrbanairship()
        val appDBVersion = mSessionManager.getAppDBVersion()
        // The upgrade runs only when the stored version is older, and saving APP_DB_VERSION
        // afterwards keeps it from running again; a stored 4 runs nothing.
        if(appDBVersion < APP_DB_VERSION) {
            onUpgradeData(appDBVersion, APP_DB_VERSION)
            mSessionManager.setAppDBVertion(APP_DB_VERSION)
        }
    }

    /**
     * Each step applies to every version below its threshold, so the steps add up: oldVersion 3
     * only clears the cache, while oldVersion 2 resets the loaded flag and clears the cache.
     */
    private fun onUpgradeData(oldVersion: Int, newVersion: Int){
        if(oldVersion < 3){
            mSessionManager.setLoaded(false)
        }

        if(oldVersion < 4){
            // Clears GetDataTask's cached data for each of the indices 1 to 5.
            for(i in 1..5){
                GetDataTask.clearCacheData(i)
            }
        }
    }

    /**
     * Stores the default display size in pixels into SCREEN_WIDTH and SCREEN_HEIGHT once, during
     * onCreate.
     */
    private fun getScreenSize(){
        val wm = applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val size = Point()
        wm.defaultDisplay.getSize(size)
        SCREEN_WIDTH = size.x
        SCREEN_HEIGHT = size.y
    }

    private fun initImageLoader() {
        val cacheDir = StorageUtils.getCacheDirectory(applicationContext, true)

        // Images saved to disk are scaled to at most 480x800 and stored as PNG at quality 75.
        // Three download threads run below normal priority, take tasks first in first out, and use
        // a 5 s connect and 20 s read timeout. Memory holds a 2 MB LRU cache with one size per
        // image, and disk holds an unlimited cache in the app's cache directory with files named
        // by hash code.
        val config = ImageLoaderConfiguration.Builder(applicationContext)
                .discCacheExtraOptions(480, 800, Bitmap.CompressFormat.PNG, 75, null)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .discCache(UnlimitedDiscCache(cacheDir))
                .discCacheSize(50 * 1024 * 1024)
                .memoryCacheSizePercentage(13)
                .discCacheFileCount(1000)
                .imageDownloader(object:BaseImageDownloader(this@IApplication, 5 * 1000, 20 * 1000){})
                .discCacheFileNameGenerator(HashCodeFileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .build()

        com.nostra13.universalimageloader.utils.L.disableLogging()
        ImageLoader.getInstance().init(config)
    }

    override fun onLowMemory() {
        // Drops decoded bitmaps held in memory; the disk cache is left in place.
        ImageLoader.getInstance().clearMemoryCache()
        super.onLowMemory()
    }

    private fun initUrbanairship(){
        UAirship.takeOff(this)
    }

    companion object {
        lateinit var mInstance: IApplication
        /**
         * Compared against the stored version at each start; raising it makes onUpgradeData run
         * once for installs that stored a lower value.
         */
        val APP_DB_VERSION = 4

        /**
         * Zero until getScreenSize runs in onCreate.
         */
        var SCREEN_WIDTH: Int = 0
        var SCREEN_HEIGHT: Int = 0

        var PUSH_MESSAGE: String? = null
    }
}
