package com.calnovo.baseapplication.common.presentation.common.view.activity

import androidx.appcompat.app.AppCompatActivity
import app.di.purchase.ApplicationComponent
import app.shared.common.presentation.mvp.presenter.BasePresenter
import com.calnovo.baseapplication.initialization.presentation.view.CalnovoApplication
import reader.newsstand.app.base.presentation.di.injection.module.ActivityModule

abstract class BaseActivity : AppCompatActivity() {

    val applicationComponent: ApplicationComponent
        get() = (application as CalnovoApplication).applicationComponent

    val activityModule: ActivityModule by lazy { ActivityModule(this) }

    /**
     * The screen's presenter, told when the screen goes.
     */
    open fun getPresenter(): BasePresenter? = null

    override fun onDestroy() {
        getPresenter()?.destroy()
        super.onDestroy()
    }
}
