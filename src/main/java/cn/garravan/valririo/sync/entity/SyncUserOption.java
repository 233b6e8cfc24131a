/*
 * Holds the shop's checkout settings: rounding and wipe-zero flags at three currency levels, a
 * wipe mode and the pay methods it is limited to, whether stock may go below zero, service and tax
 * rates, printer templates and two printed messages. Most fields have only getters; a few, such as
 * the rates and the stock flag, also have setters. Values are stored as given, with no conversion.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

/**
 * The shop's checkout options (rounding, wipe-zero, printer templates, service and tax rates).
 */
public class SyncUserOption extends Entity {

    private int userId;
    /**
     * One int flag for each currency level (fen is 0.01 yuan, jiao 0.1 yuan, yuan 1), and the code
     * here does not stop more than one from being set.
     */
    private int balanceRoundingFen;
    private int balanceRoundingJiao;
    private int balanceRoundingYuan;
    /**
     * Wipe-zero flags exist only for fen and jiao; no yuan wipe field is declared.
     */
    private int balanceWipeZeroFen;
    private int balanceWipeZeroJiao;
    /**
     * An int mode code, with the pay methods it applies to listed as one String that is not split
     * here.
     */
    private int balanceWipeMode;
    private String balanceWipeLimitPayMethods;
    /**
     * An int switch for allowing stock to go below zero.
     */
    private int stockBelowZero;
    /**
     * BigDecimal rates, null until set; nothing here fixes whether they are fractions or
     * percentages.
     */
    private BigDecimal serviceFeeRate;
    private BigDecimal taxFeeRate;
    /**
     * Three ticket template variants told apart by their name suffix, each held as raw template
     * text.
     */
    private String ticketPrinterTemplate;
    private String ticketPrinterTemplate80;
    private String ticketPrinterTemplate110;
    /**
     * Kitchen and chit templates each come as a plain and an 80 variant; only kitchen 80 has a
     * setter.
     */
    private String kitchenPrinterTemplate;
    private String kitchenPrinterTemplate80;
    private String chitPrinterTemplate;
    private String chitPrinterTemplate80;
    /**
     * Label and receipt message texts, stored as given.
     */
    private String labelMessage;
    private String ticketReceiptMessage;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getBalanceRoundingFen() {
        return balanceRoundingFen;
    }

    public int getBalanceRoundingJiao() {
        return balanceRoundingJiao;
    }

    public int getBalanceRoundingYuan() {
        return balanceRoundingYuan;
    }

    public int getBalanceWipeZeroFen() {
        return balanceWipeZeroFen;
    }

    public int getBalanceWipeZeroJiao() {
        return balanceWipeZeroJiao;
    }

    public int getBalanceWipeMode() {
        return balanceWipeMode;
    }

    public String getBalanceWipeLimitPayMethods() {
        return balanceWipeLimitPayMethods;
    }

    public void setBalanceWipeLimitPayMethods(String balanceWipeLimitPayMethods) {
        this.balanceWipeLimitPayMethods = balanceWipeLimitPayMethods;
    }

    public int getStockBelowZero() {
        return stockBelowZero;
    }

    public void setStockBelowZero(int stockBelowZero) {
        this.stockBelowZero = stockBelowZero;
    }

    public BigDecimal getServiceFeeRate() {
        return serviceFeeRate;
    }

    public void setServiceFeeRate(BigDecimal serviceFeeRate) {
        this.serviceFeeRate = serviceFeeRate;
    }

    public BigDecimal getTaxFeeRate() {
        return taxFeeRate;
    }

    public void setTaxFeeRate(BigDecimal taxFeeRate) {
        this.taxFeeRate = taxFeeRate;
    }

    public String getTicketPrinterTemplate() {
        return ticketPrinterTemplate;
    }

    public String getTicketPrinterTemplate80() {
        return ticketPrinterTemplate80;
    }

    public String getTicketPrinterTemplate110() {
        return ticketPrinterTemplate110;
    }

    public String getKitchenPrinterTemplate() {
        return kitchenPrinterTemplate;
    }

    public String getKitchenPrinterTemplate80() {
        return kitchenPrinterTemplate80;
    }

    public void setKitchenPrinterTemplate80(String kitchenPrinterTemplate80) {
        this.kitchenPrinterTemplate80 = kitchenPrinterTemplate80;
    }

    public String getChitPrinterTemplate() {
        return chitPrinterTemplate;
    }

    public String getChitPrinterTemplate80() {
        return chitPrinterTemplate80;
    }

    public String getLabelMessage() {
        return labelMessage;
    }

    public String getTicketReceiptMessage() {
        return ticketReceiptMessage;
    }
}
