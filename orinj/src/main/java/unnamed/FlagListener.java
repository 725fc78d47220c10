package unnamed;

/**
 * Interface for objects wanting to be notified when a boolean property is toggled
 */
public interface FlagListener
{
    /**
     * Dispatch a new boolean value.
     *
     * @param flag The new value
     */
    public void onChange(boolean flag);
}
