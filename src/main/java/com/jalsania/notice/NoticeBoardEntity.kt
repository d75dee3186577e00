/*
 * Holds the notice response: a code, a loosely typed detail, and notice item lists keyed by
 * string.
 */
package com.jalsania.notice

data class NoticeBoardEntity(val code: Int, val detail: Any, val value: HashMap<String, List<NoticeBoardItem>>)
