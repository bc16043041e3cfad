/*
 * Application entry point: it initializes Fresco and then starts Koin with the repository,
 * connection, view-model and common modules, so later injections resolve from that graph.
 */
package com.elnodex.cgd

import android.app.Application
import com.facebook.drawee.backends.pipeline.Fresco
import com.elnodex.cgd.di.module.commonModule
import com.elnodex.cgd.di.module.connectionModule
import com.elnodex.cgd.di.module.repositoryModule
import com.elnodex.cgd.di.module.viewModelModule
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin

class CgdApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        Fresco.initialize(this)

        startKoin {
            // Binds this Application as the Koin Android context, so module definitions can ask
            // for it.
            androidContext(this@CgdApplication)
            modules(
                repositoryModule,
                connectionModule,
                viewModelModule,
                commonModule
            )
            androidLogger()
        }

    }

}
