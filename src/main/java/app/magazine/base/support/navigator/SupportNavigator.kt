/*
 * Builds help-centre and contact-form URLs from string, array and boolean resources and opens them
 * with an ACTION_VIEW intent. Each public method sets its own path and parameters, then both share
 * open, which adds the application name, application id and client id, followed by each pair from
 * DeviceMetadataMapper.
 */
package app.magazine.base.support.navigator

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.annotation.ArrayRes
import androidx.annotation.BoolRes
import androidx.annotation.StringRes
import com.calnovo.baseapplication.common.presentation.profile.model.mapping.DeviceMetadataMapper
import magazine.profile.interactor.DeviceMetadata

/**
 * Opens the help centre and its contact form in the browser, with the app's and device's details.
 */
class SupportNavigator(private val activity: Activity, private val deviceMetadataMapper: DeviceMetadataMapper) {

    /**
     * Adds the path segment hc, then label, categories and contact_us; a categories array of a and
     * b becomes a,b before the builder percent-encodes it, and contact_us is true or false from
     * the boolean resource.
     */
    fun navigateToHelp(
        @StringRes labelId: Int, @StringRes urlId: Int, @StringRes applicationNameId: Int, @StringRes zendeskApplicationId: Int,
        @StringRes zendeskOauthClientId: Int, @ArrayRes arrayId: Int, @BoolRes showContactUsId: Int, deviceMetadata: DeviceMetadata
    ) = open(Uri.parse(activity.getString(urlId)).buildUpon().appendPath("hc")
        .appendQueryParameter("label", activity.getString(labelId))
        .appendQueryParameter("categories", activity.resources.getStringArray(arrayId).joinToString(","))
        .appendQueryParameter("contact_us", activity.resources.getBoolean(showContactUsId).toString()),
        applicationNameId, zendeskApplicationId, zendeskOauthClientId, deviceMetadata)

    /**
     * appendEncodedPath keeps the slashes as separators, giving the segments hc, requests and new;
     * appendPath would encode them into one segment.
     */
    fun navigateToContactUs(
        @StringRes urlId: Int, @StringRes applicationNameId: Int, @StringRes zendeskApplicationId: Int,
        @StringRes zendeskOauthClientId: Int, deviceMetadata: DeviceMetadata
    ) = open(Uri.parse(activity.getString(urlId)).buildUpon().appendEncodedPath("hc/requests/new"),
        applicationNameId, zendeskApplicationId, zendeskOauthClientId, deviceMetadata)

    private fun open(uri: Uri.Builder, applicationNameId: Int, applicationId: Int, clientId: Int, deviceMetadata: DeviceMetadata) {
        uri.appendQueryParameter("application", activity.getString(applicationNameId))
            .appendQueryParameter("application_id", activity.getString(applicationId))
            .appendQueryParameter("client_id", activity.getString(clientId))
        // Pairs go in after the three app parameters, in the order the mapper's result iterates; a
        // key already present is added again, not replaced.
        deviceMetadataMapper.mapDeviceMetadataToQueryParams(deviceMetadata).forEach { (key, value) -> uri.appendQueryParameter(key, value) }
        activity.startActivity(Intent(Intent.ACTION_VIEW, uri.build()))
    }
}
