/*
 * Declares a class with no constructor parameters and no members.
 */
package reader.newsstand.app.base.domain.repository.database

class AuthenticationDatabaseRepository
