/*
 * Holds an order's input: date, user id, basket items, payment methods, tags and discount
 * configurations. The four lists start empty, and the setters replace them by reference, so a
 * caller's list is shared rather than copied. getNormalizedDate passes orderDate through
 * DateFormats, formatting it and then parsing the result.
 */
package app.checkout.model;

import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountConfiguration;
import cn.garravan.valririo.checkout.vo.Paymethod;

import app.util2.DateFormats;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderInfo {
    private Date orderDate;
    /**
     * Boxed, so null until set.
     */
    private Integer userId;

    private List<BasketItem> items = new ArrayList<>();
    /**
     * payMethods has a setter but no getter in this class.
     */
    private List<Paymethod> payMethods = new ArrayList<>();
    private List<String> tags = new ArrayList<>();
    /**
     * Starts empty, but setDiscounts(null) would make getDiscounts return null.
     */
    private List<DiscountConfiguration> discounts = new ArrayList<>();

    // 先格式化再解析，得到按格式规整后的日期；解析失败返回 null
    public Date getNormalizedDate() {
        try {
            return DateFormats.parse(DateFormats.format(orderDate));
        } catch (ParseException e) {
            return null;
        }
    }

    public List<BasketItem> getItems() {
        return items;
    }

    public List<DiscountConfiguration> getDiscounts() {
        return discounts;
    }

    public Date getOrderDate() {
        return orderDate;
    }

    public List<String> getTags() {
        return tags;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setItems(List<BasketItem> items) {
        this.items = items;
    }

    public void setDiscounts(List<DiscountConfiguration> discounts) {
        this.discounts = discounts;
    }

    public void setOrderDate(Date orderDate) {
        this.orderDate = orderDate;
    }

    public void setPayMethods(List<Paymethod> payMethods) {
        this.payMethods = payMethods;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
