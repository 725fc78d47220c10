/*
 * Declares selecting an entry by index and fetching an object by index.
 */
package unnamed;

public interface Lookup {
	public void select(int index);

	public Object getMixerTrack(int index);
}
