/*
 * Empty Variant subtype; carries no state beyond its own type.
 */
package app.variant

class VariantSecond : Variant()
