/*
 * Wraps an inflated Toolbar in a FrameLayout and controls its back arrow, its logo and a title
 * that is written only while titles are enabled. While search mode is on, a listener that is an
 * AppCompatActivity gets the inner Toolbar as its support action bar, and titles then go through
 * that action bar instead of the Toolbar. Set the listener before the first setSearchMode call: a
 * change made without an AppCompatActivity listener only flips the flag and clears the menu, and
 * repeating the current mode is ignored. The last few methods are aliases of earlier ones.
 */
package com.calnovo.common.presentation.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import app.shared.common.presentation.util.ViewVisibility
import com.audiencemedia.app428.R

/**
 * The app's top bar: a title or logo and an optional back button; in search mode it carries its
 * screen's options menu.
 */
class CalnovoToolbar(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val bar: Toolbar

    /**
     * Gate for setToolbarTitle; while it is false, titles passed in are dropped.
     */
    private var isTitleEnabled = false

    private var listener: CalnovoToolbarListener? = null

    /**
     * Readable from outside but changed only through setSearchMode.
     */
    var isSearchMode = false
        private set

    init {
        LayoutInflater.from(context).inflate(R.layout.view_calnovo_toolbar, this, true)
        bar = findViewById(R.id.calnovo_bar)
    }

    /**
     * A tap on the navigation button calls the activity's back press; whether that button shows is
     * decided separately by setBackButtonEnabled.
     */
    fun setupWithActivity(activity: Activity) {
        bar.setNavigationOnClickListener { activity.onBackPressed() }
    }

    /**
     * The arrow is AppCompat's own drawable; false clears the navigation icon.
     */
    fun setBackButtonEnabled(enabled: Boolean) {
        bar.navigationIcon =
            if (enabled) AppCompatResources.getDrawable(context, androidx.appcompat.R.drawable.abc_ic_ab_back_material) else null
    }

    /**
     * Disabling also wipes a title already on the Toolbar; enabling shows nothing until a title is
     * set.
     */
    fun setTitleEnabled(enabled: Boolean) {
        isTitleEnabled = enabled
        if (!enabled) bar.title = null
    }

    /**
     * Example: after setTitleEnabled(false), setToolbarTitle("News") leaves the bar empty.
     */
    fun setToolbarTitle(title: String) {
        // The support action bar keeps the title it is given; one written on its toolbar is reset.
        if (isTitleEnabled) supportActionBar()?.setTitle(title) ?: run { bar.title = title }
    }

    /**
     * Non-null only in search mode with an AppCompatActivity listener; in every other case
     * setToolbarTitle writes on the Toolbar directly.
     */
    private fun supportActionBar() = (listener as? AppCompatActivity)?.supportActionBar?.takeIf { isSearchMode }

    fun setCalnovoToolbarListener(listener: CalnovoToolbarListener) {
        this.listener = listener
    }

    fun setSearchMode(enabled: Boolean) {
        // Repeat calls with the current value return here, so setSupportActionBar runs only on a
        // real change.
        if (enabled == isSearchMode) return
        isSearchMode = enabled
        // Leaving search mode removes the menu items put into the bar before the bar is detached
        // from the activity.
        if (!enabled) bar.menu.clear()
        (listener as? AppCompatActivity)?.setSupportActionBar(if (enabled) bar else null)
    }

    /**
     * The logo ImageView is looked up again on each call.
     */
    fun setVisibilityLogo(visible: Boolean) {
        findViewById<ImageView>(R.id.calnovo_logo).let { if (visible) ViewVisibility.show(it) else ViewVisibility.hide(it) }
    }

    fun setDrawableLogo(@DrawableRes logo: Int) = findViewById<ImageView>(R.id.calnovo_logo).setImageResource(logo)

    /**
     * Titles are enabled first, because setToolbarTitle ignores the title while they are disabled.
     */
    fun setTitleText(title: String) {
        setTitleEnabled(true)
        setToolbarTitle(title)
    }

    /**
     * This method and the ones below only forward to the methods they call.
     */
    fun setVisibilityTitle(visible: Boolean) = setTitleEnabled(visible)

    fun attachToActivity(activity: Activity) = setupWithActivity(activity)

    fun setBackButtonVisible(visible: Boolean) = setBackButtonEnabled(visible)

    fun setTitleVisible(visible: Boolean) = setTitleEnabled(visible)
}
