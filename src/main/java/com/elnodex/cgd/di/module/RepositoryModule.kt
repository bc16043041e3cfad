/*
 * Koin module with one shared preference manager, built from the Android context, and one shared
 * repository.
 */
package com.elnodex.cgd.di.module

import com.elnodex.cgd.data.local.MyPreferenceManager
import com.elnodex.cgd.data.repository.CommonRepository
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

val repositoryModule: Module = module {
    single {
        MyPreferenceManager(androidContext())
    }
    // get() resolves the repository's constructor argument from the Koin graph when first
    // requested.
    single { CommonRepository(get()) }
}
