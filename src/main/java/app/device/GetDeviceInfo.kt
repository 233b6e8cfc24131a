/*
 * Serializable device record; only baseDeviceId and baseDeviceUserId are readable from outside.
 */
package app.device

import java.io.Serializable

data class GetDeviceInfo(
    private val deviceName: String,
    val baseDeviceId: String,
    val baseDeviceUserId: String,
    private val edition: String,
    private val baseDeviceEdition: String
) : Serializable
