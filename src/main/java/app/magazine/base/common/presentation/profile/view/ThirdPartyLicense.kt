/*
 * The presenter asks for the licence text; the view shows it.
 */
package app.magazine.base.common.presentation.profile.view

interface ThirdPartyLicenseContract {
    fun getThirdPartyLibrariesLicense()
}

interface ThirdPartyLicenseView {
    fun showThirdPartyLicense(licences: String)
}
