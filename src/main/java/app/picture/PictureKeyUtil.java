package app.picture;

import app.db.tables.ProductImageDbManager;
import cn.valririo.www.vo.SdkProductImage;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture keys of a product: the paths of its stored images.
 */
public class PictureKeyUtil {

    public static List<String> getKeys(long productUid) {
        List<String> keys = new ArrayList<>();
        for (SdkProductImage image : ProductImageDbManager.getInstance().queryImages("productUid=?", new String[]{productUid + ""})) {
            if (image.getPath() != null) {
                keys.add(image.getPath());
            }
        }
        return keys;
    }
}
