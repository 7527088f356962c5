/*
 * Collects an ApplicationComponent, an ActivityModule and a HomeModule through chained setters.
 * build then checks that all three are present and returns a HomeComponent, which fills in a
 * HomeActivity's fields.
 */
package app.di.purchase

import app.navigation.AppNavigator
import com.calnovo.baseapplication.common.presentation.home.view.activity.HomeActivity
import com.calnovo.baseapplication.common.presentation.home.view.activity.HomePresenter
import lib.app.base.main.data.repository.search.RecentSearchRepository
import lib.app.base.main.presentation.common.di.module.HomeModule
import reader.newsstand.app.base.presentation.di.injection.module.ActivityModule

/**
 * Hand-written in the shape of a Dagger component builder: gives the home screen what it injects.
 */
class ActivityComponentBuilder private constructor() {
    private var applicationComponent: ApplicationComponent? = null
    private var activityModule: ActivityModule? = null
    private var homeModule: HomeModule? = null

    /**
     * Each setter returns this builder, so calls chain in any order; a later call replaces the
     * earlier value.
     */
    fun applicationComponent(component: ApplicationComponent) = apply { applicationComponent = component }

    fun activityModule(module: ActivityModule) = apply { activityModule = module }

    fun homeModule(module: HomeModule) = apply { homeModule = module }

    /**
     * checkNotNull throws IllegalStateException with the given message when a setter was skipped.
     */
    fun build() = HomeComponent(checkNotNull(applicationComponent) { "ApplicationComponent must be set" },
        checkNotNull(activityModule) { "ActivityModule must be set" }, checkNotNull(homeModule) { "HomeModule must be set" })

    class HomeComponent(private val app: ApplicationComponent, private val activityModule: ActivityModule, private val homeModule: HomeModule) {
        // Each call makes a new HomePresenter; the activity from activityModule is both the
        // presenter's context and the one AppNavigator starts screens from, so both act on the
        // same screen.
        fun inject(activity: HomeActivity) {
            val context = activityModule.provideActivity()
            activity.presenter = HomePresenter(homeModule.provideView(), context, AppNavigator(context), app.configurationRepository(),
                app.userManagerRepository(), app.entitlementApiRepository(), app.readerSdkRepository(), app.provideCoroutineDispatchers())
            activity.recentSearchRepository = RecentSearchRepository()
        }
    }

    companion object {
        fun builder() = ActivityComponentBuilder()
    }
}
