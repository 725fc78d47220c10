package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.DoubleUnaryOperator;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The effects as the user runs them: each added to the wave open in the single wave view from its Effects menu,
 * set in its dialog, then Effects > Process writes the wave through it and the written wave shows the effect;
 * Edit > Undo puts back the dialog's last change. Then the options shared by the dialogs (bypass, lock channels,
 * pre/post delay, tab order), the presets of every kind, and the side chained compressor of the multitrack session.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class EffectsTest {
	static final int RATE = 44100;

	@TempDir
	static Path home;

	static MainMenuBar3 bar;
	static WaveEditPanel editor;

	@BeforeAll
	static void start() throws Exception {
		Ui.start(home);
		Ui.click(((MainMenuBar4)Ui.get(RampFunction.mainFrame::getJMenuBar)).getSingleWaveViewItem());
		bar = (MainMenuBar3)Ui.get(RampFunction.mainFrame::getJMenuBar);
		editor = (WaveEditPanel)field(RampFunction.mainFrame, "waveEditPanel");
	}

	@Test
	@Order(1)
	void delayUnlockedRepeatsEachChannelAtItsOwnDelayAndUndoRestoresTheDecay() throws Exception {
		open(wave("delay.wav", EffectsTest::burst));
		close(add(bar.getDelayItem(), DelayDialog.class));
		DelayDialog dialog = add(bar.getModifyItem(), DelayDialog.class);	// shows the effect's settings
		DelayEffect delay = (DelayEffect)dialog.getEffect();
		assertTrue(dialog.options.getLockChannelsBox().isSelected());
		Ui.click(dialog.options.getLockChannelsBox());
		enter(dialog.leftChannel.getDelayField(), "400");
		enter(dialog.rightChannel.getDelayField(), "250");
		enter(dialog.leftChannel.getDecayField(), "50");
		double[][] out = process();
		double dry = rms(out[0], 0.1, 0.2);
		assertEquals(0.5 * dry, rms(out[0], 0.5, 0.6), 30);
		assertEquals(0, rms(out[0], 0.22, 0.49) + rms(out[0], 0.61, 1), 1);
		assertEquals(dry, rms(out[1], 0.35, 0.45), 30);
		assertEquals(0, rms(out[1], 0.22, 0.34) + rms(out[1], 0.46, 1), 1);

		undo("Undo Delay Decay");
		assertEquals(1f, delay.getLeftGain());
		assertEquals("100", dialog.leftChannel.getDecayField().getText());
		close(dialog);
	}

	@Test
	@Order(2)
	void echoRepeatsTheSoundWithDecayingGainUpToTheRepetitions() throws Exception {
		open(wave("echo.wav", EffectsTest::burst));
		EchoDialog dialog = add(bar.getEchoItem(), EchoDialog.class);
		EchoEffect echo = (EchoEffect)dialog.getEffect();
		assertEquals(1, dialog.repetitionPanel.getMaxRepetitionsSpinner().getValue());	// the new effect's, as it repeats
		enter(dialog.leftChannel.getDelayField(), "200");
		Ui.edt(() -> dialog.repetitionPanel.getMaxRepetitionsSpinner().setValue(3));
		enter(dialog.leftChannel.getDecayField(), "50");
		assertEquals("50", dialog.rightChannel.getDecayField().getText());	// channels locked: the right follows
		assertEquals(0.5f, echo.getRightDecay());
		double[][] out = process();
		for (double[] channel : out) {
			double dry = rms(channel, 0.1, 0.2);
			assertEquals(0.5 * dry, rms(channel, 0.3, 0.4), 30);
			assertEquals(0.25 * dry, rms(channel, 0.5, 0.6), 30);
			assertEquals(0.125 * dry, rms(channel, 0.7, 0.8), 30);
			assertEquals(0, rms(channel, 0.22, 0.29) + rms(channel, 0.81, 1), 1);
		}

		undo("Undo Echo Decay");
		assertEquals(1f, echo.getLeftDecay());
		assertEquals(1f, echo.getRightDecay());
		assertEquals("100", dialog.rightChannel.getDecayField().getText());
		close(dialog);
	}

	@Test
	@Order(2)
	void echoAndDelayRepeatTheWavesFirstPartAtTheirDelayOnItsOwnChannelOnly() throws Exception {
		for (JMenuItem item : new JMenuItem[] {bar.getEchoItem(), bar.getDelayItem()}) {
			open(wave("left.wav", t -> t < 0.1 ? 0.25 * Math.sin(2 * Math.PI * 440 * t) : 0, t -> 0));
			TrackedDialog dialog = add(item, TrackedDialog.class);
			enter((dialog instanceof EchoDialog ? ((EchoDialog)dialog).leftChannel : ((DelayDialog)dialog).leftChannel).getDelayField(), "300");
			close(dialog);
			double[][] out = process();
			assertEquals(rms(out[0], 0, 0.1), rms(out[0], 0.3, 0.4), 30, item.getText());	// from the first block on
			assertEquals(0, rms(out[1], 0, 1), 1, item.getText());		// the right channel stays silent
		}
	}

	@Test
	@Order(3)
	void bouncingEchoSpacesItsEchoesByTheDelayCurveAndStopsBelowFivePercent() throws Exception {
		open(wave("bouncing.wav", t -> t >= 0.1 && t < 0.15 ? 0.5 * Math.sin(2 * Math.PI * 440 * t) : 0));
		BouncingEchoDialog dialog = add(bar.getBouncingEchoItem(), BouncingEchoDialog.class);
		BouncingEchoEffect echo = (BouncingEchoEffect)dialog.getEffect();
		enter((JTextField)field(dialog, "delayField"), "100");	// first point 100 ms, the last stays 500 ms at 50
		enter((JTextField)field(dialog, "decayField"), "50");
		double[][] out = process();
		for (double[] channel : out) {
			double dry = rms(channel, 0.1, 0.15);
			assertEquals(0.5 * dry, rms(channel, 0.2, 0.25), 30);		// after 100 ms
			assertEquals(0.25 * dry, rms(channel, 0.308, 0.358), 30);	// 108 ms later
			assertEquals(0.0625 * dry, rms(channel, 0.548, 0.598), 30);	// 116 and 124 ms later
			assertEquals(0, rms(channel, 0.6, 1), 1);		// 0.5^5 < 0.05: no fifth echo
		}

		undo("Undo Echo Decay");
		assertEquals(1f, echo.getDecay());
		assertField(100, (JTextField)field(dialog, "decayField"));
		close(dialog);
	}

	@Test
	@Order(4)
	void chorusUnlockedAddsVoicesDelayedUpToEachChannelsMaximumDelay() throws Exception {
		open(wave("chorus.wav", EffectsTest::burst));
		ChorusDialog dialog = add(bar.getChorusItem(), ChorusDialog.class);
		Chorus chorus = (Chorus)dialog.getEffect();
		ChorusSettingsPanel left = (ChorusSettingsPanel)field(dialog, "leftChannel");
		Ui.click(((EffectOptionsPanel)field(dialog, "options")).getLockChannelsBox());
		Ui.edt(() -> left.getRateSpinner().setValue(2.5));
		assertEquals(2.5f, chorus.getLeftDepth());
		Component maxDelay = left.getMaxDelaySpinner().getEditor().getComponent(0);
		focus(maxDelay, true);		// the user tabs in, sets 100 ms and tabs out
		Ui.edt(() -> left.getMaxDelaySpinner().setValue(100));
		focus(maxDelay, false);
		assertEquals(35, chorus.getRightMaxDelay());
		double[][] out = process();
		assertTrue(rms(out[0], 0.25, 0.29) > 1000, "left voices 50 to 100 ms late");
		assertEquals(0, rms(out[0], 0.31, 1), 1);
		assertEquals(0, rms(out[1], 0.24, 1), 1);	// right voices at most 35 ms late

		undo("Undo Chorus Maximum Delay");
		assertEquals(35, chorus.getLeftMaxDelay());
		assertEquals(35, left.getMaxDelaySpinner().getValue());
		close(dialog);
	}

	@Test
	@Order(4)
	void chorusProcessesATwentyFourBitWaveAndKeepsItsSound() throws Exception {
		File file = home.resolve("chorus24.wav").toFile();
		try (AudioInputStream in = AudioSystem.getAudioInputStream(wave("chorus16.wav", EffectsTest::burst))) {
			AudioSystem.write(AudioSystem.getAudioInputStream(new AudioFormat(RATE, 24, 2, true, false), in), AudioFileFormat.Type.WAVE, file);
		}
		open(file);
		close(add(bar.getChorusItem(), ChorusDialog.class));
		for (double[] channel : process()) {
			assertTrue(rms(channel, 0.1, 0.2) > 3000, "the sound with its voices");
			// the voices lie 25 to 30 and 35 ms behind; where both sound they may cancel, so only the later one is measured
			assertTrue(rms(channel, 0.231, 0.234) > 1000, "voices after the sound");
		}
	}

	@Test
	@Order(4)
	void chorusPresetWithUnlockedChannelsLoadsItsRightChannelWhileTheBoxIsLocked() throws Exception {
		File presets = new File("presets");
		boolean made = presets.mkdir();
		try {
			anyWave();
			ChorusDialog dialog = add(bar.getChorusItem(), ChorusDialog.class);
			Chorus chorus = (Chorus)dialog.getEffect();
			ChorusSettingsPanel left = (ChorusSettingsPanel)field(dialog, "leftChannel");
			ChorusSettingsPanel right = (ChorusSettingsPanel)field(dialog, "rightChannel");
			JCheckBox lock = ((EffectOptionsPanel)field(dialog, "options")).getLockChannelsBox();
			Ui.click(lock);
			spin(left.getVoicesSpinner(), 3);
			spin(right.getVoicesSpinner(), 5);
			save(dialog, "c");
			Ui.click(lock);		// locked: the right follows the left
			spin(left.getVoicesSpinner(), 4);
			JComboBox combo = ((PresetPanel)Ui.find(dialog, PresetPanel.class)).getPresetCombo();
			Ui.edt(() -> combo.setSelectedItem("c.kp1"));
			assertEquals(3, chorus.getLeftVoices());
			assertEquals(5, chorus.getRightVoices());
			assertEquals(5, right.getVoicesSpinner().getValue());
			assertFalse(lock.isSelected());
			close(dialog);
		} finally {
			new File(presets, "c.kp1").delete();
			if (made) {
				presets.delete();
			}
		}
	}

	@Test
	@Order(5)
	void bassChorusLeavesTheBassOutOfItsVoices() throws Exception {
		open(wave("bass.wav", t -> t >= 0.1 && t < 0.2 ? 0.5 * Math.sin(2 * Math.PI * 100 * t)
			: t >= 0.5 && t < 0.6 ? 0.5 * Math.sin(2 * Math.PI * 3000 * t) : 0));
		BassChorusDialog dialog = add(bar.getBassChorusItem(), BassChorusDialog.class);
		BassChorus chorus = (BassChorus)dialog.getEffect();
		JTextField cutoff = ((HighPassPanel)field(dialog, "bassPanel")).getFrequencyField();
		enter(cutoff, "1000");
		double[][] out = process();
		for (double[] channel : out) {
			assertEquals(0, rms(channel, 0.2, 0.45), 100);		// 100 Hz: no voices
			assertTrue(rms(channel, 0.6, 0.85) > 1000, "3000 Hz: voices after the sound");
			assertEquals(0, rms(channel, 0.85, 1), 1);
		}

		undo("Undo Bass Frequency");
		assertEquals(500f, chorus.getCutoffFrequency());
		assertField(500, cutoff);
		close(dialog);
	}

	@Test
	@Order(6)
	void simpleReverbLeavesATailAsLongAsItsLength() throws Exception {
		open(wave("simplereverb.wav", EffectsTest::burst));
		ReverbWindow dialog = add(bar.getSimpleReverbItem(), ReverbWindow.class);
		SimpleReverb reverb = (SimpleReverb)dialog.getEffect();
		JTextField length = (JTextField)field(dialog, "lengthField");
		enter(length, "200");
		double[][] out = process();
		for (double[] channel : out) {
			assertTrue(rms(channel, 0.2, 0.3) > 3000, "a tail after the sound");
			assertEquals(0, rms(channel, 0.4, 1), 1);	// the default second would still sound
		}

		undo("Undo Reverb Length");
		assertEquals(1f, reverb.getTime());
		assertField(1000, length);
		close(dialog);
	}

	@Test
	@Order(7)
	void reverbDecayLengthensTheTail() throws Exception {
		open(wave("reverb.wav", EffectsTest::burst));
		ReverbDialog dialog = add(bar.getReverbItem(), ReverbDialog.class);
		ReverbEffect reverb = (ReverbEffect)dialog.getEffect();
		JTextField decay = (JTextField)field(field(dialog, "reverbTab"), "decayField");
		enter(decay, "90");
		enter(decay, "90");		// no change: no further undo step
		double[][] out = process();
		for (double[] channel : out) {
			assertTrue(rms(channel, 0.2, 0.3) > 10000, "a tail after the sound");
			assertTrue(rms(channel, 0.8, 1) > 3000, "still sounding where 50 % has died away");
		}

		undo("Undo Reverb Decay");
		assertEquals(0.5f, reverb.getDecay());
		assertField(50, decay);

		Ui.edt(() -> ((JTabbedPane)Ui.find(dialog, JTabbedPane.class)).setSelectedIndex(1));	// Eq
		JTextField gain = ((JTextField[])field(field(dialog, "eqTab"), "gainFields"))[0];
		enter(gain, "-10");
		assertEquals(-10f, reverb.getBandGain(0));
		undo("Undo Reverb Band Gain");
		assertEquals(0f, reverb.getBandGain(0));
		assertField(0, gain);
		close(dialog);
	}

	@Test
	@Order(8)
	void graphicEqualizerCutsItsBand() throws Exception {
		open(wave("graphic.wav", t -> 0.3 * Math.sin(2 * Math.PI * 6000 * t) + 0.3 * Math.sin(2 * Math.PI * 120 * t)));
		EqualizerFrame dialog = add(bar.getGraphicEqualizerItem(), EqualizerFrame.class);
		GraphicEqualizer equalizer = (GraphicEqualizer)dialog.getEffect();
		JTextField band = ((BandPanel[])field(dialog, "bands"))[14].getValueField();	// 4960 to 7040 Hz
		enter(band, "-20");
		double[][] out = process();
		for (double[] channel : out) {
			assertEquals(0.03 * 32767, amplitude(channel, 6000), 30);	// -20 dB
			assertEquals(0.3 * 32767, amplitude(channel, 120), 100);
		}

		undo("Undo Equalizer Band Gain");
		assertEquals(0f, equalizer.getBandGain(14));
		assertField(0, band);
		close(dialog);
	}

	@Test
	@Order(9)
	void parametricEqualizerCutsAroundItsFrequency() throws Exception {
		open(wave("parametric.wav", t -> 0.3 * Math.sin(2 * Math.PI * 1000 * t) + 0.3 * Math.sin(2 * Math.PI * 200 * t)));
		EqualizerDialog dialog = add(bar.getParametricEqualizerItem(), EqualizerDialog.class);
		ParametricEqualizer equalizer = (ParametricEqualizer)dialog.getEffect();
		Ui.click(((JCheckBox[])field(dialog, "bandCheckBoxes"))[2]);		// a third band, between 0 and 20000 Hz
		enter(((JTextField[])field(dialog, "frequencyFields"))[2], "1000");
		JTextField gain = ((JTextField[])field(dialog, "gainFields"))[2];
		enter(gain, "-20");
		double[][] out = process();
		for (double[] channel : out) {
			assertEquals(0.03 * 32767, amplitude(channel, 1000), 30);	// from 500 Hz up: -20 dB
			assertEquals(0.3 * 32767, amplitude(channel, 200), 100);
		}

		undo("Undo Equalizer Band Gain");
		assertEquals(0f, equalizer.getGain(2));
		assertField(0, gain);
		close(dialog);
	}

	@Test
	@Order(10)
	void notchFilterRemovesItsFrequency() throws Exception {
		open(wave("notch.wav", t -> 0.3 * Math.sin(2 * Math.PI * 1000 * t) + 0.3 * Math.sin(2 * Math.PI * 3000 * t)));
		NotchFilterDialog dialog = add(bar.getNotchFilterItem(), NotchFilterDialog.class);
		NotchFilter notch = (NotchFilter)dialog.getEffect();
		JTextField frequency = (JTextField)field(dialog, "frequencyField");
		enter(frequency, "1000");
		double[][] out = process();
		for (double[] channel : out) {
			assertTrue(amplitude(channel, 1000) < 0.04 * 32767, "1000 Hz cut");
			assertEquals(0.3 * 32767, amplitude(channel, 3000), 100);
		}

		undo("Undo Notch Filter Frequency");
		assertEquals(50f, notch.getCenterFrequency());
		assertField(50, frequency);
		close(dialog);
	}

	@Test
	@Order(11)
	void simpleCompressorLowersTheSoundAboveItsThreshold() throws Exception {
		open(wave("simplecomp.wav", t -> (t < 0.5 ? 0.8 : 0.05) * Math.sin(2 * Math.PI * 440 * t)));
		CompressorWindow2 dialog = add(bar.getSimpleCompressorItem(), CompressorWindow2.class);
		SimpleCompressor compressor = (SimpleCompressor)dialog.getEffect();
		JTextField threshold = (JTextField)field(dialog, "thresholdField");
		enter(threshold, "-10");
		double[][] out = process();
		for (double[] channel : out) {
			assertTrue(rms(channel, 0.1, 0.5) < 0.4 * 0.8 * 23170, "the loud part lowered");
			assertEquals(0.05 * 23170, rms(channel, 0.6, 1), 20);	// the quiet part as it was
		}

		undo("Undo Compressor Threshold");
		assertEquals(-30, compressor.getThreshold());
		assertField(-30, threshold);
		close(dialog);
	}

	@Test
	@Order(11)
	void simpleCompressorsRatioFieldShowsTheWholeRatioTheEffectGets() throws Exception {
		anyWave();
		CompressorWindow2 dialog = add(bar.getSimpleCompressorItem(), CompressorWindow2.class);
		SimpleCompressor compressor = (SimpleCompressor)dialog.getEffect();
		JSlider ratio = (JSlider)field(dialog, "ratioSlider");
		JTextField text = (JTextField)field(dialog, "ratioField");
		Ui.edt(() -> ratio.setValue(85));		// 1.5:1 on the slider; the effect holds whole ratios
		assertEquals("1.0:1.0", text.getText());
		assertEquals(1, compressor.getRatio());
		Ui.edt(() -> ratio.setValue(70));
		assertEquals("3.0:1.0", text.getText());
		assertEquals(3, compressor.getRatio());
		close(dialog);
	}

	@Test
	@Order(12)
	void compressorCompressesOnlyTheBandSet() throws Exception {
		open(wave("comp.wav", t -> 0.4 * Math.sin(2 * Math.PI * 800 * t) + 0.4 * Math.sin(2 * Math.PI * 6000 * t)));
		CompressorDialog dialog = add(bar.getCompressorItem(), CompressorDialog.class);
		Compressor compressor = dialog.settings;
		assertEquals("-50", dialog.bandPanels[1].thresholdField.getText());	// the selected point's, the curve's start
		JSlider ratio = dialog.bandPanels[1].ratioSlider;
		Ui.edt(() -> ((JTabbedPane)Ui.find(dialog, JTabbedPane.class)).setSelectedIndex(1));	// 300 to 1500 Hz
		Component graph = (Component)field(dialog.bandPanels[1], "curveGraph");
		Ui.edt(() -> SessionTest.mouse(graph, java.awt.event.MouseEvent.MOUSE_PRESSED, graph.getWidth() - 6, 6));	// the curve's end
		focus(ratio, true);
		Ui.edt(() -> ratio.setValue(120));		// 4:1 from -50 dB
		focus(ratio, false);
		double[][] out = process();
		for (double[] channel : out) {
			assertTrue(amplitude(channel, 800) < 0.1 * 0.4 * 32767, "800 Hz compressed");
			assertEquals(0.4 * 32767, amplitude(channel, 6000), 300);
		}

		undo("Undo Compressor Ratio");
		assertEquals(1f, compressor.getRatio(1, 1));
		assertEquals(90, ratio.getValue());
		close(dialog);
	}

	@Test
	@Order(12)
	void compressorLoweringTheHighBandOfAFullScaleClippedWaveDoesNotWrapItsSamplesAround() throws Exception {
		open(wave("clipped.wav", t -> Math.max(-1, Math.min(1, 2 * Math.sin(2 * Math.PI * 100 * t)))));
		CompressorDialog dialog = add(bar.getCompressorItem(), CompressorDialog.class);
		JSlider ratio = dialog.bandPanels[2].ratioSlider;
		Ui.edt(() -> ((JTabbedPane)Ui.find(dialog, JTabbedPane.class)).setSelectedIndex(2));	// above 1500 Hz
		Component graph = (Component)field(dialog.bandPanels[2], "curveGraph");
		Ui.edt(() -> SessionTest.mouse(graph, java.awt.event.MouseEvent.MOUSE_PRESSED, graph.getWidth() - 6, 6));	// the curve's end
		focus(ratio, true);
		Ui.edt(() -> ratio.setValue(120));		// 4:1 from -50 dB: the bands' sum overshoots full scale
		focus(ratio, false);
		close(dialog);
		for (double[] channel : process()) {
			for (int i = RATE / 10; i < channel.length; i++) {	// the wave steps by under 1000 a sample
				assertTrue(Math.abs(channel[i] - channel[i - 1]) < 5000, "at " + i + ": " + channel[i - 1] + " to " + channel[i]);
			}
		}
	}

	@Test
	@Order(13)
	void limiterHoldsTheSoundNearItsThreshold() throws Exception {
		open(wave("limiter.wav", t -> 0.9 * Math.sin(2 * Math.PI * 440 * t)));
		LimiterEditor dialog = add(bar.getLimiterItem(), LimiterEditor.class);
		Limiter limiter = (Limiter)dialog.getEffect();
		JTextField threshold = (JTextField)field(dialog, "thresholdField");
		enter(threshold, "-4");
		double[][] out = process();
		for (double[] channel : out) {
			double ceiling = Math.pow(10, -4 / 10.0) * 32767;	// the program's decibels: 10 log
			assertEquals(ceiling, peak(channel, 0.5, 1), 0.25 * ceiling);
		}

		undo("Undo Limiter Threshold");
		assertEquals(-2, limiter.getThreshold());
		assertField(-2, threshold);
		close(dialog);
	}

	@Test
	@Order(14)
	void noiseGateSilencesTheSoundBelowItsThreshold() throws Exception {
		open(wave("gate.wav", t -> (t < 0.3 ? 0.5 : 0.01) * Math.sin(2 * Math.PI * 440 * t)));
		NoiseGateDialog dialog = add(bar.getNoiseGateItem(), NoiseGateDialog.class);
		NoiseGate gate = (NoiseGate)dialog.getEffect();
		JTextField threshold = (JTextField)field(dialog, "thresholdField");
		enter(threshold, "-10");
		double[][] out = process();
		for (double[] channel : out) {
			assertEquals(0.5 * 23170, rms(channel, 0, 0.3), 600);
			assertEquals(0, rms(channel, 0.4, 1), 1);
		}

		undo("Undo Noise Gate Threshold");
		assertEquals(-30, gate.getThreshold());
		assertField(-30, threshold);
		close(dialog);
	}

	@Test
	@Order(14)
	void effectTimesEndTypedAsFiftyMillisecondsEndsTheNoiseGateThere() throws Exception {
		open(wave("gatetimes.wav", t -> 0.01 * Math.sin(2 * Math.PI * 440 * t)));
		NoiseGateDialog dialog = add(bar.getNoiseGateItem(), NoiseGateDialog.class);
		enter((JTextField)field(dialog, "thresholdField"), "-10");
		close(dialog);
		Ui.edt(() -> editor.getControlPanel().getControls().getEffectsList().setSelectedIndex(0));
		Ui.clickLater(bar.getTimesItem());
		EffectTimesDialog times = Ui.showing(EffectTimesDialog.class);
		TimeField end = (TimeField)field(times, "endField");	// 00:01.000, the wave's end
		Ui.edt(() -> {
			end.getSeconds().setText("00");
			end.getMillis().setText("50");
		});
		Ui.press(times, "OK");
		for (double[] channel : process()) {
			assertEquals(0, rms(channel, 0.046, 0.05), 1);		// gated up to 50 ms
			assertEquals(0.01 * 23170, rms(channel, 0.06, 1), 5, "the tone as it was after 50 ms");
		}
	}

	@Test
	@Order(15)
	void bypassPassesTheSoundUnchangedAndPreOrPostDelayIsOneChoice() throws Exception {
		File file = wave("bypass.wav", EffectsTest::burst);
		open(file);
		DelayDialog dialog = add(bar.getDelayItem(), DelayDialog.class);
		DelayEffect delay = (DelayEffect)dialog.getEffect();
		enter(dialog.leftChannel.getDelayField(), "300");
		enter(dialog.leftChannel.getDecayField(), "100");
		Ui.click(dialog.options.getPredelayButton());
		assertEquals(1, delay.getMode());
		assertFalse(dialog.options.getPostdelayButton().isSelected());
		Ui.click(dialog.options.getPostdelayButton());
		assertEquals(0, delay.getMode());
		assertFalse(dialog.options.getPredelayButton().isSelected());
		Ui.click(dialog.options.getBypassBox());
		assertTrue(delay.isBypassed());
		assertArrayEquals(read(file)[0], process()[0]);

		undo("Undo Delay Bypass");
		assertFalse(delay.isBypassed());
		assertFalse(dialog.options.getBypassBox().isSelected());
		close(dialog);
	}

	@Test
	@Order(16)
	void tabGoesRoundTheDelayAndEchoDialogsAndShiftTabBack() throws Exception {
		anyWave();
		for (TrackedDialog dialog : new TrackedDialog[] {add(bar.getDelayItem(), DelayDialog.class), add(bar.getEchoItem(), EchoDialog.class)}) {
			FocusTraversalPolicy policy = dialog.getFocusTraversalPolicy();
			Component first = policy.getFirstComponent(dialog);
			assertEquals(first, policy.getDefaultComponent(dialog));
			Set<Component> seen = new HashSet<>();
			Component component = first;
			do {
				assertTrue(seen.add(component), "visited once: " + component);
				assertTrue(component.isFocusable() && dialog.isAncestorOf(component), String.valueOf(component));
				Component next = policy.getComponentAfter(dialog, component);
				assertEquals(component, policy.getComponentBefore(dialog, next));
				component = next;
			} while (component != first);
			assertEquals(dialog instanceof EchoDialog ? 18 : 17, seen.size());	// every control once
			close(dialog);
		}
	}

	@Test
	@Order(17)
	void presetsAreSavedLoadedIntoTheNextEffectOfTheKindAndDeleted() throws Exception {
		File presets = new File("presets");		// beside the program, in its working directory
		boolean made = presets.mkdir();
		try {
			anyWave();
			preset(bar.getDelayItem(), DelayDialog.class, d -> enter(((DelayDialog)d).leftChannel.getDelayField(), "123"));
			preset(bar.getChorusItem(), ChorusDialog.class,
				d -> spin(((ChorusSettingsPanel)field(d, "leftChannel")).getVoicesSpinner(), 5));
			preset(bar.getBassChorusItem(), BassChorusDialog.class,
				d -> enter(((HighPassPanel)field(d, "bassPanel")).getFrequencyField(), "1000"));
			preset(bar.getEchoItem(), EchoDialog.class, d -> enter(((EchoDialog)d).leftChannel.getDelayField(), "123"));
			preset(bar.getBouncingEchoItem(), BouncingEchoDialog.class, d -> enter((JTextField)field(d, "decayField"), "50"));
			preset(bar.getSimpleReverbItem(), ReverbWindow.class, d -> enter((JTextField)field(d, "lengthField"), "200"));
			preset(bar.getReverbItem(), ReverbDialog.class, d -> enter((JTextField)field(field(d, "reverbTab"), "decayField"), "90"));
			preset(bar.getGraphicEqualizerItem(), EqualizerFrame.class,
				d -> enter(((BandPanel[])field(d, "bands"))[14].getValueField(), "-20"));
			preset(bar.getParametricEqualizerItem(), EqualizerDialog.class,
				d -> enter(((JTextField[])field(d, "gainFields"))[0], "-5"));
			preset(bar.getNotchFilterItem(), NotchFilterDialog.class, d -> enter((JTextField)field(d, "frequencyField"), "1000"));
			preset(bar.getSimpleCompressorItem(), CompressorWindow2.class, d -> enter((JTextField)field(d, "thresholdField"), "-10"));
			preset(bar.getCompressorItem(), CompressorDialog.class,
				d -> Ui.edt(() -> ((CompressorDialog)d).bandPanels[0].ratioSlider.setValue(120)));
			preset(bar.getLimiterItem(), LimiterEditor.class, d -> enter((JTextField)field(d, "thresholdField"), "-4"));
			preset(bar.getNoiseGateItem(), NoiseGateDialog.class, d -> enter((JTextField)field(d, "thresholdField"), "-10"));
		} finally {
			if (made) {
				for (File file : presets.listFiles()) {
					file.delete();
				}
				presets.delete();
			}
		}
	}

	/** Changes a setting of the effect in its dialog. */
	interface Change {
		void in(TrackedDialog dialog) throws Exception;
	}

	/**
	 * Changes a setting in a new effect's dialog and saves it as preset t; the next new effect of the kind opens with it;
	 * Delete removes it.
	 */
	static void preset(JMenuItem item, Class<? extends TrackedDialog> type, Change change) throws Exception {
		TrackedDialog first = add(item, type);
		BaseEffect effect = (BaseEffect)first.getEffect();
		File file = new File("presets/t.kp" + effect.getKind());
		PresetPanel presets = (PresetPanel)Ui.find(first, PresetPanel.class);
		assertEquals(effect.getName(), presets.getTitleField().getText());
		change.in(first);
		save(first, "t");
		assertTrue(file.isFile(), file.getPath());
		assertEquals(file.getName(), presets.getSelectedPreset());
		close(first);

		TrackedDialog second = add(item, type);
		byte[] saved = Files.readAllBytes(file.toPath());
		assertFalse(Arrays.equals(saved, extra((BaseEffect)TempoSettings.createEffect(effect.getKind(), true))));
		if (second instanceof CompressorDialog) {	// its dialog shows the attack to a tenth of a millisecond
			assertEquals(4f, ((Compressor)second.getEffect()).getRatio(0, 0));
		} else {
			assertArrayEquals(saved, extra((BaseEffect)second.getEffect()), type.getSimpleName());
		}

		PresetPanel secondPresets = (PresetPanel)Ui.find(second, PresetPanel.class);
		Ui.clickLater(secondPresets.getDeletePresetButton());
		answer("Yes");
		assertFalse(file.exists());
		assertNull(secondPresets.getSelectedPreset());
		assertEquals("None", secondPresets.getPresetCombo().getSelectedItem());
		close(second);
	}

	/** The settings an effect keeps in a preset file. */
	static byte[] extra(BaseEffect effect) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			assertTrue(effect.saveExtra(out));
		}
		return bytes.toByteArray();
	}

	/** The dialog's Save button, saving as presets/name. */
	static void save(TrackedDialog dialog, String name) throws Exception {
		Ui.clickLater(((PresetPanel)Ui.find(dialog, PresetPanel.class)).getSavePresetButton());
		JFileChooser chooser = Ui.chooser();
		Ui.edt(() -> {
			chooser.setSelectedFile(new File("presets/" + name).getAbsoluteFile());
			chooser.approveSelection();
		});
		Ui.edt(() -> {});
	}

	/** Presses the button of the showing option dialog (null: Esc) and waits until it is handled. */
	static void answer(String button) throws Exception {
		while (true) {
			JDialog dialog = Ui.get(() -> {
				for (Window window : Window.getWindows()) {
					if (window.isShowing() && window instanceof JDialog && Ui.find((Container)window, JOptionPane.class) != null) {
						return (JDialog)window;
					}
				}
				return null;
			});
			if (dialog != null) {
				if (button == null) {
					JOptionPane pane = Ui.find(dialog, JOptionPane.class);
					Ui.edt(() -> pane.dispatchEvent(new java.awt.event.KeyEvent(pane, java.awt.event.KeyEvent.KEY_PRESSED, 0, 0,
						java.awt.event.KeyEvent.VK_ESCAPE, java.awt.event.KeyEvent.CHAR_UNDEFINED)));
				} else {
					Ui.press(dialog, button);
				}
				Ui.edt(() -> {});
				return;
			}
			Thread.sleep(50);
		}
	}

	static void spin(JSpinner spinner, Object value) throws Exception {
		Ui.edt(() -> spinner.setValue(value));
	}

	@Test
	@Order(18)
	void choosingAPresetLoadsItWithAnUndoStep() throws Exception {
		File presets = new File("presets");
		boolean made = presets.mkdir();
		try {
			anyWave();
			DelayDialog dialog = add(bar.getDelayItem(), DelayDialog.class);
			DelayEffect delay = (DelayEffect)dialog.getEffect();
			enter(dialog.leftChannel.getDelayField(), "100");
			save(dialog, "a");
			enter(dialog.leftChannel.getDelayField(), "200");
			save(dialog, "b");
			JComboBox combo = dialog.presets.getPresetCombo();
			Ui.edt(() -> combo.setSelectedItem("a.kp0"));
			assertEquals(0.1f, delay.getLeftDelay());
			assertField(100, dialog.leftChannel.getDelayField());

			undo("Undo Delay Preset");
			assertEquals(0.2f, delay.getLeftDelay());
			assertField(200, dialog.leftChannel.getDelayField());
			close(dialog);
		} finally {
			for (String name : new String[] {"a.kp0", "b.kp0"}) {
				new File(presets, name).delete();
			}
			if (made) {
				presets.delete();
			}
		}
	}

	@Test
	@Order(18)
	void closingTheCompressorsDeletePresetQuestionWithEscapeKeepsThePreset() throws Exception {
		File presets = new File("presets");
		boolean made = presets.mkdir();
		File file = new File(presets, "kept.kp10");
		try {
			anyWave();
			CompressorDialog dialog = add(bar.getCompressorItem(), CompressorDialog.class);
			PresetPanel panel = (PresetPanel)Ui.find(dialog, PresetPanel.class);
			save(dialog, "kept");
			assertTrue(file.isFile());
			Ui.clickLater(panel.getDeletePresetButton());
			answer(null);		// "Do you want to continue?" closed with Esc
			assertTrue(file.isFile(), "the preset kept");
			assertEquals(file.getName(), panel.getSelectedPreset());
			close(dialog);
		} finally {
			file.delete();
			if (made) {
				presets.delete();
			}
		}
	}

	@Test
	@Order(19)
	void sideChainedCompressorLowersItsTrackWhileTheKeyTrackIsLoud() throws Exception {
		Ui.click(bar.getMultitrackViewItem());
		MainMenuBar4 menu = (MainMenuBar4)Ui.get(RampFunction.mainFrame::getJMenuBar);
		Session session = (Session)RampFunction.session;
		insert(session, menu, 1, wave("key.wav", t -> t >= 0.3 && t < 0.6 ? 0.8 * Math.sin(2 * Math.PI * 440 * t) : 0));
		insert(session, menu, 0, wave("tone.wav", t -> 0.3 * Math.sin(2 * Math.PI * 1000 * t)));
		Ui.click(menu.getSideChainedCompressorItem());
		CompressorWindow dialog = Ui.showing(CompressorWindow.class);
		SideChainCompressor compressor = (SideChainCompressor)dialog.getEffect();
		JComboBox keys = (JComboBox)field(dialog, "trackCombo");
		Ui.edt(() -> keys.setSelectedIndex(1));		// the key: track 2
		JTextField threshold = (JTextField)field(dialog, "thresholdField");
		enter(threshold, "-20");
		Ui.clickLater(menu.getProcessItem());		// EffectTask: the track's waves through its effects
		String name = home.resolve("tone_1.wav").toString();
		long end = System.currentTimeMillis() + 20000;
		while (!Ui.get(() -> name.equals(session.getWavePanel().tracks[0].getWave(0).getWaveFile().getFileName())
				&& !showing(FrameProgressDialog.class))) {
			assertTrue(System.currentTimeMillis() < end, "processing ends");
			Thread.sleep(50);
		}
		for (double[] channel : read(new File(name))) {
			double dry = 0.3 * 23170;
			assertEquals(dry, rms(channel, 0, 0.3), 10);
			assertTrue(rms(channel, 0.35, 0.6) < 0.2 * dry, "ducked while the key sounds");
			assertEquals(dry, rms(channel, 0.7, 1), 100);
		}

		undo(menu.getUndoItem(), "Undo Compressor Threshold");
		assertEquals(-30, compressor.getThreshold());
		assertField(-30, threshold);
		close(dialog);
	}

	// ---- the session's Mix To File

	@Test
	@Order(20)
	void mixToFileAfterFastForwardAndRewindLinesUpWithTheSessionAndADelayRepeatsAtItsTime() throws Exception {
		MainMenuBar4 menu = session(wave("click.wav", t -> t < 0.02 || t >= 0.5 && t < 0.52 ? 0.5 * Math.sin(2 * Math.PI * 1000 * t) : 0));
		Ui.click(menu.getDelayItem());
		DelayDialog dialog = Ui.showing(DelayDialog.class);
		enter(dialog.leftChannel.getDelayField(), "300");
		close(dialog);
		Ui.click(menu.getFastForwardToEndItem());
		Ui.click(menu.getRewindToStartItem());
		double[] mixed = read(SessionTest.mix())[0];
		for (double at : new double[] {0, 0.3, 0.5, 0.8}) {	// the clicks and their repeats 300 ms later
			assertEquals(0.5 * 23170, rms(mixed, at, at + 0.02), 300, "at " + at);
		}
		assertEquals(0, rms(mixed, 0.03, 0.29) + rms(mixed, 0.33, 0.49) + rms(mixed, 0.53, 0.79) + rms(mixed, 0.83, 1), 1);
	}

	@Test
	@Order(21)
	void compressorCurveWithAPointAtMinusTenDraggedToTenToOneLowersTheLoudPartAndReleasesForTheQuietInTheMix() throws Exception {
		MainMenuBar4 menu = session(wave("loud.wav", t -> (t < 0.5 ? 0.9 : 0.03) * Math.sin(2 * Math.PI * 200 * t)));
		Ui.click(menu.getCompressorItem());
		CompressorDialog dialog = Ui.showing(CompressorDialog.class);
		Component graph = (Component)field(dialog.bandPanels[0], "curveGraph");	// below 300 Hz
		int right = Ui.get(graph::getWidth) - 6;
		int height = Ui.get(graph::getHeight) - 22;
		int x = 16 + (int)Math.ceil(0.8 * (right - 16));		// -10 VU in and out, on the line
		int down = (int)(6 + 0.375 * height);		// 0 dB in to -18.75 dB out: 10:1 from -10 VU
		Ui.edt(() -> {
			SessionTest.mouse(graph, java.awt.event.MouseEvent.MOUSE_PRESSED, x, 6 + height / 5);
			SessionTest.mouse(graph, java.awt.event.MouseEvent.MOUSE_RELEASED, x, 6 + height / 5);
			SessionTest.mouse(graph, java.awt.event.MouseEvent.MOUSE_PRESSED, right, 6);
			SessionTest.mouse(graph, java.awt.event.MouseEvent.MOUSE_DRAGGED, right, down);
			SessionTest.mouse(graph, java.awt.event.MouseEvent.MOUSE_RELEASED, right, down);
		});
		assertEquals("10.0:1.0", ((JTextField)field(dialog.bandPanels[0], "ratioField")).getText());
		close(dialog);
		double[] mixed = read(SessionTest.mix())[0];
		assertTrue(peak(mixed, 0.3, 0.5) < 0.5 * 0.9 * 32767, "the loud part lowered");
		assertEquals(0.03 * 23170, rms(mixed, 0.7, 1), 20);		// the quiet part after it as it was
	}

	@Test
	@Order(22)
	void parametricEqualizerShowsItsBandsAndABandBetweenTwoLowersOnlyItsToneInTheMix() throws Exception {
		MainMenuBar4 menu = session(wave("tones.wav", t -> 0.2 * (Math.sin(2 * Math.PI * 200 * t)
			+ Math.sin(2 * Math.PI * 1000 * t) + Math.sin(2 * Math.PI * 5000 * t))));
		Ui.click(menu.getParametricEqualizerItem());
		EqualizerDialog dialog = Ui.showing(EqualizerDialog.class);
		JTextField[] frequencies = (JTextField[])field(dialog, "frequencyFields");
		assertEquals("0.0", frequencies[0].getText());		// the effect's lowest and highest bands
		assertEquals("20000.0", frequencies[1].getText());
		JCheckBox[] bands = (JCheckBox[])field(dialog, "bandCheckBoxes");
		Ui.click(bands[2]);
		enter(frequencies[2], "1000");
		enter(((JTextField[])field(dialog, "gainFields"))[2], "-20");
		Ui.click(bands[3]);
		enter(frequencies[3], "2500");		// the 1000 Hz band now spans 500 to 1750 Hz
		close(dialog);
		double[] mixed = Arrays.copyOf(read(SessionTest.mix())[0], RATE);
		assertEquals(0.2 * 32767, amplitude(mixed, 200), 600);
		assertEquals(0.02 * 32767, amplitude(mixed, 1000), 150);
		assertEquals(0.2 * 32767, amplitude(mixed, 5000), 600);
	}

	/** File > New of the multitrack session, then the wave on its first track; returns the session's menu bar. */
	static MainMenuBar4 session(File file) throws Exception {
		if (Ui.get(RampFunction.mainFrame::getJMenuBar) == bar) {
			Ui.click(bar.getMultitrackViewItem());
		}
		SessionTest.home = home;
		SessionTest.session = (Session)RampFunction.session;
		SessionTest.bar = (MainMenuBar4)Ui.get(RampFunction.mainFrame::getJMenuBar);
		SessionTest.fresh();
		insert(SessionTest.session, SessionTest.bar, 0, file);
		return SessionTest.bar;
	}

	/** Session: selects a track and inserts the wave file there (Insert Wave From File). */
	static void insert(Session session, MainMenuBar4 menu, int track, File file) throws Exception {
		int waves = Ui.get(() -> session.getWavePanel().tracks[track].getWaveCount());
		Ui.edt(() -> session.getWavePanel().setSelectedIndex(track));
		Ui.clickLater(menu.getInsertWaveFromFileItem());
		JFileChooser chooser = Ui.chooser();
		Ui.edt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		while (Ui.get(() -> session.getWavePanel().tracks[track].getWaveCount()) == waves) {
			Thread.sleep(50);
		}
	}

	// ---- driving the wave view

	/** File > Open of the wave view, after closing what it shows. */
	static void open(File file) throws Exception {
		while (Ui.get(() -> editor.getWaveView().getSelectedWave()) != null) {
			Ui.click(bar.getCloseItem());
		}
		Ui.clickLater(bar.getOpenItem());
		JFileChooser chooser = Ui.chooser();
		Ui.edt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		Ui.edt(() -> {});
		assertEquals(file.getPath(), Ui.get(() -> editor.getWaveView().getSelectedWave().getWaveFile().getFileName()));
	}

	/**
	 * Opens a wave if the view shows none. (Closing the only open wave while its effects are listed throws in
	 * WaveEditPanel.valueChanged, so the tests that leave effects unprocessed share the wave instead.)
	 */
	static void anyWave() throws Exception {
		if (Ui.get(() -> editor.getWaveView().getSelectedWave()) == null) {
			open(wave("any.wav", EffectsTest::burst));
		}
	}

	/** Clicks an item of the Effects menu and returns the effect dialog it shows. */
	static <T extends TrackedDialog> T add(JMenuItem item, Class<T> type) throws Exception {
		Ui.click(item);
		T dialog = type.cast(Ui.get(() -> {
			for (Window window : Window.getWindows()) {
				if (type.isInstance(window) && window.isShowing() && RampFunction.openDialogs.contains(window)) {
					return window;
				}
			}
			return null;
		}));
		// The controls record an undo step when they lose the focus. As when the user only clicks them, the focus
		// rests on Close while the test sets them.
		AbstractButton close = Ui.find(dialog, "Close");
		long end = System.currentTimeMillis() + 2000;
		while (!Ui.get(close::isFocusOwner) && System.currentTimeMillis() < end) {
			Ui.edt(close::requestFocus);
			Thread.sleep(50);
		}
		return dialog;
	}

	/** Effects > Process of the first effect: returns the channels of the wave written. */
	static double[][] process() throws Exception {
		String name = Ui.get(() -> editor.getWaveView().getSelectedWave().getWaveFile().getFileName());
		File out = new File(TempoSettings.uniqueFileName(name));
		Ui.edt(() -> editor.getControlPanel().getControls().getEffectsList().setSelectedIndex(0));
		Ui.clickLater(bar.getProcessItem());
		long end = System.currentTimeMillis() + 20000;
		while (!Ui.get(() -> editor.getPlayer().getTrack(0).effects.isEmpty() && !showing(FrameProgressDialog.class))) {
			assertTrue(System.currentTimeMillis() < end, "processing ends");
			Thread.sleep(50);
		}
		return read(out);
	}

	/** Edit > Undo, which the menu names after the last step: the step of that label. */
	static void undo(String label) throws Exception {
		undo(bar.getUndoItem(), label);
	}

	static void undo(JMenuItem item, String label) throws Exception {
		assertEquals(label, Ui.get(item::getText));
		Ui.click(item);
	}

	/** The component gains or loses the focus, as when the user tabs into or out of it. */
	static void focus(Component component, boolean gained) throws Exception {
		Ui.edt(() -> component.dispatchEvent(new FocusEvent(component,
			gained ? FocusEvent.FOCUS_GAINED : FocusEvent.FOCUS_LOST)));
	}

	static void assertField(float expected, JTextField field) {
		assertEquals(expected, Float.parseFloat(field.getText()), 0.01f, field.getText());
	}

	static void close(TrackedDialog dialog) throws Exception {
		Ui.press(dialog, "Close");
	}

	static void enter(JTextField field, String text) throws Exception {
		Ui.edt(() -> {
			field.setText(text);
			field.postActionEvent();
		});
	}

	static boolean showing(Class<?> type) {
		for (Window window : Window.getWindows()) {
			if (type.isInstance(window) && window.isShowing()) {
				return true;
			}
		}
		return false;
	}

	static Object field(Object owner, String name) throws Exception {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	// ---- waves

	/** 440 Hz at half scale from 0.1 to 0.2 s, silence around. */
	static double burst(double t) {
		return t >= 0.1 && t < 0.2 ? 0.5 * Math.sin(2 * Math.PI * 440 * t) : 0;
	}

	/** A one second 16-bit stereo wave, both channels the signal (full scale 1). */
	static File wave(String name, DoubleUnaryOperator signal) throws Exception {
		return wave(name, signal, signal);
	}

	/** A one second 16-bit stereo wave with its left and right channels' signals. */
	static File wave(String name, DoubleUnaryOperator left, DoubleUnaryOperator right) throws Exception {
		int frames = RATE;
		byte[] data = new byte[frames * 4];
		for (int i = 0; i < frames; i++) {
			for (int c = 0; c < 2; c++) {
				int sample = (int)Math.round(32767 * (c == 0 ? left : right).applyAsDouble((double)i / RATE));
				data[4 * i + 2 * c] = (byte)sample;
				data[4 * i + 2 * c + 1] = (byte)(sample >> 8);
			}
		}
		File file = home.resolve(name).toFile();
		AudioFormat format = new AudioFormat(RATE, 16, 2, true, false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data), format, frames), AudioFileFormat.Type.WAVE, file);
		return file;
	}

	/** The two channels of a stereo wave file, as 16-bit. */
	static double[][] read(File file) throws Exception {
		byte[] data;
		try (AudioInputStream stream = AudioSystem.getAudioInputStream(file)) {
			AudioFormat format = stream.getFormat();
			data = AudioSystem.getAudioInputStream(new AudioFormat(format.getSampleRate(), 16, 2, true, false), stream).readAllBytes();
		}
		double[][] channels = new double[2][data.length / 4];
		for (int i = 0; i < data.length / 4; i++) {
			for (int c = 0; c < 2; c++) {
				channels[c][i] = (short)(((data[4 * i + 2 * c + 1] & 0xff) << 8) | (data[4 * i + 2 * c] & 0xff));
			}
		}
		return channels;
	}

	/** Amplitude of the frequency in the second half of the samples (Goertzel). */
	static double amplitude(double[] samples, double hz) {
		int a = samples.length / 2;
		int n = samples.length - a;
		double w = 2 * Math.PI * hz / RATE;
		double re = 0;
		double im = 0;
		for (int i = 0; i < n; i++) {
			re += samples[a + i] * Math.cos(w * i);
			im += samples[a + i] * Math.sin(w * i);
		}
		return 2 * Math.hypot(re, im) / n;
	}

	/** The largest magnitude of the samples from one time to another (seconds). */
	static double peak(double[] samples, double from, double to) {
		double max = 0;
		for (int i = (int)(from * RATE); i < Math.min(samples.length, (int)(to * RATE)); i++) {
			max = Math.max(max, Math.abs(samples[i]));
		}
		return max;
	}

	/** Root mean square of the samples from one time to another (seconds). */
	static double rms(double[] samples, double from, double to) {
		double sum = 0;
		int a = (int)(from * RATE);
		int b = Math.min(samples.length, (int)(to * RATE));
		for (int i = a; i < b; i++) {
			sum += samples[i] * samples[i];
		}
		return Math.sqrt(sum / (b - a));
	}
}
