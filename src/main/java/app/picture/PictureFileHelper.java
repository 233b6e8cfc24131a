/*
 * Returns the image-path keys PictureKeyUtil finds for a product uid.
 */
package app.picture;

import java.util.List;

public class PictureFileHelper {

    public static List<String> getPictureKeys(long productUid) {
        return PictureKeyUtil.getKeys(productUid);
    }
}
