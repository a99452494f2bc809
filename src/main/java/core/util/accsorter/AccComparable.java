package core.util.accsorter;

/**
 * Compare two objects using specific criteria
 */

public interface AccComparable {
  /**
   * Negative, zero or positive as obj1 sorts before, with, or after obj2.
   */
  public int compare(Object obj1, Object obj2);
}
