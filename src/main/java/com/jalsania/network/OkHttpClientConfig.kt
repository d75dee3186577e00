package com.jalsania.network

import okhttp3.OkHttpClient

/**
 * Lets the caller of initNetService change the OkHttpClient before it is built.
 */
interface OkHttpClientConfig {
    fun config(builder: OkHttpClient.Builder)
}
