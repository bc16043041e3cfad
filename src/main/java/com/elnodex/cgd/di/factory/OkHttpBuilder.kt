/*
 * Builds the HTTP client from the given cache and logging interceptor. Connect, read and write
 * each time out after AppConfig.TIME_OUT seconds. The logger is added as an application
 * interceptor, so it sees each call once.
 */
package com.elnodex.cgd.di.factory

import com.elnodex.cgd.AppConfig
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

object OkHttpBuilder {

    fun build(cache: Cache, logging: HttpLoggingInterceptor): OkHttpClient =
        OkHttpClient.Builder()
            .cache(cache)
            .addInterceptor(logging)
            .connectTimeout(AppConfig.TIME_OUT, TimeUnit.SECONDS)
            .readTimeout(AppConfig.TIME_OUT, TimeUnit.SECONDS)
            .writeTimeout(AppConfig.TIME_OUT, TimeUnit.SECONDS)
            .build()
}
