/*
 * Holds a product sales statistics printout as Gson maps it from JSON. printSet carries a list of
 * strings, a sort string and a grouping flag. printData carries a header, per-category rows,
 * per-product rows and a summary. Every amount, count and percentage is a String, so values pass
 * through exactly as received and nothing here parses, sums or checks them. A key missing from the
 * JSON leaves its field null, or false for the boolean, and a missing list is null rather than
 * empty.
 */
package cn.valririo.www.mo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The two parts are independent and either one may be null when its key is absent, so check before
 * reading nested values.
 */
public class ProductSaleStatisticsDTO {

    private PrintDataDTO printData;
    private PrintSetDTO printSet;

    public PrintDataDTO getPrintData() {
        return printData;
    }

    public PrintSetDTO getPrintSet() {
        return printSet;
    }


    public void setPrintData(PrintDataDTO printData) {
        this.printData = printData;
    }

    public void setPrintSet(PrintSetDTO printSet) {
        this.printSet = printSet;
    }

    /**
     * Static nested, so Gson can create it without an enclosing instance; none of its three
     * members has a default beyond null or false.
     */
    public static class PrintSetDTO {
        /**
         * Kept in the order the JSON lists them; nothing here removes duplicates or checks the
         * names.
         */
        private List<String> fields;
        /**
         * Free-form string; no allowed values are enforced in this class.
         */
        private String sort;
        /**
         * Mapped from the key groupGategory exactly as written; when that key is missing the flag
         * reads as false.
         */
        private boolean groupGategory;

        public List<String> getFields() {
            return fields;
        }

        public String getSort() {
            return sort;
        }

        /**
         * Gson binds the field, not this getter, so renaming the method leaves the JSON key
         * unchanged.
         */
        public boolean isGroupGategory() {
            return groupGategory;
        }

        public void setFields(List<String> fields) {
            this.fields = fields;
        }

        public void setGroupGategory(boolean groupGategory) {
            this.groupGategory = groupGategory;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }
    }

    /**
     * categoryList and productList are separate lists. A product row is tied to a category row
     * only by an equal categoryName string, and nothing here checks that the two match.
     */
    public static class PrintDataDTO {
        private HeaderDTO header;
        private List<CategoryListDTO> categoryList;
        private List<ProductListDTO> productList;
        private SummaryDTO summary;

        public List<CategoryListDTO> getCategoryList() {
            return categoryList;
        }

        public HeaderDTO getHeader() {
            return header;
        }

        public List<ProductListDTO> getProductList() {
            return productList;
        }

        public SummaryDTO getSummary() {
            return summary;
        }

        public void setCategoryList(List<CategoryListDTO> categoryList) {
            this.categoryList = categoryList;
        }

        public void setHeader(HeaderDTO header) {
            this.header = header;
        }

        public void setProductList(List<ProductListDTO> productList) {
            this.productList = productList;
        }

        public void setSummary(SummaryDTO summary) {
            this.summary = summary;
        }

        /**
         * Begin and end stay strings in whatever format the JSON used; nothing checks that begin
         * comes before end.
         */
        public static class HeaderDTO {
            private String beginDateTime;
            private String endDateTime;
            private String sortName;

            public String getBeginDateTime() {
                return beginDateTime;
            }

            public String getEndDateTime() {
                return endDateTime;
            }

            public String getSortName() {
                return sortName;
            }

            public void setBeginDateTime(String beginDateTime) {
                this.beginDateTime = beginDateTime;
            }

            public void setEndDateTime(String endDateTime) {
                this.endDateTime = endDateTime;
            }

            public void setSortName(String sortName) {
                this.sortName = sortName;
            }
        }

        /**
         * Totals for the whole report, each a string. They are not recomputed from the category or
         * product rows, and nothing checks them against a sum of those rows.
         */
        public static class SummaryDTO {
            private String discountAmount;
            private String rounding;
            private String tasteTotalAmount;
            private String totalAmount;
            private String totalOriginalPrice;
            private String totalProductNum;

            public String getDiscountAmount() {
                return discountAmount;
            }

            public String getRounding() {
                return rounding;
            }

            public String getTasteTotalAmount() {
                return tasteTotalAmount;
            }

            public String getTotalAmount() {
                return totalAmount;
            }

            public String getTotalOriginalPrice() {
                return totalOriginalPrice;
            }

            /**
             * A count held as text, so "3" and "3.0" are both kept as sent; parse it before
             * comparing or adding.
             */
            public String getTotalProductNum() {
                return totalProductNum;
            }


            public void setDiscountAmount(String discountAmount) {
                this.discountAmount = discountAmount;
            }

            public void setRounding(String rounding) {
                this.rounding = rounding;
            }

            public void setTasteTotalAmount(String tasteTotalAmount) {
                this.tasteTotalAmount = tasteTotalAmount;
            }

            public void setTotalAmount(String totalAmount) {
                this.totalAmount = totalAmount;
            }

            public void setTotalOriginalPrice(String totalOriginalPrice) {
                this.totalOriginalPrice = totalOriginalPrice;
            }

            public void setTotalProductNum(String totalProductNum) {
                this.totalProductNum = totalProductNum;
            }

        }

        /**
         * One row per category as received, with no range or format check on its percentage
         * strings.
         */
        public static class CategoryListDTO {
            private String amountPercent;
            private String categoryName;
            private String tasteTotalAmount;
            private String totalAmount;
            private String totalOriginalPrice;
            private String totalProductNum;
            /**
             * Only this key is renamed. Gson reads and writes it as TotalProductNumPercent with a
             * capital T, so a lowercase totalProductNumPercent key in the JSON is not matched and
             * the field stays null.
             */
            @SerializedName(value = "TotalProductNumPercent")
            private String totalProductNumPercent;

            public String getAmountPercent() {
                return amountPercent;
            }

            public String getCategoryName() {
                return categoryName;
            }

            public String getTasteTotalAmount() {
                return tasteTotalAmount;
            }

            public String getTotalAmount() {
                return totalAmount;
            }

            public String getTotalOriginalPrice() {
                return totalOriginalPrice;
            }

            public String getTotalProductNum() {
                return totalProductNum;
            }

            public String getTotalProductNumPercent() {
                return totalProductNumPercent;
            }

            public void setAmountPercent(String amountPercent) {
                this.amountPercent = amountPercent;
            }

            public void setCategoryName(String categoryName) {
                this.categoryName = categoryName;
            }

            public void setTasteTotalAmount(String tasteTotalAmount) {
                this.tasteTotalAmount = tasteTotalAmount;
            }

            public void setTotalAmount(String totalAmount) {
                this.totalAmount = totalAmount;
            }

            public void setTotalOriginalPrice(String totalOriginalPrice) {
                this.totalOriginalPrice = totalOriginalPrice;
            }

            public void setTotalProductNum(String totalProductNum) {
                this.totalProductNum = totalProductNum;
            }

            /**
             * Because the annotation applies to writing as well as reading, this value is
             * serialized back under TotalProductNumPercent.
             */
            public void setTotalProductNumPercent(String totalProductNumPercent) {
                this.totalProductNumPercent = totalProductNumPercent;
            }
        }

        /**
         * Has every field of a category row, plus barcode, name and productAttribute6; apart from
         * the annotated one, each key maps to the field of the same name.
         */
        public static class ProductListDTO {
            private String amountPercent;
            private String barcode;
            private String categoryName;
            private String name;
            private String productAttribute6;
            private String tasteTotalAmount;
            private String totalAmount;
            private String totalOriginalPrice;
            private String totalProductNum;
            /**
             * Same explicit key as in CategoryListDTO; change both annotations together or one row
             * type stops reading the value.
             */
            @SerializedName(value = "TotalProductNumPercent")
            private String totalProductNumPercent;

            public String getAmountPercent() {
                return amountPercent;
            }

            public String getBarcode() {
                return barcode;
            }

            public String getCategoryName() {
                return categoryName;
            }

            public String getName() {
                return name;
            }

            public String getProductAttribute6() {
                return productAttribute6;
            }

            public String getTasteTotalAmount() {
                return tasteTotalAmount;
            }

            public String getTotalAmount() {
                return totalAmount;
            }

            public String getTotalOriginalPrice() {
                return totalOriginalPrice;
            }

            /**
             * Kept as the exact text from the JSON, like every numeric field in these rows;
             * conversion is left to whoever reads it.
             */
            public String getTotalProductNum() {
                return totalProductNum;
            }

            public String getTotalProductNumPercent() {
                return totalProductNumPercent;
            }

            public void setAmountPercent(String amountPercent) {
                this.amountPercent = amountPercent;
            }

            public void setBarcode(String barcode) {
                this.barcode = barcode;
            }

            public void setCategoryName(String categoryName) {
                this.categoryName = categoryName;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setProductAttribute6(String productAttribute6) {
                this.productAttribute6 = productAttribute6;
            }

            public void setTasteTotalAmount(String tasteTotalAmount) {
                this.tasteTotalAmount = tasteTotalAmount;
            }

            public void setTotalAmount(String totalAmount) {
                this.totalAmount = totalAmount;
            }

            public void setTotalOriginalPrice(String totalOriginalPrice) {
                this.totalOriginalPrice = totalOriginalPrice;
            }

            public void setTotalProductNum(String totalProductNum) {
                this.totalProductNum = totalProductNum;
            }

            /**
             * Accepts any string, including null or an empty one; no percentage format is
             * enforced.
             */
            public void setTotalProductNumPercent(String totalProductNumPercent) {
                this.totalProductNumPercent = totalProductNumPercent;
            }
        }
    }
}
