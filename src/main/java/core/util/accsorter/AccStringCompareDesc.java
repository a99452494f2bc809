package core.util.accsorter;

/**
 * Compares strings in descending order.
 */
public class AccStringCompareDesc implements AccComparable {
  public int compare(Object obj1, Object obj2) {
    // The arguments are swapped relative to the ascending comparator, which reverses the order.
    return ((String) obj2).compareTo((String) obj1);
  }
}
