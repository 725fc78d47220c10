// Stands in for a sound card, a device this machine lacks; not the project's code.
// Registered in META-INF/services, it offers Java Sound two mixers: "Stand-in output" and "Stand-in input".
package standin.sound;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

public final class StandInMixerProvider extends MixerProvider {
	@Override
	public Mixer.Info[] getMixerInfo() {
		return new Mixer.Info[] { StandInMixer.OUTPUT.getMixerInfo(), StandInMixer.INPUT.getMixerInfo() };
	}

	@Override
	public Mixer getMixer(Mixer.Info info) {
		if (info == null || info.equals(StandInMixer.OUTPUT.getMixerInfo())) {
			return StandInMixer.OUTPUT;
		}
		if (info.equals(StandInMixer.INPUT.getMixerInfo())) {
			return StandInMixer.INPUT;
		}
		throw new IllegalArgumentException("not a stand-in mixer: " + info);
	}
}
