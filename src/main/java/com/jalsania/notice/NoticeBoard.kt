/*
 * Shows a swipeable pager of web pages on top of an Activity's content FrameLayout, at a given
 * pixel position and size. open attaches the pager the first time and only moves or resizes it on
 * later calls, and then switch installs the item list. Each page is a FrameLayout that holds a
 * WebView with a placeholder image drawn over it, and the image is hidden once loading starts.
 * Because the adapter reports every page as changed, each switch or close destroys all current
 * pages and rebuilds them. URLs that the interceptor accepts are never loaded by the WebView.
 */
package com.jalsania.notice

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.http.SslError
import android.os.Build
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView

import java.io.IOException

class NoticeBoard(context: Context, private val urlInterceptor: (String) -> Boolean) {

    /**
     * One pager is created per NoticeBoard and reused across every open and close.
     */
    private var viewPager = ViewPager(context)

    /**
     * Opaque white. It is read only when attachToActivity creates the adapter, so a new colour
     * applies after the next close and open, not to pages already shown.
     */
    private var backgroundColor: Int = 0xffffffff.toInt()

    /**
     * Decides whether open must add the pager to the activity or only update its layout params.
     */
    private var isAdded = false

    init {
        // Keeps up to three pages alive on each side of the current one, so as many as seven
        // WebViews can exist at once.
        viewPager.offscreenPageLimit = 3
        viewPager.overScrollMode = View.OVER_SCROLL_NEVER
    }

    private fun attachToActivity(activity: Activity, layoutParams: FrameLayout.LayoutParams) {
        val container = findContainer(activity)
        // Each attach makes a new adapter with a null list, so it shows zero pages until switch
        // supplies items.
        viewPager.adapter = WebViewPagerAdapter(activity.applicationContext, urlInterceptor, null, backgroundColor)
        container.addView(viewPager, layoutParams)
    }

    private fun detachFromActivity(activity: Activity) {
        val container = findContainer(activity)
        (viewPager.adapter as? WebViewPagerAdapter)?.itemList = null
        // With a null list the count drops to zero, and POSITION_NONE makes the pager call
        // destroyItem on every page, which pauses and destroys each WebView before the pager is
        // removed.
        viewPager.adapter?.notifyDataSetChanged()
        viewPager.adapter = null
        container.removeView(viewPager)
    }

    private fun findContainer(activity: Activity): FrameLayout {
        val window = activity.window
        // Casting the content view to FrameLayout throws ClassCastException if that view is some
        // other type.
        return window.decorView.findViewById<View>(android.R.id.content) as FrameLayout
    }

    fun close(activity: Activity) {
        isAdded = false
        detachFromActivity(activity)
    }

    fun onPause() {
        // Only the pages the pager currently holds are affected. Each child is a page FrameLayout
        // whose first child is its WebView.
        for (i in 0 until viewPager.childCount) {
            val container = viewPager.getChildAt(i) as FrameLayout
            val webView = container.getChildAt(0) as WebView
            webView.onPause()
        }
    }

    fun onResume() {
        for (i in 0 until viewPager.childCount) {
            val container = viewPager.getChildAt(i) as FrameLayout
            val webView = container.getChildAt(0) as WebView
            webView.onResume()
        }
    }

    /**
     * x and y become the left and top margins inside the content frame. For example,
     * open(activity, 20, 40, 300, 200, items) places a 300 by 200 pager 20 px from the left and 40
     * px from the top.
     */
    fun open(activity: Activity, x: Int, y: Int, width: Int, height: Int, noticeBoardItemList: List<NoticeBoardItem>) {
        val layoutParams = FrameLayout.LayoutParams(width, height)
        layoutParams.leftMargin = x
        layoutParams.topMargin = y
        if (!isAdded) {
            attachToActivity(activity, layoutParams)
        } else {
            // When the pager is already attached, it is reused and only its position and size
            // change.
            viewPager.layoutParams = layoutParams
        }
        isAdded = true

        switch(noticeBoardItemList)
    }

    fun setNoticeBackgroundColor(backgroundColor: Int) {
        this.backgroundColor = backgroundColor
    }

    /**
     * Before open has attached an adapter, this call does nothing.
     */
    fun switch(noticeBoardItemList: List<NoticeBoardItem>) {
        (viewPager.adapter as? WebViewPagerAdapter)?.itemList = noticeBoardItemList
        viewPager.adapter?.notifyDataSetChanged()
    }

    class WebViewPagerAdapter(private val context: Context, private val urlInterceptor: (String) -> Boolean, var itemList: List<NoticeBoardItem>?, private val backgroundColor: Int) : PagerAdapter() {
        /**
         * Reporting POSITION_NONE for every page makes each notifyDataSetChanged destroy and
         * re-create all pages, so every switch reloads every URL.
         */
        override fun getItemPosition(`object`: Any) = PagerAdapter.POSITION_NONE

        /**
         * The key object for each page is the page's FrameLayout itself.
         */
        override fun isViewFromObject(view: View, any: Any) = view == any

        /**
         * A null list means zero pages.
         */
        override fun getCount() = itemList?.size ?: 0

        @SuppressLint("SetJavaScriptEnabled")
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val webView = WebView(context)
            webView.overScrollMode = View.OVER_SCROLL_NEVER
            webView.settings.javaScriptEnabled = true
            webView.settings.allowUniversalAccessFromFileURLs = false
            webView.settings.allowFileAccessFromFileURLs = false
            webView.settings.domStorageEnabled = true
            webView.settings.allowContentAccess = true
            webView.settings.databaseEnabled = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                // Mixed-content settings exist only from Lollipop onward, so older versions keep
                // the default.
                webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
            webView.webViewClient = NoticeWebViewClient(urlInterceptor)
            webView.setBackgroundColor(backgroundColor)
            // getCount returns zero while the list is null, so the pager asks only for positions
            // that exist in a non-null list.
            webView.loadUrl(itemList!![position].url)
            val imageView = ImageView(context)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            try {
                // use closes the asset stream. If the asset is missing, the resulting IOException
                // hides the image and the page still loads.
                imageView.setImageDrawable(context.assets.open("garvobex/noticePlaceholder.jpg").use { Drawable.createFromStream(it, null) })
            } catch (e: IOException) {
                imageView.visibility = View.INVISIBLE
            }
            // The tag lets NoticeWebViewClient find this placeholder from the WebView alone.
            webView.tag = imageView
            val frameLayout = FrameLayout(context)
            // The WebView must be child 0, because onPause, onResume and destroyItem read it from
            // that index. The image is added after it so that it is drawn on top.
            frameLayout.addView(webView)
            frameLayout.addView(imageView)
            container.addView(frameLayout)

            return frameLayout
        }

        override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
            val frameLayout = any as FrameLayout
            val webView = frameLayout.getChildAt(0) as WebView
            webView.onPause()
            // Replacing the client stops the interceptor and the placeholder logic from running
            // for this view before it is destroyed.
            webView.webViewClient = WebViewClient()
            container.removeView(any as View?)
            // The removed page is never shown again, so its WebView is released.
            webView.destroy()
        }
    }

    private class NoticeWebViewClient(private val urlInterceptor: (String) -> Boolean) : WebViewClient() {
        /**
         * There is one client per WebView, so this timer is per page and is reset on every page
         * start.
         */
        private var startTime = 0L
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // When the interceptor returns true, the WebView does not navigate to the URL. A null
            // URL falls through to the default handling.
            if (url != null && urlInterceptor.invoke(url)) {
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // If the request is null, the text "null" is what reaches the interceptor.
            return shouldOverrideUrlLoading(view, request?.url.toString())
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            startTime = System.currentTimeMillis()
            (view?.tag as? ImageView)?.visibility = View.INVISIBLE
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Time since the latest onPageStarted: a start at 1000 ms and a finish at 1350 ms
            // prints 350ms.
            println("page loading finish in: " + (System.currentTimeMillis() - startTime) + "ms")
        }

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            println("NoticeBoard.onReceivedError")
            println("view = [${view}], errorCode = [${errorCode}], description = [${description}], failingUrl = [${failingUrl}]")
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            println("NoticeBoard.onReceivedError")
            println("view = [${view}], request = [${request}], error = [${error}]")
        }

        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
            super.onReceivedHttpError(view, request, errorResponse)
            println("NoticeBoard.onReceivedHttpError")
            println("view = [${view}], request = [${request}], errorResponse = [${errorResponse}]")
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // Calling super keeps WebViewClient's default handling, which cancels the load on an
            // SSL error.
            super.onReceivedSslError(view, handler, error)
            println("NoticeBoard.onReceivedSslError")
            println("view = [${view}], handler = [${handler}], error = [${error}]")
        }
    }
}
