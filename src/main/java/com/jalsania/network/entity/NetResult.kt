package com.jalsania.network.entity

import com.google.gson.JsonElement

/**
 * The common response shape: a result code, optional extras for NetResultExtraHandler, and the
 * payload.
 */
data class NetResult<T>(val code: Int, val extras: JsonElement?, val data: T?)
