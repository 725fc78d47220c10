/*
 * Fixes the Tab order inside the temporary directory dialog as a loop: OK, Cancel, path field,
 * Browse, then back to OK, with Shift+Tab walking it in reverse. OK is both the first and the
 * default component, and Browse is the last.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;

final class TempDirectoryFocusPolicy extends ContainerOrderFocusTraversalPolicy {

	private TempDirectoryDialog container;


	TempDirectoryFocusPolicy(TempDirectoryDialog container) {
		this.container = container;
    }
    
      
	@Override
	public final Component getDefaultComponent(Container focusCycleRoot) {
		return container.okButton;
	}

	@Override
	public final Component getLastComponent(Container focusCycleRoot) {
		return container.browseButton;
	}

	@Override
	public final Component getFirstComponent(Container focusCycleRoot) {
		return container.okButton;
	}

	@Override
	public final Component getComponentBefore(Container focusCycleRoot, Component aComponent) {		
		// Reverse of getComponentAfter; any component outside the four falls back to OK.
		if (aComponent==container.okButton) {
			return container.browseButton;
		}
		else if (aComponent==container.browseButton) {
			return container.pathField;
		}
		else if (aComponent==container.pathField) {	     	         	     	
			return container.cancelButton;
		}
		else if (aComponent==container.cancelButton) {
			return container.okButton;
		}
		return container.okButton;
	}
	
	@Override
	public final Component getComponentAfter(Container focusCycleRoot, Component aComponent) {
		// A component not among the four, or null, maps to OK, so focus never leaves the loop.
		if (aComponent==container.okButton) {
			return container.cancelButton;
		}
		else if (aComponent==container.cancelButton) {
			return container.pathField;
		}
		else if (aComponent==container.pathField) {
			return container.browseButton;
		}
		else if (aComponent==container.browseButton) {
			return container.okButton;
		}
		return container.okButton;
	}
}
