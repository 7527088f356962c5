/*
 * Wires the purchase confirmation screen's object graph and uses it to hand a
 * PurchaseConfirmationActivity its presenter. It builds that graph as a tree of Provider objects
 * from four modules plus a parent ApplicationComponent. The builder collects the modules and the
 * parent, fills in defaults for the two optional modules, and calls the private constructor, which
 * runs initialize once to assign every provider field. Providers wrapped with Dagger's DoubleCheck
 * create their object on the first get() and return that same object for the life of this
 * component instance, so interactors reached from several places are shared. The nested adapter
 * classes forward each request to the parent component without caching, and inject asks the graph
 * only for the presenter, which pulls the rest on demand.
 */
package app.di.purchase;

import android.app.Activity;

import com.calnovo.analytics.domain.repository.AnalyticsRepository;
import com.calnovo.baseapplication.common.presentation.issue.view.activity.PurchaseConfirmationActivity;
import com.calnovo.baseapplication.common.presentation.issue.view.activity.PurchaseConfirmationActivity_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import reader.newsstand.app.base.domain.interactor.pricing.mapper.PriceMapper;
import reader.newsstand.app.base.domain.repository.database.AuthenticationDatabaseRepository;
import reader.newsstand.app.base.domain.repository.database.NewsstandsDatabaseRepository;
import reader.newsstand.app.base.domain.repository.database.ProjectConfigurationRepository;
import reader.newsstand.app.base.domain.repository.billing.GoogleIapRepository;
import reader.newsstand.app.base.domain.repository.countries.CountriesRepository;
import reader.newsstand.app.base.domain.repository.api.CommerceApiRepository;
import reader.newsstand.app.base.domain.repository.api.EntitlementApiRepository;
import reader.newsstand.app.base.domain.repository.api.NewsstandsApiRepository;
import reader.newsstand.app.base.presentation.di.injection.module.ActivityFactory;
import reader.newsstand.app.base.presentation.di.injection.module.ActivityModule;
import reader.newsstand.app.base.presentation.di.injection.module.CountryCurrencyInteractorFactory;
import reader.newsstand.app.base.presentation.di.injection.module.NavigatorModuleFactory;
import reader.newsstand.app.base.presentation.di.injection.module.PaymentInfoInteractorFactory;
import reader.newsstand.app.base.presentation.di.injection.module.PaymentInfoStorageActivityModule;
import reader.newsstand.app.base.presentation.di.injection.module.PaymentMatchCountryInteractorActivityModule;
import reader.newsstand.app.base.presentation.di.injection.module.PaymentProfileMatchCountryInteractorFactory;
import reader.newsstand.app.base.presentation.di.injection.module.PaymentMatchCountryInteractorFactory;
import reader.newsstand.app.base.presentation.di.injection.module.PriceMapperFactory;
import reader.newsstand.app.base.presentation.di.injection.module.ProductPriceInteractorFactory;
import reader.newsstand.app.base.presentation.di.injection.module.PurchaseConfirmationHybridViewFactory;
import reader.newsstand.app.base.presentation.di.injection.module.PurchaseConfirmationModule;
import reader.newsstand.app.base.presentation.di.injection.module.PurchaseConfirmationPresenterFactory;
import reader.newsstand.app.base.presentation.di.injection.module.PurchaseInteractorFactory;
import reader.newsstand.app.base.presentation.purchase.model.mapper.ProductPurchaseViewMapper;
import reader.newsstand.app.base.presentation.purchase.model.mapper.ProductPurchaseViewMapperFactory;
import reader.newsstand.app.base.presentation.purchase.presenter.PurchaseConfirmationHybridView;
import reader.newsstand.app.base.presentation.purchase.presenter.PurchaseConfirmationPresenter;
import app.navigation.AppNavigator;
import core.coroutines.CoroutineDispatchers;
import data.repository.ConfigurationRepository;
import data.repository.resources.ResourcesRepository;
import reader.newsstand.shared.data.repository.user.UserManagerRepository;

import magazine.profile.interactor.AuthenticationConfigurationInteractor;
import magazine.profile.interactor.CountryCurrencyInteractor;
import magazine.profile.interactor.ErrorLogRepository;
import magazine.profile.interactor.PaymentInfoInteractor;
import magazine.profile.interactor.PaymentMethodsInteractor;
import magazine.profile.interactor.PaymentProfileMatchCountryInteractor;
import magazine.profile.interactor.PaymentMatchCountryInteractor;
import magazine.profile.interactor.ProductPriceInteractor;
import magazine.profile.interactor.PurchaseInteractor;

import javax.inject.Provider;

/**
 * Instances are created only through PurchaseConfirmationComponentBuilder, because the constructor
 * is private. Each instance owns its own set of scoped objects, so two components built for two
 * activities do not share any presenter or interactor created by a DoubleCheck provider in this
 * class.
 */
public final class PurchaseConfirmationComponentImpl implements PurchaseConfirmationComponent {
  /**
   * All provider fields are set once by initialize during construction and are not changed
   * afterwards. Fields holding plain adapter instances call the parent component on every get(),
   * while those wrapped by DoubleCheck hold one object per component.
   */
  private Provider<CommerceApiRepository> commerceApiRepositoryProvider;

  private Provider<AuthenticationDatabaseRepository> authenticationDatabaseRepositoryProvider;

  private Provider<NewsstandsApiRepository> newsstandsBackendRepositoryProvider;

  private Provider<NewsstandsDatabaseRepository> newsstandsDatabaseRepositoryProvider;

  private Provider<EntitlementApiRepository> entitlementApiRepositoryProvider;

  private Provider<UserManagerRepository> userManagerRepositoryProvider;

  private Provider<ConfigurationRepository> configurationRepositoryProvider;

  private Provider<ProjectConfigurationRepository> projectConfigurationRepositoryProvider;

  /**
   * Scoped, and handed to both the purchase interactor and the product price interactor, so both
   * receive the same CountryCurrencyInteractor within one component.
   */
  private Provider<CountryCurrencyInteractor> countryCurrencyInteractorProvider;

  private Provider<AnalyticsRepository> calnovoAnalyticsRepositoryProvider;

  private Provider<PaymentMethodsInteractor> paymentMethodsInteractorProvider;

  private Provider<CountriesRepository> countriesRepositoryProvider;

  private Provider<GoogleIapRepository> googleIapRepositoryProvider;

  /**
   * The project id feeds the purchase and payment info interactors. The application id feeds only
   * the purchase interactor.
   */
  private Provider<Integer> projectIdProvider;

  private Provider<Integer> applicationIdProvider;

  private Provider<PurchaseInteractor> purchaseInteractorProvider;

  private Provider<PaymentProfileMatchCountryInteractor>
      paymentProfileMatchCountryInteractorProvider;

  private Provider<PaymentMatchCountryInteractor>
      paymentMatchCountryInteractorProvider;

  private Provider<PaymentInfoInteractor> paymentInfoInteractorProvider;

  /**
   * Scoped, and read by both the product price interactor and the presenter, which therefore share
   * one PriceMapper.
   */
  private Provider<PriceMapper> priceMapperProvider;

  private Provider<ProductPriceInteractor> productPriceInteractorProvider;

  private Provider<ErrorLogRepository> errorLogRepositoryProvider;

  /**
   * Comes from ActivityModule through ActivityFactory and is scoped. Its only consumer here is the
   * navigator.
   */
  private Provider<Activity> activityProvider;

  private Provider<AppNavigator> navigatorProvider;

  private Provider<ResourcesRepository> resourcesRepositoryProvider;

  /**
   * The one provider built from a factory without a DoubleCheck wrapper, so nothing in this class
   * caches its result and each get() goes back to the factory.
   */
  private Provider<ProductPurchaseViewMapper> productPurchaseViewMapperProvider;

  private Provider<AuthenticationConfigurationInteractor>
      authenticationConfigurationInteractorProvider;

  private Provider<CoroutineDispatchers> coroutineDispatchersProvider;

  private Provider<PurchaseConfirmationHybridView> purchaseConfirmationHybridViewProvider;

  /**
   * The root of the graph. Injection reads only this provider, and its first get() is what causes
   * the view, interactors and mappers beneath it to be created, since DoubleCheck defers that work
   * until then.
   */
  private Provider<PurchaseConfirmationPresenter> purchaseConfirmationPresenterProvider;

  /**
   * Assigns every provider in dependency order. Each factory receives the current value of the
   * fields passed to it, so a field must be assigned before any line that passes it on; moving a
   * consumer above its input would pass null in place of that provider. Only Provider objects are
   * created here, and no repository or interactor is fetched or constructed until some get() runs.
   */
  private void initialize(ActivityModule activityModuleParam,
      PurchaseConfirmationModule purchaseConfirmationModuleParam,
      PaymentMatchCountryInteractorActivityModule paymentMatchCountryInteractorActivityModuleParam,
      PaymentInfoStorageActivityModule paymentInfoStorageActivityModuleParam,
      ApplicationComponent applicationComponentParam) {
    // Needs only the purchase confirmation module, so it can come first even though its sole
    // consumer is the presenter assigned at the end.
    this.purchaseConfirmationHybridViewProvider = DoubleCheck.provider(PurchaseConfirmationHybridViewFactory.create(purchaseConfirmationModuleParam));
    // Plain adapters: each wraps the parent component and asks it again on every get(), adding no
    // caching of its own. Whether the parent returns the same object each time is decided there.
    this.commerceApiRepositoryProvider = new CommerceApiRepositoryProvider(applicationComponentParam);
    this.authenticationDatabaseRepositoryProvider = new AuthenticationDatabaseRepositoryProvider(applicationComponentParam);
    this.newsstandsBackendRepositoryProvider = new NewsstandsBackendRepositoryProvider(applicationComponentParam);
    this.newsstandsDatabaseRepositoryProvider = new NewsstandsDatabaseRepositoryProvider(applicationComponentParam);
    this.entitlementApiRepositoryProvider = new EntitlementApiRepositoryProvider(applicationComponentParam);
    this.userManagerRepositoryProvider = new UserManagerRepositoryProvider(applicationComponentParam);
    this.configurationRepositoryProvider = new ConfigurationRepositoryProvider(applicationComponentParam);
    this.projectConfigurationRepositoryProvider = new ProjectConfigurationRepositoryProvider(applicationComponentParam);
    // First scoped interactor, and all three of its inputs are assigned above. For example, if the
    // purchase interactor and the product price interactor both call get() on it, the first call
    // builds the interactor and the second returns that same object.
    this.countryCurrencyInteractorProvider = DoubleCheck.provider(CountryCurrencyInteractorFactory.create(purchaseConfirmationModuleParam, newsstandsBackendRepositoryProvider, userManagerRepositoryProvider, projectConfigurationRepositoryProvider));
    this.calnovoAnalyticsRepositoryProvider = new AnalyticsRepositoryProvider(applicationComponentParam);
    this.paymentMethodsInteractorProvider = new PaymentMethodsInteractorProvider(applicationComponentParam);
    this.countriesRepositoryProvider = new CountriesRepositoryProvider(applicationComponentParam);
    this.googleIapRepositoryProvider = new GoogleIapRepositoryProvider(applicationComponentParam);
    this.projectIdProvider = new ProjectIdProvider(applicationComponentParam);
    this.applicationIdProvider = new ApplicationIdProvider(applicationComponentParam);
    // Takes every repository adapter above plus the scoped country currency interactor and both id
    // providers, which is why it is assigned after all of them. DoubleCheck keeps it to one
    // PurchaseInteractor per component.
    this.purchaseInteractorProvider = DoubleCheck.provider(PurchaseInteractorFactory.create(purchaseConfirmationModuleParam, commerceApiRepositoryProvider, authenticationDatabaseRepositoryProvider, newsstandsBackendRepositoryProvider, newsstandsDatabaseRepositoryProvider, entitlementApiRepositoryProvider, userManagerRepositoryProvider, configurationRepositoryProvider, projectConfigurationRepositoryProvider, countryCurrencyInteractorProvider, calnovoAnalyticsRepositoryProvider, paymentMethodsInteractorProvider, countriesRepositoryProvider, googleIapRepositoryProvider, projectIdProvider, applicationIdProvider));
    this.paymentProfileMatchCountryInteractorProvider = DoubleCheck.provider(PaymentProfileMatchCountryInteractorFactory.create(paymentInfoStorageActivityModuleParam, userManagerRepositoryProvider));
    // Takes the payment profile match-country interactor as an input, so the line above must run
    // first. Both are scoped, so this one always gets the single instance held by that provider.
    this.paymentMatchCountryInteractorProvider = DoubleCheck.provider(PaymentMatchCountryInteractorFactory.create(paymentMatchCountryInteractorActivityModuleParam, newsstandsBackendRepositoryProvider, paymentProfileMatchCountryInteractorProvider, userManagerRepositoryProvider));
    // Depends on the payment match-country interactor, not the payment profile one.
    this.paymentInfoInteractorProvider = DoubleCheck.provider(PaymentInfoInteractorFactory.create(purchaseConfirmationModuleParam, commerceApiRepositoryProvider, authenticationDatabaseRepositoryProvider, calnovoAnalyticsRepositoryProvider, paymentMatchCountryInteractorProvider, configurationRepositoryProvider, paymentMethodsInteractorProvider, countriesRepositoryProvider, projectIdProvider));
    // Reads configuration and the Google in-app billing repository. It must be assigned before the
    // product price interactor and the presenter, both of which receive it.
    this.priceMapperProvider = DoubleCheck.provider(PriceMapperFactory.create(purchaseConfirmationModuleParam, configurationRepositoryProvider, googleIapRepositoryProvider));
    // Combines the shared country currency interactor and price mapper with the newsstand and user
    // repositories. Both scoped inputs are reused rather than rebuilt.
    this.productPriceInteractorProvider = DoubleCheck.provider(ProductPriceInteractorFactory.create(purchaseConfirmationModuleParam, countryCurrencyInteractorProvider, newsstandsDatabaseRepositoryProvider, newsstandsBackendRepositoryProvider, userManagerRepositoryProvider, priceMapperProvider));
    this.errorLogRepositoryProvider = new ErrorLogRepositoryProvider(applicationComponentParam);
    // Must be assigned before the navigator line, which takes this provider as input.
    this.activityProvider = DoubleCheck.provider(ActivityFactory.create(activityModuleParam));
    // Scoped per component and built from the same ActivityModule plus the activity provider
    // above.
    this.navigatorProvider = DoubleCheck.provider(NavigatorModuleFactory.create(activityModuleParam, activityProvider));
    this.resourcesRepositoryProvider = new ResourcesRepositoryProvider(applicationComponentParam);
    this.productPurchaseViewMapperProvider = ProductPurchaseViewMapperFactory.create(resourcesRepositoryProvider);
    this.authenticationConfigurationInteractorProvider = new AuthenticationConfigurationInteractorProvider(applicationComponentParam);
    this.coroutineDispatchersProvider = new CoroutineDispatchersProvider(applicationComponentParam);
    // Assigned last because it consumes the hybrid view, three interactors, the navigator, both
    // mappers and several parent dependencies. It is wrapped in DoubleCheck, so repeated
    // injections through one component receive the same presenter.
    this.purchaseConfirmationPresenterProvider = DoubleCheck.provider(PurchaseConfirmationPresenterFactory.create(purchaseConfirmationModuleParam, purchaseConfirmationHybridViewProvider, purchaseInteractorProvider, paymentInfoInteractorProvider, userManagerRepositoryProvider, productPriceInteractorProvider, errorLogRepositoryProvider, navigatorProvider, productPurchaseViewMapperProvider, authenticationConfigurationInteractorProvider, priceMapperProvider, coroutineDispatchersProvider));
  }

  /**
   * Public injection entry point declared by PurchaseConfirmationComponent. It delegates to the
   * private helper and ignores the instance that helper returns.
   */
  @Override
  public void inject(PurchaseConfirmationActivity activity) {
    injectPurchaseConfirmationActivity(activity);
  }

  /**
   * Sets the activity's presenter through the members injector. If inject is called twice on one
   * component, both calls set the same presenter because the provider is scoped; only a new
   * component yields a new presenter.
   */
  private PurchaseConfirmationActivity injectPurchaseConfirmationActivity(
      PurchaseConfirmationActivity instance) {
    PurchaseConfirmationActivity_MembersInjector.injectPresenter(instance, purchaseConfirmationPresenterProvider.get());
    return instance;
  }

  /**
   * Static entry point for building a component, since the constructor cannot be called from
   * outside.
   */
  public static PurchaseConfirmationComponentBuilder builder() {
    return new PurchaseConfirmationComponentBuilder();
  }

  /**
   * Does all wiring in the constructor, so a component returned by build is ready for inject
   * straight away. The builder has already made sure that none of these arguments is null.
   */
  private PurchaseConfirmationComponentImpl(ActivityModule activityModuleParam,
      PurchaseConfirmationModule purchaseConfirmationModuleParam,
      PaymentMatchCountryInteractorActivityModule paymentMatchCountryInteractorActivityModuleParam,
      PaymentInfoStorageActivityModule paymentInfoStorageActivityModuleParam,
      ApplicationComponent applicationComponentParam) {

    initialize(activityModuleParam, purchaseConfirmationModuleParam, paymentMatchCountryInteractorActivityModuleParam, paymentInfoStorageActivityModuleParam, applicationComponentParam);
  }

  // Adapters exposing the parent ApplicationComponent's dependencies as Providers.
  private static class AuthenticationConfigurationInteractorProvider implements Provider<AuthenticationConfigurationInteractor> {
    /**
     * The parent component is held by reference and queried on each get(). Nothing is fetched or
     * cached when the adapter is constructed.
     */
    private final ApplicationComponent applicationComponent;

    AuthenticationConfigurationInteractorProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public AuthenticationConfigurationInteractor get() {
      // checkNotNull turns a null result from the parent into a NullPointerException carrying this
      // message. A missing binding therefore fails when the value is requested, not later inside a
      // consumer.
      return Preconditions.checkNotNull(applicationComponent.authenticationConfigurationInteractor(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Returns the parent's application id as it comes. Unlike the repository adapters, it applies no
   * null check to the result.
   */
  private static class ApplicationIdProvider implements Provider<Integer> {
    private final ApplicationComponent applicationComponent;

    ApplicationIdProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public Integer get() {
      return applicationComponent.getApplicationId();
    }
  }

  private static class CommerceApiRepositoryProvider implements Provider<CommerceApiRepository> {
    private final ApplicationComponent applicationComponent;

    CommerceApiRepositoryProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public CommerceApiRepository get() {
      return Preconditions.checkNotNull(applicationComponent.commerceApiRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class AuthenticationDatabaseRepositoryProvider implements Provider<AuthenticationDatabaseRepository> {
    private final ApplicationComponent applicationComponent;

    AuthenticationDatabaseRepositoryProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public AuthenticationDatabaseRepository get() {
      return Preconditions.checkNotNull(applicationComponent.authenticationDatabaseRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Backs the newsstandsBackendRepositoryProvider field, which initialize passes to four
   * consumers: the country currency, purchase, payment match-country and product price
   * interactors.
   */
  private static class NewsstandsBackendRepositoryProvider implements Provider<NewsstandsApiRepository> {
    private final ApplicationComponent applicationComponent;

    NewsstandsBackendRepositoryProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public NewsstandsApiRepository get() {
      return Preconditions.checkNotNull(applicationComponent.newsstandsBackendRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class NewsstandsDatabaseRepositoryProvider implements Provider<NewsstandsDatabaseRepository> {
    private final ApplicationComponent applicationComponent;

    NewsstandsDatabaseRepositoryProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public NewsstandsDatabaseRepository get() {
      return Preconditions.checkNotNull(applicationComponent.newsstandsDatabaseRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class EntitlementApiRepositoryProvider implements Provider<EntitlementApiRepository> {
    private final ApplicationComponent applicationComponent;

    EntitlementApiRepositoryProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public EntitlementApiRepository get() {
      return Preconditions.checkNotNull(applicationComponent.entitlementApiRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * The dependency passed most widely in initialize. The country currency, purchase, payment
   * profile match-country, payment match-country and product price interactors all receive it, and
   * so does the presenter.
   */
  private static class UserManagerRepositoryProvider implements Provider<UserManagerRepository> {
    private final ApplicationComponent applicationComponent;

    UserManagerRepositoryProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public UserManagerRepository get() {
      return Preconditions.checkNotNull(applicationComponent.userManagerRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Read by the purchase and payment info interactors and by the price mapper.
   */
  private static class ConfigurationRepositoryProvider implements Provider<ConfigurationRepository> {
    private final ApplicationComponent applicationComponent;

    ConfigurationRepositoryProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ConfigurationRepository get() {
      return Preconditions.checkNotNull(applicationComponent.configurationRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class ProjectConfigurationRepositoryProvider implements Provider<ProjectConfigurationRepository> {
    private final ApplicationComponent applicationComponent;

    ProjectConfigurationRepositoryProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ProjectConfigurationRepository get() {
      return Preconditions.checkNotNull(applicationComponent.projectConfigurationRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Shared by the purchase and payment info interactors. Because this adapter does not cache, any
   * sharing of one instance between them comes from the parent.
   */
  private static class AnalyticsRepositoryProvider implements Provider<AnalyticsRepository> {
    private final ApplicationComponent applicationComponent;

    AnalyticsRepositoryProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public AnalyticsRepository get() {
      return Preconditions.checkNotNull(applicationComponent.calnovoAnalyticsRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Supplies an interactor that the parent builds, not this component, so nothing in this class
   * scopes it to the component.
   */
  private static class PaymentMethodsInteractorProvider implements Provider<PaymentMethodsInteractor> {
    private final ApplicationComponent applicationComponent;

    PaymentMethodsInteractorProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public PaymentMethodsInteractor get() {
      return Preconditions.checkNotNull(applicationComponent.providesPaymentMethodsInteractor(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class CountriesRepositoryProvider implements Provider<CountriesRepository> {
    private final ApplicationComponent applicationComponent;

    CountriesRepositoryProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public CountriesRepository get() {
      return Preconditions.checkNotNull(applicationComponent.countriesRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class GoogleIapRepositoryProvider implements Provider<GoogleIapRepository> {
    private final ApplicationComponent applicationComponent;

    GoogleIapRepositoryProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public GoogleIapRepository get() {
      return Preconditions.checkNotNull(applicationComponent.googleIapRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Like ApplicationIdProvider, passes the parent's project id straight through without a null
   * check.
   */
  private static class ProjectIdProvider implements Provider<Integer> {
    private final ApplicationComponent applicationComponent;

    ProjectIdProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public Integer get() {
      return applicationComponent.getProjectId();
    }
  }

  /**
   * Only the product purchase view mapper consumes this.
   */
  private static class ResourcesRepositoryProvider implements Provider<ResourcesRepository> {
    private final ApplicationComponent applicationComponent;

    ResourcesRepositoryProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ResourcesRepository get() {
      return Preconditions.checkNotNull(applicationComponent.resourcesRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Consumed only by the presenter.
   */
  private static class ErrorLogRepositoryProvider implements Provider<ErrorLogRepository> {
    private final ApplicationComponent applicationComponent;

    ErrorLogRepositoryProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ErrorLogRepository get() {
      return Preconditions.checkNotNull(applicationComponent.provideErrorLogRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Consumed only by the presenter. The dispatchers come from the parent and are not created per
   * component here.
   */
  private static class CoroutineDispatchersProvider implements Provider<CoroutineDispatchers> {
    private final ApplicationComponent applicationComponent;

    CoroutineDispatchersProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public CoroutineDispatchers get() {
      return Preconditions.checkNotNull(applicationComponent.provideCoroutineDispatchers(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Collects the inputs for one component. Setters return the builder for chaining, reject a null
   * argument with a NullPointerException, and overwrite any earlier value, so the last call for a
   * module wins.
   */
  public static final class PurchaseConfirmationComponentBuilder {
    private ActivityModule activityModule;

    private PurchaseConfirmationModule purchaseConfirmationModule;

    private PaymentMatchCountryInteractorActivityModule paymentMatchCountryInteractorActivityModule;

    private PaymentInfoStorageActivityModule paymentInfoStorageActivityModule;

    private ApplicationComponent applicationComponent;

    /**
     * Private, so builder() is the only way to get one.
     */
    private PurchaseConfirmationComponentBuilder() {
    }

    public PurchaseConfirmationComponentBuilder activityModule(ActivityModule activityModule) {
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public PurchaseConfirmationComponentBuilder purchaseConfirmationModule(PurchaseConfirmationModule purchaseConfirmationModule) {
      this.purchaseConfirmationModule = Preconditions.checkNotNull(purchaseConfirmationModule);
      return this;
    }

    /**
     * Optional: build substitutes a default module if this is never called.
     */
    public PurchaseConfirmationComponentBuilder paymentMatchCountryInteractorActivityModule(PaymentMatchCountryInteractorActivityModule paymentMatchCountryInteractorActivityModule) {
      this.paymentMatchCountryInteractorActivityModule = Preconditions.checkNotNull(paymentMatchCountryInteractorActivityModule);
      return this;
    }

    /**
     * Optional as well, and defaulted in the same way by build.
     */
    public PurchaseConfirmationComponentBuilder paymentInfoStorageActivityModule(PaymentInfoStorageActivityModule paymentInfoStorageActivityModule) {
      this.paymentInfoStorageActivityModule = Preconditions.checkNotNull(paymentInfoStorageActivityModule);
      return this;
    }

    /**
     * Required, because the parent supplies every dependency behind the adapter classes.
     */
    public PurchaseConfirmationComponentBuilder applicationComponent(
        ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }

    /**
     * Checks the three required inputs, each failing with an IllegalStateException that names the
     * missing type. For example, builder().activityModule(a).purchaseConfirmationModule(p).build()
     * without applicationComponent first creates both default modules and then throws at the last
     * check, leaving those defaults stored in the builder.
     */
    public PurchaseConfirmationComponent build() {
      Preconditions.checkBuilderRequirement(activityModule, ActivityModule.class);
      Preconditions.checkBuilderRequirement(purchaseConfirmationModule, PurchaseConfirmationModule.class);
      // Modules that were not supplied are created with their default constructors.
      if (paymentMatchCountryInteractorActivityModule == null) {
        this.paymentMatchCountryInteractorActivityModule = new PaymentMatchCountryInteractorActivityModule();
      }
      if (paymentInfoStorageActivityModule == null) {
        this.paymentInfoStorageActivityModule = new PaymentInfoStorageActivityModule();
      }
      Preconditions.checkBuilderRequirement(applicationComponent, ApplicationComponent.class);
      // Each build call constructs a new component. Calling build twice on one builder therefore
      // yields two components with separate scoped presenters and interactors, but built from the
      // same module objects.
      return new PurchaseConfirmationComponentImpl(activityModule, purchaseConfirmationModule, paymentMatchCountryInteractorActivityModule, paymentInfoStorageActivityModule, applicationComponent);
    }
  }
}
