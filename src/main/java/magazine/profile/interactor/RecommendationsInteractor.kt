/*
 * Wraps the backend's recommendation calls. Fetching passes paging and the scenario through
 * unchanged. Each track method builds a flat string map whose "type" names the event and posts it.
 * areRecommendationsEnabled is read once at construction, so a later configuration change is not
 * seen by this instance.
 */
package magazine.profile.interactor

import app.core.base.layer.data.webservice.api.response.Recommendation
import data.repository.ConfigurationRepository
import reader.newsstand.app.base.domain.repository.api.NewsstandsApiRepository

/**
 * Recommendations from the backend's recommendation engine, and the reader events it learns from.
 */
class RecommendationsInteractor(
    private val newsstandsApiRepository: NewsstandsApiRepository,
    configurationRepository: ConfigurationRepository
) {
    val areRecommendationsEnabled: Boolean = configurationRepository.areRecommendationsEnabled()

    suspend fun getRecommendations(publicationId: Int, recNum: Int, offSet: Int, scenarioName: String): List<Recommendation> =
        newsstandsApiRepository.getRecommendations(publicationId, recNum, offSet, scenarioName)

    suspend fun trackBuyInitEvent(publicationId: Int, issueId: Int?, productType: Int) =
        track("buy_init", publicationId, "issueId" to issueId?.toString(), "productType" to productType.toString())

    suspend fun trackReadEvent(publicationId: Int, issueId: Int) = track("read", publicationId, "issueId" to issueId.toString())

    suspend fun trackViewEvent(publicationId: Int) = track("view", publicationId)

    suspend fun trackRecClickEvent(scenarioId: String, publicationId: Int, recId: Int?) =
        track("rec_click", publicationId, "scenario" to scenarioId, "recId" to recId?.toString())

    /**
     * No publicationId key here; the ids go as one comma-joined value, e.g. [3, 5] becomes "3,5".
     */
    suspend fun trackShowRecommendActionEvent(scenarioId: String, publicationIds: List<Int>) =
        track("rec_show", null, "scenario" to scenarioId, "publicationIds" to publicationIds.joinToString(","))

    /**
     * Null values are dropped, not sent as "null"; e.g. trackBuyInitEvent(7, null, 2) posts
     * {type=buy_init, publicationId=7, productType=2} with no issueId key.
     */
    private suspend fun track(type: String, publicationId: Int?, vararg params: Pair<String, String?>) {
        val event = mutableMapOf("type" to type)
        publicationId?.let { event["publicationId"] = it.toString() }
        params.forEach { (key, value) -> if (value != null) event[key] = value }
        newsstandsApiRepository.trackRecommendationEvent(event)
    }
}
