package core.util.acctable;

/**
 * Table model that supports removing rows by their indices.
 */
public interface AccTMCanRemoveRows
{
    /**
     * Indices refer to rows of the model itself and may arrive in any order.
     */
    public void removeRows( int[] indices ) throws Exception;
}
