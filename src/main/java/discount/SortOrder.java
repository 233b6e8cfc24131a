/*
 * Direction for BasketSorter.sortBy over original prices: ASC or DESC.
 */
package discount;

/**
 * 排序
 *
 */
public enum SortOrder {

    ASC,

    DESC
}
