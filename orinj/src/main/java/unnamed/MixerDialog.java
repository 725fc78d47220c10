package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

//Clip grid of the loop builder: one ClipEditorPanel row per loop track, under
//the marker bar and the timeline (play position steps). Rows are shown in the
//order of the tracks array, so swapping two entries and revalidating moves them.
//The loop builder shows only the content pane (right side of its split pane).
//
public final class MixerDialog extends JDialog implements FlagListener
{
	ClipEditorPanel[] tracks;
	int selectedTrack;
	MarkerPanel layoutPanel;
	TimelinePanel bottomPanel;
	private JLayeredPane rowPane;
	private Lifecycle host;
	
	public MixerDialog(TrackMixer mixer, Lifecycle host) {
		layoutPanel = new MarkerPanel(false, this);
		bottomPanel = new TimelinePanel();
		
		rowPane = new JLayeredPane() {
			//	the loop length may have changed: the loop builder resyncs its time fields
			public void repaint() {
				super.repaint();
				if(MixerDialog.this.host != null) {
					MixerDialog.this.host.start();
				}
			}
		};
		rowPane.setLayout(new RowLayout());
		
		tracks = new ClipEditorPanel[Defaults.loopTrackCount];
		for(int i = 0; i < Defaults.loopTrackCount; i++) {
			tracks[i] = new ClipEditorPanel(mixer.getTrack(i), null);
			rowPane.add(tracks[i]);
		}
		selectedTrack = 0;
		tracks[0].setSelected(true);
		
		JPanel bars = new JPanel();
		bars.setLayout(new BoxLayout(bars, BoxLayout.Y_AXIS));
		bars.add(layoutPanel);
		bars.add(bottomPanel);
		
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(bars, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(rowPane), BorderLayout.CENTER);
		
		this.host = host;
	}
	
	//	the pane of the rows (inside the scroll pane)
	@Override
	public final JLayeredPane getLayeredPane() {
		return rowPane;
	}
	
	public final ClipEditorPanel getTrack(int index) {
		return tracks[index];
	}
	
	public final TimelinePanel getTimeline() {
		return bottomPanel;
	}
	
	public final MarkerPanel getScorePanel() {
		return layoutPanel;
	}
	
	public final void loadTrackFile(File file, int index) {
		tracks[index].loadFile(file);
	}
	
	public final void resetTracks() {
		for(int i = 0; i < Defaults.loopTrackCount; i++) {
			tracks[i].reset();
		}
		selectTrack(0);
		layoutPanel.removeAllMarkers();
		layoutPanel.revalidate();
		layoutPanel.repaint();
		bottomPanel.setTimeline(ClipEditorPanel.getTimeline());
		rowPane.revalidate();
		rowPane.repaint();
	}
	
	//	loop length in seconds
	public final double getDuration() {
		return ClipEditorPanel.getTotalDuration();
	}
	
	public final double getScale() {
		return ClipEditorPanel.getTotalDuration();
	}
	
	public final int getSelectedIndex() {
		return selectedTrack;
	}
	
	public final void selectTrack(int index) {
		selectedTrack = index;
		for(int i = 0; i < Defaults.loopTrackCount; i++) {
			tracks[i].setSelected(i == index);
		}
	}
	
	public final void setTrackMuted(int index, boolean muted) {
		tracks[index].setMuted(muted);
	}
	
	//	ClipEditorPanel keeps the solo flag as "bypassed"
	public final void setTrackSoloed(int index, boolean soloed) {
		tracks[index].setBypassed(soloed);
		for(int i = 0; i < Defaults.loopTrackCount; i++) {
			if(i != index) {
				tracks[i].setLooping(soloed);	//	the other rows stay silent while one is soloed (as the session's setTrackSolo)
			}
		}
	}
	
	//	a marker changed: the loop is modified
	@Override
	public final void onChange(boolean flag) {
		RampFunction.loopSaved = false;
	}
	
	//	rows one below the other in the order of the tracks array
	private final class RowLayout implements LayoutManager {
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
			int top = insets.top;
			int height = LayoutMetrics.loopTrackHeight + LayoutMetrics.trackSpacing;
			for(int i = 0; i < tracks.length; i++) {
				tracks[i].setBounds(insets.left, top, width, height);
				top += height;
			}
		}
	}
}
