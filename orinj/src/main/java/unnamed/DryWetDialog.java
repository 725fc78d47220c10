package unnamed;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Track dry and wet effects
 */
public final class DryWetDialog extends JDialog implements ActionListener, FocusListener, ChangeListener
{
    // Where to send dry value
    private JTextField mixField;
    
    // Slider
    private JSlider mixSlider;

    // Where to send value
    private FloatReceiver[] targets;
    
    // Loop breaker
    private boolean updating;
    
    /**
     * Dry wet mixer constructor
     *
     * @param targets Where to send updating values
     */
    public DryWetDialog(FloatReceiver[] targets)
    {
	// Forward
	super(RampFunction.mainFrame);
	
	// Create an abort action
	CloseAction2 a = new CloseAction2(this);
	
	// Set caption
	setTitle("Dry / Wet Mix (Dry)");

	// Set action
	setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

	// Create content panel
	JPanel cp = new JPanel();

	// Create constraints manager
	GridBagLayout el = new GridBagLayout();
	GridBagConstraints gel = new GridBagConstraints();
	
	// Set constraints manager
	cp.setLayout(el);

	// Create mix text field
	mixField = new JTextField(4);

	// Set fixed minimum size
	mixField.setPreferredSize(new Dimension(50, 20));
	
	// Set initial value
	mixField.setText("0");

	// Add listener
	mixField.addActionListener(this);
	mixField.addFocusListener(this);

	// Set tool tip
	mixField.setToolTipText("Enter new dry mix values");
	
	// Add shortcut
	mixField.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).
	    put(KeyStroke.getKeyStroke("ESCAPE"), "pressed ESCAPE");
	
	// Add action
	mixField.getActionMap().put("pressed ESCAPE", a);
	
	// Set position constraints
	gel.gridx = 0;
	gel.gridy = 0;

	// Set weight constraints
	gel.weightx = 0.0f;
	gel.weighty = 1.0f;

	// Set margin constraints
	gel.anchor = GridBagConstraints.WEST;
	gel.insets.top = 5;
	gel.insets.left = 5;
	gel.insets.bottom = 5;
	
	// Apply constraints
	el.setConstraints(mixField, gel);

	// Add to panel
	cp.add(mixField);
	
	// Create label list
	Hashtable ll = new Hashtable();
		
	// Populate list
	ll.put(new Integer(0), new TitleLabel(this, "0"));
	ll.put(new Integer(25), new TitleLabel(this, "25"));
	ll.put(new Integer(50), new TitleLabel(this, "50"));
	ll.put(new Integer(75), new TitleLabel(this, "75"));
	ll.put(new Integer(100), new TitleLabel(this, "100"));
	
	// Create slider with default values
	mixSlider = new JSlider(SwingConstants.HORIZONTAL, 0, 100, 50);

	// Set scale
	mixSlider.setMajorTickSpacing(25);
	mixSlider.setMinorTickSpacing(5);
	mixSlider.setPaintTicks(true);

	// Set labels
	mixSlider.setPaintLabels(true);
	mixSlider.setFont(Fonts.getArial9());
	mixSlider.setLabelTable(ll);

	// Add listeners
	mixSlider.addChangeListener(this);

	// Set tool tip
	mixSlider.setToolTipText("Move to change dry mix");
	
	// Set position
	gel.gridx = 1;

	// Set weight
	gel.weightx = 1.0f;

	// Set margin
	gel.insets.right = 5;

	// Apply horizontal fill
	gel.fill = GridBagConstraints.HORIZONTAL;
	
	// Apply constraints
	el.setConstraints(mixSlider, gel);

	// Add to panel
	cp.add(mixSlider);
	
	// Add to dialog
	getContentPane().add(cp);

	// Save array of receivers
	this.targets = targets;
	
	// Reset loop breaker
	this.updating = false;
	
	// Adjust size
	pack();
	
	// Focus to dry mix
	mixField.grabFocus();
    }
    
    /**
     * Set mix value
     *
     * @param value Mix value of range [0.0;1.0]
     */
    public final void setMix(float value)
    {
	// Update slider
	mixSlider.setValue((int) (value * 100.0f));

	// Update field
	mixField.setText(Integer.toString((int) (value * 100.0f)));
    }

    /**
     * Get mix value
     *
     * @return Mix value of range [0.0;1.0]
     */
    public final float getMix()
    {
	// Get field
	String s = mixField.getText();
	
	// Sanitize if necessary
	if(TempoSettings.isDecimalText(s) == false) s = "0";
	
	// Transform
	return(Float.parseFloat(s) / 100.0f);
    }
    
    /**
     * Slider has moved
     */
    public final void stateChanged(ChangeEvent e)
    {
	// Is this the event target?
	if(e.getSource() == mixSlider)
	{
	    // Get slider integer value
	    int v = mixSlider.getValue();
	    
	    // Update mix field
	    mixField.setText(String.valueOf(v));
		
	    // Update all mix values
	    for(int i = 0; i < targets.length; i++)
		targets[i].receive(v / 100.0f);
	}
    }
    
    /**
     * Mix text notification
     */
    public final void actionPerformed(ActionEvent e)
    {
	// Is this the text box?
	if(e.getSource() == mixField)
	{
	    // Get text
	    String s = mixField.getText();
	    
	    // Is the text valid?
	    if(TempoSettings.isDecimalText(s) == false)
	    {
		// Set loop breaker
		updating = true;
		
		// Show error
		JOptionPane.showMessageDialog(this, "Please enter a number.", "Error", JOptionPane.ERROR_MESSAGE);
	    
		// Return to text box
		mixField.grabFocus();
		
		// Reset loop breaker
		updating = false;
		
		// All done
		return;
	    }
	
	    // Update current value
	    int v = (int) Float.parseFloat(s);
	
	    // Update mix slider
	    mixSlider.setValue(v);
	
	    // Update all mix values
	    for(int i = 0; i < targets.length; i++)
		targets[i].receive(v / 100.0f);
	}
    }
    
    public final void focusGained(FocusEvent e)
    {
    }
    
    /**
     * Focus has left
     */
    public final void focusLost(FocusEvent e)
    {
	// Has the mix text field lost its focus?
	if((e.getSource() == mixField) && (updating == false))
	  {
	    // Get mix
	    String s = mixField.getText();
	    
	    // Is the text valid?
	    if(TempoSettings.isDecimalText(s) == false)
	      {
		// Show error
		JOptionPane.showMessageDialog(this, "Please enter a number.", "Error",JOptionPane. ERROR_MESSAGE);
		
		// Return to text box
		mixField.grabFocus();
		
		// Quit
		return;
	      }
	
	    // Update current mix
	    int m = (int) Float.parseFloat(s);
	
	    // Update mix slider
	    mixSlider.setValue(m);

	    // Update all mix values
	    for(int i = 0; i < targets.length; i++)
		targets[i].receive(m / 100.0f);
	  }
    }
}
