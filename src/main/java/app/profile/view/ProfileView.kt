package app.profile.view

interface ProfileView {
    /**
     * The screen the profile was opened from, for analytics.
     */
    val sourceScreen: String

    fun showItems(items: List<ProfileItem>)
    fun showLoading()
    fun hideLoading()
    fun onUnexpectedError()
    fun onNetworkError()
    fun stopLibrarySync()
}
