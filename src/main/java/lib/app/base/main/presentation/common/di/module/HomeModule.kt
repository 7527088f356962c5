/*
 * Holds the HomeView given at construction and returns it from provideView.
 */
package lib.app.base.main.presentation.common.di.module

import com.calnovo.baseapplication.common.presentation.home.view.activity.HomeView

class HomeModule(private val view: HomeView) {
    fun provideView(): HomeView = view
}
