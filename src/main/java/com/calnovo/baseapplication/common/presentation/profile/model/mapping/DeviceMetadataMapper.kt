package com.calnovo.baseapplication.common.presentation.profile.model.mapping

import magazine.profile.interactor.DeviceMetadata

/**
 * The device metadata a support request carries, as URL query parameters or e-mail text.
 */
class DeviceMetadataMapper {
    fun mapDeviceMetadataToQueryParams(metadata: DeviceMetadata): Map<String, String> = listOfNotNull(
        "app" to metadata.applicationName, "app_version" to metadata.applicationVersion, "os_version" to metadata.osVersion,
        "device" to metadata.deviceModel, metadata.userId?.let { "user_id" to it }).toMap()

    fun mapDeviceMetadataToEmailContent(metadata: DeviceMetadata): String =
        mapDeviceMetadataToQueryParams(metadata).entries.joinToString("\n") { "${it.key}: ${it.value}" }
}
