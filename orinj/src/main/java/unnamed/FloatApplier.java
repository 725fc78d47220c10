package unnamed;

public interface FloatApplier {
	public void apply(float value); //Applies a float value.
}
