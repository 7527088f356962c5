/*
 * Retrofit calls for a user's payments, all under users/{userId}: read the payment profile, delete
 * one profile by its id, post a purchase record or a charge with the same Map<String, Int?> body
 * shape, and list subscriptions filtered by the autoRenewable query flag. Each suspends and
 * returns the shared response wrapper; only charge types its payload, as a Boolean.
 */
package com.calnovo.baseapplication.common.data.webservice.configuration.api

import app.webservice.model.response.ZenithResponse
import com.app.baseapplication.common.data.network.model.dto.Subscription
import core.shared.app.features.presentation.payment.model.UserPaymentProfile
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface CommerceApi {
    @GET("users/{userId}/payment-profile")
    suspend fun getPaymentProfile(@Path("userId") userId: String): ZenithResponse<UserPaymentProfile>

    @DELETE("users/{userId}/payment-profile/{profileId}")
    suspend fun deletePaymentProfile(@Path("userId") userId: String, @Path("profileId") profileId: Long): ZenithResponse<Any>

    @POST("users/{userId}/purchases")
    suspend fun recordPurchase(@Path("userId") userId: String, @Body purchase: Map<String, Int?>): ZenithResponse<Any>

    @POST("users/{userId}/charges")
    suspend fun charge(@Path("userId") userId: String, @Body purchase: Map<String, Int?>): ZenithResponse<Boolean>

    @GET("users/{userId}/subscriptions")
    suspend fun getSubscriptions(
        @Path("userId") userId: String,
        @Query("autoRenewable") autoRenewable: Boolean
    ): ZenithResponse<List<Subscription>>
}
