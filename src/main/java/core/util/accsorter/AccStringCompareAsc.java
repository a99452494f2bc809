package core.util.accsorter;

/**
 * Compares strings in ascending order.
 */
public class AccStringCompareAsc implements AccComparable {
  /**
   * Both arguments must be non-null Strings; ordering is String.compareTo, case-sensitive.
   */
  public int compare(Object obj1, Object obj2) {
    return ((String) obj1).compareTo((String) obj2);
  }
}
