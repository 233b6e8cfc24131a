/*
 * BaseResult whose getObject returns null for every instance, typed as EmptyResult.
 */
package app.hostclient;

import cn.valririo.www.hostclient.objects.EmptyResult;

public class ObjectResponse
        extends BaseResult
{
    public EmptyResult getObject()
    {
        return null;
    }
}
