/*
 * Stand-in for the Calnovo reader SDK's customisation interactor (see CalnovoPro): the ways of
 * navigating an issue that the reader offers.
 */
package com.calnovo.sdk.domain.interactor

class ReaderCustomizationInteractor {
    enum class HowToNavigateOption {
        TAP_ON, SWIPE, PDF_MODE, TEXT_MODE, TEXT_TOOLS, BOOKMARK, CONTENT_OVERVIEW
    }

    fun getHowToNavigateOptions(): List<HowToNavigateOption> = HowToNavigateOption.values().toList()
}
