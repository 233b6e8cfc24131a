/*
 * Serializable pair of a nullable name and score, neither readable outside.
 */
package app.device

import java.io.Serializable

class NameScore(
    private val name: String?,
    private val score: Float?
) : Serializable
