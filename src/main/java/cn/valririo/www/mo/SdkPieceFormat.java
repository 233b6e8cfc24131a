/*
 * Declares an empty type with no fields or methods.
 */
package cn.valririo.www.mo;

public class SdkPieceFormat {
}
