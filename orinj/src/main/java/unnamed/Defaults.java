package unnamed;

public final class Defaults {
	public static int defaultLevel = 50;
	public static int defaultOffset = 20;
}
