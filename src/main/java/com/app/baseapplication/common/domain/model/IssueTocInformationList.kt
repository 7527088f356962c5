/*
 * An issue id with its articles, each having an id, a title and an optional section.
 */
package com.app.baseapplication.common.domain.model

/**
 * An issue's table of contents.
 */
data class IssueTocInformationList(val issueId: Int, val articles: List<IssueTocInformation>)

data class IssueTocInformation(val articleId: Int, val title: String, val section: String?)
