/*
 * Stand-in for the Calnovo reader SDK's article details (see CalnovoPro): the article the reader
 * hands back to the app, with its issue.
 */
package com.calnovo.sdk.domain.model.external

import android.os.Parcel
import android.os.Parcelable

class ArticleInformation(
    val articleId: Int,
    val issueId: Int,
    val publicationId: Int,
    val issueName: String?,
    val publicationName: String?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(articleId)
        parcel.writeInt(issueId)
        parcel.writeInt(publicationId)
        parcel.writeString(issueName)
        parcel.writeString(publicationName)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ArticleInformation> {
        override fun createFromParcel(parcel: Parcel) =
            ArticleInformation(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readString(), parcel.readString())

        override fun newArray(size: Int) = arrayOfNulls<ArticleInformation>(size)
    }
}
