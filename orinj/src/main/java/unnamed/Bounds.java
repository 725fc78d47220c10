package unnamed;

/**
 * Holds a pair of lower and upper bound values.
 **/
public final class Bounds {
	public float low, high;
	float[] values;

	/**
	 * Creates a new `Bounds' object with the given values.
	 *
	 * @param p the `GraphicEqualizer' (not used)
	 * @param low the lower `Bounds' value
	 * @param high the upper `Bounds' value
	 **/
	public Bounds(GraphicEqualizer p, float low, float high) {

		this.low = low;
		this.high = high;
		this.values = null;
	}
}
