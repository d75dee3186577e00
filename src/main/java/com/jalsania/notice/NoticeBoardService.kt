package com.jalsania.notice

import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The notice server's query, relative to the base URL given to NetService under the tag "notice".
 */
interface NoticeBoardService {

    @GET("notice/queryNoticeBoard")
    fun queryNoticeBoard(@Query("appCode") appCode: String, @Query("isOutSide") isOutSide: Int,
                         @Query("channelId") channelId: Int, @Query("packageVersion") packageVersion: Int,
                         @Query("version") version: Int): Single<PopUpNetResult<NoticeBoardEntity>>
}
