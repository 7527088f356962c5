/*
 * Builds each object in the purchase confirmation graph from javax.inject Providers. create()
 * takes every provider the component passes and keeps only those the object's constructor uses.
 * get() resolves the kept providers at call time and calls the constructor, so each get() builds a
 * new instance. The presenter factory sits on top: it pulls the view, purchase and price
 * interactors, navigator and mappers through the other factories' providers. The navigator in turn
 * reads the activity that ActivityModule holds. Several factories build their object with no
 * arguments and keep none of the providers handed to create().
 */
package reader.newsstand.app.base.presentation.di.injection.module

import android.app.Activity
import app.navigation.AppNavigator
import core.coroutines.CoroutineDispatchers
import dagger.internal.Factory
import data.repository.ConfigurationRepository
import data.repository.resources.ResourcesRepository
import javax.inject.Provider
import magazine.profile.interactor.AuthenticationConfigurationInteractor
import magazine.profile.interactor.CountryCurrencyInteractor
import magazine.profile.interactor.ErrorLogRepository
import magazine.profile.interactor.PaymentInfoInteractor
import magazine.profile.interactor.PaymentMethodsInteractor
import magazine.profile.interactor.PaymentProfileMatchCountryInteractor
import magazine.profile.interactor.PaymentMatchCountryInteractor
import magazine.profile.interactor.ProductPriceInteractor
import magazine.profile.interactor.PurchaseInteractor
import reader.newsstand.app.base.domain.interactor.pricing.mapper.PriceMapper
import reader.newsstand.app.base.domain.repository.api.CommerceApiRepository
import reader.newsstand.app.base.domain.repository.api.EntitlementApiRepository
import reader.newsstand.app.base.domain.repository.api.NewsstandsApiRepository
import reader.newsstand.app.base.domain.repository.billing.GoogleIapRepository
import reader.newsstand.app.base.domain.repository.countries.CountriesRepository
import reader.newsstand.app.base.domain.repository.database.AuthenticationDatabaseRepository
import reader.newsstand.app.base.domain.repository.database.NewsstandsDatabaseRepository
import reader.newsstand.app.base.domain.repository.database.ProjectConfigurationRepository
import reader.newsstand.app.base.presentation.purchase.model.mapper.ProductPurchaseViewMapper
import reader.newsstand.app.base.presentation.purchase.presenter.PurchaseConfirmationHybridView
import reader.newsstand.app.base.presentation.purchase.presenter.PurchaseConfirmationPresenter
import reader.newsstand.shared.data.repository.user.UserManagerRepository
import com.calnovo.analytics.domain.repository.AnalyticsRepository

// Hand-written factories in the shape Dagger generates for PurchaseConfirmationComponentImpl: each
// takes the providers the component hands it and builds its object from those it needs.

class ActivityFactory(private val module: ActivityModule) : Factory<Activity> {
    /**
     * Returns the activity the module was constructed with, so every call yields that same
     * instance.
     */
    override fun get() = module.provideActivity()

    companion object {
        // Static entry point in the form the component calls; it only wraps the module.
        @JvmStatic fun create(module: ActivityModule) = ActivityFactory(module)
    }
}

/**
 * The activity comes through a provider and is read only when get() runs, not when the factory is
 * made.
 */
class NavigatorModuleFactory(private val activity: Provider<Activity>) : Factory<AppNavigator> {
    /**
     * Each call builds a new AppNavigator on whatever activity the provider returns at that
     * moment.
     */
    override fun get() = AppNavigator(activity.get())

    companion object {
        // The module argument fits the component's call shape but is not kept; only the activity
        // provider reaches the factory.
        @JvmStatic fun create(module: ActivityModule, activity: Provider<Activity>) = NavigatorModuleFactory(activity)
    }
}

class PurchaseConfirmationHybridViewFactory(private val module: PurchaseConfirmationModule) :
    Factory<PurchaseConfirmationHybridView> {
    /**
     * Returns the view instance held by PurchaseConfirmationModule, so every presenter built from
     * this factory talks to that same view.
     */
    override fun get() = module.provideView()

    companion object {
        @JvmStatic fun create(module: PurchaseConfirmationModule) = PurchaseConfirmationHybridViewFactory(module)
    }
}

class CountryCurrencyInteractorFactory : Factory<CountryCurrencyInteractor> {
    /**
     * Constructs the interactor with no arguments; none of the providers given to create() reach
     * it.
     */
    override fun get() = CountryCurrencyInteractor()

    companion object {
        // Accepts the module, newsstands API, user manager and project configuration providers and
        // keeps none of them.
        @JvmStatic fun create(
            module: PurchaseConfirmationModule, newsstandsApiRepository: Provider<NewsstandsApiRepository>,
            userManagerRepository: Provider<UserManagerRepository>,
            projectConfigurationRepository: Provider<ProjectConfigurationRepository>
        ) = CountryCurrencyInteractorFactory()
    }
}

class PurchaseInteractorFactory(
    private val googleIapRepository: Provider<GoogleIapRepository>,
    private val commerceApiRepository: Provider<CommerceApiRepository>
) : Factory<PurchaseInteractor> {
    /**
     * Both providers are resolved on each call; the billing repository comes first, then the
     * commerce API repository, matching the constructor.
     */
    override fun get() = PurchaseInteractor(googleIapRepository.get(), commerceApiRepository.get())

    companion object {
        // Of these sixteen arguments only commerceApiRepository and googleIapRepository are kept.
        // Their order here is commerce first, but the factory's constructor takes billing first,
        // so the names must be matched when editing.
        @JvmStatic fun create(
            module: PurchaseConfirmationModule, commerceApiRepository: Provider<CommerceApiRepository>,
            authenticationDatabaseRepository: Provider<AuthenticationDatabaseRepository>,
            newsstandsApiRepository: Provider<NewsstandsApiRepository>,
            newsstandsDatabaseRepository: Provider<NewsstandsDatabaseRepository>,
            entitlementApiRepository: Provider<EntitlementApiRepository>,
            userManagerRepository: Provider<UserManagerRepository>, configurationRepository: Provider<ConfigurationRepository>,
            projectConfigurationRepository: Provider<ProjectConfigurationRepository>,
            countryCurrencyInteractor: Provider<CountryCurrencyInteractor>, analyticsRepository: Provider<AnalyticsRepository>,
            paymentMethodsInteractor: Provider<PaymentMethodsInteractor>, countriesRepository: Provider<CountriesRepository>,
            googleIapRepository: Provider<GoogleIapRepository>, projectId: Provider<Int>, applicationId: Provider<Int>
        ) = PurchaseInteractorFactory(googleIapRepository, commerceApiRepository)
    }
}

class PaymentProfileMatchCountryInteractorFactory : Factory<PaymentProfileMatchCountryInteractor> {
    /**
     * Constructs the interactor with no arguments on every call.
     */
    override fun get() = PaymentProfileMatchCountryInteractor()

    companion object {
        // Takes PaymentInfoStorageActivityModule rather than the purchase module; the user manager
        // provider is not kept.
        @JvmStatic fun create(module: PaymentInfoStorageActivityModule, userManagerRepository: Provider<UserManagerRepository>) =
            PaymentProfileMatchCountryInteractorFactory()
    }
}

class PaymentMatchCountryInteractorFactory : Factory<PaymentMatchCountryInteractor> {
    /**
     * Constructs the interactor with no arguments on every call.
     */
    override fun get() = PaymentMatchCountryInteractor()

    companion object {
        // Takes PaymentMatchCountryInteractorActivityModule; none of the three repository and
        // interactor providers are kept.
        @JvmStatic fun create(
            module: PaymentMatchCountryInteractorActivityModule, newsstandsApiRepository: Provider<NewsstandsApiRepository>,
            paymentProfileMatchCountryInteractor: Provider<PaymentProfileMatchCountryInteractor>,
            userManagerRepository: Provider<UserManagerRepository>
        ) = PaymentMatchCountryInteractorFactory()
    }
}

class PaymentInfoInteractorFactory : Factory<PaymentInfoInteractor> {
    /**
     * Constructs the interactor with no arguments on every call.
     */
    override fun get() = PaymentInfoInteractor()

    companion object {
        // All nine arguments are accepted for the component's call shape and none are passed to
        // the factory.
        @JvmStatic fun create(
            module: PurchaseConfirmationModule, commerceApiRepository: Provider<CommerceApiRepository>,
            authenticationDatabaseRepository: Provider<AuthenticationDatabaseRepository>,
            analyticsRepository: Provider<AnalyticsRepository>,
            paymentMatchCountryInteractor: Provider<PaymentMatchCountryInteractor>,
            configurationRepository: Provider<ConfigurationRepository>, paymentMethodsInteractor: Provider<PaymentMethodsInteractor>,
            countriesRepository: Provider<CountriesRepository>, projectId: Provider<Int>
        ) = PaymentInfoInteractorFactory()
    }
}

class PriceMapperFactory : Factory<PriceMapper> {
    /**
     * Constructs a new PriceMapper with no arguments on every call.
     */
    override fun get() = PriceMapper()

    companion object {
        // The configuration and billing providers are accepted but not kept.
        @JvmStatic fun create(
            module: PurchaseConfirmationModule, configurationRepository: Provider<ConfigurationRepository>,
            googleIapRepository: Provider<GoogleIapRepository>
        ) = PriceMapperFactory()
    }
}

class ProductPriceInteractorFactory(
    private val newsstandsDatabaseRepository: Provider<NewsstandsDatabaseRepository>,
    private val newsstandsApiRepository: Provider<NewsstandsApiRepository>
) : Factory<ProductPriceInteractor> {
    /**
     * Resolves the database repository first and the API repository second, in the constructor's
     * order, on each call.
     */
    override fun get() = ProductPriceInteractor(newsstandsDatabaseRepository.get(), newsstandsApiRepository.get())

    companion object {
        // Keeps only the two newsstand repository providers out of six arguments; the country
        // currency, user manager and price mapper providers are dropped.
        @JvmStatic fun create(
            module: PurchaseConfirmationModule, countryCurrencyInteractor: Provider<CountryCurrencyInteractor>,
            newsstandsDatabaseRepository: Provider<NewsstandsDatabaseRepository>,
            newsstandsApiRepository: Provider<NewsstandsApiRepository>, userManagerRepository: Provider<UserManagerRepository>,
            priceMapper: Provider<PriceMapper>
        ) = ProductPriceInteractorFactory(newsstandsDatabaseRepository, newsstandsApiRepository)
    }
}

/**
 * Every field is a provider, so the presenter's dependencies are built only when get() is called,
 * not when the component wires this factory.
 */
class PurchaseConfirmationPresenterFactory(
    private val view: Provider<PurchaseConfirmationHybridView>,
    private val purchaseInteractor: Provider<PurchaseInteractor>,
    private val userManagerRepository: Provider<UserManagerRepository>,
    private val productPriceInteractor: Provider<ProductPriceInteractor>,
    private val errorLogRepository: Provider<ErrorLogRepository>,
    private val navigator: Provider<AppNavigator>,
    private val productPurchaseViewMapper: Provider<ProductPurchaseViewMapper>,
    private val priceMapper: Provider<PriceMapper>,
    private val coroutineDispatchers: Provider<CoroutineDispatchers>
) : Factory<PurchaseConfirmationPresenter> {
    /**
     * Resolves all nine providers in the presenter constructor's parameter order and builds a new
     * presenter on each call.
     */
    override fun get() = PurchaseConfirmationPresenter(view.get(), purchaseInteractor.get(), userManagerRepository.get(), productPriceInteractor.get(),
        errorLogRepository.get(), navigator.get(), productPurchaseViewMapper.get(), priceMapper.get(), coroutineDispatchers.get())

    companion object {
        // Of twelve arguments, the module, paymentInfoInteractor and
        // authenticationConfigurationInteractor are not passed on. The other nine go to the
        // factory in the same order as the presenter's constructor.
        @JvmStatic fun create(
            module: PurchaseConfirmationModule, view: Provider<PurchaseConfirmationHybridView>,
            purchaseInteractor: Provider<PurchaseInteractor>, paymentInfoInteractor: Provider<PaymentInfoInteractor>,
            userManagerRepository: Provider<UserManagerRepository>, productPriceInteractor: Provider<ProductPriceInteractor>,
            errorLogRepository: Provider<ErrorLogRepository>, navigator: Provider<AppNavigator>,
            productPurchaseViewMapper: Provider<ProductPurchaseViewMapper>,
            authenticationConfigurationInteractor: Provider<AuthenticationConfigurationInteractor>,
            priceMapper: Provider<PriceMapper>, coroutineDispatchers: Provider<CoroutineDispatchers>
        ) = PurchaseConfirmationPresenterFactory(view, purchaseInteractor, userManagerRepository, productPriceInteractor, errorLogRepository,
            navigator, productPurchaseViewMapper, priceMapper, coroutineDispatchers)
    }
}
