/*
 * Fixes the keyboard focus cycle of the buffer preferences dialog to a hand-written ring over its
 * eight controls, read from the dialog's package-visible fields rather than taken from container
 * order. Forward order runs OK, Cancel, play buffer count, play buffer size, record buffer count,
 * record buffer size, play audio size, record audio size and back to OK; backward order is the
 * exact reverse.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;

final class BufferDialogFocusPolicy
extends ContainerOrderFocusTraversalPolicy {
	
	// Fields
	private BufferPreferencesDialog dialog;
	
	// Constructors
	private BufferDialogFocusPolicy(BufferPreferencesDialog inDialog) { 
		super();
		dialog = inDialog;
	}
	
	// Public methods
	@Override
	public final Component getDefaultComponent(Container container) {
		// The container argument is ignored by every override; OK serves as both the default and
		// the first component.
		return dialog.okButton;
	}
	
	@Override
	public final Component getLastComponent(Container container) {
		// Record audio size is last because it is the step just before the forward ring wraps back
		// to OK.
		return dialog.recordAudioSpinner;
	}
	
	@Override
	public final Component getFirstComponent(Container container) {
		return dialog.okButton;
	}
	
	@Override
	public final Component getComponentBefore(Container container, Component c) {
		// Mirror of getComponentAfter: going back from the play buffer spinner lands on Cancel,
		// and any component outside the ring, null included, falls back to OK.
		if (c == dialog.okButton)
			return dialog.recordAudioSpinner;
		if (c == dialog.recordAudioSpinner)
			return dialog.playAudioSpinner;
		if (c == dialog.playAudioSpinner)
			return dialog.recordSizeCombo;
		if (c == dialog.recordSizeCombo)
			return dialog.recordBuffersSpinner;
		if (c == dialog.recordBuffersSpinner)
			return dialog.playSizeCombo;
		if (c == dialog.playSizeCombo)
			return dialog.playBuffersSpinner;
		if (c == dialog.playBuffersSpinner)
			return dialog.cancelButton;
		if (c == dialog.cancelButton)
			return dialog.okButton;
		return dialog.okButton;
	}
	
	@Override
	public final Component getComponentAfter(Container container, Component c) {
		if (c == dialog.okButton)
			return dialog.cancelButton;
		if (c == dialog.cancelButton)
			return dialog.playBuffersSpinner;
		if (c == dialog.playBuffersSpinner)
			return dialog.playSizeCombo;
		if (c == dialog.playSizeCombo)
			return dialog.recordBuffersSpinner;
		if (c == dialog.recordBuffersSpinner)
			return dialog.recordSizeCombo;
		if (c == dialog.recordSizeCombo)
			return dialog.playAudioSpinner;
		if (c == dialog.playAudioSpinner)
			return dialog.recordAudioSpinner;
		if (c == dialog.recordAudioSpinner)
			return dialog.okButton;
		return dialog.okButton;
	}
	
	// Package-visible entry to the private constructor
	BufferDialogFocusPolicy(BufferPreferencesDialog inDialog, byte unused) {
		// The byte argument is ignored; it only gives this constructor a signature distinct from
		// the private one.
		this(inDialog);
	}
	
}
