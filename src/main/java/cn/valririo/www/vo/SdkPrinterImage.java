/*
 * Holds the name and storage path of an image kept for the printers, as a plain serializable bean.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * An image (logo) stored for the printers.
 */
public class SdkPrinterImage implements Serializable {
    private static final long serialVersionUID = 1L;

    private String imageName;
    /**
     * Stored as given, with no check that the path exists.
     */
    private String imagePath;

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

}
