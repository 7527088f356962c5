/*
 * Checks how the converter turns parsed web service responses into domain sections, banners and
 * issue items, with Gson filling the response classes from JSON. The small builders assemble
 * banner and list JSON, so one home response can hold every banner target and list type at once.
 * Each test compares the converter's output with the exact items expected, including which inputs
 * are dropped and which defaults fill missing fields.
 */
package com.calnovo.baseapplication.common.presentation.common.model.mapping

import app.core.base.layer.data.webservice.api.response.ArticleResponse
import app.core.base.layer.data.webservice.api.response.CategoryIssue
import app.core.base.layer.data.webservice.api.response.HomeResponse
import app.core.base.layer.data.webservice.api.response.ListItem
import app.core.base.layer.data.webservice.api.response.Recommendation
import app.core.base.layer.domain.model.*
import app.core.base.layer.presentation.catalog.model.RecommendationItem
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NewsstandsConverterTest {
    private val converter = NewsstandsConverter()
    private val images = """"meta":{"imageMobile":"m","imageTabletLandscape":"l","imageTabletPortrait":"p"}"""

    /**
     * A null target gives an empty events array. params is raw JSON appended inside the event, and
     * meta defaults to all three image sizes.
     */
    private fun banner(id: Int, target: String?, params: String = "", meta: String = images): String {
        val events = if (target == null) "[]" else """[{"targetResource":"$target","targetKey":"k$id"$params}]"""
        return """{"id":$id,"type":"banner","title":"B$id","events":$events,$meta}"""
    }

    private fun list(id: Int, type: String, vararg items: String) =
        """{"id":$id,"type":"$type","code":"c$id","title":"L$id","items":[${items.joinToString()}]}"""

    @Test
    fun homeListsBecomeSectionsInOrder() {
        // Ten banners go in and seven come out, and the checks at index 3 and 4 show that banners
        // 1 to 5 keep their places. The video list, the issue list holding only an article, and
        // publication item 51 with its non-numeric action id produce nothing.
        val json = """{"lists":[
          ${list(1, "BANNER",
              banner(1, "deep_link"), banner(2, "external_url"), banner(3, "product"), banner(4, "category"),
              banner(5, "compact_list", ""","targetRequestParameters":"{\"campaign_code\":\"SPRING\"}""""),
              banner(6, "compact_list"), banner(7, null), banner(8, "deep_link", meta = """"meta":{"imageMobile":"m"}"""),
              banner(9, "unknown"), """{"id":10,"type":"banner",$images}""")},
          ${list(2, "issue", """{"id":20,"type":"issue","parentId":2,"title":"I","parentTitle":"P"}""", """{"id":21,"type":"article"}""")},
          ${list(3, "video", """{"id":30,"type":"issue"}""")},
          ${list(4, "article", """{"id":40,"type":"article","parentId":4,"rootId":5,"title":"A"}""")},
          ${list(5, "publication", """{"id":50,"type":"publication","actionObjectId":"12","title":"T","subtitle":"S"}""",
              """{"id":51,"type":"publication","actionObjectId":"x"}""")},
          ${list(6, "recommendation", """{"id":60,"type":"publication"}""")},
          ${list(7, "issue", """{"id":70,"type":"article"}""")}]}"""

        val sections = converter.transform(Gson().fromJson(json, HomeResponse::class.java))

        assertEquals(listOf(BannerSection::class, IssueSection::class, ArticleSection::class, IssueSection::class,
            RecommendationSection::class), sections.map { it::class })
        val banners = (sections[0] as BannerSection).banners
        assertEquals(listOf(DeepLinkBanner::class, UrlBanner::class, ProductBanner::class, CategoryBanner::class,
            CampaignIssueBanner::class, IssueListBanner::class, StaticBanner::class), banners.map { it::class })
        assertEquals("SPRING", (banners[4] as CampaignIssueBanner).campaignCode)
        assertEquals("k4", (banners[3] as CategoryBanner).actionId)
        assertEquals(listOf(2, "c2", "L2"), sections[1].run { listOf(id, code, name) })
        // Only item 20 survives from the issue list, because the article item 21 is skipped.
        // parentId fills the second field and parentTitle the fifth.
        assertEquals(RecommendationItem(20, 2, "I", null, "P", null, false), (sections[1] as IssueSection).issues.single())
        assertEquals(listOf(4, 5), (sections[2] as ArticleSection).articles.single().run { listOf(issueId, publicationId) })
        // For a publication, the numeric actionObjectId becomes the first field and the item id
        // the second. The subtitle lands in the third field and the title in the fifth.
        assertEquals(RecommendationItem(12, 50, "S", null, "T", null, false), (sections[3] as IssueSection).issues.single())
        // The recommendation list's publication item still yields a recommendation, and its
        // issueId is -1.
        assertEquals(-1, (sections[4] as RecommendationSection).recommendations.single().issueId)
    }

    @Test
    fun newsstandsMapBothWays() {
        val newsstand = Newsstand(1, 2, "store", "UK", "uk", 3, "GBP", "en_GB", "en")
        // mapToView followed by mapToModel must give back an equal newsstand, so every field
        // survives the round trip.
        assertEquals(newsstand, converter.mapToModel(converter.mapToView(listOf(newsstand)).single()))
        assertEquals("en_GB", converter.mapToView(listOf(newsstand)).single().localeCode)
    }

    @Test
    fun compactListsCarryTheFollowedItem() {
        val items: List<ListItem<*>> = Gson().fromJson("""[
            {"id":1,"type":"issue","parentId":2,"meta":{"followedItemId":9}},
            {"id":3,"type":"Publication","parentId":4},
            {"id":5,"type":"recommendation","actionObjectId":"6","title":"T","subtitle":"S"},
            {"id":7,"type":"article"}]""", object : TypeToken<List<ListItem<*>>>() {}.type)

        // Type matching accepts Publication with a capital P, and the followedItemId inside meta
        // becomes the sixth field. The recommendation puts its actionObjectId 6 ahead of id 5, and
        // the article item is dropped.
        assertEquals(listOf(RecommendationItem(1, 2, null, null, null, 9, false), RecommendationItem(3, 4, null, null, null, null, false),
            RecommendationItem(6, 5, "S", null, "T", null, false)), converter.transformCompactIssueList(items))
    }

    @Test
    fun featuredArticlesGetDefaultsAndStopAtAnUnusableOne() {
        val articles: List<ArticleResponse> = Gson().fromJson("""[
            {"id":1,"title":"T","summary":"S","relatedIssue":{"issueId":2,"publicationId":3,"issueName":"I","publicationName":"P"}},
            {"id":4,"summary":"no title"}, {"id":5,"title":"T","summary":"S"}]""",
            object : TypeToken<List<ArticleResponse>>() {}.type)

        // Three articles go in and only the first comes out. The second lacks a title, and the
        // third, though complete, comes after it and is not reached.
        val featured = converter.transformFeaturedArticlesList(articles).single()
        // A missing image and authors become empty strings, readingTime and rank become zero, and
        // the related issue gets an empty cover.
        assertEquals(listOf("", "", 0L, 0, RecommendationItem(2, 3, "I", "", "P", null, false)),
            featured.run { listOf(image, authors, readingTime, rank, relatedIssue) })
    }

    @Test
    fun publicationAndCategoryIssuesTakeTheIssueData() {
        val issue = """{"id":7,"publicationId":"8","name":"N","coverImage":"c","publication":{"id":8,"name":"P"}}"""
        val recommendations: List<Recommendation> = Gson().fromJson("[$issue]", object : TypeToken<List<Recommendation>>() {}.type)
        val categories: List<CategoryIssue> = Gson().fromJson("""[{"id":1,"name":"Cat","latestIssue":$issue}]""",
            object : TypeToken<List<CategoryIssue>>() {}.type)

        assertEquals(RecommendationItem(7, 8, "N", "c", "P", null, false), converter.transformPublicationIssueList(recommendations).single())
        // Both lists read the nested issue and parse the publicationId "8" to 8. Where the
        // publication version holds the publication name, the category version holds the category
        // name.
        assertEquals(RecommendationItem(7, 8, "N", "c", "Cat", null, false), converter.transformCategoryIssueList(categories).single())
    }
}
