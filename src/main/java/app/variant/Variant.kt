/*
 * Open, member-less Serializable base extended by VariantFirst and VariantSecond.
 */
package app.variant

import java.io.Serializable

open class Variant : Serializable
