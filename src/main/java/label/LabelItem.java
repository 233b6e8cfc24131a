package label;

/**
 * One text of a label drawn as an image: where it stands and how large, in mm.
 */
public class LabelItem {
    private String text;
    private float x;
    private float y;
    private float fontSize = 3f;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getFontSize() {
        return fontSize;
    }
}
