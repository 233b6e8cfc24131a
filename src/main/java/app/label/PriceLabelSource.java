/*
 * Supplies the non-null list of price label items to print.
 */
package app.label;

import androidx.annotation.NonNull;

import cn.valririo.www.vo.PriceLabelPrintItem;

import java.util.List;

public interface PriceLabelSource {
    @NonNull
    List<PriceLabelPrintItem> getItems();
}
