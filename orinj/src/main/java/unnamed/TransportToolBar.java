/*
 * Builds a two-row transport toolbar of ten 32×32 icon buttons and switches which of them are
 * enabled as playback moves between states. Four flags remember the current run mode.
 * setPlayingState, setPausedState, setRecordingState and setEditing pick one of play, screen and
 * loop, and setRecordCued picks record; the stopped, ready, loop and idle states clear them all.
 * updateForMode and updateForPlayback later read the flags to turn on only the start button for
 * the active mode. setPlayReady, setSeekAllowed, setScreenReady, setLoopOnly and setLoopEnabled
 * change buttons only and leave the flags alone.
 */
package unnamed;

import com.incors.plaf.alloy.AlloyCommonBorderFactory;

import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public final class TransportToolBar extends JToolBar
{
  /**
   * Created once in the constructor and handed out by the getters; the state methods below only
   * toggle whether each is enabled.
   */
  private JButton stopButton;
  private JButton playButton;
  private JButton pauseButton;
  private JButton playScreenButton;
  private JButton playLoopButton;
  private JButton rewindEndButton;
  private JButton rewindButton;
  private JButton fastForwardButton;
  private JButton fastForwardEndButton;
  private JButton recordButton;

  /**
   * Run-mode flags; every method that writes them leaves at most one of them true. Only
   * setRecordCued sets recordMode true.
   */
  private boolean playMode;
  private boolean screenMode;
  private boolean loopMode;
  private boolean recordMode;

  public TransportToolBar()
  {
    super();

    // The vertical axis stacks the two row panels, and each row lays out its five buttons
    // horizontally.
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    // Two rows of 32-pixel buttons make up the 64-pixel preferred height.
    setPreferredSize(new Dimension(182, 64));

    JPanel upperRow = new JPanel();
    upperRow.setLayout(new BoxLayout(upperRow, BoxLayout.X_AXIS));

    stopButton = new JButton(new ImageIcon(TransportToolBar.class.getResource("/orange/gui/res/playerStopButton.gif")));
    // BoxLayout stretches components up to their maximum size, so the 32×32 cap keeps each button
    // square instead of letting it fill the row.
    stopButton.setMaximumSize(new Dimension(32, 32));
    stopButton.setPreferredSize(new Dimension(32, 32));
    // Stop starts disabled, as do pause, rewind and fast-forward below. With nothing running, only
    // play, play-screen, play-loop, the two end jumps and record can be used.
    stopButton.setEnabled(false);
    stopButton.setToolTipText("Click to stop playback and recording");
    // Small-button border from the look-and-feel library's border factory, applied to all ten
    // buttons.
    stopButton.setBorder(AlloyCommonBorderFactory.createSmallButtonBorder());
    upperRow.add(stopButton);

    playButton = new JButton(new ImageIcon(TransportToolBar.class.getResource("/orange/gui/res/playerPlayButton.gif")));
    playButton.setMaximumSize(new Dimension(32, 32));
    playButton.setPreferredSize(new Dimension(32, 32));
    playButton.setToolTipText("Click to start playback");
    playButton.setBorder(AlloyCommonBorderFactory.createSmallButtonBorder());
    upperRow.add(playButton);

    pauseButton = new JButton(new ImageIcon(TransportToolBar.class.getResource("/orange/gui/res/playerPauseButton.gif")));
    pauseButton.setMaximumSize(new Dimension(32, 32));
    pauseButton.setPreferredSize(new Dimension(32, 32));
    pauseButton.setEnabled(false);
    pauseButton.setToolTipText("Click to pause playback and recording");
    pauseButton.setBorder(AlloyCommonBorderFactory.createSmallButtonBorder());
    upperRow.add(pauseButton);

    playScreenButton = new JButton(new ImageIcon(TransportToolBar.class.getResource("/orange/gui/res/playerPlayScreenButton.gif")));
    playScreenButton.setMaximumSize(new Dimension(32, 32));
    playScreenButton.setPreferredSize(new Dimension(32, 32));
    playScreenButton.setToolTipText("Click to play what shows on screen");
    playScreenButton.setBorder(AlloyCommonBorderFactory.createSmallButtonBorder());
    upperRow.add(playScreenButton);

    playLoopButton = new JButton(new ImageIcon(TransportToolBar.class.getResource("/orange/gui/res/playerPlayLoopButton.gif")));
    playLoopButton.setMaximumSize(new Dimension(32, 32));
    playLoopButton.setPreferredSize(new Dimension(32, 32));
    playLoopButton.setToolTipText("Click to play selection in a loop");
    playLoopButton.setBorder(AlloyCommonBorderFactory.createSmallButtonBorder());
    upperRow.add(playLoopButton);

    add(upperRow);

    JPanel lowerRow = new JPanel();
    lowerRow.setLayout(new BoxLayout(lowerRow, BoxLayout.X_AXIS));

    rewindEndButton = new JButton(new ImageIcon(TransportToolBar.class.getResource("/orange/gui/res/playerRewEndButton.gif")));
    rewindEndButton.setMaximumSize(new Dimension(32, 32));
    rewindEndButton.setPreferredSize(new Dimension(32, 32));
    rewindEndButton.setToolTipText("Click to rewind to start");
    rewindEndButton.setBorder(AlloyCommonBorderFactory.createSmallButtonBorder());
    lowerRow.add(rewindEndButton);

    rewindButton = new JButton(new ImageIcon(TransportToolBar.class.getResource("/orange/gui/res/playerRewButton.gif")));
    rewindButton.setMaximumSize(new Dimension(32, 32));
    rewindButton.setPreferredSize(new Dimension(32, 32));
    rewindButton.setToolTipText("Click to rewind");
    rewindButton.setEnabled(false);
    rewindButton.setBorder(AlloyCommonBorderFactory.createSmallButtonBorder());
    lowerRow.add(rewindButton);

    fastForwardButton = new JButton(new ImageIcon(TransportToolBar.class.getResource("/orange/gui/res/playerFfButton.gif")));
    fastForwardButton.setMaximumSize(new Dimension(32, 32));
    fastForwardButton.setPreferredSize(new Dimension(32, 32));
    fastForwardButton.setToolTipText("Click to fast forward");
    fastForwardButton.setEnabled(false);
    fastForwardButton.setBorder(AlloyCommonBorderFactory.createSmallButtonBorder());
    lowerRow.add(fastForwardButton);

    fastForwardEndButton = new JButton(new ImageIcon(TransportToolBar.class.getResource("/orange/gui/res/playerFfEndButton.gif")));
    fastForwardEndButton.setMaximumSize(new Dimension(32, 32));
    fastForwardEndButton.setPreferredSize(new Dimension(32, 32));
    fastForwardEndButton.setToolTipText("Click to fast forward to end");
    fastForwardEndButton.setBorder(AlloyCommonBorderFactory.createSmallButtonBorder());
    lowerRow.add(fastForwardEndButton);

    recordButton = new JButton(new ImageIcon(TransportToolBar.class.getResource("/orange/gui/res/playerRecordButton.gif")));
    recordButton.setMaximumSize(new Dimension(32, 32));
    recordButton.setPreferredSize(new Dimension(32, 32));
    recordButton.setToolTipText("Click to start recording");
    recordButton.setBorder(AlloyCommonBorderFactory.createSmallButtonBorder());
    lowerRow.add(recordButton);

    add(lowerRow);

    // All flags start cleared, so updateForMode changes none of the four start buttons until a
    // state method sets a flag.
    playMode = false;
    screenMode = false;
    loopMode = false;
    recordMode = false;
  }

  public final JButton getStopButton()
  {
    return stopButton;
  }

  public final JButton getPlayButton()
  {
    return playButton;
  }

  public final JButton getPauseButton()
  {
    return pauseButton;
  }

  public final JButton getPlayScreenButton()
  {
    return playScreenButton;
  }

  public final JButton getPlayLoopButton()
  {
    return playLoopButton;
  }

  public final JButton getRewindEndButton()
  {
    return rewindEndButton;
  }

  public final JButton getRewindButton()
  {
    return rewindButton;
  }

  public final JButton getFastForwardButton()
  {
    return fastForwardButton;
  }

  public final JButton getFastForwardEndButton()
  {
    return fastForwardEndButton;
  }

  public final JButton getRecordButton()
  {
    return recordButton;
  }

  /**
   * One listener receives the action events of all ten buttons; it can compare the event source
   * with the getters to tell them apart.
   */
  public final void addTransportListener(ActionListener listener)
  {
    stopButton.addActionListener(listener);
    playButton.addActionListener(listener);
    pauseButton.addActionListener(listener);
    playScreenButton.addActionListener(listener);
    playLoopButton.addActionListener(listener);
    rewindEndButton.addActionListener(listener);
    rewindButton.addActionListener(listener);
    fastForwardButton.addActionListener(listener);
    fastForwardEndButton.addActionListener(listener);
    recordButton.addActionListener(listener);
  }

  /**
   * Enables stop, pause and all four seek buttons and disables every way to start a new run (play,
   * play-screen, play-loop, record), then records which kind of run is active. loopSelection wins
   * over playingScreen: (true, true) sets loopMode, (false, true) sets screenMode and (false,
   * false) sets playMode.
   */
  public final void setPlayingState(
    boolean loopSelection,
    boolean playingScreen)
  {
    stopButton.setEnabled(true);
    playButton.setEnabled(false);
    playScreenButton.setEnabled(false);
    playLoopButton.setEnabled(false);
    rewindEndButton.setEnabled(true);
    rewindButton.setEnabled(true);
    fastForwardButton.setEnabled(true);
    fastForwardEndButton.setEnabled(true);
    pauseButton.setEnabled(true);
    recordButton.setEnabled(false);

    // run mode

    if (loopSelection)
    {
      loopMode = true;
      playMode = false;
      screenMode = false;
    }
    else if (playingScreen)
    {
      loopMode = false;
      playMode = false;
      screenMode = true;
    }
    else
    {
      loopMode = false;
      playMode = true;
      screenMode = false;
    }

    recordMode = false;
  }

  /**
   * Sets exactly the same buttons and flags as setPlayingState, with pause still enabled. The
   * flags remember the paused run's kind so that updateForMode can bring back the right start
   * button.
   */
  public final void setPausedState(
    boolean loopSelection,
    boolean playingScreen)
  {
    stopButton.setEnabled(true);
    playButton.setEnabled(false);
    playScreenButton.setEnabled(false);
    playLoopButton.setEnabled(false);
    rewindEndButton.setEnabled(true);
    rewindButton.setEnabled(true);
    fastForwardButton.setEnabled(true);
    fastForwardEndButton.setEnabled(true);
    pauseButton.setEnabled(true);
    recordButton.setEnabled(false);

    // run mode

    if (loopSelection)
    {
      loopMode = true;
      playMode = false;
      screenMode = false;
    }
    else if (playingScreen)
    {
      loopMode = false;
      playMode = false;
      screenMode = true;
    }
    else
    {
      loopMode = false;
      playMode = true;
      screenMode = false;
    }

    recordMode = false;
  }

  /**
   * Like setPlayingState but with all four seek buttons disabled and no screen choice: the flag is
   * loopMode when playLoop is true and playMode otherwise.
   */
  public final void setEditing(boolean playLoop)
  {
    stopButton.setEnabled(true);
    playButton.setEnabled(false);
    playScreenButton.setEnabled(false);
    playLoopButton.setEnabled(false);
    rewindEndButton.setEnabled(false);
    rewindButton.setEnabled(false);
    fastForwardButton.setEnabled(false);
    fastForwardEndButton.setEnabled(false);
    pauseButton.setEnabled(true);
    recordButton.setEnabled(false);

    // run mode

    if (playLoop)
    {
      loopMode = true;
      playMode = false;
      screenMode = false;
    }
    else
    {
      loopMode = false;
      playMode = true;
      screenMode = false;
    }

    recordMode = false;
  }

  /**
   * Uses the same buttons and the same loop-over-screen-over-play choice as setPlayingState.
   * recordMode is cleared here too, so a later updateForMode follows the play, screen or loop
   * flag.
   */
  public final void setRecordingState(
    boolean playLoop,
    boolean playScreen)
  {
    stopButton.setEnabled(true);
    playButton.setEnabled(false);
    playScreenButton.setEnabled(false);
    playLoopButton.setEnabled(false);
    rewindEndButton.setEnabled(true);
    rewindButton.setEnabled(true);
    fastForwardButton.setEnabled(true);
    fastForwardEndButton.setEnabled(true);
    pauseButton.setEnabled(true);
    recordButton.setEnabled(false);

    // run mode

    if (playLoop)
    {
      loopMode = true;
      playMode = false;
      screenMode = false;
    }
    else if (playScreen)
    {
      loopMode = false;
      playMode = false;
      screenMode = true;
    }
    else
    {
      loopMode = false;
      playMode = true;
      screenMode = false;
    }

    recordMode = false;
  }

  /**
   * Nothing is running: stop, pause, rewind and fast-forward are off; the three play buttons, the
   * two end jumps and record are on; all flags are cleared.
   */
  public final void setStoppedState()
  {
    stopButton.setEnabled(false);
    playButton.setEnabled(true);
    playScreenButton.setEnabled(true);
    playLoopButton.setEnabled(true);
    rewindEndButton.setEnabled(true);
    rewindButton.setEnabled(false);
    fastForwardButton.setEnabled(false);
    fastForwardEndButton.setEnabled(true);
    pauseButton.setEnabled(false);
    recordButton.setEnabled(true);

    // run mode

    playMode = false;
    screenMode = false;
    loopMode = false;
    recordMode = false;
  }

  /**
   * The same as setStoppedState except that record stays disabled.
   */
  public final void setReadyState()
  {
    stopButton.setEnabled(false);
    playButton.setEnabled(true);
    playScreenButton.setEnabled(true);
    playLoopButton.setEnabled(true);
    rewindEndButton.setEnabled(true);
    rewindButton.setEnabled(false);
    fastForwardButton.setEnabled(false);
    fastForwardEndButton.setEnabled(true);
    pauseButton.setEnabled(false);
    recordButton.setEnabled(false);

    // run mode

    playMode = false;
    screenMode = false;
    loopMode = false;
    recordMode = false;
  }

  /**
   * Only play and play-loop stay enabled; play-screen, every seek button, stop, pause and record
   * are off, and all flags are cleared.
   */
  public final void setLoopState()
  {
    stopButton.setEnabled(false);
    playButton.setEnabled(true);
    playScreenButton.setEnabled(false);
    playLoopButton.setEnabled(true);
    rewindEndButton.setEnabled(false);
    rewindButton.setEnabled(false);
    fastForwardButton.setEnabled(false);
    fastForwardEndButton.setEnabled(false);
    pauseButton.setEnabled(false);
    recordButton.setEnabled(false);

    // run mode

    playMode = false;
    screenMode = false;
    loopMode = false;
    recordMode = false;
  }

  /**
   * Buttons and flags are identical to setReadyState.
   */
  public final void setIdleState()
  {
    stopButton.setEnabled(false);
    playButton.setEnabled(true);
    playScreenButton.setEnabled(true);
    playLoopButton.setEnabled(true);
    rewindEndButton.setEnabled(true);
    rewindButton.setEnabled(false);
    fastForwardButton.setEnabled(false);
    fastForwardEndButton.setEnabled(true);
    pauseButton.setEnabled(false);
    recordButton.setEnabled(false);

    // run mode

    playMode = false;
    screenMode = false;
    loopMode = false;
    recordMode = false;
  }

  /**
   * Turns on stop and all four seek buttons and turns off pause and record. It then enables one
   * start button by the priority play, screen, loop, record and disables the other play buttons.
   * Example: after setPausedState(false, true) screenMode is set, so only play-screen is on among
   * play, play-screen and play-loop. With no flag set, the three play buttons keep their previous
   * state.
   */
  public final void updateForMode()
  {
    stopButton.setEnabled(true);
    rewindEndButton.setEnabled(true);
    rewindButton.setEnabled(true);
    fastForwardButton.setEnabled(true);
    fastForwardEndButton.setEnabled(true);
    pauseButton.setEnabled(false);
    recordButton.setEnabled(false);

    // run mode

    if (playMode)
    {
      playButton.setEnabled(true);
      playScreenButton.setEnabled(false);
      playLoopButton.setEnabled(false);
      recordButton.setEnabled(false);
    }
    else if (screenMode)
    {
      playButton.setEnabled(false);
      playScreenButton.setEnabled(true);
      playLoopButton.setEnabled(false);
      recordButton.setEnabled(false);
    }
    else if (loopMode)
    {
      playButton.setEnabled(false);
      playScreenButton.setEnabled(false);
      playLoopButton.setEnabled(true);
      recordButton.setEnabled(false);
    }
    else if (recordMode)
    {
      playButton.setEnabled(false);
      playScreenButton.setEnabled(false);
      playLoopButton.setEnabled(false);
      recordButton.setEnabled(true);
    }
  }

  /**
   * Disables every seek button, pause, record and play-screen, keeping only stop on. It then
   * enables play in playMode or play-loop in loopMode and disables the other. In screenMode, in
   * recordMode or with no flag set, play and play-loop keep their previous state.
   */
  public final void updateForPlayback()
  {
    stopButton.setEnabled(true);
    rewindEndButton.setEnabled(false);
    rewindButton.setEnabled(false);
    fastForwardButton.setEnabled(false);
    fastForwardEndButton.setEnabled(false);
    pauseButton.setEnabled(false);
    recordButton.setEnabled(false);
    playScreenButton.setEnabled(false);

    // run mode

    if (playMode)
    {
      playButton.setEnabled(true);
      playLoopButton.setEnabled(false);
    }
    else if (loopMode)
    {
      playButton.setEnabled(false);
      playLoopButton.setEnabled(true);
    }
  }

  /**
   * Only stop and pause are enabled. Setting recordMode here is the one path by which
   * updateForMode reaches its record branch.
   */
  public final void setRecordCued()
  {
    stopButton.setEnabled(true);
    playButton.setEnabled(false);
    playScreenButton.setEnabled(false);
    playLoopButton.setEnabled(false);
    rewindEndButton.setEnabled(false);
    rewindButton.setEnabled(false);
    fastForwardButton.setEnabled(false);
    fastForwardEndButton.setEnabled(false);
    pauseButton.setEnabled(true);
    recordButton.setEnabled(false);

    // mode

    recordMode = true;
    playMode = false;
    screenMode = false;
    loopMode = false;
  }

  /**
   * Same buttons as setStoppedState, but all four flags are left as they are, so a later
   * updateForMode still sees the previous run mode.
   */
  public final void setPlayReady()
  {
    stopButton.setEnabled(false);
    playButton.setEnabled(true);
    playScreenButton.setEnabled(true);
    playLoopButton.setEnabled(true);
    rewindEndButton.setEnabled(true);
    rewindButton.setEnabled(false);
    fastForwardButton.setEnabled(false);
    fastForwardEndButton.setEnabled(true);
    pauseButton.setEnabled(false);
    recordButton.setEnabled(true);
  }

  /**
   * Like setReadyState, but rewind and fast-forward are also enabled; flags are left as they are.
   */
  public final void setSeekAllowed()
  {
    stopButton.setEnabled(false);
    playButton.setEnabled(true);
    playScreenButton.setEnabled(true);
    playLoopButton.setEnabled(true);
    rewindEndButton.setEnabled(true);
    rewindButton.setEnabled(true);
    fastForwardButton.setEnabled(true);
    fastForwardEndButton.setEnabled(true);
    pauseButton.setEnabled(false);
    recordButton.setEnabled(false);
  }

  /**
   * Same buttons as setReadyState; flags are left as they are.
   */
  public final void setScreenReady()
  {
    stopButton.setEnabled(false);
    playButton.setEnabled(true);
    playScreenButton.setEnabled(true);
    playLoopButton.setEnabled(true);
    rewindEndButton.setEnabled(true);
    rewindButton.setEnabled(false);
    fastForwardButton.setEnabled(false);
    fastForwardEndButton.setEnabled(true);
    pauseButton.setEnabled(false);
    recordButton.setEnabled(false);
  }

  /**
   * Same buttons as setLoopState; flags are left as they are.
   */
  public final void setLoopOnly()
  {
    stopButton.setEnabled(false);
    playButton.setEnabled(true);
    playScreenButton.setEnabled(false);
    playLoopButton.setEnabled(true);
    rewindEndButton.setEnabled(false);
    rewindButton.setEnabled(false);
    fastForwardButton.setEnabled(false);
    fastForwardEndButton.setEnabled(false);
    pauseButton.setEnabled(false);
    recordButton.setEnabled(false);
  }

  /**
   * Toggles play-loop alone without touching any other button or flag, so the next state method
   * overwrites it.
   */
  public final void setLoopEnabled(boolean enabled)
  {
    playLoopButton.setEnabled(enabled);
  }
}
