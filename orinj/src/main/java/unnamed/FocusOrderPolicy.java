/*
 * Fixes keyboard focus in the time signature dialog to one loop over its package-private fields:
 * OK, Cancel, track, minutes, seconds, milliseconds, tick, numerator, denominator, clocks per
 * tick, clocks per quarter, then back to OK. Backward traversal walks the same loop in reverse,
 * and the event type box is not part of it.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;

final class FocusOrderPolicy extends ContainerOrderFocusTraversalPolicy
{
	private TimeSignatureDialog dialog;

FocusOrderPolicy(TimeSignatureDialog _dialog)
{
	super();
	dialog = _dialog;
}

/**
 * Initial focus lands on OK, the same component getFirstComponent reports.
 */
@Override
public final Component getDefaultComponent(Container _cont)
{
	return dialog.okButton;
}

@Override
public final Component getLastComponent(Container _cont)
{
	// Clocks per quarter is last because getComponentAfter wraps from it back to OK.
	return dialog.clocksPerQuarterField;
}

@Override
public final Component getFirstComponent(Container _cont)
{
	return dialog.okButton;
}

@Override
public final Component getComponentBefore(Container _cont, Component _comp)
{
	// Every branch returns a member of the loop, so a component outside it, or null, falls back to
	// OK.
	if (_comp == dialog.okButton)
		return dialog.clocksPerQuarterField;
	else if (_comp == dialog.clocksPerQuarterField)
		return dialog.clocksPerTickField;
	else if (_comp == dialog.clocksPerTickField)
		return dialog.denominatorCombo;
	else if (_comp == dialog.denominatorCombo)
		return dialog.numeratorSpinner;
	else if (_comp == dialog.numeratorSpinner)
		return dialog.tickField;
	else if (_comp == dialog.tickField)
		return dialog.timeField.getMillis();
	else if (_comp == dialog.timeField.getMillis())
		return dialog.timeField.getSeconds();
	else if (_comp == dialog.timeField.getSeconds())
		return dialog.timeField.getMinutes();
	else if (_comp == dialog.timeField.getMinutes())
		return dialog.trackCombo;
	else if (_comp == dialog.trackCombo)
		return dialog.cancelButton;
	else if (_comp == dialog.cancelButton)
		return dialog.okButton;
	else
		return dialog.okButton;
}

@Override
public final Component getComponentAfter(Container _cont, Component _comp)
{
	// Mirror of getComponentBefore; when a field is added, both chains must change together or Tab
	// and Shift+Tab will disagree.
	if (_comp == dialog.okButton)
		return dialog.cancelButton;
	else if (_comp == dialog.cancelButton)
		return dialog.trackCombo;
	else if (_comp == dialog.trackCombo)
		return dialog.timeField.getMinutes();
	else if (_comp == dialog.timeField.getMinutes())
		return dialog.timeField.getSeconds();
	else if (_comp == dialog.timeField.getSeconds())
		return dialog.timeField.getMillis();
	else if (_comp == dialog.timeField.getMillis())
		return dialog.tickField;
	else if (_comp == dialog.tickField)
		return dialog.numeratorSpinner;
	else if (_comp == dialog.numeratorSpinner)
		return dialog.denominatorCombo;
	else if (_comp == dialog.denominatorCombo)
		return dialog.clocksPerTickField;
	else if (_comp == dialog.clocksPerTickField)
		return dialog.clocksPerQuarterField;
	else if (_comp == dialog.clocksPerQuarterField)
		return dialog.okButton;
	else
		return dialog.okButton;
}

}
