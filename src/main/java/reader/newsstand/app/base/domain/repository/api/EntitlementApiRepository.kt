/*
 * Wraps the entitlement endpoints for the signed-in reader. Every call reads the user id at call
 * time and sends it with the request through execute.
 */
package reader.newsstand.app.base.domain.repository.api

import app.webservice.client.ZenithApiClient
import com.calnovo.baseapplication.common.data.webservice.configuration.api.EntitlementApi
import core.coroutines.execute
import lib.app.base.main.presentation.issue.model.IssueItem
import reader.newsstand.shared.data.repository.user.UserManagerRepository

/**
 * The issues the signed-in reader owns.
 */
class EntitlementApiRepository(retrofitAdapter: ZenithApiClient, private val userManagerRepository: UserManagerRepository) {
    private val entitlementApi: EntitlementApi = retrofitAdapter.entitlementService

    /**
     * Read on each call. With no user id, it throws IllegalStateException before any request is
     * made; the profile presenter checks isUserLogged before calling getLibrary.
     */
    private val userId: String
        get() = checkNotNull(userManagerRepository.getUserId()) { "Not signed in" }

    suspend fun getLibrary(): List<IssueItem> = execute { entitlementApi.getLibrary(userId) }

    suspend fun setArchived(issueId: Int, archived: Boolean) {
        execute { entitlementApi.setArchived(userId, issueId, archived) }
    }

    suspend fun remove(issueId: Int) {
        execute { entitlementApi.remove(userId, issueId) }
    }
}
