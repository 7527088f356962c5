package com.calnovo.common.presentation.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import com.audiencemedia.app428.R

/**
 * The app's top bar: a title and an optional back button.
 */
class CalnovoToolbar(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val bar: Toolbar

    private var isTitleEnabled = false

    init {
        LayoutInflater.from(context).inflate(R.layout.view_calnovo_toolbar, this, true)
        bar = findViewById(R.id.calnovo_bar)
    }

    fun setupWithActivity(activity: Activity) {
        bar.setNavigationOnClickListener { activity.onBackPressed() }
    }

    fun setBackButtonEnabled(enabled: Boolean) {
        bar.navigationIcon =
            if (enabled) AppCompatResources.getDrawable(context, androidx.appcompat.R.drawable.abc_ic_ab_back_material) else null
    }

    fun setTitleEnabled(enabled: Boolean) {
        isTitleEnabled = enabled
        if (!enabled) bar.title = null
    }

    fun setToolbarTitle(title: String) {
        if (isTitleEnabled) bar.title = title
    }

    fun attachToActivity(activity: Activity) = setupWithActivity(activity)

    fun setBackButtonVisible(visible: Boolean) = setBackButtonEnabled(visible)

    fun setTitleVisible(visible: Boolean) = setTitleEnabled(visible)
}
