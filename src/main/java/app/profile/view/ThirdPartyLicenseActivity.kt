/*
 * Shows licence text. onCreate builds a ThirdPartyLicensePresenter with an interactor bound to
 * this activity and asks it for the licences. showThirdPartyLicense, the view method, puts the
 * text it receives into a single text view.
 */
package app.profile.view

import android.os.Bundle
import android.widget.TextView
import app.magazine.base.common.domain.interactor.ThirdPartyLicenseInteractor
import app.magazine.base.common.presentation.profile.view.ThirdPartyLicenseView
import app.profile.presenter.ThirdPartyLicensePresenter
import com.audiencemedia.app428.R
import com.calnovo.baseapplication.common.presentation.common.view.activity.BaseActivity

class ThirdPartyLicenseActivity : BaseActivity(), ThirdPartyLicenseView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_third_party_licenses)
        setupToolbar(getString(R.string.profile_about_licenses))
        ThirdPartyLicensePresenter(this, ThirdPartyLicenseInteractor(this), applicationComponent.provideCoroutineDispatchers())
            .getThirdPartyLibrariesLicense()
    }

    override fun showThirdPartyLicense(licences: String) {
        findViewById<TextView>(R.id.licenses).text = licences
    }
}
