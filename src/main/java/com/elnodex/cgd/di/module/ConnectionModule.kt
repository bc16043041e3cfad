package com.elnodex.cgd.di.module

import com.google.gson.GsonBuilder
import com.elnodex.cgd.di.factory.ApiProvider
import com.elnodex.cgd.di.factory.OkHttpBuilder
import java.net.CookieManager
import java.net.CookiePolicy
import okhttp3.Cache
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

val connectionModule = module {

    // Registered as a Unit factory: only sets the policy on a fresh CookieManager
    factory {
        CookieManager().setCookiePolicy(CookiePolicy.ACCEPT_ALL)
    }

    // 10485760 bytes is 10 × 1024 × 1024, a 10 MiB disk cache in the app cache directory.
    factory { Cache(androidContext().cacheDir, 10485760L) }
    factory { HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BODY } }
    factory { GsonBuilder().create() }
    // As a single, the factory cache and interceptor are resolved once, for this one shared
    // client.
    single { OkHttpBuilder.build(get(), get()) }

    // Retrofit rejects a base URL not ending in "/"; endpoint paths resolve against it. The
    // system property cgd.server, where set, points the app at another server (its api/ path).
    single {
        Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create(get()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(System.getProperty("cgd.server")?.let { "${it}api/" } ?: "https://backend.example/api/")
            .client(get())
            .build()
    }

    single { ApiProvider(get()).getApi() }
}
