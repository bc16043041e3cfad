/*
 * Koin module that registers shared helpers for injection: single entries are created once and
 * reused, while factory entries build a new Calendar, TimeZone or Geocoder on every request, so
 * each caller gets the current time.
 */
package com.elnodex.cgd.di.module

import android.location.Geocoder
import com.hwangjr.rxbus.Bus
import com.hwangjr.rxbus.RxBus
import com.elnodex.cgd.common.util.AppUtil
import com.elnodex.cgd.common.util.ScreenUtils
import com.elnodex.cgd.di.factory.IDProvider
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val commonModule = module {
    single { AppUtil(androidContext(), get(), get()) }
    single { ScreenUtils(androidContext()) }
    single<Bus> { RxBus.get() }
    factory { Calendar.getInstance() }
    factory { TimeZone.getDefault() }
    // This locale asks Geocoder for Thai-language results.
    factory { Geocoder(androidContext(), Locale("th")) }
    single { IDProvider(get()) }
}
