package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The undo store's two files: steps go to the second file after thirty, and the oldest thirty give way after sixty. */
class UndoStoreTest {
	@TempDir
	Path dir;

	@Test
	void stepsAcrossBothFilesAreUndoneNewestFirstAndTheOldestThirtyGiveWay() throws Exception {
		UndoManager store = new UndoManager(dir.resolve("kalundo1").toString(), dir.resolve("kalundo2").toString());
		assertFalse(store.hasError);
		JMenuItem item = new JMenuItem("Undo");
		store.addMenuItem(item);
		Marker marker = new Marker();
		for (int i = 0; i <= 60; i++) {
			marker.setTime(i);
			marker.setComment("step " + i);
			assertTrue(store.push(new Object[] {marker}, "Undo " + i));
		}
		assertEquals("Undo 60", item.getText());
		for (int i = 60; i >= 30; i--) {
			marker.setTime(-1);
			assertTrue(store.undo());
			assertEquals(i, marker.getTime());
			assertEquals("step " + i, marker.getComment());
		}
		assertFalse(store.undo());
		assertEquals("Undo", item.getText());
		assertFalse(item.isEnabled());
		assertTrue(store.deleteFiles());
		assertFalse(dir.resolve("kalundo1").toFile().exists());
		assertFalse(dir.resolve("kalundo2").toFile().exists());
	}
}
