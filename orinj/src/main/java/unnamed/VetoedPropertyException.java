package unnamed;

import java.beans.PropertyVetoException;

/**
* thrown to indicate that an attempt to change the value of a property
* was vetoed.
*/
public final class VetoedPropertyException extends PropertyVetoException
{
    public VetoedPropertyException()
    {
        super(null, null);
    }
}
