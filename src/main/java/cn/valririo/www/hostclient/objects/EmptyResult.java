/*
 * Declares no fields or methods, so an instance holds no data.
 */
package cn.valririo.www.hostclient.objects;

public class EmptyResult {
}
