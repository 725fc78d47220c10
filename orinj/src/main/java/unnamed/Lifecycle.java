/*
 * Declares a start and stop pair of operations for implementers.
 */
package unnamed;

public interface Lifecycle {
	public void start();

	public void stop();
}
