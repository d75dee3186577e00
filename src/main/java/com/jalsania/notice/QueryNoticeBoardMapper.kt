/*
 * Converts a PopUpNetResult into a NetResult for RxJava mapping chains.
 */
package com.jalsania.notice

import com.jalsania.network.entity.NetResult

import io.reactivex.functions.Function

internal class QueryNoticeBoardMapper : Function<PopUpNetResult<NoticeBoardEntity>, NetResult<NoticeBoardEntity>> {

    override fun apply(popUpNetResult: PopUpNetResult<NoticeBoardEntity>): NetResult<NoticeBoardEntity> {
        // The fields are copied in order (code, popup, data), and nulls pass through unchanged.
        return NetResult(popUpNetResult.code, popUpNetResult.popup, popUpNetResult.data)
    }

}
