package app.ai.sync;

import java.io.File;
import java.util.List;

import cn.valririo.www.vo.ai.AiRespondData;

import login.CommonApiListener;

import rods.BarcodeUtil;

/**
 * Requests to the calculating rod about learned codes.
 */
class CalculateRodsHelper {

    /**
     * Asks the rod to forget the codes. With deleteLocalPictures, the learned pictures of those codes
     * ("<code>_<suffix>" in AiSyncHelper.modelPicturePath) are deleted once the rod has removed them.
     */
    static void removeCodes(List<String> codes, boolean deleteLocalPictures, CommonApiListener listener) {
        BarcodeUtil.getInstance().removeCodes(codes, new BarcodeUtil.UploadResultCallback() {
            @Override
            public void onSuccess(AiRespondData data) {
                if (deleteLocalPictures && codes != null) {
                    File[] pictures = new File(AiSyncHelper.modelPicturePath).listFiles();
                    if (pictures != null) {
                        for (File picture : pictures) {
                            int index = picture.getName().lastIndexOf('_');
                            if (index > 0 && codes.contains(picture.getName().substring(0, index))) {
                                picture.delete();
                            }
                        }
                    }
                }
                listener.success();
            }

            @Override
            public void error(String msg) {
                listener.error(msg);
            }
        });
    }
}
