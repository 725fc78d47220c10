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
	GridBagLayout nel = new GridBagLayout();
	GridBagConstraints gel = new GridBagConstraints();
	
	// Set constraints manager
	cp.setLayout(nel);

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
	gel.gridx = 0;
	gel.gridy = 0;
	
	// Set size information
	gel.weightx = 1.0f;
	gel.weighty = 1.0f;
	gel.fill = GridBagConstraints.BOTH;
	
	// Adjust margin
	gel.insets.left = 5;
	gel.insets.top = 5;
	gel.insets.bottom = 5;
		
	// Apply constraints
	nel.setConstraints(sp, gel);
	
	// Add to content panel
	cp.add(sp);

	// Create button panel
	JPanel bp = new JPanel();

	// Create constraints manager
	GridBagLayout bel = new GridBagLayout();
	GridBagConstraints cel = new GridBagConstraints();
	
	// Set constraints manager
	bp.setLayout(bel);

	// Create ok button
	okButton = new JButton("OK");

	// Set font and listener
	okButton.setFont(Fonts.getSansSerif());
	okButton.addActionListener(this);

	// Set position information
	cel.gridx = 0;
	cel.gridy = 0;
	
	// Set weight information
	cel.weightx = 1.0f;

	// Set anchor
	cel.anchor = GridBagConstraints.NORTH;

	// Fill horizontally
	cel.fill = GridBagConstraints.HORIZONTAL;

	// Apply constraints
	bel.setConstraints(okButton, cel);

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
	cel.gridy = 1;

	// Adjust margin
	cel.insets.top = 5;

	// Apply constraints
	bel.setConstraints(cancelButton, cel);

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
	cel.gridy = 2;

	// Apply constraints
	bel.setConstraints(propertiesButton, cel);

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
	cel.gridy = 3;

	// Apply constraints
	bel.setConstraints(addButton, cel);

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
	cel.gridy = 4;

	// Apply constraints
	bel.setConstraints(removeButton, cel);

	// Add to panel
	bp.add(removeButton);
	
	// Create spacer
	JPanel sl = new JPanel();
	
	// Set info
	cel.gridy = 5;

	// Set info
	cel.weighty = 1.0f;

	// Set info
	cel.fill = GridBagConstraints.BOTH;

	// Apply constraints
	bel.setConstraints(sl, cel);

	// Add to panel
	bp.add(sl);
	
	// Set position information
	gel.gridx = 1;

	// Adjust margin
	gel.insets.right = 5;

	// Disable weight information
	gel.weightx = 0.0f;
	
	// Apply constraints
	nel.setConstraints(bp, gel);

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
