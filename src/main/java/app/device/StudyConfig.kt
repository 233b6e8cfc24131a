package app.device

import java.io.Serializable

/** The model version saved beside packed study data, to tell whose client type it was made for. */
data class StudyConfig(
    val modelVersion: String? = null
) : Serializable
