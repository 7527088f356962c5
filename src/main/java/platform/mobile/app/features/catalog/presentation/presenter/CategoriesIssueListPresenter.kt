/*
 * Feeds the base issue list presenter the issues of one category. The category id must be set
 * before fetching; it chooses what fetchIssues requests and also serves as the list identifier.
 * fetchIssues asks the backend for that category in the newsstand currently stored in the
 * database, then converts the response for the list.
 */
package platform.mobile.app.features.catalog.presentation.presenter

import com.calnovo.baseapplication.common.presentation.common.model.mapping.NewsstandsConverter
import com.calnovo.baseapplication.common.presentation.issue.presenter.IssueListPresenter
import com.calnovo.baseapplication.common.presentation.issue.presenter.IssueListView
import core.coroutines.CoroutineDispatchers
import data.repository.ConfigurationRepository
import reader.newsstand.app.base.domain.repository.api.NewsstandsApiRepository
import reader.newsstand.app.base.domain.repository.database.NewsstandsDatabaseRepository

/**
 * The latest issues of a category's publications in the current newsstand.
 */
class CategoriesIssueListPresenter(
    view: IssueListView,
    private val newsstandsApiRepository: NewsstandsApiRepository,
    private val newsstandsDatabaseRepository: NewsstandsDatabaseRepository,
    private val configurationRepository: ConfigurationRepository,
    coroutineDispatchers: CoroutineDispatchers
) : IssueListPresenter(view, coroutineDispatchers) {

    private var categoryId: String? = null

    /**
     * Must run before fetchIssues; if the id is still null, fetchIssues throws
     * IllegalStateException "No category".
     */
    fun setCategoryId(categoryId: String?) {
        this.categoryId = categoryId
    }

    fun isCalnovoProject(): Boolean = configurationRepository.isCalnovoProject()

    /**
     * A null category id becomes an empty identifier.
     */
    override fun getPublicationListIdentifier(): String = categoryId.orEmpty()

    override suspend fun fetchIssues() = NewsstandsConverter().transformCategoryIssueList(newsstandsApiRepository
        .getCategoryIssues(newsstandsDatabaseRepository.getCurrentNewsstand().id, checkNotNull(categoryId) { "No category" }))
}
