/*
 * The ids and names of an issue and its publication, which SharingRepository turns into a share
 * message.
 */
package com.app.baseapplication.common.domain.model

data class MagazineShareData(val issueId: Int, val issueName: String, val publicationId: Int, val publicationName: String)
