package unnamed;

/**
 * Receives a wet mix value.
 */

public interface WetMixable {
	public void setWetMix(float mix);
}
