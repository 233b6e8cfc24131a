package cache;

import java.util.List;

/**
 * Product pictures kept on the device, by picture key.
 */
public interface PictureStore {

    void remove(List<String> keys);

    void deletePictures(List<String> keys);
}
