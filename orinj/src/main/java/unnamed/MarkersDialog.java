package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

/**
 * Dialog listing all markers
 */
public final class MarkersDialog extends JDialog implements ActionListener
{
    // List of markers
    private JList markerList;

    // User confirmed
    private JButton okButton;

    // User aborted
    private JButton cancelButton;

    // Properties button
    private JButton propertiesButton;

    // Add marker
    private JButton addButton;

    // Remove marker
    private JButton removeButton;

    // List of markers
    private Vector markers;

    // Dialog confirmed
    boolean confirmed;

    // To dispatch
    private MouseListener mouseListener;

    // To dispatch
    private MouseMotionListener mouseMotionListener;
  
    /**
     * Marker editor dialog
     */
    public MarkersDialog(Vector markers, MouseListener mouseListener, MouseMotionListener mouseMotionListener)
    {
	// Forward
	super(RampFunction.mainFrame);

	// Create an abort actione
	CancelAction cancelAction = new CancelAction(this);
	
	// Set caption
	setTitle("Markers");

	// Create content panel
	JPanel cp = new JPanel();

	// Create constraints manager
	GridBagLayout contentLayout = new GridBagLayout();
	GridBagConstraints contentConstraints = new GridBagConstraints();
	
	// Set constraints manager
	cp.setLayout(contentLayout);

	// Set markers
	this.markers = markers;

	// Sort markers
	sortMarkers();

	// Create marker strings
	String[] ms = new String[markers.size()];
	    
	// For all markers
	for(int i = 0; i < markers.size(); i++)
	{
	    // Create new marker entry
	    ms[i] = new String("Marker at ");

	    // Append time
	    ms[i] += TempoSettings.formatTime(((Marker) markers.
					       get(i)).getTime());
	}

	// Create and populate list of markers and set policy
	markerList = new JList(ms);
	markerList.setSelectionMode(ListSelectionModel.
				    SINGLE_SELECTION);
	    
	// Set tool tip
	markerList.setToolTipText("Select a marker");

	// Anything to show?
	if(markers.size() > 0)
	  {
	    // Select first marker
	    markerList.setSelectedIndex(0);
	  }
	
	// Create scroller
	JScrollPane sp = new JScrollPane();

	// Set view of scroller
	sp.getViewport().setView(markerList);

	// Set position information
	contentConstraints.gridx = 0;
	contentConstraints.gridy = 0;
	
	// Set size information
	contentConstraints.weightx = 1.0f;
	contentConstraints.weighty = 1.0f;
	contentConstraints.fill = GridBagConstraints.BOTH;
	
	// Adjust margin
	contentConstraints.insets.left = 5;
	contentConstraints.insets.top = 5;
	contentConstraints.insets.bottom = 5;
		
	// Apply constraints
	contentLayout.setConstraints(sp, contentConstraints);
	
	// Add to content panel
	cp.add(sp);

	// Create button panel
	JPanel bp = new JPanel();

	// Create constraints manager
	GridBagLayout buttonLayout = new GridBagLayout();
	GridBagConstraints buttonConstraints = new GridBagConstraints();
	
	// Set constraints manager
	bp.setLayout(buttonLayout);

	// Create ok button
	okButton = new JButton("OK");

	// Set font and listener
	okButton.setFont(Fonts.getSansSerif());
	okButton.addActionListener(this);

	// Set position information
	buttonConstraints.gridx = 0;
	buttonConstraints.gridy = 0;
	
	// Set weight information
	buttonConstraints.weightx = 1.0f;

	// Set anchor
	buttonConstraints.anchor = GridBagConstraints.NORTH;

	// Fill horizontally
	buttonConstraints.fill = GridBagConstraints.HORIZONTAL;

	// Apply constraints
	buttonLayout.setConstraints(okButton, buttonConstraints);

	// Add to panel
	bp.add(okButton);
	
	// Create cancel button
	cancelButton = new JButton("Cancel");

	// Set font and listener
	cancelButton.setFont(Fonts.getSansSerif());
	cancelButton.addActionListener(this);
	
	// Add shortcut
	cancelButton.getInputMap(JComponent.
				 WHEN_IN_FOCUSED_WINDOW).
	    put(KeyStroke.getKeyStroke("ESCAPE"), "pressed ESCAPE");
	
	// Add action
	cancelButton.getActionMap().put("pressed ESCAPE", cancelAction);

	// Set position information
	buttonConstraints.gridy = 1;

	// Adjust margin
	buttonConstraints.insets.top = 5;

	// Apply constraints
	buttonLayout.setConstraints(cancelButton, buttonConstraints);

	// Add to panel
	bp.add(cancelButton);
	
	// Create properties button
	propertiesButton = new JButton("Properties");

	// Add shortcuts
	propertiesButton.setMnemonic('P');

	// Set font and listener
	propertiesButton.setFont(Fonts.getSansSerif());
	propertiesButton.addActionListener(this);

	// Set tool tip
	propertiesButton.setToolTipText("Click to show marker properties");

	// Set info
	buttonConstraints.gridy = 2;

	// Apply constraints
	buttonLayout.setConstraints(propertiesButton, buttonConstraints);

	// Add to panel
	bp.add(propertiesButton);
	
	// Create add button
	addButton = new JButton("Add");

	// Add shortcuts
	addButton.setMnemonic('A');

	// Set font and listener
	addButton.setFont(Fonts.getSansSerif());
	addButton.addActionListener(this);

	// Set tool tip
	addButton.setToolTipText("Click to add a new marker");

	// Set info
	buttonConstraints.gridy = 3;

	// Apply constraints
	buttonLayout.setConstraints(addButton, buttonConstraints);

	// Add to panel
	bp.add(addButton);
	
	// Create remove button
	removeButton = new JButton("Remove");

	// Add shortcuts
	removeButton.setMnemonic('R');

	// Set font and listener
	removeButton.setFont(Fonts.getSansSerif());
	removeButton.addActionListener(this);

	// Set tool tip
	removeButton.setToolTipText("Click to remove selected marker");

	// Set info
	buttonConstraints.gridy = 4;

	// Apply constraints
	buttonLayout.setConstraints(removeButton, buttonConstraints);

	// Add to panel
	bp.add(removeButton);
	
	// Create spacer
	JPanel sl = new JPanel();
	
	// Set info
	buttonConstraints.gridy = 5;

	// Set info
	buttonConstraints.weighty = 1.0f;

	// Set info
	buttonConstraints.fill = GridBagConstraints.BOTH;

	// Apply constraints
	buttonLayout.setConstraints(sl, buttonConstraints);

	// Add to panel
	bp.add(sl);
	
	// Set position information
	contentConstraints.gridx = 1;

	// Adjust margin
	contentConstraints.insets.right = 5;

	// Disable weight information
	contentConstraints.weightx = 0.0f;
	
	// Apply constraints
	contentLayout.setConstraints(bp, contentConstraints);

	// Add to dialog
	cp.add(bp);
	
	// Add to dialog
	getContentPane().add(cp);
	
	// Reset state
	confirmed = false;

	// Set dispatchers
	this.mouseListener = mouseListener;
	this.mouseMotionListener = mouseMotionListener;
	
	// Adjust size
	pack();
    }
    
    public final boolean isConfirmed()
    {
	return(confirmed);
    }
    
    public final Vector getMarkers()
    {
	return(markers);
    }
    
    /**
     * User has acted
     */
    public final void actionPerformed(ActionEvent e)
    {
	// Is this ok?
	if(e.getSource() == okButton)
	  {
	    // Set state
	    confirmed = true;

	    // Cleanup
	    dispose();
	  }
	// Is this cancel?
	else if(e.getSource() == cancelButton)
	{
	  // Set state
	  confirmed = false;
	  
	  // Cleanup
	  dispose();
	}
	// Is this properties?
	else if(e.getSource() == propertiesButton)
	{
	    // Get index
	    int i = markerList.getSelectedIndex();

	    // Anything selectrd?
	    if((i >= 0) && (i < markers.size()))
	      {
		// Get marker
		Marker mi = (Marker) markers.get(i);
		
		// Create marker dialog
		MarkerDialog md = new MarkerDialog();
		
		// Set values
		md.setTime(mi.getTime());
		md.setComment(mi.getComment());

		// Modal
		md.setModal(true);

		// Set position
		md.setLocationRelativeTo(this);
		
		// Show
		md.setVisible(true);
		
		// Has the user confirmed?
		if(md.confirmed == true)
		  {
		    // Update marker item
		    mi.setTime(md.time);
		    mi.setComment(md.comment);
		  }
	      }
	    // No, anything existing?
	    else if(markers.size() > 0)
	      {
		// Show error
		JOptionPane.showMessageDialog(this,
					      "Invalid selection",
					      "Error",
					      JOptionPane.ERROR_MESSAGE);
	      }
	    // No.
	    else
	      {
		// Show error
		JOptionPane.showMessageDialog(this,
					      "There are no markers",
					      "Error",
					      JOptionPane.ERROR_MESSAGE);
	      }
	}
	// Is this add?
	else if(e.getSource() == addButton)
	{
	    // Create marker item
	    Marker mi = new Marker();
		    
	    // Create marker dialog
	    MarkerDialog md = new MarkerDialog();
		
	    // Set values
	    md.setTime(mi.getTime());
	    md.setComment(mi.getComment());

	    // Modal
	    md.setModal(true);

	    // Set position
	    md.setLocationRelativeTo(this);
	    
	    // Show
	    md.setVisible(true);
		
	    // Has the user confirmed?
	    if(md.confirmed == true)
	      {
		// Update marker item
		mi.setTime(md.time);
		mi.setComment(md.comment);

		// Set dispatchers
		mi.addMouseListener(mouseListener);
		mi.addMouseMotionListener(mouseMotionListener);
		
		// Add to list
		markers.add(mi);

		// Resort markers
		sortMarkers();
		
		// Remove markers from list
		markerList.removeAll();

		// Create marker strings
		String[] ms = new String[markers.size()];
		
		// For all markers
		for(int i = 0; i < markers.size(); i++)
		  {
		    // Create new marker entry
		    ms[i] = new String("Marker at ");
		    
		    // Append time
		    ms[i] += TempoSettings.formatTime(((Marker) markers.
						       get(i)).getTime());
		  }
		
		// Set new list
		markerList.setListData(ms);
	      }
	}
	// Is this remove?
	else if(e.getSource() == removeButton)
	{
	    // Get index
	    int i = markerList.getSelectedIndex();

	    // Anything selectrd?
	    if((i >= 0) && (i < markers.size()))
	      {
		// Remove from list
		markers.remove(i);
		
		// Remove all markers from list
		markerList.removeAll();

		// Create marker strings
		String[] ms = new String[markers.size()];
		
		// For all markers
		for(int j = 0; j < markers.size(); j++)
		  {
		    // Create new marker entry
		    ms[j] = new String("Marker at ");
		    
		    // Append time
		    ms[j] += TempoSettings.formatTime(((Marker) markers.
						       get(j)).getTime());
		  }
		
		// Set new list
		markerList.setListData(ms);

		// Anything left?
		if(ms.length > i)
		  {
		    // Re-set selection
		    markerList.setSelectedIndex(i);
		  }
		// Anything left?
		else if(ms.length > (i - 1))
		  {
		    // Re-set selection
		    markerList.setSelectedIndex(i - 1);
		  }
	      }
	    // No, anything existing?
	    else if(markers.size() > 0)
	      {
		// Show error
		JOptionPane.showMessageDialog(this,
					      "Invalid selection",
					      "Error",
					      JOptionPane.ERROR_MESSAGE);
	      }
	    // No.
	    else
	      {
		// Show error
		JOptionPane.showMessageDialog(this,
					      "There are no markers",
					      "Error",
					      JOptionPane.ERROR_MESSAGE);
	      }
	}
    }
    
    /**
     * Sort markers
     */
    private void sortMarkers()
    {
	// Flag state
	boolean f = false;
	
	// Until we have a sorted set
	while(f == false)
	  {
	    // Reset state
	    f = true;
	    
	    // For all markers, except last
	    for(int i = 0; i < markers.size() - 1; i++)
	      {
		// Get markers
		Marker mi1 = (Marker) markers.get(i);
		Marker mi2 = (Marker) markers.get(i + 1);

		// Need to sort?
		if(mi1.getTime() > mi2.getTime())
		  {
		    // Not sorted
		    f = false;
		    
		    // Sort
		    markers.insertElementAt(markers.get(i + 1), i);

		    // Remove old element
		    markers.remove(i + 2);
		  }
	      }
	  }
    }
}



/* Local Variables: */
/* mode: java */
/* c-basic-offset: 4 */
/* tab-width: 8 */
/* End: */
