/*
 * Mutable article card whose ids start at zero and whose texts start empty until set.
 */
package app.core.base.layer.domain.model

class Article {
    var id: Int = 0
    var issueId: Int = 0
    var publicationId: Int = 0
    var publication: String = ""
    var section: String = ""
    var thumbnail: String = ""
    var title: String = ""
    var issue: String = ""
}
