/*
 * Fixes the keyboard focus order of a DelayDialog as one ring of 17 controls. Going forward, the
 * ring runs: four preset controls (first, fifth, second, third), then the left channel's delay
 * field, delay slider, decay field, decay slider and invert box. The right channel's same five
 * follow, then the close button, then two option controls, and then it wraps back to the first
 * preset. getComponentBefore walks the same ring exactly in reverse. Matching uses ==, so the
 * owner's parts must hand back the same component instances each time they are asked.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;

final class ComponentFocusPolicy2 extends ContainerOrderFocusTraversalPolicy {

	/**
	 * The dialog whose public parts (presets, options, closeButton, leftChannel, rightChannel)
	 * supply every focus target; each lookup goes through this at call time.
	 */
	private DelayDialog owner;

	private ComponentFocusPolicy2(DelayDialog owner) {
		super();
		this.owner = owner;
	}

	/**
	 * Only this package-private constructor can be called from outside the class; it ignores the
	 * byte argument and delegates to the private one.
	 */
	ComponentFocusPolicy2(DelayDialog owner, byte unused) {
		this(owner);
	}

	@Override
	public final Component getDefaultComponent(Container container) {
		return this.owner.presets.firstComponent();
	}

	@Override
	public final Component getLastComponent(Container container) {
		// Returns the first option control, not the second one that precedes the wrap back to
		// presets.
		return this.owner.options.firstComponent();
	}

	@Override
	public final Component getFirstComponent(Container container) {
		return this.owner.presets.firstComponent();
	}

	@Override
	public final Component getComponentBefore(Container container,
			Component component) {
		// Each test moves one step backwards around the ring; for example, the first preset leads
		// back to the second option control.
		if (component == this.owner.presets.firstComponent()) {
			return this.owner.options.secondComponent();
		}
		if (component == this.owner.options.secondComponent()) {
			return this.owner.options.firstComponent();
		}
		if (component == this.owner.options.firstComponent()) {
			return this.owner.closeButton.getCloseButton();
		}
		if (component == this.owner.closeButton.getCloseButton()) {
			return this.owner.rightChannel.getInvertCheckBox();
		}
		if (component == this.owner.rightChannel.getInvertCheckBox()) {
			return this.owner.rightChannel.getDecaySlider();
		}
		if (component == this.owner.rightChannel.getDecaySlider()) {
			return this.owner.rightChannel.getDecayField();
		}
		if (component == this.owner.rightChannel.getDecayField()) {
			return this.owner.rightChannel.getDelaySlider();
		}
		if (component == this.owner.rightChannel.getDelaySlider()) {
			return this.owner.rightChannel.getDelayField();
		}
		if (component == this.owner.rightChannel.getDelayField()) {
			return this.owner.leftChannel.getInvertCheckBox();
		}
		if (component == this.owner.leftChannel.getInvertCheckBox()) {
			return this.owner.leftChannel.getDecaySlider();
		}
		if (component == this.owner.leftChannel.getDecaySlider()) {
			return this.owner.leftChannel.getDecayField();
		}
		if (component == this.owner.leftChannel.getDecayField()) {
			return this.owner.leftChannel.getDelaySlider();
		}
		if (component == this.owner.leftChannel.getDelaySlider()) {
			return this.owner.leftChannel.getDelayField();
		}
		if (component == this.owner.leftChannel.getDelayField()) {
			return this.owner.presets.thirdComponent();
		}
		if (component == this.owner.presets.thirdComponent()) {
			return this.owner.presets.secondComponent();
		}
		if (component == this.owner.presets.secondComponent()) {
			return this.owner.presets.fifthComponent();
		}
		if (component == this.owner.presets.fifthComponent()) {
			return this.owner.presets.firstComponent();
		}
		// Any component not in the ring, including null, sends focus to the first preset.
		return this.owner.presets.firstComponent();
	}

	@Override
	public final Component getComponentAfter(Container container,
			Component component) {
		// The steps forward mirror getComponentBefore: the first preset goes to the fifth, then
		// the second, then the third, then into the left channel.
		if (component == this.owner.presets.firstComponent()) {
			return this.owner.presets.fifthComponent();
		}
		if (component == this.owner.presets.fifthComponent()) {
			return this.owner.presets.secondComponent();
		}
		if (component == this.owner.presets.secondComponent()) {
			return this.owner.presets.thirdComponent();
		}
		if (component == this.owner.presets.thirdComponent()) {
			return this.owner.leftChannel.getDelayField();
		}
		if (component == this.owner.leftChannel.getDelayField()) {
			return this.owner.leftChannel.getDelaySlider();
		}
		if (component == this.owner.leftChannel.getDelaySlider()) {
			return this.owner.leftChannel.getDecayField();
		}
		if (component == this.owner.leftChannel.getDecayField()) {
			return this.owner.leftChannel.getDecaySlider();
		}
		if (component == this.owner.leftChannel.getDecaySlider()) {
			return this.owner.leftChannel.getInvertCheckBox();
		}
		if (component == this.owner.leftChannel.getInvertCheckBox()) {
			return this.owner.rightChannel.getDelayField();
		}
		if (component == this.owner.rightChannel.getDelayField()) {
			return this.owner.rightChannel.getDelaySlider();
		}
		if (component == this.owner.rightChannel.getDelaySlider()) {
			return this.owner.rightChannel.getDecayField();
		}
		if (component == this.owner.rightChannel.getDecayField()) {
			return this.owner.rightChannel.getDecaySlider();
		}
		if (component == this.owner.rightChannel.getDecaySlider()) {
			return this.owner.rightChannel.getInvertCheckBox();
		}
		if (component == this.owner.rightChannel.getInvertCheckBox()) {
			return this.owner.closeButton.getCloseButton();
		}
		if (component == this.owner.closeButton.getCloseButton()) {
			return this.owner.options.firstComponent();
		}
		if (component == this.owner.options.firstComponent()) {
			return this.owner.options.secondComponent();
		}
		if (component == this.owner.options.secondComponent()) {
			return this.owner.presets.firstComponent();
		}
		// Unknown components restart the ring at the first preset.
		return this.owner.presets.firstComponent();
	}

}
