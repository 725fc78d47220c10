package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.nio.file.Path;
import java.util.Vector;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each undo step of the wave editor and of the MIDI control lane, pushed on the UndoManager
 * as its edit pushes it, puts back what the edit changed when the UndoManager undoes it.
 * The wave editor is a set of windows: its tests need a display (xvfb-run).
 */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class UndoStepsTest {
	@TempDir
	static Path dir;

	@BeforeAll
	static void setUp() {
		Preferences.openDocuments = new Vector(0);		// as MainFrame sets them up
		RampFunction.openDialogs = new Vector(0);
	}

	@BeforeEach
	void newUndoManager() {
		RampFunction.undoManager = new UndoManager(dir.resolve("undo1").toString(), dir.resolve("undo2").toString());
	}

	private static WaveEditPanel waveEditor() {
		assumeFalse(GraphicsEnvironment.isHeadless(), "the wave editor needs a display");
		String home = System.getProperty("user.home");
		System.setProperty("user.home", dir.toString());	// Preferences keeps its file there
		Preferences preferences = new Preferences();
		System.setProperty("user.home", home);
		WaveEditPanel editor = new WaveEditPanel(preferences);
		WaveSettings document = new WaveSettings();		// the open wave, as MainFrame lists it
		document.items = editor.getPlayer().getTrack(0).effects;
		Preferences.openDocuments.setSize(0);
		Preferences.openDocuments.add(document);
		return editor;
	}

	private static void push(Object step) {
		assertTrue(RampFunction.undoManager.push(new Object[] {step}, "Undo"));
	}

	private static void undo() {
		assertTrue(RampFunction.undoManager.undo());
	}

	@Test
	void channelEditPutsBackTheChannel() {
		WaveEditPanel editor = waveEditor();
		WaveEffectsPanel controls = editor.getControlPanel().getControls();
		controls.getRightRadio().doClick();		// the editor records "Undo Channel"
		assertEquals(2, controls.getChannelMode());
		undo();
		assertEquals(0, controls.getChannelMode());
		assertTrue(controls.getBothRadio().isSelected());
	}

	@Test
	void addEffectEditRemovesTheEffectAndShowsTheOldEnvelopes() {
		WaveEditPanel editor = waveEditor();
		PointList dry = new PointList();
		PointList wet = new PointList();
		editor.getWaveView().getRedEnvelope().setPoints(dry);
		editor.getWaveView().getGreenEnvelope().setPoints(wet);
		AddEffectEdit edit = new AddEffectEdit(editor, (byte)0);
		edit.index = editor.getPlayer().getTrack(0).effects.size();
		edit.before = editor.getWaveView().getRedEnvelope().getPoints();
		edit.after = editor.getWaveView().getGreenEnvelope().getPoints();
		push(edit);
		DelayEffect delay = new DelayEffect(true);
		editor.getPlayer().addEffect(delay, 0);
		editor.getWaveView().getRedEnvelope().setPoints(delay.getInputEnvelope());
		editor.getWaveView().getGreenEnvelope().setPoints(delay.getReductionEnvelope());
		undo();
		assertTrue(editor.getPlayer().getTrack(0).effects.isEmpty());
		assertSame(dry, editor.getWaveView().getRedEnvelope().getPoints());
		assertSame(wet, editor.getWaveView().getGreenEnvelope().getPoints());
	}

	@Test
	void removeEffectEditPutsBackTheEffectWithItsSettings() {
		WaveEditPanel editor = waveEditor();
		Vector effects = editor.getPlayer().getTrack(0).effects;
		DelayEffect delay = new DelayEffect(true);
		delay.setLeftDelay(0.25f);
		effects.add(new Chorus(true));
		effects.add(delay);
		push(new RemoveEffectEdit(editor, 1, delay));
		effects.remove(1);
		undo();
		assertEquals(2, effects.size());
		assertEquals(0.25f, ((DelayEffect)effects.get(1)).getLeftDelay());
		assertEquals(2, editor.getControlPanel().getControls().getEffectsList().getModel().getSize());
	}

	@Test
	void moveUpEditMovesTheEffectBackDown() {
		WaveEditPanel editor = waveEditor();
		Vector effects = editor.getPlayer().getTrack(0).effects;
		DelayEffect first = new DelayEffect(true);
		Chorus second = new Chorus(true);
		effects.add(first);
		effects.add(second);
		editor.getControlPanel().getControls().setEffects(effects);
		push(new MoveUpEdit(editor, 0));
		editor.swapEffectWithPrevious(1);
		assertSame(second, effects.get(0));
		undo();
		assertSame(first, effects.get(0));
		assertSame(second, effects.get(1));
	}

	@Test
	void moveDownEditMovesTheEffectBackUp() {
		WaveEditPanel editor = waveEditor();
		Vector effects = editor.getPlayer().getTrack(0).effects;
		DelayEffect first = new DelayEffect(true);
		Chorus second = new Chorus(true);
		effects.add(first);
		effects.add(second);
		editor.getControlPanel().getControls().setEffects(effects);
		push(new MoveDownEdit(editor, 1));
		editor.swapEffectWithNext(0);
		assertSame(first, effects.get(1));
		undo();
		assertSame(first, effects.get(0));
		assertSame(second, effects.get(1));
	}

	@Test
	void removeNoteEditTakesTheAddedControlOut() throws Exception {
		MidiControlPanel lane = new MidiControlPanel(null, null);
		Sequence sequence = new Sequence(Sequence.PPQ, 480);
		Track track = sequence.createTrack();
		lane.setSequence(sequence);
		MidiEvent event = new MidiEvent(new ShortMessage(ShortMessage.CONTROL_CHANGE, 0, 7, 100), 480);
		NoteView note = new NoteView();
		note.setEventAt(event, 0.001, 0);
		lane.add(note);		// "Add Control"
		track.add(event);
		RemoveNoteEdit edit = new RemoveNoteEdit(lane);
		edit.note = note;
		push(edit);
		undo();
		assertFalse(contains(track, event));
	}

	@Test
	void restoreControlEditPutsTheRemovedControlBack() throws Exception {
		MidiControlPanel lane = new MidiControlPanel(null, null);
		Sequence sequence = new Sequence(Sequence.PPQ, 480);
		Track track = sequence.createTrack();
		lane.setSequence(sequence);
		MidiEvent event = new MidiEvent(new ShortMessage(ShortMessage.CONTROL_CHANGE, 0, 7, 100), 480);
		track.add(event);
		NoteView note = new NoteView();
		note.setEventAt(event, 0.001, 0);
		RestoreControlEdit edit = new RestoreControlEdit(lane);
		edit.note = note;
		push(edit);
		track.remove(event);	// "Remove Control"
		undo();
		assertTrue(contains(track, event));
	}

	private static boolean contains(Track track, MidiEvent event) {
		for (int i = 0; i < track.size(); i++) {
			if (track.get(i) == event) {
				return true;
			}
		}
		return false;
	}
}
