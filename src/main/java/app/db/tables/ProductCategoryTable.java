package app.db.tables;

import cn.valririo.www.vo.SdkCategory;

import java.util.List;

/**
 * Reads the product categories (table category, written by TemplateUtil and the sync) for the
 * printer settings.
 */
public class ProductCategoryTable {
    public static final ProductCategoryTable instance = new ProductCategoryTable();

    private ProductCategoryTable() {
    }

    public List<SdkCategory> query(String selection, String[] args) {
        return EntityRows.query(DatabaseHelper.getDatabase(), "category", selection, args, "sortValue ASC, id ASC", SdkCategory.class);
    }
}
