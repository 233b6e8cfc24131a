/*
 * Holds one learned sample: the product barcode, the image's name and content, and the study time,
 * all as text.
 */
package cn.valririo.www.mo;

/**
 * A sample the AI study learned: the product barcode, the image and when.
 */
public class AiStudyLog {

    private String barcode;
    private String imageName;
    private String studyImage;
    private String studyTime;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    /**
     * The only place studyImage and studyTime are set, as the class has no setters or getters for
     * them.
     */
    public AiStudyLog(String barcode, String imageName, String studyImage, String studyTime) {
        this.barcode = barcode;
        this.imageName = imageName;
        this.studyImage = studyImage;
        this.studyTime = studyTime;
    }
}
