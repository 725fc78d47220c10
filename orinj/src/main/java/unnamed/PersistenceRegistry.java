package unnamed;

import java.beans.PersistenceDelegate;
import java.util.HashMap;

/**
* a utility class which contains an internal <code>HashMap</code>
* which maps <code>Object</code> class types to their corresponding
* <code>PersistenceDelegate</code> instances.
*/
public final class PersistenceRegistry
{
    /**
    * <code>HashMap</code> containing <code>PersistenceDelegate</code>
    * objects mapped to <code>Object</code> class types.
    */
    private static final HashMap delegates = new HashMap();
    
    private static int bufferSize = 10240;
    
    // *************************************************
    // static accessors
    
    /**
    * stores a record in the internal class mappings storage.
    *
    * @param   c   the <code>Class</code> to map to the specific object.
    * @param   p   the <code>PersistenceDelegate</code> object to which to
    *              map.
    */
    public static final synchronized void register(Class c,
        PersistenceDelegate p)
    {
        delegates.put(c, p);
    }
}
