package app.detection;

import java.util.Comparator;

/**
 * Orders LocationSnapshot entries by ascending heading. Equal headings compare as 0.
 */
public class ScoreComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        double headingLhs = ((LocationSnapshot) lhs).heading;
        double headingRhs = ((LocationSnapshot) rhs).heading;
        return headingLhs < headingRhs ? -1 : (headingLhs == headingRhs ? 0 : 1);
    }

    public ScoreComparator(ActivityHandler activityHandler) {

    }
}
