/*
 * Stand-in for the app store's in-app review prompt, which can't be had here: it shows nothing
 * and counts the prompts asked for.
 */
package com.app.review.store

object StoreReview {
    var promptsRequested = 0
        private set

    fun launchReviewFlow() {
        promptsRequested++
    }
}
