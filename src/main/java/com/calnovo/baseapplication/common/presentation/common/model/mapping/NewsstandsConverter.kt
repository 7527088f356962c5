/*
 * Converts home-screen web-service responses and newsstand records between data, domain and view
 * models. transform walks the lists of a HomeResponse and sends each one, by its case-insensitive
 * type, to a section builder. Each builder keeps only the child items whose own type matches and
 * drops the whole section when none are left. Banner lists go further: the first event's
 * targetResource picks a banner subclass, each subclass requires all three images, and one shared
 * helper copies the id, type and images. The other public methods flatten compact lists, featured
 * articles, recommendations and category issues into flat item lists, and no call depends on
 * another having run first.
 */
package com.calnovo.baseapplication.common.presentation.common.model.mapping

import android.util.Log
import app.core.base.layer.data.webservice.api.response.ArticleResponse
import app.core.base.layer.data.webservice.api.response.CategoryIssue
import app.core.base.layer.data.webservice.api.response.HomeResponse
import app.core.base.layer.data.webservice.api.response.ListItem
import app.core.base.layer.data.webservice.api.response.Recommendation
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import app.core.base.layer.domain.model.Article
import app.core.base.layer.domain.model.ArticleSection
import app.core.base.layer.domain.model.Banner
import app.core.base.layer.domain.model.BannerSection
import app.core.base.layer.domain.model.CampaignIssueBanner
import app.core.base.layer.domain.model.CategoryBanner
import app.core.base.layer.domain.model.DeepLinkBanner
import app.core.base.layer.domain.model.IssueListBanner
import app.core.base.layer.domain.model.IssueSection
import app.core.base.layer.domain.model.Newsstand
import app.core.base.layer.domain.model.ProductBanner
import app.core.base.layer.domain.model.RecommendationSection
import app.core.base.layer.domain.model.Section
import app.core.base.layer.domain.model.StaticBanner
import app.core.base.layer.domain.model.UrlBanner
import app.core.base.layer.presentation.catalog.model.RecommendationItem
import app.core.base.layer.presentation.newsstand.model.NewsstandView
import app.core.base.layer.presentation.article.model.FeaturedArticle
import java.lang.reflect.Type

class NewsstandsConverter {

    /**
     * Looked for as a substring of the raw targetRequestParameters text, then read as a key from
     * the parsed map.
     */
    private val KEY_CAMPAIGN_CODE = "campaign_code"

    private val TAG = NewsstandsConverter::class.java.simpleName

    /**
     * Arguments are positional, so their order must match the NewsstandView constructor;
     * mapToModel is the exact inverse with the same nine fields.
     */
    private fun mapToView(newsstand: Newsstand): NewsstandView {
        return NewsstandView(newsstand.id,
            newsstand.projectId, newsstand.type, newsstand.name, newsstand.internalName,
            newsstand.catalogId, newsstand.currencyCode,
            newsstand.localeCode, newsstand.languageCode)
    }

    /**
     * Mirror of mapToView, so a view converted back yields a Newsstand with the same nine values.
     */
    fun mapToModel(newsstandView: NewsstandView): Newsstand {
        return Newsstand(newsstandView.id,
            newsstandView.projectId, newsstandView.type, newsstandView.name, newsstandView.internalName,
            newsstandView.catalogId, newsstandView.currencyCode,
            newsstandView.localeCode, newsstandView.languageCode)
    }

    /**
     * Keeps input order; an empty list gives an empty list.
     */
    fun mapToView(newsstandInfoList: List<Newsstand>): List<NewsstandView> {
        val newsstandViews = mutableListOf<NewsstandView>()
        for (newsstand in newsstandInfoList) {
            newsstandViews.add(mapToView(newsstand))
        }
        return newsstandViews
    }

    /**
     * A null response or null lists gives an empty list. Types match case-insensitively, so
     * "Banner" and "BANNER" both count. Lists of unknown type, and lists whose builder returns
     * null, are skipped without leaving a gap, so the remaining sections keep their relative
     * order.
     */
    fun transform(homeResponse: HomeResponse?): List<Section> {
        val sections = arrayListOf<Section>()

        homeResponse?.lists?.forEach { listItem ->
            val newSection: Section? = when {
                "banner".equals(listItem.type, true) ->
                    convertListItemToBanner(listItem)
                "issue".equals(listItem.type, true) ->
                    convertListItemToIssue(listItem)
                "article".equals(listItem.type, true) ->
                    convertListItemToArticle(listItem)
                "publication".equals(listItem.type, true) ->
                    convertListItemToPublication(listItem)
                "recommendation".equals(listItem.type, true) ->
                    convertListItemToRecommendation(listItem)
                else -> null
            }

            newSection?.let { sections.add(it) }
        }

        return sections
    }

    /**
     * Returns null when no child has type issue, which makes transform drop the list. For example,
     * a list of three articles under an issue header yields no section.
     */
    private fun convertListItemToIssue(listItem: ListItem<List<ListItem<*>>>?): Section? {
        val issuesFromList = getIssuesFromList(listItem?.items)
        if (issuesFromList.isNotEmpty()) {
            val section = IssueSection(issuesFromList)

            section.id = listItem?.id ?: -1
            section.code = listItem?.code
            section.name = listItem?.title
            section.type = listItem?.type

            return section
        }

        return null
    }

    /**
     * Same pattern as convertListItemToIssue, but it keeps children of type article and builds
     * Article objects.
     */
    private fun convertListItemToArticle(listItem: ListItem<List<ListItem<*>>>?): Section? {
        val articlesList = getStoriesFromList(listItem?.items)

        return if (articlesList.isNotEmpty()) {
            val section = ArticleSection(articlesList)

            section.id = listItem?.id ?: -1
            section.code = listItem?.code
            section.name = listItem?.title
            section.type = listItem?.type

            section
        } else {
            null
        }
    }

    /**
     * Publication lists reuse IssueSection, but their items come from getPublicationsFromList,
     * whose argument layout differs from the one used for issues.
     */
    private fun convertListItemToPublication(listItem: ListItem<List<ListItem<*>>>?): Section? {
        val publicationsFromList = getPublicationsFromList(listItem?.items)
        if (publicationsFromList.isNotEmpty()) {
            val section = IssueSection(publicationsFromList)

            section.id = listItem?.id ?: -1
            section.code = listItem?.code
            section.name = listItem?.title
            section.type = listItem?.type

            return section
        }

        return null
    }

    /**
     * Reads children of type publication, not recommendation, so a recommendation list whose
     * children carry any other type yields null.
     */
    private fun convertListItemToRecommendation(listItem: ListItem<List<ListItem<*>>>?): Section? {
        val recommendationsFromList = getPublicationsFromList(listItem?.items)
        if (recommendationsFromList.isNotEmpty()) {
            val section = RecommendationSection(recommendationsFromList)

            section.id = listItem?.id ?: -1
            section.code = listItem?.code
            section.name = listItem?.title
            section.type = listItem?.type

            return section
        }

        return null
    }

    /**
     * Unlike the other builders, it copies no id, code, name or type onto the section.
     */
    private fun convertListItemToBanner(listItem: ListItem<List<ListItem<*>>>?): Section? {
        val bannersFromList = getBannersFromList(listItem?.items)
        return if (bannersFromList.isNotEmpty()) {
            BannerSection(bannersFromList)
        } else {
            null
        }
    }


    /**
     * Passes the child's own id and parentId first, then title, image and parentTitle, with null
     * and false in the last two slots.
     */
    private fun getIssuesFromList(items: List<ListItem<*>>?): List<RecommendationItem> {
        val issues = mutableListOf<RecommendationItem>()

        items?.forEach {
            if ("issue".equals(it.type, true)) {
                val issue = RecommendationItem(
                    it.id, it.parentId, it.title, it.image, it.parentTitle, null, false)
                issues.add(issue)
            }
        }

        return issues
    }

    /**
     * The first slot takes actionObjectId converted with toInt, or -1 when it is null, and the
     * item's own id moves to the second slot. Subtitle and title sit where issues put title and
     * parentTitle.
     */
    private fun getPublicationsFromList(items: List<ListItem<*>>?): List<RecommendationItem> {
        val publications = mutableListOf<RecommendationItem>()
        items?.forEach {
            if ("publication".equals(it.type, true)) {
                // A failure while building one publication is logged, and only that item is left
                // out.
                try {
                    val actionId = it.actionObjectId
                    val publication = RecommendationItem(if (actionId != null) actionId.toInt() else -1,
                        it.id, it.subtitle, it.image, it.title, null, false)
                    publications.add(publication)
                } catch (e: Exception) {
                    Log.e(TAG, "Exception: $e", e)
                }
            }
        }
        return publications
    }

    /**
     * Nullable text fields default to empty strings, so an article has no null text; the ids are
     * copied as they are.
     */
    private fun getStoriesFromList(items: List<ListItem<*>>?): List<Article> {
        val stories = mutableListOf<Article>()

        items?.forEach {
            if ("article".equals(it.type, true)) {
                val article = Article().apply {
                    id = it.id
                    issueId = it.parentId
                    publicationId = it.rootId
                    publication = it.rootTitle ?: ""
                    section = it.subtitle ?: ""
                    thumbnail = it.image ?: ""
                    title = it.title ?: ""
                    issue = it.parentTitle ?: ""
                }

                stories.add(article)
            }
        }

        return stories
    }

    /**
     * Each item has its own try, so one malformed banner is logged and skipped while the rest are
     * still converted. Items that are not banners are ignored.
     */
    private fun getBannersFromList(items: List<ListItem<*>>?): List<Banner> {
        val banners = mutableListOf<Banner>()

        items?.forEach {
            try {
                if ("banner".equals(it.type, true)) {
                    // A banner without an events list fails here and is logged below
                    if (it.events?.size!! > 0) {
                        // Only the first event decides the subclass; a targetResource not listed
                        // here adds nothing and raises no error.
                        when (it.events!![0].targetResource) {
                            "deep_link" -> addDeepLinkBanner(banners, it)
                            "external_url" -> addUrlBanner(banners, it)
                            "product" -> addProductBanner(banners, it)
                            "category" -> addCategoryBanner(banners, it)
                            "compact_list" -> {
                                // Compact lists split on whether the raw request parameters
                                // mention the campaign key.
                                if (isCampaignIssueBanner(it)) {
                                    addCampaignIssueBanner(banners, it)
                                } else {
                                    addIssueListBanner(banners, it)
                                }
                            }
                        }
                    } else {
                        // Reached when events is present but empty; such a banner needs only its
                        // three images.
                        addStaticBanner(banners, it)
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error while parsing banner", e)
            }
        }

        return banners
    }

    /**
     * Needs valid images and a non-null targetKey on the first event; a null targetResource falls
     * back to an empty string.
     */
    private fun addDeepLinkBanner(banners: MutableList<Banner>, it: ListItem<*>) {
        val listItemEvent = it.events?.get(0)

        if (areImagesValid(it) && listItemEvent?.targetKey != null) {
            val deepLinkBanner = DeepLinkBanner(
                listItemEvent.targetResource ?: "",
                listItemEvent.targetKey ?: "",
            )
            fillBannerEntityWithItemBannerImages(it, deepLinkBanner)
            banners.add(deepLinkBanner)
        }
    }

    /**
     * The first event's targetKey becomes the external URL to open.
     */
    private fun addUrlBanner(banners: MutableList<Banner>, it: ListItem<*>) {
        if (areImagesValid(it) && it.events?.get(0)?.targetKey != null) {
            val urlBanner = UrlBanner().apply {
                openExternalUrl = it.events!![0].targetKey
                targetResource = it.events!![0].targetResource
            }
            fillBannerEntityWithItemBannerImages(it, urlBanner)
            banners.add(urlBanner)
        }
    }

    /**
     * Requires the same conditions as the deep-link banner, and null fields likewise default to
     * empty strings.
     */
    private fun addProductBanner(banners: MutableList<Banner>, it: ListItem<*>) {
        if (areImagesValid(it) && it.events?.get(0)?.targetKey != null) {
            val productBanner = ProductBanner().apply {
                targetResource = it.events!![0].targetResource ?: ""
                targetKey = it.events!![0].targetKey ?: ""
            }
            fillBannerEntityWithItemBannerImages(it, productBanner)
            banners.add(productBanner)
        }
    }

    /**
     * Only called after getBannersFromList has found events non-null and non-empty. The check is a
     * plain substring test on the unparsed text, so "campaign_code" appearing anywhere in it
     * counts.
     */
    private fun isCampaignIssueBanner(it: ListItem<*>): Boolean {
        val targetRequestParameters =
            it.events!!.run { if (this.size > 0) this[0].targetRequestParameters else null }
        return targetRequestParameters?.contains(KEY_CAMPAIGN_CODE) == true
    }

    /**
     * Besides the images and targetKey, it requires a non-null title.
     */
    private fun addCampaignIssueBanner(banners: MutableList<Banner>, it: ListItem<*>) {
        if (areImagesValid(it) && it.title != null && it.events?.get(0)?.targetKey != null) {
            val campaignBanner = CampaignIssueBanner().apply {
                title = it.title
                actionId = it.events!![0].targetKey
                targetResource = it.events!![0].targetResource
            }
            fillBannerEntityWithItemBannerImages(it, campaignBanner)

            // Parses the parameters as a JSON object of string pairs. A parse failure throws
            // before the banner is added, and getBannersFromList's catch logs it.
            val type: Type = object : TypeToken<Map<String, String>>() {}.type
            val map = GsonBuilder().create().
                fromJson<Map<String, String>>(it.events!![0].targetRequestParameters, type)
            // Stays null when "campaign_code" appeared in the text but not as a top-level key, for
            // example only inside a value.
            campaignBanner.campaignCode = map[KEY_CAMPAIGN_CODE]
            banners.add(campaignBanner)
        }
    }

    /**
     * Same requirements as the campaign banner: images, title and targetKey.
     */
    private fun addIssueListBanner(banners: MutableList<Banner>, it: ListItem<*>) {
        if (areImagesValid(it) && it.title != null && it.events?.get(0)?.targetKey != null) {
            val issueListBanner = IssueListBanner().apply {
                title = it.title
                actionId = it.events!![0].targetKey
                targetResource = it.events!![0].targetResource
            }
            fillBannerEntityWithItemBannerImages(it, issueListBanner)
            banners.add(issueListBanner)
        }
    }

    /**
     * Built like the issue-list banner, only with a different subclass.
     */
    private fun addCategoryBanner(banners: MutableList<Banner>, it: ListItem<*>) {
        if (areImagesValid(it) && it.title != null && it.events?.get(0)?.targetKey != null) {
            val categoryBanner = CategoryBanner().apply {
                title = it.title
                actionId = it.events!![0].targetKey
                targetResource = it.events!![0].targetResource
            }
            fillBannerEntityWithItemBannerImages(it, categoryBanner)
            banners.add(categoryBanner)
        }
    }

    /**
     * Shared by every banner builder. Each caller has already checked areImagesValid, so the three
     * image fields copied here are non-null.
     */
    private fun fillBannerEntityWithItemBannerImages(it: ListItem<*>, genericBanner: Banner) {
        genericBanner.id = it.id
        genericBanner.type = it.type
        genericBanner.imageMobile = it.meta?.imageMobile
        genericBanner.imageTabletLandscape = it.meta?.imageTabletLandscape
        genericBanner.imageTabletPortrait = it.meta?.imageTabletPortrait
    }

    /**
     * Needs no event data, only the three images.
     */
    private fun addStaticBanner(banners: MutableList<Banner>, it: ListItem<*>) {
        if (areImagesValid(it)) {
            val staticBanner = StaticBanner()
            fillBannerEntityWithItemBannerImages(it, staticBanner)
            banners.add(staticBanner)
        }
    }

    /**
     * All three image URLs must be non-null; empty strings still pass.
     */
    private fun areImagesValid(it: ListItem<*>?): Boolean {
        return it?.meta?.imageMobile != null && it.meta?.imageTabletLandscape != null &&
            it.meta?.imageTabletPortrait != null
    }

    /**
     * Issue and publication entries map the same way and carry meta.followedItemId. Recommendation
     * entries use the publication layout from getPublicationsFromList, with actionObjectId or -1
     * first. Entries of any other type are dropped.
     */
    fun transformCompactIssueList(compactListItems: List<ListItem<*>>?): List<RecommendationItem> {
        val items = mutableListOf<RecommendationItem>()

        compactListItems?.forEach {
            when {
                "issue".equals(it.type, true) -> {
                    items.add(
                        RecommendationItem(
                            it.id, it.parentId, it.title, it.image, it.parentTitle, it.meta?.followedItemId, false)
                    )
                }
                "publication".equals(it.type, true) -> {
                    items.add(
                        RecommendationItem(
                            it.id, it.parentId, it.title, it.image, it.parentTitle, it.meta?.followedItemId, false)
                    )
                }
                "recommendation".equals(it.type, true) -> {
                    val actionId = it.actionObjectId
                    items.add(
                        RecommendationItem(
                            if (actionId != null) actionId.toInt() else -1, it.id, it.subtitle, it.image, it.title, null, false)
                    )
                }
            }
        }

        return items
    }


    /**
     * The fields are destructured by position through componentN, so each name on the next line
     * holds whatever ArticleResponse declares in that position.
     */
    fun transformFeaturedArticlesList(articles: List<ArticleResponse>): List<FeaturedArticle> {
        val featuredArticles = mutableListOf<FeaturedArticle>()

        // The try surrounds the whole loop, so a NullPointerException ends the conversion instead
        // of skipping one article. For example, if the third of five throws, only the first two
        // are returned.
        try {
            articles.forEach {
                val (id, title, summary, image, authors, extroText, relatedIssue, section,
                    description, subtitle, readingTime, rank, openTime) = it

                // A related issue becomes an item with an empty image; without one the value stays
                // null.
                val relatedIssueItem: RecommendationItem? = relatedIssue?.let { issue ->
                    RecommendationItem(
                        issue.issueId, issue.publicationId, issue.issueName,
                        "", issue.publicationName, null, false)
                }

                // Missing image, authors and text fields become empty strings, and missing
                // readingTime, rank and openTime become zero.
                val featuredArticle = FeaturedArticle(id,
                    title,
                    summary,
                    image ?: "",
                    authors ?: "",
                    extroText,
                    relatedIssueItem,
                    section ?: "",
                    description ?: "",
                    subtitle ?: "",
                    readingTime ?: 0L,
                    rank ?: 0,
                    openTime ?: 0L)

                featuredArticles.add(featuredArticle)
            }
        } catch (e: NullPointerException) {
            Log.e(TAG, e.localizedMessage, e)
        }

        return featuredArticles
    }

    /**
     * One item per recommendation, in input order; an empty list gives an empty list.
     */
    fun transformPublicationIssueList(data: List<Recommendation>): List<RecommendationItem> {
        val publicationIssues = mutableListOf<RecommendationItem>()
        data.forEach { publicationIssues.add(transformPublicationIssue(it)) }
        return publicationIssues
    }

    /**
     * publicationId is converted with toInt, and the publication's name fills the slot where
     * issues put parentTitle.
     */
    private fun transformPublicationIssue(recommendation: Recommendation): RecommendationItem {
        return RecommendationItem(recommendation.id, recommendation.publicationId.toInt(),
            recommendation.name, recommendation.coverImage, recommendation.publication.name,
            null, false)
    }

    /**
     * One item per category, in input order.
     */
    fun transformCategoryIssueList(data: List<CategoryIssue>): List<RecommendationItem> {
        val categoryIssues =
            mutableListOf<RecommendationItem>()
        data.forEach { categoryIssues.add(transformCategoryIssue(it)) }
        return categoryIssues
    }

    /**
     * Uses only the category's latest issue; the category name takes the slot where issues put
     * parentTitle.
     */
    private fun transformCategoryIssue(category: CategoryIssue): RecommendationItem {
        return RecommendationItem(category.latestIssue.id,
            category.latestIssue.publicationId.toInt(), category.latestIssue.name,
            category.latestIssue.coverImage, category.name, null, false)
    }

}
