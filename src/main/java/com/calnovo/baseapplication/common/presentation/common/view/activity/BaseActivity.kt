/*
 * Base for screens: reaches the application's component, builds an ActivityModule for itself on
 * first use, sets up the shared toolbar, and destroys the screen's presenter, if any, before the
 * activity itself is torn down.
 */
package com.calnovo.baseapplication.common.presentation.common.view.activity

import androidx.appcompat.app.AppCompatActivity
import app.di.purchase.ApplicationComponent
import app.shared.common.presentation.mvp.presenter.BasePresenter
import com.audiencemedia.app428.R
import com.calnovo.baseapplication.initialization.presentation.view.CalnovoApplication
import com.calnovo.common.presentation.view.CalnovoToolbar
import reader.newsstand.app.base.presentation.di.injection.module.ActivityModule

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Casts the application on every read, so the app must run as CalnovoApplication or this
     * throws.
     */
    val applicationComponent: ApplicationComponent
        get() = (application as CalnovoApplication).applicationComponent

    val activityModule: ActivityModule by lazy { ActivityModule(this) }

    /**
     * The screen's presenter, told when the screen goes.
     */
    open fun getPresenter(): BasePresenter? = null

    /**
     * The screen's toolbar with a back button, and the title when one is given.
     */
    protected fun setupToolbar(title: String?) = findViewById<CalnovoToolbar>(R.id.toolbar).apply {
        setupWithActivity(this@BaseActivity)
        setBackButtonEnabled(true)
        setTitleEnabled(title != null)
        // Any non-null title, even an empty one, enables the title and is set; null leaves the
        // title disabled and untouched.
        title?.let(::setToolbarTitle)
    }

    override fun onDestroy() {
        getPresenter()?.destroy()
        super.onDestroy()
    }
}
