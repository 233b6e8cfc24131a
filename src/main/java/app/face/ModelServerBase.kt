/*
 * Supplies a shared base URL that subclasses concatenate into model download addresses.
 */
package app.face

abstract class ModelServerBase {
    val baseUrl: String
        get() = "https://aimodel.vendor.example/"
}
