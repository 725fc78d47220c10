/*
 * Holds the left and right channel peak magnitudes measured over one span of samples.
 */
package unnamed;

public final class PeakPair {
	
	public float leftPeak;
	public float rightPeak;
	
	public PeakPair(final WaveformCacheFile owner, final float leftPeak, final float rightPeak) {
		this.leftPeak = leftPeak;
		this.rightPeak = rightPeak;
	}
}
