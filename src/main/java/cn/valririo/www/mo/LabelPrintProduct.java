/*
 * Gathers what one label needs: a Product, date, shelf-life, validity and producer text, and a
 * copy count. Every field has a getter and none has a setter. The dates stay plain strings and are
 * neither parsed nor checked here.
 */
package cn.valririo.www.mo;

/**
 * A product label to print, with its dates and how many copies.
 */
public class LabelPrintProduct {

    private Product product;
    private String createdDatetime;
    private String shelfLife;
    private String effectiveTime;
    private String producerName;
    private int printNum;

    public Product getProduct() {
        return product;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public String getShelfLife() {
        return shelfLife;
    }

    public String getEffectiveTime() {
        return effectiveTime;
    }

    public String getProducerName() {
        return producerName;
    }

    public int getPrintNum() {
        return printNum;
    }
}
