package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;

/**
 * Defines a tabbing focus traversal policy for the pan event dialog.
 * The tabbing focus traversal is as follows:
 * <UL>
 * <LI>OK button
 * <LI>cancel button
 * <LI>track box
 * <LI>time fields
 * <LI>tick field
 * <LI>channel box
 * <LI>pan spinner
 * </UL>
 */
final class DialogFocusPolicy3 extends ContainerOrderFocusTraversalPolicy {

  //=========================================================================
  // Instance variables
  //=========================================================================

  //The attached dialog
  private PanEventDialog dialog;


  //=========================================================================
  // Constructors
  //=========================================================================

  /**
   * Constructs a "dialog focus policy", for the given dialog.
   * @param dialog the pan event dialog for which to create the policy
   */
  DialogFocusPolicy3(PanEventDialog dialog) {
    super();
    this.dialog = dialog;
  }


  //=========================================================================
  // Definition of policy methods
  //=========================================================================

  /**
   * Gets the default component to focus on.
   * @param focusCycleRoot the <CODE>Container</CODE> whose default component 
   * is to be returned
   * @return the OK button
   */
  @Override
  public final Component getDefaultComponent(Container focusCycleRoot) {
    return dialog.okButton;
  }

  /**
   * Gets the last component to focus on.
   * @param aContainer the <CODE>Container</CODE> whose last component is to be
   * returned
   * @return the pan spinner
   */
  @Override
  public final Component getLastComponent(Container aContainer) {
    return dialog.panSpinner;
  }
  
  /**
   * Gets the first component to focus on.
   * @param aContainer the <CODE>Container</CODE> whose first component is to be
   * returned
   * @return the OK button
   */
  @Override
  public final Component getFirstComponent(Container aContainer) {
    return dialog.okButton;
  }
  
  /**
   * Gets the component preceding a given component.
   * @param aContainer the <CODE>Container</CODE>
   * @param aComponent a <CODE>Component</CODE>
   * @return the component preceding it in tab order
   */
  @Override
  public final Component getComponentBefore(Container aContainer,
    Component aComponent) {
    
    if(aComponent == dialog.okButton) return dialog.panSpinner;
    if(aComponent == dialog.panSpinner)
      return dialog.channelBox;
    if(aComponent == dialog.channelBox)
      return dialog.tickField;
    if(aComponent == dialog.tickField)
      return dialog.timeField.getMillis();
    if(aComponent == dialog.timeField.getMillis())
      return dialog.timeField.getSeconds();
    if(aComponent == dialog.timeField.getSeconds())
      return dialog.timeField.getMinutes();
    if(aComponent == dialog.timeField.getMinutes())
      return dialog.trackBox;
    if(aComponent == dialog.trackBox)
      return dialog.cancelButton;
    if(aComponent == dialog.cancelButton)
      return dialog.okButton;
    
    return dialog.okButton;
  }

  /**
   * Gets the component following a given component.
   * @param aContainer the <CODE>Container</CODE>
   * @param aComponent a <CODE>Component</CODE>
   * @return the component following it in tab order
   */
  @Override
  public final Component getComponentAfter(Container aContainer,
     Component aComponent) {
    
    if(aComponent == dialog.okButton) return dialog.cancelButton;
    if(aComponent == dialog.cancelButton)
      return dialog.trackBox;
    if(aComponent == dialog.trackBox)
      return dialog.timeField.getMinutes();
    if(aComponent == dialog.timeField.getMinutes())
      return dialog.timeField.getSeconds();
    if(aComponent == dialog.timeField.getSeconds())
      return dialog.timeField.getMillis();
    if(aComponent == dialog.timeField.getMillis())
      return dialog.tickField;
    if(aComponent == dialog.tickField)
      return dialog.channelBox;
    if(aComponent == dialog.channelBox)
      return dialog.panSpinner;
    if(aComponent == dialog.panSpinner)
      return dialog.okButton;

    return dialog.okButton;
  }
}
