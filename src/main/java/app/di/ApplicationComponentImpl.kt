/*
 * Builds and holds the objects the app's screens draw on, and hands them out through
 * ApplicationComponent. Most repositories are made when the component is constructed, but the
 * ZenithApiClient and the five repositories built on it are lazy, so the client is created on the
 * first call that needs the network layer and is then shared. The repository methods return a held
 * instance each time, while provideCoroutineDispatchers and each method that calls a constructor
 * build a new object on every call.
 */
package app.di

import android.content.Context
import app.di.purchase.ApplicationComponent
import app.webservice.LatestNewsApiRepositoryImpl
import app.webservice.SettingsApiRepositoryImpl
import app.webservice.client.ZenithApiClient
import com.app.baseapplication.common.domain.repository.sdk.ReaderSdkRepository
import com.app.baseapplication.common.domain.repository.sharing.SharingRepository
import com.app.review.interactor.ReviewInteractor
import com.audiencemedia.app428.R
import com.calnovo.analytics.domain.repository.AnalyticsRepository
import core.coroutines.CoroutineDispatchers
import core.logging.LoggerRepository
import data.repository.ConfigurationRepository
import data.repository.resources.ResourcesRepository
import magazine.profile.interactor.AuthenticationConfigurationInteractor
import magazine.profile.interactor.ErrorLogRepository
import magazine.profile.interactor.MagazineProfileInteractorImpl
import magazine.profile.interactor.NewsstandsInteractor
import magazine.profile.interactor.PaymentMethodsInteractor
import magazine.profile.interactor.PreferencesInteractor
import magazine.profile.interactor.SettingsInteractor
import magazine.profile.interactor.UserProfileInteractor
import magazine.profile.interactor.RecommendationsInteractor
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
 * The application's single instances, made on first use: one Zenith client on the base URL
 * setting and the repositories over it.
 */
class ApplicationComponentImpl(private val context: Context) : ApplicationComponent {
    /**
     * Declaration order matters: the eager initialisers run top to bottom, and
     * configurationRepository and analyticsRepository read this field, so it must stay above them.
     */
    private val resourcesRepository = ResourcesRepository(context)
    private val configurationRepository = ConfigurationRepository(resourcesRepository)
    /**
     * Reads the project and application ids from integer resources once, at construction;
     * getProjectId and getApplicationId read them back from this object.
     */
    private val projectConfigurationRepository = ProjectConfigurationRepository(
        context.resources.getInteger(R.integer.project_id), context.resources.getInteger(R.integer.application_id))
    /**
     * Lazy in the default synchronized mode, so concurrent first callers get one client; the base
     * URL comes from the zenith_api_url string resource. Touching any lazy repository below, or
     * calling userProfileInteractor, creates it.
     */
    private val zenithApiClient by lazy {
        ZenithApiClient(resourcesRepository.getString(R.string.zenith_api_url), LoggerRepository())
    }
    private val latestNewsRepository by lazy { LatestNewsApiRepositoryImpl(zenithApiClient) }
    private val settingsRepository by lazy { SettingsApiRepositoryImpl(zenithApiClient) }
    private val newsstandsApiRepository by lazy { NewsstandsApiRepository(zenithApiClient) }
    private val newsstandsDatabaseRepository = NewsstandsDatabaseRepository(context)
    private val readerSdkRepository = ReaderSdkRepository()
    private val analyticsRepository = AnalyticsRepository(resourcesRepository)
    private val googleIapRepository = GoogleIapRepository()
    private val userManagerRepository = UserManagerRepository(context)
    /**
     * Both share the one client and the eager userManagerRepository, which is already built before
     * either lazy block can run.
     */
    private val commerceApiRepository by lazy { CommerceApiRepository(zenithApiClient, userManagerRepository) }
    private val entitlementApiRepository by lazy { EntitlementApiRepository(zenithApiClient, userManagerRepository) }
    private val authenticationDatabaseRepository = AuthenticationDatabaseRepository()
    private val countriesRepository = CountriesRepository()

    /**
     * A new CoroutineDispatchers on every call, so two calls never return the same object.
     */
    override fun provideCoroutineDispatchers() = CoroutineDispatchers()
    override fun latestNewsRepository() = latestNewsRepository
    override fun readerSdkRepository() = readerSdkRepository
    override fun resourcesRepository() = resourcesRepository
    override fun configurationRepository() = configurationRepository
    override fun projectConfigurationRepository() = projectConfigurationRepository
    /**
     * Read from projectConfigurationRepository, not from the resources again.
     */
    override fun getProjectId() = projectConfigurationRepository.projectId
    override fun getApplicationId() = projectConfigurationRepository.applicationId
    override fun newsstandsBackendRepository() = newsstandsApiRepository
    override fun newsstandsDatabaseRepository() = newsstandsDatabaseRepository
    override fun commerceApiRepository() = commerceApiRepository
    override fun entitlementApiRepository() = entitlementApiRepository
    override fun authenticationDatabaseRepository() = authenticationDatabaseRepository
    override fun userManagerRepository() = userManagerRepository
    override fun countriesRepository() = countriesRepository
    override fun googleIapRepository() = googleIapRepository
    override fun calnovoAnalyticsRepository() = analyticsRepository
    override fun providesPaymentMethodsInteractor() = PaymentMethodsInteractor()
    override fun authenticationConfigurationInteractor() = AuthenticationConfigurationInteractor()
    override fun provideErrorLogRepository() = ErrorLogRepository()

    /**
     * Builds a fresh interactor with its own RecommendationsInteractor, SharingRepository,
     * ReviewInteractor and dispatchers, but with the shared repositories; it passes
     * newsstandsApiRepository twice, so calling it also creates the API client.
     */
    override fun magazineProfileInteractor() = MagazineProfileInteractorImpl(
        configurationRepository, RecommendationsInteractor(newsstandsApiRepository, configurationRepository),
        readerSdkRepository, analyticsRepository, resourcesRepository, SharingRepository(context),
        newsstandsDatabaseRepository, newsstandsApiRepository, ReviewInteractor(), provideCoroutineDispatchers())

    override fun settingsInteractor() = SettingsInteractor(context, userManagerRepository)

    override fun settingsRepository() = settingsRepository

    /**
     * Reaches into the client's authenticationService, which forces the lazy client to be created.
     */
    override fun userProfileInteractor() =
        UserProfileInteractor(userManagerRepository, zenithApiClient.authenticationService, configurationRepository)

    override fun preferencesInteractor() = PreferencesInteractor(context)

    override fun newsstandsInteractor() = NewsstandsInteractor(newsstandsDatabaseRepository, newsstandsApiRepository)
}
