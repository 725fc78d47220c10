package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;

final class ComponentFocusPolicy2 extends ContainerOrderFocusTraversalPolicy {

	private DelayDialog owner;

	private ComponentFocusPolicy2(DelayDialog owner) {
		super();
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

	@Override
	public final Component getComponentBefore(Container container,
			Component component) {
		if (component == this.owner.presets.firstComponent()) {
			return this.owner.options.secondComponent();
		}
		if (component == this.owner.options.secondComponent()) {
			return this.owner.options.firstComponent();
		}
		if (component == this.owner.options.firstComponent()) {
			return this.owner.closeButton.firstComponent();
		}
		if (component == this.owner.closeButton.firstComponent()) {
			return this.owner.rightChannel.fifthComponent();
		}
		if (component == this.owner.rightChannel.fifthComponent()) {
			return this.owner.rightChannel.fourthComponent();
		}
		if (component == this.owner.rightChannel.fourthComponent()) {
			return this.owner.rightChannel.thirdComponent();
		}
		if (component == this.owner.rightChannel.thirdComponent()) {
			return this.owner.rightChannel.secondComponent();
		}
		if (component == this.owner.rightChannel.secondComponent()) {
			return this.owner.rightChannel.firstComponent();
		}
		if (component == this.owner.rightChannel.firstComponent()) {
			return this.owner.leftChannel.fifthComponent();
		}
		if (component == this.owner.leftChannel.fifthComponent()) {
			return this.owner.leftChannel.fourthComponent();
		}
		if (component == this.owner.leftChannel.fourthComponent()) {
			return this.owner.leftChannel.thirdComponent();
		}
		if (component == this.owner.leftChannel.thirdComponent()) {
			return this.owner.leftChannel.secondComponent();
		}
		if (component == this.owner.leftChannel.secondComponent()) {
			return this.owner.leftChannel.firstComponent();
		}
		if (component == this.owner.leftChannel.firstComponent()) {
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
		return this.owner.presets.firstComponent();
	}

	@Override
	public final Component getComponentAfter(Container container,
			Component component) {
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
			return this.owner.leftChannel.firstComponent();
		}
		if (component == this.owner.leftChannel.firstComponent()) {
			return this.owner.leftChannel.secondComponent();
		}
		if (component == this.owner.leftChannel.secondComponent()) {
			return this.owner.leftChannel.thirdComponent();
		}
		if (component == this.owner.leftChannel.thirdComponent()) {
			return this.owner.leftChannel.fourthComponent();
		}
		if (component == this.owner.leftChannel.fourthComponent()) {
			return this.owner.leftChannel.fifthComponent();
		}
		if (component == this.owner.leftChannel.fifthComponent()) {
			return this.owner.rightChannel.firstComponent();
		}
		if (component == this.owner.rightChannel.firstComponent()) {
			return this.owner.rightChannel.secondComponent();
		}
		if (component == this.owner.rightChannel.secondComponent()) {
			return this.owner.rightChannel.thirdComponent();
		}
		if (component == this.owner.rightChannel.thirdComponent()) {
			return this.owner.rightChannel.fourthComponent();
		}
		if (component == this.owner.rightChannel.fourthComponent()) {
			return this.owner.rightChannel.fifthComponent();
		}
		if (component == this.owner.rightChannel.fifthComponent()) {
			return this.owner.closeButton.firstComponent();
		}
		if (component == this.owner.closeButton.firstComponent()) {
			return this.owner.options.firstComponent();
		}
		if (component == this.owner.options.firstComponent()) {
			return this.owner.options.secondComponent();
		}
		if (component == this.owner.options.secondComponent()) {
			return this.owner.presets.firstComponent();
		}
		return this.owner.presets.firstComponent();
	}

}
