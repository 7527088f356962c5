package app.shared.common.presentation.mvp.presenter

interface BasePresenter {
    /**
     * Called when the screen that owns the presenter is destroyed.
     */
    fun destroy() {}
}
