/*
 * Builds the presenter for a featured-articles fragment and stores it in the fragment's field. The
 * builder takes the application component and two modules. Each setter rejects null, and build
 * refuses to run until all three are set. The presenter is created on the first inject, and the
 * same instance is handed out on every later inject from this component.
 */
package app.shared.base.presentation.common.core.dagger.component;

import app.di.purchase.ApplicationComponent;
import app.shared.base.presentation.common.core.dagger.module.FeaturedArticlesModule;
import app.shared.base.presentation.common.core.dagger.module.FragmentModule;
import com.calnovo.baseapplication.common.presentation.story.view.FeaturedArticlesPresenter;
import com.calnovo.baseapplication.common.presentation.story.view.fragment.FeaturedArticlesFragment;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Hand-written in the shape Dagger generates: gives a featured-articles fragment its presenter.
 */
public final class DaggerFeaturedArticlesComponent {
  private final Provider<FeaturedArticlesPresenter> featuredArticlesPresenterProvider;

  private DaggerFeaturedArticlesComponent(FragmentModule fragmentModule,
      FeaturedArticlesModule featuredArticlesModule, ApplicationComponent applicationComponent) {
    // DoubleCheck runs the lambda at most once per component. Because the module is only called
    // when the presenter is first needed, the fragment given to FragmentModule must be able to
    // read string resources by the first inject.
    this.featuredArticlesPresenterProvider = DoubleCheck.provider(() ->
        featuredArticlesModule.provideFeaturedArticlesPresenter(fragmentModule.provideFragment(),
            applicationComponent.latestNewsRepository(), applicationComponent.provideCoroutineDispatchers()));
  }

  public static Builder builder() {
    return new Builder();
  }

  public void inject(FeaturedArticlesFragment fragment) {
    fragment.featuredArticlesPresenter = featuredArticlesPresenterProvider.get();
  }

  public static final class Builder {
    private ApplicationComponent applicationComponent;

    private FragmentModule fragmentModule;

    private FeaturedArticlesModule featuredArticlesModule;

    private Builder() {
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }

    public Builder fragmentModule(FragmentModule fragmentModule) {
      this.fragmentModule = Preconditions.checkNotNull(fragmentModule);
      return this;
    }

    public Builder featuredArticlesModule(FeaturedArticlesModule featuredArticlesModule) {
      this.featuredArticlesModule = Preconditions.checkNotNull(featuredArticlesModule);
      return this;
    }

    /**
     * checkBuilderRequirement throws IllegalStateException naming the missing class, so a
     * forgotten part fails here instead of showing up later as a null.
     */
    public DaggerFeaturedArticlesComponent build() {
      Preconditions.checkBuilderRequirement(fragmentModule, FragmentModule.class);
      Preconditions.checkBuilderRequirement(featuredArticlesModule, FeaturedArticlesModule.class);
      Preconditions.checkBuilderRequirement(applicationComponent, ApplicationComponent.class);
      return new DaggerFeaturedArticlesComponent(fragmentModule, featuredArticlesModule, applicationComponent);
    }
  }
}
