/*
 * The contract that screen components read their dependencies from, with one method per
 * repository, interactor or setting; ActivityComponentBuilder and PaymentSummaryComponent take it
 * and call it while injecting. Whether a method returns a shared object or a new one is up to the
 * implementation: ApplicationComponentImpl shares most repositories and builds the interactors
 * anew on every call.
 */
package app.di.purchase

import app.domain.repository.LatestNewsRepository
import app.domain.repository.SettingsRepository
import com.app.baseapplication.common.domain.repository.sdk.ReaderSdkRepository
import com.calnovo.analytics.domain.repository.AnalyticsRepository
import core.coroutines.CoroutineDispatchers
import data.repository.ConfigurationRepository
import data.repository.resources.ResourcesRepository
import magazine.profile.interactor.AuthenticationConfigurationInteractor
import magazine.profile.interactor.ErrorLogRepository
import magazine.profile.interactor.MagazineProfileInteractor
import magazine.profile.interactor.NewsstandsInteractor
import magazine.profile.interactor.PaymentMethodsInteractor
import magazine.profile.interactor.PreferencesInteractor
import magazine.profile.interactor.SettingsInteractor
import magazine.profile.interactor.UserProfileInteractor
import reader.newsstand.app.base.domain.repository.api.CommerceApiRepository
import reader.newsstand.app.base.domain.repository.api.EntitlementApiRepository
import reader.newsstand.app.base.domain.repository.api.NewsstandsApiRepository
import reader.newsstand.app.base.domain.repository.billing.GoogleIapRepository
import reader.newsstand.app.base.domain.repository.countries.CountriesRepository
import reader.newsstand.app.base.domain.repository.database.AuthenticationDatabaseRepository
import reader.newsstand.app.base.domain.repository.database.NewsstandsDatabaseRepository
import reader.newsstand.app.base.domain.repository.database.ProjectConfigurationRepository
import reader.newsstand.shared.data.repository.user.UserManagerRepository

/**
 * What the application gives the screens' components.
 */
interface ApplicationComponent {
    /**
     * ApplicationComponentImpl returns a new instance per call, so two calls never yield the same
     * object.
     */
    fun provideCoroutineDispatchers(): CoroutineDispatchers

    fun latestNewsRepository(): LatestNewsRepository

    fun readerSdkRepository(): ReaderSdkRepository

    fun resourcesRepository(): ResourcesRepository

    fun configurationRepository(): ConfigurationRepository

    fun projectConfigurationRepository(): ProjectConfigurationRepository

    /**
     * Both ids come from ProjectConfigurationRepository in ApplicationComponentImpl, which reads
     * them from integer resources.
     */
    fun getProjectId(): Int

    fun getApplicationId(): Int

    /**
     * Returns the API-backed newsstands repository, under a name that differs from its type's.
     */
    fun newsstandsBackendRepository(): NewsstandsApiRepository

    fun newsstandsDatabaseRepository(): NewsstandsDatabaseRepository

    fun commerceApiRepository(): CommerceApiRepository

    fun entitlementApiRepository(): EntitlementApiRepository

    fun authenticationDatabaseRepository(): AuthenticationDatabaseRepository

    fun userManagerRepository(): UserManagerRepository

    fun countriesRepository(): CountriesRepository

    fun googleIapRepository(): GoogleIapRepository

    /**
     * Returns the analytics repository that PaymentSummaryComponent hands to the payment
     * presenter.
     */
    fun calnovoAnalyticsRepository(): AnalyticsRepository

    fun providesPaymentMethodsInteractor(): PaymentMethodsInteractor

    fun authenticationConfigurationInteractor(): AuthenticationConfigurationInteractor

    fun provideErrorLogRepository(): ErrorLogRepository

    /**
     * Declared as the interface type, so an implementation may return any
     * MagazineProfileInteractor.
     */
    fun magazineProfileInteractor(): MagazineProfileInteractor

    fun settingsInteractor(): SettingsInteractor

    fun settingsRepository(): SettingsRepository

    fun userProfileInteractor(): UserProfileInteractor

    fun preferencesInteractor(): PreferencesInteractor

    fun newsstandsInteractor(): NewsstandsInteractor
}
