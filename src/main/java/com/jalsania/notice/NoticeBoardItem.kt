/*
 * One notice entry, parsed by Gson from the JSON lists that openNoticeView and switchNotice
 * receive.
 */
package com.jalsania.notice

data class NoticeBoardItem(val flag: Int, val moduleCode: Int, val id: Int, val title: String, val url: String, val order: Int)
