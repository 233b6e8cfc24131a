/*
 * A kind of Area that adds no fields or methods.
 */
package cn.valririo.www.mo;

public class County extends Area {
}
