/*
 * Connects string-encoded JSON commands to a single shared NoticeBoard, and sends notice data and
 * link clicks back as JSON messages through NativeManager.sendMessage. initNoticeBoard must run
 * first: it builds the board with a link interceptor and sets up NetService. Until then, and after
 * destroyNoticeView, the open, close, switch and color calls do nothing, because noticeBoard is
 * null. Open, close and switch parse their input on the calling thread and post the board work to
 * the main-thread handler. requestNoticeInfo queries a repository, observes on the main thread and
 * forwards a non-empty result.
 */
package com.jalsania.notice

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.jalsania.bridge.NativeManager
import com.jalsania.network.NetService
import com.jalsania.network.error.RetrofitException
import com.jalsania.network.observers.NetSingleObserver
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * 公告板接口类
 */
object NoticeBoardWrap {

    /**
     * The only board instance, which every call reaches through a safe call, so a null board makes
     * those calls silently skip.
     */
    @SuppressLint("StaticFieldLeak")
    @JvmStatic
    var noticeBoard: NoticeBoard? = null

    const val TAG = "NoticeView"

    @JvmStatic
    val disposable = CompositeDisposable()

    /**
     * Bound to the main looper, so posted board calls run on the main thread whichever thread the
     * bridge call arrives on, and in the order they were posted.
     */
    @JvmStatic
    val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    private fun notifyUnityNoticeViewInfo(noticeBoardEntity: NoticeBoardEntity) {
        val map: HashMap<String, String> = HashMap()
        map[NativeManager.MESSAGE_KEY] = "noticeInfo"
        // Only the value map is sent; code and detail stay behind.
        map["value"] = Gson().toJson(noticeBoardEntity.value)
        NativeManager.sendMessage(NativeManager.convertToJsonString(map))
    }

    @JvmStatic
    internal fun notifyUnityUrl(url: String) {
        val map: HashMap<String, String> = HashMap()
        map[NativeManager.MESSAGE_KEY] = "noticeLink"
        // Drops the scheme prefix so only the rest is sent; for example, the prefix followed by
        // "page/3" sends "page/3". Callers must pass a URL that starts with the prefix, which the
        // interceptor in initNoticeBoard checks first.
        map["url"] = url.substring("garvobex://".length)
        NativeManager.sendMessage(NativeManager.convertToJsonString(map))
    }

    /**
     * 初始化公告板
     */
    @JvmStatic
    @JvmOverloads
    fun initNoticeBoard(activity: Activity = NativeManager.getActivity()) {
        // The interceptor returns true only for links with the custom prefix, after forwarding
        // them, and false for every other URL.
        noticeBoard = NoticeBoard(activity) {
            if (it.startsWith("garvobex://")) {
                notifyUnityUrl(it)
                true
            } else {
                false
            }
        }
        // Network setup is tied to board setup, so calling initNoticeBoard again repeats it with
        // the given activity.
        NetService.initCookieJar(activity)
        NetService.initNetService(activity, "https://noticemgr.example",
                null, null, "notice")
    }

    @JvmStatic
    fun destroyNoticeView() {
        // Only drops the reference; posted tasks already queued read null when they run and skip.
        noticeBoard = null
    }

    /**
     * 打开公告板
     */
    @JvmStatic
    @JvmOverloads
    fun openNoticeView(param: String, activity: Activity = NativeManager.getActivity()) {
        Log.d(TAG, "openNoticeView, param: $param")
        val map = NativeManager.convertToJsonMap(param)
        Log.d(TAG, "openNoticeView, map: $map")
        // Any key that is missing or is not an Int becomes 0.
        val x = map["x"] as? Int ?: 0
        val y = map["y"] as? Int ?: 0
        val width = map["width"] as? Int ?: 0
        val height = map["height"] as? Int ?: 0
        // The item list arrives as a JSON string nested inside param and is parsed a second time
        // below.
        val noticeInfoListString = map["noticeBoardItemList"] as? String ?: ""
        // An empty or missing list only logs, and nothing is posted.
        if (noticeInfoListString.isEmpty()) {
            Log.d(TAG, "openNoticeView noticeInfoListString null")
        } else {
            // The anonymous TypeToken subclass keeps the generic List<NoticeBoardItem> type at
            // runtime, so Gson builds NoticeBoardItem objects.
            val type = object : TypeToken<List<NoticeBoardItem>>() {}.type
            val noticeBoardItemList = Gson().fromJson<List<NoticeBoardItem>>(
                    noticeInfoListString, type)
            // Parsing finishes before the post; the board itself is read only when the task runs
            // on the main thread.
            handler.post {
                noticeBoard?.open(activity, x, y, width, height, noticeBoardItemList)
            }
        }
    }

    /**
     * 关闭公告板
     */
    @JvmStatic
    @JvmOverloads
    fun closeNoticeView(param: String, activity: Activity = NativeManager.getActivity()) {
        Log.d(TAG, "closeNoticeView")
        // Posted like open, so it runs after any open queued before it.
        handler.post { noticeBoard?.close(activity) }
    }

    /**
     * 切换公告板标签
     */
    @JvmStatic
    fun switchNotice(param: String) {
        Log.d(TAG, "switchNotice, param: $param")
        val map = NativeManager.convertToJsonMap(param)
        Log.d(TAG, "switchNotice, map: $map")
        val noticeInfoListString = map["noticeBoardItemList"] as? String ?: ""
        if (noticeInfoListString.isEmpty()) {
            Log.d(TAG, "switchNotice noticeInfoListString null")
        } else {
            val type = object : TypeToken<List<NoticeBoardItem>>() {}.type
            val noticeBoardItemList = Gson().fromJson<List<NoticeBoardItem>>(
                    noticeInfoListString, type)
            // Replaces the items without changing position or size, and follows the same
            // empty-list rule as openNoticeView.
            handler.post { noticeBoard?.switch(noticeBoardItemList) }
        }
    }

    /**
     * 设置公告板背景颜色
     */
    @JvmStatic
    fun setNoticeBackgroundColor(param: String) {
        val map = NativeManager.convertToJsonMap(param)
        // backgroundColor must be present as an Int, since this cast has no fallback; unlike the
        // other board calls, it runs on the calling thread.
        val backgroundColor = map["backgroundColor"] as Int
        noticeBoard?.setNoticeBackgroundColor(backgroundColor)
    }

    @JvmStatic
    fun onActivityResume() {
        noticeBoard?.onResume()
    }

    @JvmStatic
    fun onActivityPause() {
        noticeBoard?.onPause()
        // Disposes whatever the shared composite holds at pause time.
        disposable.clear()
    }

    @JvmStatic
    fun requestNoticeInfo(param: String) {
        Log.d(TAG, "requestNoticeInfo, param: $param")
        val map = NativeManager.convertToJsonMap(param)
        Log.d(TAG, "requestNoticeInfo, map: $map")
        val appCode = map["appCode"] as? String ?: ""
        // Missing numeric fields default to -1 and appCode defaults to "", and all of them are
        // passed to the query unchecked.
        val isOutSide = map["isOutSide"] as? Int ?: -1
        val channelId = map["channelId"] as? Int ?: -1
        val packageVersion = map["packageVersion"] as? Int ?: -1
        val version = map["version"] as? Int ?: -1
        val repository = NoticeBoardRepository()
        // observeOn moves the callbacks to the main thread, so messages are sent from there.
        repository.queryNoticeBoard(appCode, isOutSide, channelId, packageVersion, version)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NetSingleObserver<NoticeBoardEntity>(disposable) {

                    override fun onSuccess(code: Int, extras: JsonElement?, data: NoticeBoardEntity?) {
                        if (data != null) {
                            Log.d(TAG, "requestNoticeInfo success. code: $code, extras: $extras, data : $data")
                            // A null result or an empty value map sends nothing back and only
                            // logs.
                            if (data.value.isNotEmpty()) {
                                notifyUnityNoticeViewInfo(data)
                            } else {
                                Log.d(TAG, "data empty")
                            }
                        } else {
                            Log.d(TAG, "query notice view return null !!! code: $code, extras: $extras, ")
                        }
                    }

                    override fun onFailure(code: Int, extras: JsonElement?, data: NoticeBoardEntity?) {
                        // Keeps the base failure handling, then logs.
                        super.onFailure(code, extras, data)
                        Log.d(TAG, "requestNoticeInfo failure. code: $code, extras: $extras, data : $data ")
                    }

                    override fun onRetrofitError(error: RetrofitException) {
                        // Only logs; no message is sent back.
                        Log.d(TAG, error.toString())
                    }
                })
    }

}
