package unnamed;

import javax.swing.JLayeredPane;

// Layered pane that also refreshes the editor's host whenever it is repainted.
final class EditorPane extends JLayeredPane
{
  private MidiEditorDialog window;

  public EditorPane(MidiEditorDialog host)
  {
    super();
    window = host;
    setLayout(new LoopBarLayout(host));
    add(host.playhead);
  }

  public final void repaint()
  {
    super.repaint();

    if(window.host != null)
    {
      window.host.start();
    }
  }
}
