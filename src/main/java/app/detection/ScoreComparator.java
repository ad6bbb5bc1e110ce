package app.detection;

import java.util.Comparator;

/**
 * Orders LocationSnapshot entries by ascending speed estimate. Equal speeds compare as 0.
 */
public class ScoreComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        double speedLhs = ((LocationSnapshot) lhs).estimatedSpeed;
        double speedRhs = ((LocationSnapshot) rhs).estimatedSpeed;
        return speedLhs < speedRhs ? -1 : (speedLhs == speedRhs ? 0 : 1);
    }

    public ScoreComparator(ActivityHandler activityHandler) {

    }
}
