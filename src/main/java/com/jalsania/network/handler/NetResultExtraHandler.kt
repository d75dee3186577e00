package com.jalsania.network.handler

import com.google.gson.JsonElement

/**
 * Sees the code and extras of every NetResult before the observer's success or failure callback.
 */
interface NetResultExtraHandler {
    fun handleNetResult(code: Int, extras: JsonElement?)
}
