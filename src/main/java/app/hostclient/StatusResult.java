/*
 * BaseResult subtype adding no members of its own, just code and message.
 */
package app.hostclient;

public class StatusResult extends BaseResult
{
}
