package unnamed;

import javax.swing.JLayeredPane;

// layered pane holding the tracks and bars, laid out by ControlLayout3
final class ControlPane extends JLayeredPane
{
	private WaveEditorDialog2 project;
	// constructor
	public ControlPane(WaveEditorDialog2 p,WaveEditorDialog2 o)
	{
		project=p;

		// set the layout manager
		setLayout(new ControlLayout3(p,o));

		// add mouse listeners
		addMouseListener(p);
		

	}

	public final void repaint()
	{
		// call the parent repaint method
		super.repaint();


		if (project.host != null)
			project.host.start();
	}

}
