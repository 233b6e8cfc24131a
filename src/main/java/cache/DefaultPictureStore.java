package cache;

import java.io.File;
import java.util.List;

import app.operatelog.FileStorage;

/**
 * Pictures are files named by their key in FileStorage.imagePath.
 */
public class DefaultPictureStore implements PictureStore {

    @Override
    public void remove(List<String> keys) {
        for (String key : keys) {
            new File(FileStorage.imagePath + key).delete();
        }
    }

    @Override
    public void deletePictures(List<String> keys) {
        remove(keys);
    }
}
