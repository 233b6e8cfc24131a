/*
 * Tracks used and earned points. OrderSnapshot treats the card as present when earnedPoints is
 * above 0 and compares snapshots by that field.
 */
package app.checkout.model;

public class PointsBalance implements Cloneable {
    private long usedPoints;
    private long earnedPoints;

    public long getUsedPoints() {
        return usedPoints;
    }

    public void setUsedPoints(long usedPoints) {
        this.usedPoints = usedPoints;
    }

    public long getEarnedPoints() {
        return earnedPoints;
    }

    public void setEarnedPoints(long earnedPoints) {
        this.earnedPoints = earnedPoints;
    }

    @Override
    public PointsBalance clone() {
        try {
            return (PointsBalance) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns usedPoints, so the card id and the used points are always the same value.
     */
    public long getCardId() {
        return usedPoints;
    }
}
