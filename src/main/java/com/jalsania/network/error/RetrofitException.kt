package com.jalsania.network.error

import java.io.IOException
import retrofit2.Response

class RetrofitException constructor(
    message: String?,

    exception: Throwable?,

    /** The request URL which produced the error.  */
    val url: String?,

    /** Response object containing status code, headers, body, etc.  */
    val response: Response<*>?,

    /** The event kind which triggered this error.  */
    val kind: Kind

) : RuntimeException(message, exception) {

    /** Identifies the event kind which triggered a [RetrofitException].  */
    enum class Kind {
        /** An [IOException] occurred while communicating to the server.  */
        NETWORK,
        /** An error HTTP status code was received from the server.  */
        HTTP,
        /**
         * An internal error occurred while attempting to execute a request.
         */
        UNEXPECTED
    }

    /**
     * The message is left out.
     */
    override fun toString(): String = "RetrofitException(url=$url, response=$response, kind=$kind)"

    companion object {

        /**
         * The message is the status code and reason, e.g. "404 Not Found", with no cause attached.
         */
        @JvmStatic
        fun httpError(url: String, response: Response<*>): RetrofitException =
            RetrofitException(response.code().toString() +" "+response.message(), null, url, response, Kind.HTTP)

        /**
         * Network and unexpected errors keep the cause, but url and response stay null.
         */
        @JvmStatic
        fun networkError(exception: IOException): RetrofitException =
            RetrofitException(exception.message, exception, null, null, Kind.NETWORK)

        @JvmStatic
        fun unexpectedError(exception: Throwable): RetrofitException =
            RetrofitException(exception.message, exception, null, null, Kind.UNEXPECTED)
    }
}
