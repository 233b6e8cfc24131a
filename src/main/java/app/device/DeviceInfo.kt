package app.device

import java.io.Serializable

/** The device whose study data a base device shares, as the server answers for GetDeviceInfo. */
data class DeviceInfo(
    val deviceId: String? = null,
    val userId: String? = null
) : Serializable
