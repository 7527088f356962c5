package com.calnovo.common.presentation.view

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.tabs.TabLayout

/**
 * The app's tab strip.
 */
class TabLayout(context: Context, attrs: AttributeSet?) : TabLayout(context, attrs)
