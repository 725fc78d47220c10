package unnamed;

/**
 * Loader shared by the sample trees
 */
public final class SampleLoader {

	public SampleLoader() {
		super();
	}
}
