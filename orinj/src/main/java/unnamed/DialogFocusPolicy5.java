/*
 * Defines the keyboard focus cycle of the time signature dialog by naming each neighbour
 * explicitly instead of following container order. Forward order runs OK, Cancel, numerator,
 * denominator, tick box, quarter note length field, beats-per-minute spinner, measures-per-minute
 * field, progression spinner, and then back to OK. Backward order is the exact reverse. The tick
 * box and progression spinner are skipped whenever they are hidden, so both directions stay in
 * step for any combination of the dialog's allowTicks and allowProgression flags.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;

final class DialogFocusPolicy5 extends ContainerOrderFocusTraversalPolicy {
  
  /**
   * Owning dialog. Its control fields and their visibility are read at each call rather than
   * cached.
   */
  private TimeSignatureDialog2 dialog;
  
  DialogFocusPolicy5(TimeSignatureDialog2 owner) {
    super();
    dialog = owner;
  }
  
  @Override
  public final Component getDefaultComponent(Container c) {
    return this.dialog.okButton;
  }
  
  @Override
  public final Component getLastComponent(Container c) {
    return this.dialog.measuresPerMinuteField;
  }
  
  @Override
  public final Component getFirstComponent(Container c) {
    return dialog.okButton; // first focussable component = OK button
  }
  
  @Override
  public final Component getComponentBefore(Container c, Component comp) {
    // Starting from OK means that any component outside the cycle, such as the disabled
    // measure-length field, steps back to the OK button.
    Component prev = dialog.okButton;
    if (comp == dialog.okButton) {
      // Progression spinner is not always present
      if (dialog.progressionSpinner.isVisible()) {
        prev = dialog.progressionSpinner;
      } else {
        prev = dialog.measuresPerMinuteField;
      }
    } else if (comp == dialog.progressionSpinner) {
      prev = dialog.measuresPerMinuteField;
    } else if (comp == dialog.measuresPerMinuteField) {
      prev = dialog.bpmSpinner;
    } else if (comp == dialog.bpmSpinner) {
      prev = dialog.tempoField;
    } else if (comp == dialog.tempoField) {
      // Tick box is not always present
      if (dialog.tickBox.isVisible()) {
        prev = dialog.tickBox;
      } else {
        prev = dialog.denominatorBox;
      }
    } else if (comp == dialog.tickBox) {
      prev = dialog.denominatorBox;
    } else if (comp == dialog.denominatorBox) {
      prev = dialog.numeratorSpinner;
    } else if (comp == dialog.numeratorSpinner) {
      prev = dialog.cancelButton;
    } else if (comp == dialog.cancelButton) {
      prev = dialog.okButton;
    }
    return prev;
  }
  
  @Override
  public final Component getComponentAfter(Container c, Component comp) {
    // Components not named below fall through to the OK button, mirroring getComponentBefore.
    Component next = dialog.okButton;
    if (comp == dialog.okButton) {
      next = dialog.cancelButton;
    } else if (comp == dialog.cancelButton) {
      next = dialog.numeratorSpinner;
    } else if (comp == dialog.numeratorSpinner) {
      next = dialog.denominatorBox;
    } else if (comp == dialog.denominatorBox) {
      // Tick box is not always present
      if (dialog.tickBox.isVisible()) {
        next = dialog.tickBox;
      } else {
        next = dialog.tempoField;
      }
    } else if (comp == dialog.tickBox) {
      next = dialog.tempoField;
    } else if (comp == dialog.tempoField) {
      next = dialog.bpmSpinner;
    } else if (comp == dialog.bpmSpinner) {
      next = dialog.measuresPerMinuteField;
    } else if (comp == dialog.measuresPerMinuteField) {
      // Progression spinner is not always present
      if (dialog.progressionSpinner.isVisible()) {
        next = dialog.progressionSpinner;
      } else {
        next = dialog.okButton;
      }
    } else if (comp == dialog.progressionSpinner) {
      next = dialog.okButton;
    }
    return next;
  }

}
