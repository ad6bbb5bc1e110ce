package app.detection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Median of a window of values. The input list is left unchanged.
 */
public final class MedianFilter {

    private MedianFilter() {
    }

    /**
     * Sorts a copy: an odd count gives the middle value, an even count the mean of the two middle
     * values. For example, [3, 1, 2] gives 2 and [4, 1, 3, 2] gives 2.5.
     */
    public static double median(List<Double> values) {
        List<Double> sorted = new ArrayList<>(values);
        Collections.sort(sorted);
        int middle = sorted.size() / 2;
        if (sorted.size() % 2 == 1) {
            return sorted.get(middle);
        }
        return (sorted.get(middle - 1) + sorted.get(middle)) / 2.0d;
    }
}
