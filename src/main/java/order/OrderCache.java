package order;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.Product;

/**
 * Items of the order being taken.
 */
public class OrderCache {
    public static final List<Product> items = new ArrayList<>();
}
