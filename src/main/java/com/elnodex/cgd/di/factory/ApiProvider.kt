/*
 * Each getApi call has Retrofit build a new implementation of the Api interface from the injected
 * Retrofit.
 */
package com.elnodex.cgd.di.factory

import com.elnodex.cgd.data.remote.Api
import retrofit2.Retrofit

class ApiProvider constructor(private val retrofit: Retrofit) {

    fun getApi(): Api = retrofit.create(Api::class.java)
}
