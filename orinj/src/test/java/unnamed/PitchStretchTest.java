package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Pitch shift and stretch of a 440 Hz wave in the session, through PitchShiftWaveTask and
 * StretchWaveTask set up as WaveEditorDialog2.pitchShiftWave / stretchWave set them up.
 */
@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class PitchStretchTest {
	private static final float RATE = 44100f;
	private static final int FRAMES = 88200;

	@TempDir
	Path dir;

	@Test
	void pitchShiftUpTwelveSemitonesDoublesTheFrequencyAtTheSameLength() throws Exception {
		AudioProcessor processor = new AudioProcessor(true);
		processor.setPitch((float)Math.pow(2.0, 12 / 12.0));
		double[] wave = read(shiftOrStretch(processor));
		assertEquals(FRAMES, wave.length, 1);
		assertEquals(880.0, frequency(wave), 5.0);
	}

	@Test
	void stretchTo150PercentKeepsTheFrequency() throws Exception {
		EffectWriterAlt processor = new EffectWriterAlt(true);
		processor.setRatio(150 / 100f);
		double[] wave = read(shiftOrStretch(processor));
		assertEquals(1.5 * FRAMES, wave.length, 1);
		assertEquals(440.0, frequency(wave), 3.0);
	}

	// Runs the task (or the processor) on a 2 second 440 Hz wave and returns the file written.
	private File shiftOrStretch(Object processor) throws Exception {
		File file = Ui.tone(dir, "tone.wav", 440, (double)FRAMES / RATE);

		String home = System.getProperty("user.home");
		System.setProperty("user.home", dir.toString());	// Preferences keeps its file there
		Preferences preferences = new Preferences();
		System.setProperty("user.home", home);
		RampFunction.undoManager = new UndoManager(dir.resolve("undo1").toString(), dir.resolve("undo2").toString());
		Preferences.openDocuments = new Vector(0);		// as MainFrame sets them up
		RampFunction.openDialogs = new Vector(0);
		TrackMixer mixer = new TrackMixer(Defaults.sessionTrackCount, null);
		WaveEditorDialog2 session = new WaveEditorDialog2(null, null, mixer, preferences, null);
		WaveView wave = new WaveView((byte)0);
		assertTrue(wave.importAudio(file, -1.0f, -1));
		session.tracks[0].addWave(wave);
		mixer.addSource(wave.getWaveFile(), 0);

		WaveformCacheFile out = prepare(wave.getWaveFile());
		if (processor instanceof AudioProcessor) {
			PitchShiftWaveTask task = new PitchShiftWaveTask(session);
			task.processor = (AudioProcessor)processor;
			task.waveTrack = wave;
			task.trackViews = mixer;
			task.outputFile = out;
			task.dialog = new FrameProgressDialog(null, task);
			task.run();
		} else {
			StretchWaveTask task = new StretchWaveTask(session);
			task.stretchProcessor = (EffectWriterAlt)processor;
			task.waveTrack = wave;
			task.trackViews = mixer;
			task.outputFile = out;
			task.dialog = new FrameProgressDialog(null, task);
			task.run();
		}
		// the task has put the new file in place of the old one
		assertEquals(out.getFileName(), wave.getWaveFile().getFileName());
		return new File(out.getFileName());
	}

	// The output file and the input positioned at its data, as pitchShiftWave / stretchWave make them.
	private static WaveformCacheFile prepare(WaveformCacheFile in) throws Exception {
		WaveformCacheFile out = new WaveformCacheFile(TempoSettings.uniqueFileName(in.getFileName()), "rw", true, in.getFormat());
		assertTrue(in.openRiff());
		assertTrue(in.enterChunk("data"));
		assertTrue(out.writeHeader());
		return out;
	}

	// The left channel of a 16-bit stereo wave file, read with javax.sound.
	private static double[] read(File file) throws Exception {
		AudioInputStream stream = AudioSystem.getAudioInputStream(file);
		assertEquals(new AudioFormat(RATE, 16, 2, true, false).toString(), stream.getFormat().toString());
		byte[] data = stream.readAllBytes();
		stream.close();
		double[] left = new double[data.length / 4];
		for (int i = 0; i < left.length; i++) {
			left[i] = (short)(((data[4 * i + 1] & 0xff) << 8) | (data[4 * i] & 0xff));
		}
		return left;
	}

	// Frequency from the rising zero crossings in the middle half of the wave.
	private static double frequency(double[] wave) {
		int first = -1;
		int last = -1;
		int count = 0;
		for (int i = wave.length / 4; i < 3 * wave.length / 4; i++) {
			if (wave[i - 1] < 0 && wave[i] >= 0) {
				if (first < 0) {
					first = i;
				}
				last = i;
				count++;
			}
		}
		return (count - 1) * RATE / (last - first);
	}
}
