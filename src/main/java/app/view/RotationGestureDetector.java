/*
 * Measures how far the line between two touch pointers turns between consecutive move events. Down
 * events store a baseline position and the index of each pointer. Each later move computes the
 * signed angle change from the stored positions, notifies the listener, and then makes the new
 * positions the baseline, so getAngle gives a per-move delta in degrees rather than a running
 * total.
 */
package app.view;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

public class RotationGestureDetector {
    private static final int INVALID_POINTER_ID = -1;
    /**
     * Last computed delta in degrees, kept within [-180, 180] and reset to 0 on each down event.
     */
    private float angle;

    private float firstX;
    private float firstY;
    /**
     * Both pointer indices are -1 (INVALID_POINTER_ID) while the matching pointer is up; moves are
     * ignored until both are valid.
     */
    private int secondPointerIndex;

    private float secondX;
    private float secondY;
    private int firstPointerIndex;
    /**
     * Set on each down event, so the first move only re-baselines and reports 0 instead of a jump
     * from old positions.
     */
    private boolean justStarted;
    private OnRotationListener listener;

    public RotationGestureDetector(OnRotationListener listener) {
        this.listener = listener;

        firstPointerIndex = INVALID_POINTER_ID;
        secondPointerIndex = INVALID_POINTER_ID;
    }

    private float calculateAngle(float firstX1, float firstY1, float secondX1, float secondY1,
                                 float firstX2, float firstY2, float secondX2, float secondY2) {
        float angle1 = (float) Math.atan2((firstY1 - secondY1), (firstX1 - secondX1));
        float angle2 = (float) Math.atan2((firstY2 - secondY2), (firstX2 - secondX2));

        return normalizeAngle((float) Math.toDegrees(angle1), (float) Math.toDegrees(angle2));
    }

    private float normalizeAngle(float angle1, float angle2) {
        // Wraps the difference into [-180, 180]: turning from 170° to -170° gives -340, plus 360 =
        // 20.
        angle = (angle2 % 360) - (angle1  % 360);
        if (angle < -180.f) angle += 360.0f;
        else if (angle > 180.f) angle -= 360.0f;

        return angle;
    }

    public boolean onTouchEvent(@NonNull MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                firstX = event.getX();
                firstY = event.getY();

                // Index of the pointer that just went down; firstX and firstY take pointer index
                // 0's coordinates, because getX() reads that pointer.
                secondPointerIndex = event.findPointerIndex(event.getPointerId(event.getActionIndex()));

                angle = 0;
                justStarted = true;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                secondPointerIndex = INVALID_POINTER_ID;
                break;

            case MotionEvent.ACTION_DOWN:
                secondX = event.getX();
                secondY = event.getY();

                firstPointerIndex = event.findPointerIndex(event.getPointerId(0));

                angle = 0;
                justStarted = true;
                break;

            case MotionEvent.ACTION_UP:
                firstPointerIndex = INVALID_POINTER_ID;
                break;

            case MotionEvent.ACTION_MOVE:
                // Also skips when the second index is not below the pointer count, so getX never
                // reads an index the event lacks.
                if (firstPointerIndex == INVALID_POINTER_ID || secondPointerIndex == INVALID_POINTER_ID ||
                        event.getPointerCount() <= secondPointerIndex) {
                    break;
                }
                float nfirstX = event.getX(firstPointerIndex);
                float nfirstY = event.getY(firstPointerIndex);

                float nsecondX = event.getX(secondPointerIndex);
                float nsecondY = event.getY(secondPointerIndex);

                if (justStarted) {
                    angle = 0;

                    justStarted = false;
                } else {
                    // New positions go in with second before first, the same crossed order in
                    // which they are stored below as the next baseline.
                    angle = calculateAngle(firstX, firstY, secondX, secondY,
                            nsecondX, nsecondY, nfirstX, nfirstY);
                }

                // Called on every counted move, including the zero first one; its return value is
                // ignored.
                if (listener != null) {
                    listener.onRotation(this);
                }

                firstX = nsecondX;
                firstY = nsecondY;

                secondX = nfirstX;
                secondY = nfirstY;
                break;
        }

        // Always claims the event.
        return true;
    }

    public float getAngle() {
        return angle;
    }

    public interface OnRotationListener {
        boolean onRotation(RotationGestureDetector detector);
    }

    /**
     * No-op listener for callers that need a default; it returns false.
     */
    public static class SimpleOnRotationListener implements OnRotationListener {
        @Override
        public boolean onRotation(RotationGestureDetector detector) {
            return false;
        }
    }
}
