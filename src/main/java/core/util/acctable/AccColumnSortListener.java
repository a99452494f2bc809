/*
 * Callback reporting a new sort order for the named column.
 */
package core.util.acctable;

public interface AccColumnSortListener
{
    public boolean sortOrderChanged( AccSortOrder order, String sColName );
}
