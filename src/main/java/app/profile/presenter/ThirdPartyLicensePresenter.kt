/*
 * Loads third-party licence data through ThirdPartyLicenseInteractor in the background with
 * runTask and passes the result straight to the view, holding no other state.
 */
package app.profile.presenter

import app.magazine.base.common.domain.interactor.ThirdPartyLicenseInteractor
import app.magazine.base.common.presentation.profile.view.ThirdPartyLicenseContract
import app.magazine.base.common.presentation.profile.view.ThirdPartyLicenseView
import core.coroutines.CoroutineDispatchers
import app.magazine.core.coroutines.presentation.presenter.CoroutinePresenter

class ThirdPartyLicensePresenter(
    private val view: ThirdPartyLicenseView,
    private val thirdPartyLicenseInteractor: ThirdPartyLicenseInteractor,
    private val coroutineDispatchers: CoroutineDispatchers
) : CoroutinePresenter(), ThirdPartyLicenseContract {

    /**
     * Each call starts a fresh load; the result reaches showThirdPartyLicense unchanged, with no
     * caching between calls.
     */
    override fun getThirdPartyLibrariesLicense() {
        runTask(
            onBackground = { thirdPartyLicenseInteractor.getThirdPartyLicences() },
            onSuccess = { view.showThirdPartyLicense(it) },
            coroutineDispatchers = coroutineDispatchers
        )
    }
}
