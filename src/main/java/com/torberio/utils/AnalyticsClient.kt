/*
 * Builds a bearer-authorised POST and queues it on OkHttp, so post returns at once and the outcome
 * arrives later on OkHttp's callback thread.
 */
package com.torberio.utils

import android.util.Log
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

/**
 * Posts reading analytics in the background. The system property [URL_PROPERTY], when set, replaces
 * the URL the caller passes.
 */
class AnalyticsClient {
    /**
     * One client per instance, reused by every post so the calls share its connection pool.
     */
    private val client = OkHttpClient()

    fun post(url: String, token: String, body: RequestBody) {
        val request = Request.Builder()
            .url(System.getProperty(URL_PROPERTY) ?: url)
            .header("Authorization", "Bearer $token")
            .post(body)
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.e("AnalyticsClient", "Analytics post failed", e)
            }

            override fun onResponse(call: Call, response: Response) {
                // Closed unread to release the connection; error status codes reach this branch
                // too and are not logged.
                response.close()
            }
        })
    }

    companion object {
        const val URL_PROPERTY = "reader.analytics.url"
    }
}
