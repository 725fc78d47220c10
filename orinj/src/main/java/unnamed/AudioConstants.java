/*
 * Lists the sample rates and bit depths that the device dialog probes, each paired index for index
 * with a display label, so sampleRates[5] (44100) shows as sampleRateLabels[5], "44.1 KHz".
 */
package unnamed;

public final class AudioConstants {

	public static final int[] sampleRates = new int[] { 
				8000, 11025, 16000, 22050, 32000, 44100, 48000,
				55125, 64000, 66150, 77175, 80000, 88200, 96000, 99225 };

	public static final String[] sampleRateLabels = new String[] { 
				"8 KHz", "11 KHz", "16 KHz", "22 KHz", "32 KHz", "44.1 KHz",
				"48 KHz", "55.1 KHz", "64 KHz", "66.2 KHz", "77.2 KHz",
				"80 KHz", "88.2 KHz", "96 KHz", "99.2 KHz" };

	public static final int[] bitDepths = new int[] { 8, 16, 24, 32 };

	public static final String[] bitDepthLabels = new String[] { "8-bit", "16-bit", "24-bit", "32-bit" };
}
