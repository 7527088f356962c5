package app.core.base.layer.domain.model

/**
 * A home banner; its kind says what a click on it opens.
 */
sealed class Banner {
    var id: Int = 0
    var type: String? = null
    var imageMobile: String? = null
    var imageTabletLandscape: String? = null
    var imageTabletPortrait: String? = null
}

class DeepLinkBanner(val targetResource: String, val targetKey: String) : Banner()

class UrlBanner : Banner() {
    var openExternalUrl: String? = null
    var targetResource: String? = null
}

class ProductBanner : Banner() {
    var targetResource: String = ""
    var targetKey: String = ""
}

/**
 * The banners that open an issue list: a compact list or a category.
 */
open class IssueListBanner : Banner() {
    var title: String? = null
    var actionId: String? = null
    var targetResource: String? = null
}

class CampaignIssueBanner : IssueListBanner() {
    var campaignCode: String? = null
}

class CategoryBanner : IssueListBanner()

class StaticBanner : Banner()
