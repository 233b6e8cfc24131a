package cn.valririo.www.mo;

/**
 * A column header of the sales mode.
 */
public class SalesModelHeader {
}
