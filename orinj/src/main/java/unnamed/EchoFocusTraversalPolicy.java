/*
 * Fixed Tab order for an EchoDialog, built from components exposed by its presets, channel, close,
 * options and repetition members. The forward order is: presets first, fifth, second and third;
 * the left channel's delay field, delay slider, decay field, decay slider and invert box; the same
 * five on the right; the Close button; options first and second; the max-repetitions spinner; then
 * back to presets first. getComponentBefore walks that ring in reverse, and both methods send any
 * component not in the ring to presets first.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;

final class EchoFocusTraversalPolicy extends ContainerOrderFocusTraversalPolicy {

    /**
     * Dialog whose package-visible fields supply every component. The policy stores no components
     * and fetches each one through the owner on every call.
     */
    private EchoDialog owner;

    private EchoFocusTraversalPolicy(EchoDialog owner) {
        this.owner = owner;
    }

    @Override
    public final Component getDefaultComponent(Container container) {
        return this.owner.presets.firstComponent();
    }

    @Override
    public final Component getLastComponent(Container container) {
        return this.owner.options.firstComponent();
    }

    @Override
    public final Component getFirstComponent(Container container) {
        return this.owner.presets.firstComponent();
    }

    /**
     * Each branch reverses the matching step in getComponentAfter; for example, the right
     * channel's invert box comes before the Close button. Any edit to one method must be mirrored
     * in the other.
     */
    @Override
    public final Component getComponentBefore(Container container, Component component) {
        if (component == this.owner.presets.firstComponent()) {
            return this.owner.repetitionPanel.getMaxRepetitionsSpinner();
        } else if (component == this.owner.repetitionPanel.getMaxRepetitionsSpinner()) {
            return this.owner.options.secondComponent();
        } else if (component == this.owner.options.secondComponent()) {
            return this.owner.options.firstComponent();
        } else if (component == this.owner.options.firstComponent()) {
            return this.owner.closeButton.getCloseButton();
        } else if (component == this.owner.closeButton.getCloseButton()) {
            return this.owner.rightChannel.getInvertCheckBox();
        } else if (component == this.owner.rightChannel.getInvertCheckBox()) {
            return this.owner.rightChannel.getDecaySlider();
        } else if (component == this.owner.rightChannel.getDecaySlider()) {
            return this.owner.rightChannel.getDecayField();
        } else if (component == this.owner.rightChannel.getDecayField()) {
            return this.owner.rightChannel.getDelaySlider();
        } else if (component == this.owner.rightChannel.getDelaySlider()) {
            return this.owner.rightChannel.getDelayField();
        } else if (component == this.owner.rightChannel.getDelayField()) {
            return this.owner.leftChannel.getInvertCheckBox();
        } else if (component == this.owner.leftChannel.getInvertCheckBox()) {
            return this.owner.leftChannel.getDecaySlider();
        } else if (component == this.owner.leftChannel.getDecaySlider()) {
            return this.owner.leftChannel.getDecayField();
        } else if (component == this.owner.leftChannel.getDecayField()) {
            return this.owner.leftChannel.getDelaySlider();
        } else if (component == this.owner.leftChannel.getDelaySlider()) {
            return this.owner.leftChannel.getDelayField();
        } else if (component == this.owner.leftChannel.getDelayField()) {
            return this.owner.presets.thirdComponent();
        } else if (component == this.owner.presets.thirdComponent()) {
            return this.owner.presets.secondComponent();
        } else if (component == this.owner.presets.secondComponent()) {
            return this.owner.presets.fifthComponent();
        } else {
            // The ternary gives presets first either way: from the fifth presets component by ring
            // order, and from any unlisted component as a fallback.
            return component == this.owner.presets.fifthComponent() ? this.owner.presets.firstComponent() : this.owner.presets.firstComponent();
        }
    }

    @Override
    public final Component getComponentAfter(Container container, Component component) {
        // Matching uses ==, so a component matches only if the owner returns the very same
        // instance each time.
        if (component == this.owner.presets.firstComponent()) {
            return this.owner.presets.fifthComponent();
        } else if (component == this.owner.presets.fifthComponent()) {
            return this.owner.presets.secondComponent();
        } else if (component == this.owner.presets.secondComponent()) {
            return this.owner.presets.thirdComponent();
        } else if (component == this.owner.presets.thirdComponent()) {
            return this.owner.leftChannel.getDelayField();
        } else if (component == this.owner.leftChannel.getDelayField()) {
            return this.owner.leftChannel.getDelaySlider();
        } else if (component == this.owner.leftChannel.getDelaySlider()) {
            return this.owner.leftChannel.getDecayField();
        } else if (component == this.owner.leftChannel.getDecayField()) {
            return this.owner.leftChannel.getDecaySlider();
        } else if (component == this.owner.leftChannel.getDecaySlider()) {
            return this.owner.leftChannel.getInvertCheckBox();
        } else if (component == this.owner.leftChannel.getInvertCheckBox()) {
            return this.owner.rightChannel.getDelayField();
        } else if (component == this.owner.rightChannel.getDelayField()) {
            return this.owner.rightChannel.getDelaySlider();
        } else if (component == this.owner.rightChannel.getDelaySlider()) {
            return this.owner.rightChannel.getDecayField();
        } else if (component == this.owner.rightChannel.getDecayField()) {
            return this.owner.rightChannel.getDecaySlider();
        } else if (component == this.owner.rightChannel.getDecaySlider()) {
            return this.owner.rightChannel.getInvertCheckBox();
        } else if (component == this.owner.rightChannel.getInvertCheckBox()) {
            // After the right channel, the ring leaves the channel panels for the Close button and
            // then the options.
            return this.owner.closeButton.getCloseButton();
        } else if (component == this.owner.closeButton.getCloseButton()) {
            return this.owner.options.firstComponent();
        } else if (component == this.owner.options.firstComponent()) {
            return this.owner.options.secondComponent();
        } else if (component == this.owner.options.secondComponent()) {
            return this.owner.repetitionPanel.getMaxRepetitionsSpinner();
        } else {
            // From the spinner, which is last in the ring, focus wraps to presets first; any
            // component not listed also lands there.
            return component == this.owner.repetitionPanel.getMaxRepetitionsSpinner() ? this.owner.presets.firstComponent() : this.owner.presets.firstComponent();
        }
    }

    /**
     * Package-visible constructor that ignores its byte argument and delegates to the private one.
     */
    EchoFocusTraversalPolicy(EchoDialog owner, byte unused) {
        this(owner);
    }
}
