/*
 * Builds the app-wide ApplicationComponent in onCreate; reading applicationComponent before then
 * throws UninitializedPropertyAccessException, since it is lateinit.
 */
package com.calnovo.baseapplication.initialization.presentation.view

import android.app.Application
import app.di.ApplicationComponentImpl
import app.di.purchase.ApplicationComponent

class CalnovoApplication : Application() {
    lateinit var applicationComponent: ApplicationComponent

    override fun onCreate() {
        super.onCreate()
        applicationComponent = ApplicationComponentImpl(this)
    }
}
