/*
 * Empty class that adds nothing beyond implementing Cloneable.
 */
package app.checkout.model;

public class CloneMarker implements Cloneable{
}
