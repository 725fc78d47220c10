package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.LoopBuilderTest.effects;
import static unnamed.LoopBuilderTest.enter;
import static unnamed.LoopBuilderTest.failures;
import static unnamed.LoopBuilderTest.insert;
import static unnamed.LoopBuilderTest.item;
import static unnamed.LoopBuilderTest.loop;
import static unnamed.LoopBuilderTest.menu;
import static unnamed.LoopBuilderTest.panel;
import static unnamed.LoopBuilderTest.read;
import static unnamed.LoopBuilderTest.rms;
import static unnamed.LoopBuilderTest.select;
import static unnamed.LoopBuilderTest.tone;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** The loop builder's Effect menu and the effect controls of its track panels (helpers in LoopBuilderTest). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class LoopEffectsTest {
	@TempDir
	static Path home;

	@BeforeAll
	static void start() throws Exception {
		LoopBuilderTest.home = home;
		LoopBuilderTest.start();
	}

	@AfterEach
	void noUncaughtException() {
		assertEquals(List.of(), failures);
	}

	@Test
	@Order(1)
	void effectsAddMoveRemoveAndUndo() throws Exception {
		select(0);
		Ui.clickLater(menu.getDelayItem());
		Ui.edt(Ui.showing(DelayDialog.class)::dispose);
		Ui.clickLater(menu.getEchoItem());
		Ui.edt(Ui.showing(EchoDialog.class)::dispose);
		assertEquals(2, effects(0).size());
		assertTrue(effects(0).get(0) instanceof DelayEffect);
		assertTrue(panel(0).getVolumeField().isEnabled());		// the track's own fields stay as they are
		assertEquals("0.0", panel(0).getVolumeField().getText());
		assertEquals("0", panel(0).getPanField().getText());
		Ui.edt(() -> panel(0).getEffectCombo().setSelectedIndex(1));
		Ui.click(menu.getEffectMoveUpItem());
		assertTrue(effects(0).get(0) instanceof EchoEffect);
		Ui.click(menu.getUndoItem());
		assertTrue(effects(0).get(0) instanceof DelayEffect);
		Ui.edt(() -> panel(0).getEffectCombo().setSelectedIndex(0));
		Ui.click(menu.getEffectMoveDownItem());
		assertTrue(effects(0).get(0) instanceof EchoEffect);
		Ui.click(menu.getUndoItem());
		assertTrue(effects(0).get(0) instanceof DelayEffect);
		Ui.edt(() -> panel(0).getEffectCombo().setSelectedIndex(0));
		Ui.click(menu.getEffectRemoveItem());
		assertEquals(1, effects(0).size());
		Ui.click(menu.getUndoItem());
		assertEquals(2, effects(0).size());
		assertTrue(effects(0).get(0) instanceof DelayEffect);
		assertTrue(panel(0).getVolumeField().isEnabled());		// the track's own fields stay as they are
		assertEquals("0.0", panel(0).getVolumeField().getText());
		assertEquals("0", panel(0).getPanField().getText());
		LoopBuilderTest.undo("Undo Add Echo");
		assertEquals(1, effects(0).size());
		LoopBuilderTest.undo("Undo Add Delay");
		assertEquals(0, effects(0).size());
	}

	@Test
	@Order(2)
	void undoOfAnAddedEffectEmptiesTheListOfItsTrackWhicheverTrackIsSelected() throws Exception {
		select(1);
		Ui.clickLater(menu.getLimiterItem());
		Ui.edt(Ui.showing(LimiterEditor.class)::dispose);
		select(2);
		LoopBuilderTest.undo("Undo Add Limiter");
		assertEquals(0, effects(1).size());
		assertEquals(1, panel(1).getEffectCombo().getItemCount());		// "None"
		assertEquals("None", panel(1).getEffectCombo().getItemAt(0));
	}

	@Test
	@Order(3)
	void modifyOpensTheSelectedEffectsDialogAndDryWetSetIt() throws Exception {
		select(0);
		Ui.clickLater(menu.getDelayItem());
		Ui.edt(Ui.showing(DelayDialog.class)::dispose);
		Ui.edt(() -> panel(0).getEffectCombo().setSelectedIndex(0));
		Ui.clickLater(menu.getModifyItem());
		DelayDialog dialog = Ui.showing(DelayDialog.class);
		assertEquals(effects(0).get(0), dialog.getEffect());
		Ui.edt(dialog::dispose);
		Ui.clickLater(menu.getDryMixItem());
		enter(Ui.showing("Dry / Wet Mix (Dry)"), "40");
		assertEquals(0.4f, ((Effect)effects(0).get(0)).getInputGain(), 1e-6);
		Ui.clickLater(menu.getWetMixItem());
		enter(Ui.showing("Dry Wet Mix (Wet)"), "30");
		assertEquals(0.3f, ((Effect)effects(0).get(0)).getOutputGain(), 1e-6);
		Ui.click(menu.getUndoItem());
		assertNotEquals(0.3f, ((Effect)effects(0).get(0)).getOutputGain());
	}

	@Test
	@Order(4)
	void processWritesTheEffectIntoANewWaveOfTheTrackAndRemovesTheEffect() throws Exception {
		insert(2);
		Ui.clickLater(menu.getEchoItem());
		Ui.edt(Ui.showing(EchoDialog.class)::dispose);
		Ui.click(item("Effect", "Process"));
		File processed = loop.getTrack(2).getFile();
		assertNotEquals(tone, processed);
		assertEquals(0, effects(2).size());
		assertEquals(processed.getPath(), loop.getTrack(2).getClip(0).getWave().getFileName());
		short[] in = read(tone), out = read(processed);
		assertTrue(rms(out, 0, 44100) > 5000);
		assertNotEquals(rms(in, 22050, 44100), rms(out, 22050, 44100), 100);	// the echo adds to the tone
	}


	@Test
	@Order(5)
	void everyEffectItemAddsItsEffectAndTheModButtonOpensItsDialog() throws Exception {
		select(5);
		Object[][] items = {{menu.getDelayItem(), DelayDialog.class}, {menu.getChorusItem(), ChorusDialog.class},
			{menu.getBassChorusItem(), BassChorusDialog.class}, {menu.getEchoItem(), EchoDialog.class},
			{menu.getBouncingEchoItem(), BouncingEchoDialog.class}, {menu.getSimpleReverbItem(), ReverbWindow.class},
			{menu.getReverbItem(), ReverbDialog.class}, {menu.getGraphicEqualizerItem(), EqualizerFrame.class},
			{menu.getParametricEqualizerItem(), EqualizerDialog.class}, {menu.getNotchFilterItem(), NotchFilterDialog.class},
			{menu.getSimpleCompressorItem(), CompressorWindow2.class}, {menu.getCompressorItem(), CompressorDialog.class},
			{menu.getSideChainedCompressorItem(), CompressorWindow.class}, {menu.getLimiterItem(), LimiterEditor.class},
			{menu.getNoiseGateItem(), NoiseGateDialog.class}};
		for (Object[] item : items) {
			Ui.clickLater((AbstractButton)item[0]);
			TrackedDialog dialog = (TrackedDialog)Ui.showing((Class<JDialog>)item[1]);
			assertSame(effects(5).lastElement(), dialog.getEffect());
			Ui.edt(dialog::dispose);
		}
		assertEquals(items.length, effects(5).size());
		for (int i = 0; i < items.length; i++) {
			int index = i;
			Ui.edt(() -> panel(5).getEffectCombo().setSelectedIndex(index));
			Ui.clickLater(panel(5).getModButton());
			TrackedDialog dialog = (TrackedDialog)Ui.showing((Class<JDialog>)items[i][1]);
			assertSame(effects(5).get(i), dialog.getEffect());
			Ui.edt(dialog::dispose);
		}
	}

	@Test
	@Order(6)
	void dryAndWetFieldsOfTheTrackPanelSetTheSelectedEffect() throws Exception {
		Ui.edt(() -> panel(5).getEffectCombo().setSelectedIndex(0));
		Ui.edt(() -> {
			panel(5).getDryField().setText("25");
			panel(5).getDryField().postActionEvent();
			panel(5).getWetField().setText("35");
			panel(5).getWetField().postActionEvent();
		});
		assertEquals(0.25f, ((Effect)effects(5).get(0)).getInputGain(), 1e-6);
		assertEquals(0.35f, ((Effect)effects(5).get(0)).getOutputGain(), 1e-6);
		Ui.click(menu.getUndoItem());
		assertNotEquals(0.35f, ((Effect)effects(5).get(0)).getOutputGain());
		assertEquals(0.25f, ((Effect)effects(5).get(0)).getInputGain(), 1e-6);
	}
}
