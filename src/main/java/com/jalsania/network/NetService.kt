/*
 * Builds and keeps one OkHttpClient and one Retrofit per string tag, so several base URLs can be
 * served side by side. initCookieJar must run before initNetService, because the client builder
 * reads the shared cookieJar. initNetService for a tag must run before createNetService with that
 * tag. Every client built here shares that one cookie jar and the same "okHttp" disk cache
 * directory. Calling initNetService again with an existing tag replaces the stored client and
 * Retrofit for it.
 */
package com.jalsania.network

import android.content.Context
import com.jalsania.network.cookie.FixTimePersistentCookieJar
import com.jalsania.network.handler.NetResultExtraHandler
import com.jalsania.storage.StorageUtils
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.google.gson.Gson
import com.google.gson.JsonElement
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object NetService {

    /**
     * Default handler that ignores every code and extras; callers may assign their own.
     */
    @JvmStatic
    var defaultNetExtraHandler : NetResultExtraHandler = object : NetResultExtraHandler {
        override fun handleNetResult(code: Int, extras: JsonElement?) {
        }
    }

    /**
     * Timeouts are in milliseconds (15 s read, 60 s write); the cache limit is 10 × 1024 × 1024 =
     * 10485760 bytes.
     */
    const val READ_TIMEOUT : Long = 15000
    const val HTTP_MAX_CACHE_SIZE : Long = 10 * 1024 * 1024
    const val WRITE_TIMEOUT : Long = 60000

    /**
     *  Retrofit对象集合
     */
    private val retrofitMap = HashMap<String , Retrofit>()

    /**
     *  OkHttpClient对象集合
     */
    private val okHttpClientMap = HashMap<String , OkHttpClient>()

    /**
     *  Cookie持久化管理
     */
    @JvmStatic
    lateinit var cookieJar: FixTimePersistentCookieJar
        /**
         * Only initCookieJar assigns this; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        private set

    const val DEFAULT_NET_SERVICE_TAG = "DEFAULT_NET_SERVICE_TAG"

    @JvmStatic
    @JvmOverloads
    fun <T> createNetService(service : Class<T> , tag : String = DEFAULT_NET_SERVICE_TAG) : T{
        // Throws NullPointerException when no Retrofit was registered under this tag.
        return retrofitMap[tag]!!.create(service)
    }

    /**
     * Unlike createNetService, an unregistered tag gives null here instead of throwing.
     */
    @JvmStatic
    @JvmOverloads
    fun getOkHttpClient(tag : String = DEFAULT_NET_SERVICE_TAG) : OkHttpClient? = okHttpClientMap[tag]

    @JvmStatic
    fun initCookieJar(context : Context){
        cookieJar = FixTimePersistentCookieJar( SetCookieCache() , SharedPrefsCookiePersistor(context) )
    }

    @JvmStatic
    @JvmOverloads
    fun initNetService(context: Context, baseUrl: String , okHttpConfig: OkHttpClientConfig? = null,
                       retrofitConfig: RetrofitClientConfig? = null , tag : String = DEFAULT_NET_SERVICE_TAG ){

        //OkHttp缓存
        val okHttpCache = Cache(File(StorageUtils.getDiskCacheDir(context).absolutePath + File.separator + "okHttp") , HTTP_MAX_CACHE_SIZE )

        //构造OkHttpClient
        val builder = OkHttpClient.Builder()
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .cache(okHttpCache)
        // Needs initCookieJar to have run first.
        builder.cookieJar(cookieJar)

        //配置OkHttpClient
        okHttpConfig?.config(builder)

        // okHttpConfig runs before this build, so its builder calls can override the timeouts,
        // cache or cookie jar set above.
        val okHttpClient = builder.build()
        okHttpClientMap[tag] = okHttpClient

        //构造Retrofit
        val retrofitBuilder = Retrofit.Builder()
                .callFactory(okHttpClient)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(Gson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))

        //配置Retrofit
        retrofitConfig?.config(retrofitBuilder)
        // retrofitConfig runs after the Gson converter is added, and Retrofit asks converter
        // factories in the order they were added.
        val retrofit = retrofitBuilder.build()
        retrofitMap[tag] = retrofit
    }
}
