package core.util.accsorter;

import java.util.Vector;

/**
 * Sorts array on demand
 */

public class AccSorter {

  protected AccSorter() {
  }

  protected static void shuttlesort(Vector from, Vector to, int low, int high,
                                    AccComparable comparator){
    // Ranges of fewer than two elements are already ordered.
    if (high - low < 2) {
      return;
    }

    int middle = (low + high) / 2;
    // The halves are sorted with from and to swapped so the merge reads sorted runs from from.
    shuttlesort(to, from, low, middle, comparator);
    shuttlesort(to, from, middle, high, comparator);

    int p = low;
    int q = middle;

    // When the left half's last element is not above the right half's first, the range is copied
    // as is.
    if (high - low >= 4 &&
        comparator.compare(from.elementAt(middle - 1), from.elementAt(middle)) <=
        0) {
      for (int i = low; i < high; i++) {
        // to grows by addElement when shorter than from.
        if (i < to.size()) {
          to.setElementAt(from.elementAt(i), i);
        }
        else {
          to.addElement(from.elementAt(i));
        }
      }
      return;
    }

    for (int i = low; i < high; i++) {
      if (q >= high ||
          (p < middle &&
           comparator.compare(from.elementAt(p), from.elementAt(q)) <= 0)) {
        if (i < to.size()) {
          to.setElementAt(from.elementAt(p++), i);
        }
        else {
          to.addElement(from.elementAt(p++));
        }
      }
      else {
        if (i < to.size()) {
          to.setElementAt(from.elementAt(q++), i);
        }
        else {
          to.addElement(from.elementAt(q++));
        }
      }
    }
  }

  /**
   * Sortes array of any objects implementing interface AccComparable.
   *
   * @param in Vector<> array to be sorted.
   * @param out Vector<> of sorted elements
   * @param comparator AccComparable object to compare two elements
   */
  protected static void mysort(Vector in, 
                               Vector out,
                               AccComparable comparator ) {
    out.clear();
    // Selection sort that empties in: each pass removes the smallest element, taking the first of
    // equals.
    while (in.size() > 0) {
      Object elem = in.elementAt(0);
      int index = 0;
      for (int i = 1; i < in.size(); i++) {
        if (comparator.compare(elem, in.elementAt(i)) > 0) {
          elem = in.elementAt(i);
          index = i;
        }
      }
      in.remove(index);
      out.add(elem);
    }
  }

  /**
   * Sift elements down the heap for use in the in-place heap sort. This
   * procedure is used only by heap sort.
   *
   * @param in Object[] array tobe sifted
   * @param k int left bound
   * @param n int rightbound
   */
  private static void downheap(Object[] in,
                               int k,
                               int n,
                               AccComparable comparator) {
    // Indices k and n are 1-based; element k lives at in[k - 1].
    Object tmp = in[k - 1];
    int i;
    while (k <= n >> 1) {
      i = k << 1;
      if (i < n && comparator.compare(in[i - 1], in[i]) < 0) {
        i++;
      }
      if (comparator.compare(tmp, in[i - 1]) >= 0) {
        break;
      }
      in[k - 1] = in[i - 1];
      k = i;
    }
    in[k - 1] = tmp;
  }

  /**
   * In place heap sort. Sorts elements in the array. Sorts
   * array from the smallest element to the biggest.
   *
   * @param in Object[] array to be sorted.
   * @param comparator AccComparable object to compare two elements
   */
  private static void heapSort(Object[] in, AccComparable comparator) {
    int elements = in.length ;
    int k ;

    // Builds a max-heap from the last parent node down to the root.
    for (k = elements >> 1 ; k > 0 ; k-- ) {
       downheap(in, k, elements, comparator);
    }

    // Swaps the maximum to the end each pass, giving ascending order; needs at least two elements.
    do {
      elements--;
      Object tmp = in[0];
      in[0] = in[elements];
      in[elements] = tmp;
      downheap(in, 1, elements, comparator);
    } while (elements > 1);
  }

  /**
   * Sort elements in the array. Sorts
   * array from the smallest element to the biggest.
   *
   * @param array - array to sort
   */
  public static void sort(Object[] array, AccComparable comparator)
  {
    if (array.length < 2) return ;
    heapSort(array, comparator) ;
  }

  public static void sort(Vector in, Vector out, AccComparable comparator){
    Object[] tmp = in.toArray();
    // arrays of size 1 or 0 need no sorting
    if (tmp.length >= 2 ) { 
      heapSort(tmp, comparator) ;
    }
    out.clear();
    for(int i=0; i<tmp.length; i++){
      out.add(tmp[i]);  
    }
  }
  
  /** Sorts an array of strings in specific direction
   * saves sorted array in Vector out;
   * 
   */
  public static void sortStrings(Vector in, Vector out, boolean sortAsc){
    // Works on a copy so in is left unchanged.
    Vector tmpIn = (Vector)in.clone();
    AccComparable comparator = null;
    if ( sortAsc )
      comparator = new AccStringCompareAsc();
    else
      comparator = new AccStringCompareDesc();

    sort( tmpIn, out, comparator );
  }
  
  /** Sorts an array of strings in ascending order
   * saves sorted array in Vector out;
   */
  public static void sortStrings(Vector in, Vector out){
    sortStrings(in, out, true );
  }
}
