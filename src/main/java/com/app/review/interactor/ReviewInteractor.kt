/*
 * Asks for a store review by calling StoreReview.launchReviewFlow, nothing else.
 */
package com.app.review.interactor

import com.app.review.store.StoreReview

class ReviewInteractor {
    fun requestReview() {
        StoreReview.launchReviewFlow()
    }
}
