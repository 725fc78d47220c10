package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

/**
 * TrackListDialog holds the TrackPanels (track controls) of the loop builder,
 * one beside each clip row of its MixerDialog. The panels are shown in the
 * order of the tracks array; the loop builder scrolls them along with the clip
 * rows. Only the content pane is shown (left side of the loop builder's split pane).
 */
public final class TrackListDialog extends JDialog
{
	TrackPanel[] tracks;
	private JLayeredPane trackPane;
	
	public TrackListDialog() {
		// Spacers as high as the marker bar and the timeline above the clip rows.
		JPanel spacers = new JPanel(new GridLayout(2, 1));
		spacers.add(makeSpacer("Markers:"));
		spacers.add(makeSpacer("Time:"));
		
		trackPane = new JLayeredPane();
		trackPane.setLayout(new TrackPanelLayout());
		tracks = new TrackPanel[Defaults.loopTrackCount];
		for(int i = 0; i < Defaults.loopTrackCount; i++) {
			tracks[i] = new TrackPanel();
			tracks[i].setTrackName("Track " + Integer.toString(i + 1));
			trackPane.add(tracks[i]);
		}
		
		JScrollPane trackScroll = new JScrollPane(trackPane,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(spacers, BorderLayout.NORTH);
		getContentPane().add(trackScroll, BorderLayout.CENTER);
	}
	
	private static JPanel makeSpacer(String text) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setPreferredSize(new Dimension(0, 18));
		panel.setBorder(BorderFactory.createRaisedBevelBorder());
		JLabel label = new JLabel(text);
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		label.setFont(Fonts.getSansSerif());
		panel.add(label, BorderLayout.CENTER);
		return panel;
	}
	
	public final TrackPanel getTrack(int index) {
		return tracks[index];
	}
	
	// The pane scrolled inside the scroll pane: the loop builder scrolls
	// it (scrollRectToVisible) to follow the clip rows.
	public final JLayeredPane getScrollPane() {
		return trackPane;
	}
	
	public final void addTrackActionListener(ActionListener listener) {
		for(int i = 0; i < Defaults.loopTrackCount; i++)
			tracks[i].addButtonActionListener(listener);
	}
	
	public final void addTrackFieldActionListener(ActionListener listener) {
		for(int i = 0; i < Defaults.loopTrackCount; i++)
			tracks[i].addFieldActionListener(listener);
	}
	
	public final void addTrackMouseListener(MouseListener listener) {
		for(int i = 0; i < Defaults.loopTrackCount; i++)
			tracks[i].addMouseListenerToControls(listener);
	}
	
	public final void addTrackFocusListener(FocusListener listener) {
		for(int i = 0; i < Defaults.loopTrackCount; i++)
			tracks[i].addFocusListenerToControls(listener);
	}
	
	// Playback stopped: drop the meter levels.
	public final void clear() {
		for(int i = 0; i < Defaults.loopTrackCount; i++)
			tracks[i].getVuMeter().resetMeters();
	}
	
	// Playback reached the given time: the meters show the levels played so far.
	public final void seek(double seconds, TrackMixer engine) {
		for(int i = 0; i < Defaults.loopTrackCount; i++)
			tracks[i].getVuMeter().updateMeters(seconds, engine, i, tracks[i].isSoloed(), engine.getSampleSizeInBits());
	}
	
	// Track panels one below the other in the order of the tracks array,
	// as high as the clip rows beside them.
	private final class TrackPanelLayout implements LayoutManager {
		public void addLayoutComponent(String name, Component component) {}
		
		public void removeLayoutComponent(Component component) {}
		
		public Dimension preferredLayoutSize(Container target) {
			int width = 0;
			for(int i = 0; i < tracks.length; i++) {
				width = Math.max(width, tracks[i].getPreferredSize().width);
			}
			Insets insets = target.getInsets();
			return new Dimension(width + insets.left + insets.right,
					(LayoutMetrics.loopTrackHeight + LayoutMetrics.trackSpacing) * tracks.length + insets.top + insets.bottom);
		}
		
		public Dimension minimumLayoutSize(Container target) {
			return preferredLayoutSize(target);
		}
		
		public void layoutContainer(Container target) {
			Insets insets = target.getInsets();
			int width = target.getWidth() - insets.left - insets.right;
			int height = LayoutMetrics.loopTrackHeight + LayoutMetrics.trackSpacing;
			int top = insets.top;
			for(int i = 0; i < tracks.length; i++) {
				tracks[i].setBounds(insets.left, top, width, height);
				top += height;
			}
		}
	}
}
