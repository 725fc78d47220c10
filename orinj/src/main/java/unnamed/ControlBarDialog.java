package unnamed;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JToolBar;

//Transport window of a view: the tool bars shown under the view's panes (view
//buttons, transport, zoom, mouse tools, playhead time and the session, view and
//selection times). The main window shows its content pane; the view listens to
//the bars it hands out and writes the times into it.
//
public final class ControlBarDialog extends JDialog
{
	private ViewModeToolBar viewModeBar;
	private TransportToolBar transportBar;
	private ZoomToolBar zoomBar;
	private PointerToolBar pointerBar;
	private TimeDisplayToolBar timeBar;
	private TimeDisplayToolBar2 timesBar;
	
	public ControlBarDialog() {
		viewModeBar  = new ViewModeToolBar();
		transportBar = new TransportToolBar();
		zoomBar      = new ZoomToolBar();
		pointerBar   = new PointerToolBar();
		timeBar      = new TimeDisplayToolBar();
		timesBar     = new TimeDisplayToolBar2();
		
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.X_AXIS));
		addBar(viewModeBar);
		addBar(transportBar);
		addBar(zoomBar);
		addBar(pointerBar);
		addBar(timeBar);
		addBar(timesBar);
		getContentPane().add(Box.createHorizontalGlue());
	}
	
	private void addBar(JToolBar bar) {
		bar.setFloatable(false);
		getContentPane().add(bar);
	}
	
	//	the view buttons (multitrack, single wave, loop builder, MIDI roll)
	
	public final ViewModeToolBar getPlaybackIndicator() {
		return viewModeBar;
	}
	
	public final ViewModeToolBar getFileBar() {
		return viewModeBar;
	}
	
	public final ViewModeToolBar getControls() {
		return viewModeBar;
	}
	
	//	play, stop, pause, rewind, fast forward ...
	
	public final TransportToolBar getTransportButtons() {
		return transportBar;
	}
	
	public final TransportToolBar getTransport() {
		return transportBar;
	}
	
	//	zoom buttons
	
	public final ZoomToolBar getZoomButtons() {
		return zoomBar;
	}
	
	public final ZoomToolBar getEditBar() {
		return zoomBar;
	}
	
	public final ZoomToolBar getStatusPanel() {
		return zoomBar;
	}
	
	//	mouse tools (edit modes)
	
	public final PointerToolBar getViewModeButtons() {
		return pointerBar;
	}
	
	public final PointerToolBar getViewBar() {
		return pointerBar;
	}
	
	//	horizontal zoom level: the zoom buttons follow it
	
	public final void setLevel(double level) {
		zoomBar.updateButtonStates();
		zoomBar.getZoomInHorButton().setEnabled(level < 500000);
		zoomBar.getZoomOutHorButton().setEnabled(level > 1);
	}
	
	//	playhead time (seconds)
	
	public final void setPlayhead(double seconds) {
		timeBar.setTime(seconds);
	}
	
	public final void setPosition(double seconds) {
		timeBar.setTime(seconds);
	}
	
	//	view times (ms)
	
	public final void setVisibleStartMs(long time) {
		timesBar.setViewStartTime(time);
	}
	
	public final void setVisibleEndMs(long time) {
		timesBar.setViewEndTime(time);
	}
	
	public final void setVisibleLengthMs(long time) {
		timesBar.setViewLengthTime(time);
	}
	
	public final void setLoopStart(long time) {
		timesBar.setViewStartTime(time);
	}
	
	public final void setLoopEnd(long time) {
		timesBar.setViewEndTime(time);
	}
	
	public final void setLoopTime(long time) {
		timesBar.setViewLengthTime(time);
	}
	
	//	selection times (ms)
	
	public final void setSelectionStartMs(long time) {
		timesBar.setSelectStartTime(time);
	}
	
	public final void setSelectionEndMs(long time) {
		timesBar.setSelectEndTime(time);
	}
	
	public final void setSelectionLengthMs(long time) {
		timesBar.setSelectLengthTime(time);
	}
	
	public final void setSelectionStart(long time) {
		timesBar.setSelectStartTime(time);
	}
	
	public final void setSelectionEnd(long time) {
		timesBar.setSelectEndTime(time);
	}
	
	public final void setPlaybackStart(long time) {
		timesBar.setSelectLengthTime(time);
	}
	
	//	session times (ms)
	
	public final void setRangeStartMs(long time) {
		timesBar.setSessionStartTime(time);
	}
	
	public final void setRangeEndMs(long time) {
		timesBar.setSessionEndTime(time);
	}
	
	public final void setRangeLengthMs(long time) {
		timesBar.setSessionLengthTime(time);
	}
	
	public final void setRangeStart(long time) {
		timesBar.setSessionStartTime(time);
	}
	
	public final void setRangeEnd(long time) {
		timesBar.setSessionEndTime(time);
	}
	
	public final void setRangeLength(long time) {
		timesBar.setSessionLengthTime(time);
	}
	
	public final void setEditorName(String name) {
		timesBar.setSessionLabel(name);
	}
	
	//	layout
	
	public final void refreshLayout() {
		getContentPane().invalidate();
		getContentPane().validate();
		getContentPane().repaint();
	}
	
	public final void layoutBars() {
		refreshLayout();
	}
	
	//	label of the first time row (WaveEditPanel: "File", as LoopEditor's setEditorName("Loop"))
	
	public final void addMenu(String name) {
		timesBar.setSessionLabel(name);
	}
}
