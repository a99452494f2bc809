/*
 * Sorts a vector of strings up and down into a separate output vector, checking that duplicates
 * stay and the input keeps its order.
 */
package core.util.accsorter;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class AccSorterTest {

    @Test
    public void sortStringsAscendingAndDescendingLeavesTheInputAlone() {
        Vector in = new Vector(Arrays.asList(new String[] {"pear", "apple", "fig", "apple"}));
        Vector out = new Vector();
        AccSorter.sortStrings(in, out, true);
        assertEquals(Arrays.asList(new String[] {"apple", "apple", "fig", "pear"}), out);
        AccSorter.sortStrings(in, out, false);
        assertEquals(Arrays.asList(new String[] {"pear", "fig", "apple", "apple"}), out);
        // The input keeps its order after both sorts.
        assertEquals(Arrays.asList(new String[] {"pear", "apple", "fig", "apple"}), in);
    }
}
