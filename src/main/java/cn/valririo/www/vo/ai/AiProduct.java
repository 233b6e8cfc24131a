/*
 * Serializable candidate from recognition: a category string, a display name and a float score,
 * each read and written through plain accessors.
 */
package cn.valririo.www.vo.ai;

import java.io.Serializable;

/**
 * A product the recognizer proposes, with its code (category) and score.
 */
public class AiProduct implements Serializable {
    private static final long serialVersionUID = 1L;

    private String category;
    private String name;
    /**
     * A float keeps about seven significant decimal digits, and its range is not checked here.
     */
    private float score;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

}
