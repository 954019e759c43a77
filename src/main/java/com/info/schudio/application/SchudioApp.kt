/*
 * Sets up process-wide state at launch: it stores the application in a static field, starts Koin
 * with the shared modules, configures the image loader and registers for foreground changes. Each
 * time the app returns to the foreground with a saved school id, it posts a "school/<id>" request
 * and passes itself as the response handler. A successful reply to that request is parsed and
 * saved back through the util, which refreshes the stored school. Errors are only printed.
 */
package com.info.schudio.application

import android.app.Application
import com.info.schudio.Foreground
import com.info.schudio.R
import com.info.schudio.di.schudioModules
import com.info.schudio.parsers.Parser
import com.info.schudio.rest.NetworkResponse
import com.info.schudio.rest.RestApi
import com.info.schudio.util.IWAUtil
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.nostra13.universalimageloader.core.assist.QueueProcessingType
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer
import org.koin.android.ext.android.startKoin

class SchudioApp: Application(), NetworkResponse, Foreground.Listener {
    companion object {
        /**
         * Assigned in onCreate. Because it is lateinit, reading it before then throws.
         */
        lateinit var appContext: SchudioApp
    }

    private lateinit var util: IWAUtil

    override fun onCreate() {
        super.onCreate()
        // Assigned first, so anything started later in onCreate can already reach the application
        // through appContext.
        appContext = this
        util = IWAUtil(this)
        startKoin(this,
                schudioModules
        )
        initImageLoader()
        initForegroundService()
    }

    private fun initImageLoader() {
        val defaultOptions = DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageOnFail(R.drawable.img_not_available1)
                .showImageForEmptyUri(R.drawable.img_not_available1)
                .cacheOnDisk(true).displayer(FadeInBitmapDisplayer(300)).build()

        // One worker thread with FIFO order loads images one at a time, in request order. The
        // weak-reference memory cache is given a size of 1500000 bytes.
        val config = ImageLoaderConfiguration.Builder(applicationContext)
                .threadPoolSize(1).threadPriority(5)
                .memoryCacheSize(1500000) // 1.5 Mb
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(WeakMemoryCache()).build()

        ImageLoader.getInstance().init(config)
    }

    private fun initForegroundService() {
        Foreground.get(this).addListener(this)
    }

    override fun onSuccess(response: String?, requestCode: Int) {
        // Only the school-data request code is handled. The id comes from the stored school, so
        // the parsed details are saved under the same id they were fetched for.
        if(requestCode == NetworkResponse.GET_SELECTED_SCHOOL_DATA) {
            val schoolM = util.getSchool()
            response?.let {
                val selected_School = Parser.getShoolDetail(it, schoolM.id)
                util.saveSchool(selected_School, schoolM.id)
            }
        }
    }

    override fun onError(response: String?, requestCode: Int) {
        response?.let { System.out.println(it) }
    }

    override fun onBecameForeground() {
        val schoolM = util.getSchool()
        // An empty id means no school has been stored yet, so no request is sent.
        if(schoolM.id.isNotEmpty()) {
            val method = "school/${schoolM.id}"
            RestApi(this, this,
                    NetworkResponse.GET_SELECTED_SCHOOL_DATA, "POST", method, "").execute()
        }
    }

    /**
     * Going to the background triggers nothing.
     */
    override fun onBecameBackground() {

    }
}
