package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.MidiRollTest.addNote;
import static unnamed.MidiRollTest.all;
import static unnamed.MidiRollTest.choose;
import static unnamed.MidiRollTest.clickLater;
import static unnamed.MidiRollTest.dialog;
import static unnamed.MidiRollTest.events;

import static unnamed.MidiRollTest.fresh;
import static unnamed.MidiRollTest.mouse;
import static unnamed.MidiRollTest.roll;
import static unnamed.MidiRollTest.settle;
import static unnamed.MidiRollTest.x;
import static unnamed.MidiRollTest.y;

import java.awt.Dialog;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** The notes of the MIDI roll and the controls of its control lane, as a user adds, edits, moves and removes
 * them, and the undo of each. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class MidiEventsTest {
	@TempDir
	static Path home;
	static final String TEMPO = "0/ff510307a120";
	static final String[] KINDS = {"Volume", "Pan", "Program", "Channel Pressure", "Pitch Bend", "Time Signature",
		"Tempo", "Key Signature"};

	@BeforeAll
	static void start() throws Exception {
		MidiRollTest.startMidiView(home);
	}

	@AfterEach
	void noExceptions() {
		new MidiRollTest().noExceptions();
	}

	@Test
	@Order(1)
	void addNoteAddsTheEventAndUndoTakesItOut() throws Exception {
		fresh();
		addNote(0, 480, 57, 100);
		assertEquals(List.of(TEMPO, "480/903964"), events(0));
		Ui.click(MidiRollTest.menu.getUndoItem());
		assertEquals(List.of(TEMPO), events(0));
	}

	@Test
	@Order(2)
	void aClickInDrawModeAddsANoteAtThePointer() throws Exception {
		fresh();
		Ui.click(MidiRollTest.panel.getControlBar().getViewBar().getDrawButton());
		clickLater(roll(), x(960), y(60) + 2, 1);
		Ui.press(Ui.showing(NoteEditDialog.class), "OK");
		settle();
		assertEquals(List.of(TEMPO, "960/903c3c"), events(0));
		Ui.click(MidiRollTest.menu.getUndoItem());
		assertEquals(List.of(TEMPO), events(0));
	}

	@Test
	@Order(3)
	void aDoubleClickEditsTheNoteAndUndoPutsItBack() throws Exception {
		fresh();
		addNote(0, 480, 57, 100);
		Ui.click(MidiRollTest.panel.getControlBar().getViewBar().getPointerButton());
		clickLater(roll(), x(480), y(57) + 2, 2);
		NoteEditDialog dialog = Ui.showing(NoteEditDialog.class);
		assertEquals("480", dialog.tickField.getText());
		Ui.edt(() -> {
			dialog.tickField.setText("720");
			dialog.octaveBox.setSelectedIndex(5);
		});
		Ui.press(dialog, "OK");
		settle();
		assertEquals(List.of(TEMPO, "720/904564"), events(0));
		Ui.click(MidiRollTest.menu.getUndoItem());
		assertEquals(List.of(TEMPO, "480/903964"), events(0));
	}

	@Test
	@Order(4)
	void aDragInMoveModeMovesTheSelectedNotesInTimeAndPitch() throws Exception {
		fresh();
		addNote(0, 480, 57, 100);
		addNote(1, 960, 57, 0);		// selected, as the note just added
		Ui.click(MidiRollTest.panel.getControlBar().getViewBar().getMoveButton());
		int x = x(480);
		int y = y(57) + 2;
		mouse(roll(), MouseEvent.MOUSE_PRESSED, x, y, 1);
		mouse(roll(), MouseEvent.MOUSE_DRAGGED, x + x(480), y - 2 * (int)LayoutMetrics.noteHeight, 1);
		mouse(roll(), MouseEvent.MOUSE_RELEASED, x + x(480), y - 2 * (int)LayoutMetrics.noteHeight, 1);
		settle();
		assertEquals(List.of(TEMPO, "960/903b64", "1440/803b00"), events(0));
	}

	@Test
	@Order(5)
	void removeNoteRemovesTheSelectedNoteAndUndoPutsItBack() throws Exception {
		fresh();
		addNote(0, 480, 57, 100);
		addNote(1, 960, 57, 0);
		Ui.click(MidiRollTest.menu.getRemoveNoteItem());
		assertEquals(List.of(TEMPO, "480/903964"), events(0));
		Ui.click(MidiRollTest.menu.getUndoItem());
		assertEquals(List.of(TEMPO, "480/903964", "960/803900"), events(0));
	}

	@Test
	@Order(6)
	void theTopOctaveOfTheNoteDialogKeepsTheChosenNote() throws Exception {
		fresh();
		for (int octave : new int[] {10, 4}) {
			NoteEditDialog dialog = dialog(MidiRollTest.menu.getAddNoteItem(), NoteEditDialog.class);
			Ui.edt(() -> {
				dialog.octaveBox.setSelectedIndex(10);		// octave 11: G..C
				dialog.noteBox.setSelectedItem("C");
				dialog.octaveBox.setSelectedIndex(octave);
			});
			Ui.press(dialog, "OK");
			settle();
		}
		assertEquals(List.of(TEMPO, "0/90783c", "0/90303c"), events(0));
	}

	@Test
	@Order(10)
	void eachKindOfControlIsAddedToItsLaneAndSetInItsDialog() throws Exception {
		fresh();
		for (String kind : KINDS) {
			laneTo(kind);
			int before = lane().size();
			Ui.press(dialog(MidiRollTest.menu.getAddControlItem(), Dialog.class), "OK");
			settle();
			assertEquals(before + 1, lane().size(), kind);
			Dialog properties = dialog(MidiRollTest.menu.getControlPropertiesItem(), Dialog.class);
			Ui.edt(() -> {
				if (properties instanceof EventEditDialog2) ((EventEditDialog2)properties).volumeSpinner.setValue(50);
				if (properties instanceof PanEventDialog) ((PanEventDialog)properties).panSpinner.setValue(20);
				if (properties instanceof EventEditDialog) ((EventEditDialog)properties).instrumentBox.setSelectedIndex(40);
				if (properties instanceof TrackEventDialog) ((TrackEventDialog)properties).pressureSpinner.setValue(30);
				if (properties instanceof PitchBendDialog) ((PitchBendDialog)properties).pitchSpinner.setValue(100);
				if (properties instanceof TimeSignatureDialog) {
					((TimeSignatureDialog)properties).numeratorSpinner.setValue(3);
					((TimeSignatureDialog)properties).denominatorCombo.setSelectedIndex(3);
				}
				if (properties instanceof TempoDialog) ((TempoDialog)properties).bpmSpinner.setValue(100);
				if (properties instanceof KeySignatureDialog) {
					((KeySignatureDialog)properties).keyCombo.setSelectedIndex(10);		// G minor
				}
			});
			Ui.press(properties, "OK");
			settle();
		}
		assertEquals(List.of(TEMPO, "0/b00732", "0/b00a14", "0/c028", "0/d01e", "0/e06440", "0/ff580403031800",
			"0/ff51030927c0", "0/ff5902fe01"), events(0));
	}

	@Test
	@Order(11)
	void removeControlRemovesTheSelectedControlAndUndoPutsItBack() throws Exception {
		fresh();
		laneTo("Pan");
		Ui.press(dialog(MidiRollTest.menu.getAddControlItem(), PanEventDialog.class), "OK");
		settle();
		Ui.clickLater(MidiRollTest.menu.getRemoveControlItem());
		Ui.press(Ui.showing("Continue"), "Yes");		// a control at the start of the track
		settle();
		assertEquals(List.of(TEMPO), events(0));
		assertEquals(0, lane().size());
		Ui.click(MidiRollTest.menu.getUndoItem());
		assertEquals(List.of(TEMPO, "0/b00a40"), events(0));
		assertEquals(1, lane().size());
	}

	@Test
	@Order(12)
	void controlPropertiesEditTheSelectedControlAndUndoPutsItBack() throws Exception {
		fresh();
		laneTo("Volume");
		Ui.press(dialog(MidiRollTest.menu.getAddControlItem(), EventEditDialog2.class), "OK");
		settle();
		EventEditDialog2 dialog = dialog(MidiRollTest.menu.getControlPropertiesItem(), EventEditDialog2.class);
		Ui.edt(() -> dialog.volumeSpinner.setValue(50));
		Ui.press(dialog, "OK");
		settle();
		assertEquals(List.of(TEMPO, "0/b00732"), events(0));
		Ui.click(MidiRollTest.menu.getUndoItem());
		assertEquals(List.of(TEMPO, "0/b0077f"), events(0));
	}

	@Test
	@Order(13)
	void controlPropertiesMoveTheControlToTheChosenTrackUndoMovesItBackAndRemoveControlTakesItOut() throws Exception {
		fresh();
		Ui.press(dialog(MidiRollTest.menu.getTrackAddItem(), TrackDialog2.class), "OK");
		settle();
		List<String> second = events(1);
		for (String kind : new String[] {"Volume", "Pitch Bend"}) {
			laneTo(kind);
			lane();
			Ui.press(dialog(MidiRollTest.menu.getAddControlItem(), Dialog.class), "OK");
			settle();
			String control = events(0).get(1);
			Dialog properties = dialog(MidiRollTest.menu.getControlPropertiesItem(), Dialog.class);
			Ui.edt(() -> {
				if (properties instanceof EventEditDialog2) ((EventEditDialog2)properties).trackBox.setSelectedIndex(1);
				if (properties instanceof PitchBendDialog) ((PitchBendDialog)properties).trackBox.setSelectedIndex(1);
			});
			Ui.press(properties, "OK");
			settle();
			assertEquals(List.of(TEMPO), events(0), kind);
			assertTrue(events(1).contains(control), kind);
			Ui.click(MidiRollTest.menu.getUndoItem());
			settle();
			assertEquals(List.of(TEMPO, control), events(0), kind);		// Undo takes it back to its track
			Ui.clickLater(MidiRollTest.menu.getRemoveControlItem());
			Ui.press(Ui.showing("Continue"), "Yes");
			settle();
			assertEquals(List.of(TEMPO), events(0), kind);
			assertEquals(second, events(1), kind);
		}
	}

	@Test
	@Order(14)
	void controlDialogsOfferTheTracksByTheirNames() throws Exception {
		fresh();
		TrackDialog2 add = dialog(MidiRollTest.menu.getTrackAddItem(), TrackDialog2.class);
		Ui.edt(() -> add.titleField.setText("Bass"));
		Ui.press(add, "OK");
		settle();
		laneTo("Volume");
		lane();
		EventEditDialog2 dialog = dialog(MidiRollTest.menu.getAddControlItem(), EventEditDialog2.class);
		assertEquals("Bass", dialog.trackBox.getItemAt(1));
		Ui.press(dialog, "Cancel");
	}

	@Test
	@Order(15)
	void okInTheTempoDialogKeepsATempoOfNoWholeBeatsPerMinute() throws Exception {
		fresh();
		Ui.clickLater(MidiRollTest.menu.getOpenItem());
		choose(MidiRollTest.writeSong("odd.mid", 1, 455000));		// 131.87 BPM
		laneTo("Tempo");
		lane();
		Ui.press(dialog(MidiRollTest.menu.getControlPropertiesItem(), TempoDialog.class), "OK");
		settle();
		assertEquals("0/ff510306f158", events(0).get(0));
	}

	@Test
	@Order(20)
	void laneMarkersStandAtTheTimesOfTheirEventsInAnOpenedSong() throws Exception {
		fresh();
		laneTo("Volume");
		Ui.clickLater(MidiRollTest.menu.getOpenItem());
		choose(MidiRollTest.writeSong("fast.mid", 1, 250000));		// volume at tick 960 = 0.5 s
		List<NoteView> markers = lane();
		assertEquals(1, markers.size());
		assertEquals(0.5, markers.get(0).getTime(), 1e-9);
		assertEquals((int)(0.5 * LayoutMetrics.midiPixelsPerSecond) - 6, markers.get(0).getX());
	}

	@Test
	@Order(21)
	void aDraggedLaneMarkerMovesItsEventToThePointerAtAnyZoom() throws Exception {
		Ui.click(MidiRollTest.menu.getZoomInHorizItem());
		try {
			Ui.click(MidiRollTest.panel.getControlBar().getViewBar().getMoveButton());
			NoteView marker = lane().get(0);
			int left = marker.getX();
			int to = (int)(0.8 * LayoutMetrics.midiPixelsPerSecond);		// 0.8 s = tick 1536
			mouse(marker, MouseEvent.MOUSE_PRESSED, 6, 6, 1);
			mouse(marker, MouseEvent.MOUSE_DRAGGED, to - left, 6, 1);
			mouse(marker, MouseEvent.MOUSE_RELEASED, to - left, 6, 1);
			assertEquals(1536, marker.getEvent().getTick(), 1);
		} finally {
			Ui.click(MidiRollTest.menu.getZoomOutHorizItem());
		}
	}

	// --- helpers

	/** Clicks the lane's name until the lane shows the kind. */
	static void laneTo(String kind) throws Exception {
		VolumePanel name = Ui.find(MidiRollTest.panel.getWindow().getContentPane(), VolumePanel.class);
		for (int i = 0; i < KINDS.length && !kind.equals(name.getLabel().getText()); i++) {
			mouse(name, MouseEvent.MOUSE_CLICKED, 3, 3, 1);
		}
		assertEquals(kind, name.getLabel().getText());
	}

	/** The markers of the control lane, once it is rebuilt. */
	static List<NoteView> lane() throws Exception {
		Thread.sleep(200);
		return Ui.get(() -> all(MidiRollTest.panel.getWindow().getControlPanel(), NoteView.class));
	}
}
