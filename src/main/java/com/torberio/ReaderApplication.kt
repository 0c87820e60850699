/*
 * Wires the app's dependencies at process start: one ReaderRepository shared app-wide, and
 * ReaderViewModel instances built around it.
 */
package com.torberio

import android.app.Application
import com.torberio.preferences.ReaderRepository
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.dsl.module

/**
 * Starts Koin with the reader's module, so ReaderActivity can obtain its ReaderViewModel.
 */
class ReaderApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@ReaderApplication)
            modules(readerModule)
        }
    }
}

val readerModule = module {
    // androidContext() returns the application registered in onCreate, so the repository never
    // holds an activity.
    single { ReaderRepository(androidContext()) }
    viewModel { ReaderViewModel(get()) }
}
