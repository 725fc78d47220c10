/*
 * Static, mutable default track counts: 50 for sessions, 20 for loops.
 */
package unnamed;

public final class Defaults {
	public static int sessionTrackCount = 50;
	public static int loopTrackCount = 20;
}
