/*
 * Pairs an int index with any object value in two public mutable fields.
 */
package app.hostclient;

public class IndexedValue
{
    /** 索引 */
    public int index;

    /** 值 */
    public Object value;

    public IndexedValue(int index, Object value)
    {
        this.index = index;
        this.value = value;
    }
}
