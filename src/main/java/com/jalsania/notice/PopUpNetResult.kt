/*
 * Response wrapper holding a code, an optional popup JSON element and optional typed data.
 */
package com.jalsania.notice

import com.google.gson.JsonElement

data class PopUpNetResult<T>(val code: Int, val popup: JsonElement?, val data: T?)
