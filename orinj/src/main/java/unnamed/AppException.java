package unnamed;

/**
* custom application-wide exception class.
*/
public final class AppException extends Exception
{
    /**
    * constructs a new AppException object.
    */
    public AppException()
    {
    }
}
