package com.jalsania.network

import retrofit2.Retrofit

/**
 * Lets the caller of initNetService change the Retrofit instance before it is built.
 */
interface RetrofitClientConfig {
    fun config(builder: Retrofit.Builder)
}
