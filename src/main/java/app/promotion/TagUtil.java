package app.promotion;

import app.config.RamStatic;
import app.db.tables.ProductAttributeDao;
import app.db.tables.ProductAttributePackageDao;
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.valririo.www.vo.ItemAttribute;
import cn.valririo.www.vo.SdkProductAttribute;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Product tags (the attributes chosen on a line): copies for orders, names for printing, merging,
 * sorting and lookups of web-order attributes.
 */
public class TagUtil {

    /**
     * Copies of the line's tags for a pending order, so the order's prices do not change the
     * line.
     */
    public static List<SdkProductAttribute> toPendingOrderTags(List<SdkProductAttribute> tags) {
        return copyOf(tags);
    }

    /**
     * Copies of a pending order item's attributes for a product line.
     */
    public static List<SdkProductAttribute> toProductTags(List<SdkProductAttribute> attributes) {
        return copyOf(attributes);
    }

    /**
     * The attributes read from the database as an item's attribute list; null gives an empty list.
     */
    public static List<SdkProductAttribute> convertAttributes(List<SdkProductAttribute> attributes) {
        return attributes == null ? new ArrayList<SdkProductAttribute>() : new ArrayList<>(attributes);
    }

    /**
     * The tag names, in list order.
     */
    public static List<String> toList(List<SdkProductAttribute> tags) {
        List<String> names = new ArrayList<>();
        if (tags == null) {
            return names;
        }
        for (SdkProductAttribute tag : tags) {
            names.add(tag.getAttributeName());
        }
        return names;
    }

    public static List<String> parseTags(List<SdkProductAttribute> tags) {
        return toList(tags);
    }

    /**
     * A raw attribute list as a typed one (a copy; null gives an empty list).
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> toTags(List list) {
        return list == null ? new ArrayList<T>() : new ArrayList<T>(list);
    }

    public static List<ItemAttribute> attributeNames(List<ItemAttribute> itemAttributes) {
        return toTags(itemAttributes);
    }

    /**
     * Tags with the same uid become one tag whose selected quantity is the sum (a quantity below
     * 1 counts as 1). Tags without a uid stay as they are. The given tags are not changed.
     */
    public static List<SdkProductAttribute> mergeTags(List<SdkProductAttribute> tags) {
        List<SdkProductAttribute> merged = new ArrayList<>();
        if (tags == null) {
            return merged;
        }
        Map<Long, SdkProductAttribute> byUid = new LinkedHashMap<>();
        for (SdkProductAttribute tag : tags) {
            if (tag.getUid() == 0) {
                merged.add(tag);
                continue;
            }
            SdkProductAttribute same = byUid.get(tag.getUid());
            if (same == null) {
                same = tag.deepCopy();
                same.setSelectedQty(Math.max(tag.getSelectedQty(), 1));
                byUid.put(tag.getUid(), same);
                merged.add(same);
            } else {
                same.setSelectedQty(same.getSelectedQty() + Math.max(tag.getSelectedQty(), 1));
            }
        }
        return merged;
    }

    /**
     * Tags ordered by their packages and by their sort value inside a package; tags of no stored
     * package follow in their given order.
     */
    public static List<SdkProductAttribute> sortTags(List<SdkProductAttribute> tags) {
        if (tags == null) {
            return new ArrayList<>();
        }
        List<SyncProductAttributePackage> packages = new ArrayList<>();
        for (SdkProductAttribute tag : tags) {
            for (SyncProductAttributePackage pack : ProductAttributePackageDao.getInstance().query("uid=?", new String[]{tag.getPackageUid() + ""})) {
                if (!packages.contains(pack)) {
                    packages.add(pack);
                }
            }
        }
        List<SdkProductAttribute> sorted = RamStatic.sortAttributesByPackage(packages, new ArrayList<>(tags));
        for (SdkProductAttribute tag : tags) {
            if (!sorted.contains(tag)) {
                sorted.add(tag);
            }
        }
        return sorted;
    }

    /**
     * The stored attributes a web-order item chose, each with the chosen quantity. Attributes no
     * longer stored are left out.
     */
    public static List<SdkProductAttribute> parseAttributes(List<ItemAttribute> itemAttributes) {
        List<SdkProductAttribute> attributes = new ArrayList<>();
        if (itemAttributes == null) {
            return attributes;
        }
        for (ItemAttribute itemAttribute : itemAttributes) {
            List<SdkProductAttribute> found = ProductAttributeDao.getInstance().query("uid=?", new String[]{itemAttribute.getProductAttributeUid() + ""});
            if (!found.isEmpty()) {
                SdkProductAttribute attribute = found.get(0);
                attribute.setSelectedQty(itemAttribute.getSelectedQty());
                attributes.add(attribute);
            }
        }
        return attributes;
    }

    /**
     * Splits, in place, each tag chosen more than once into that many tags chosen once, as the
     * hang order lists them.
     */
    public static void splitAttributes(List<SdkProductAttribute> tags) {
        if (tags == null) {
            return;
        }
        for (int i = tags.size() - 1; i >= 0; i--) {
            SdkProductAttribute tag = tags.get(i);
            int qty = tag.getSelectedQty();
            if (qty > 1) {
                tag.setSelectedQty(1);
                for (int n = 1; n < qty; n++) {
                    tags.add(i + 1, tag.deepCopy());
                }
            }
        }
    }

    private static List<SdkProductAttribute> copyOf(List<SdkProductAttribute> tags) {
        if (tags == null) {
            return null;
        }
        List<SdkProductAttribute> copies = new ArrayList<>(tags.size());
        for (SdkProductAttribute tag : tags) {
            copies.add(tag.deepCopy());
        }
        return copies;
    }
}
