package unnamed;

/**
* thrown to indicate that an operation on an <code>Object</code> is illegal in
* the current state of the <code>Object</code>.
*/
public final class StateViolationException extends IllegalStateException
{
    /**
    * constructs a new StateViolationException.
    */
    public StateViolationException()
    {
    }
}
