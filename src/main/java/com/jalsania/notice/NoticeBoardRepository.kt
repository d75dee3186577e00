package com.jalsania.notice

import com.jalsania.network.NetService
import com.jalsania.network.entity.NetResult

import io.reactivex.Single

/**
 * Queries the notice server through the Retrofit instance NetService holds under the tag "notice".
 */
class NoticeBoardRepository {

    private val service = NetService.createNetService(NoticeBoardService::class.java, "notice")

    fun queryNoticeBoard(appCode: String, isOutSide: Int, channelId: Int, packageVersion: Int, version: Int): Single<NetResult<NoticeBoardEntity>> {
        return service.queryNoticeBoard(appCode, isOutSide, channelId, packageVersion, version)
                .map(QueryNoticeBoardMapper())
    }
}
