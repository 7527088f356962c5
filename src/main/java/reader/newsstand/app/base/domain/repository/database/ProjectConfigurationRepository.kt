package reader.newsstand.app.base.domain.repository.database

/**
 * The ids this app has on the Zenith backend.
 */
class ProjectConfigurationRepository(val projectId: Int, val applicationId: Int)
