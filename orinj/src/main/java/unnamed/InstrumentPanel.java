/*
 * Builds a side panel of three stacked lists, each with buttons beside it: the synthesizer's
 * instruments plus a final Percussion entry, the MIDI channels, and the file's tracks. Picking an
 * instrument either switches the synth program to that instrument's bank and program or, for
 * Percussion, tells the piano panel to relabel its keys. The find button opens a non-modal dialog
 * whose Find Next and Close buttons are routed back into the same actionPerformed. That handler
 * searches the name array in a wrapping loop that starts from the last hit. Outside callers fill
 * and read the track and channel state through the getters and setTrackList, and reset rebuilds
 * the instrument names and clears the tracks.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.sound.midi.Instrument;
import javax.sound.midi.Patch;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Acts as its own selection listener for the instrument list and its own action listener for the
 * find button and the find dialog's buttons, so both handlers dispatch on the event source.
 */
public final class InstrumentPanel extends BasePanel implements ActionListener, ListSelectionListener {
    private JList instrumentList;
    /**
     * Holds each synth instrument name in synth order, followed by one extra Percussion entry, so
     * its length is the instrument count plus one. It is null when the synth has no instruments,
     * which the find handler checks first.
     */
    private String[] instrumentNames;
    private JButton findButton;
    private SynthPlayer synth;
    
    private FindDialog findDialog;
    /**
     * Index in instrumentNames of the last search hit. Each Find Next starts one step past it, so
     * the first downward search from the initial 0 begins at index 1.
     */
    private int lastFoundIndex;
    
    private PianoPanel piano;
    
    private JList channelList;
    private JButton channelShowButton;
    /**
     * This panel only stores the channels-only flag and recolors the channel show button for it;
     * callers read it through isChannelsOnly.
     */
    private boolean channelsOnly;
    
    private JList trackList;
    private JButton addTrackButton;
    private JButton deleteTrackButton;
    
    private Lifecycle refresher;
    
    public InstrumentPanel(final Lifecycle refresher, SynthPlayer synth, PianoPanel piano) {
        JScrollPane pane;
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        
        this.setLayout(layout);
        this.setBorder(javax.swing.BorderFactory.createRaisedBevelBorder());
        
        this.synth = synth;
        this.piano = piano;
        
        // List index i matches synth instrument i, so valueChanged can look the instrument up
        // directly by the selected index; the last slot is Percussion and has no instrument behind
        // it.
        if (this.synth.getInstrumentCount() > 0) {
            this.instrumentNames = new String[this.synth.getInstrumentCount() + 1];
            for (int i = 0; i < this.synth.getInstrumentCount(); ++i)
                this.instrumentNames[i] = this.synth.getInstrument(i).getName();
            this.instrumentNames[this.instrumentNames.length - 1] = new String("Percussion");
            this.instrumentList = new JList(this.instrumentNames);
            this.instrumentList.setSelectedIndex(0);
        }
        else {
            // With no instruments the list stays empty and disabled.
            this.instrumentList = new JList();
            this.instrumentList.setEnabled(false);
            this.instrumentNames = null;
        }
        this.instrumentList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.instrumentList.setBorder(javax.swing.BorderFactory.createLoweredBevelBorder());
        this.instrumentList.setPrototypeCellValue("Index 1234567890");
        // The listener is registered after the initial selection, so selecting index 0 above does
        // not change the synth program during construction.
        this.instrumentList.addListSelectionListener(this);
        this.instrumentList.setToolTipText("Show available instruments");
        
        pane = new JScrollPane();
        pane.getViewport().setView(this.instrumentList);
        // The one constraints object is reused for every cell, so each later cell inherits any
        // field not set again; for example, the right inset of 5 set for the find button also
        // applies to the channel and track rows.
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        c.insets.top = 5;
        c.insets.left = 5;
        c.insets.bottom = 5;
        layout.setConstraints(pane, c);
        this.add(pane);
        
        this.findButton = new JButton(new javax.swing.ImageIcon(this.getClass().getResource("/orange/gui/res/midiSynthFindButton.gif")));
        this.findButton.setPreferredSize(new Dimension(32, 32));
        this.findButton.addActionListener(this);
        this.findButton.setToolTipText("Click to find instrument");
        // Column 1 sits beside the list, is not stretched, and is pinned to the top of its cell.
        c.gridx = 1;
        c.weightx = 0;
        c.weighty = 0;
        c.fill = GridBagConstraints.NONE;
        c.insets.right = 5;
        c.anchor = GridBagConstraints.NORTH;
        layout.setConstraints(this.findButton, c);
        this.add(this.findButton);
        
        this.channelList = new JList(ChannelNames.names);
        this.channelList.setBorder(javax.swing.BorderFactory.createLoweredBevelBorder());
        this.channelList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Starts with every index from 0 through 15 selected, one per MIDI channel.
        int[] a = new int[16];
        for (int i = 0; i < 16; ++i)
            a[i] = i;
        this.channelList.setSelectedIndices(a);
        this.channelList.setToolTipText("Show MIDI channels");
        
        pane = new JScrollPane();
        pane.getViewport().setView(this.channelList);
        c.gridx = 0;
        c.gridy = 1;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        c.weighty = 1;
        c.insets.right = 5;
        c.insets.top = 5;
        c.insets.bottom = 5;
        c.insets.left = 5;
        layout.setConstraints(pane, c);
        this.add(pane);
        
        this.channelShowButton = new JButton(new javax.swing.ImageIcon(this.getClass().getResource("/orange/gui/res/midiTrackShowButton.gif")));
        this.channelShowButton.setPreferredSize(new Dimension(32, 32));
        this.channelShowButton.setToolTipText("Show selected channels only");
        // The gray-blue background is applied only on the dark look outside macOS.
        if (!ColorTheme.lightLook && !DisplayOptions.macOS)
            this.channelShowButton.setBackground(ColorTheme.getGrayBlue());
        this.channelShowButton.setOpaque(false);
        c.gridx = 1;
        c.weightx = 0;
        c.weighty = 0;
        c.fill = GridBagConstraints.NONE;
        // The left inset drops to 0 here and stays 0 until the track row sets it back to 5.
        c.insets.left = 0;
        c.anchor = GridBagConstraints.NORTH;
        layout.setConstraints(this.channelShowButton, c);
        this.add(this.channelShowButton);
        
        this.trackList = new JList();
        this.trackList.setBorder(javax.swing.BorderFactory.createLoweredBevelBorder());
        this.trackList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.trackList.setToolTipText("Show MIDI file tracks");
        this.trackList.setPrototypeCellValue("Tracks");
        
        pane = new JScrollPane();
        pane.getViewport().setView(this.trackList);
        c.gridx = 0;
        c.gridy = 2;
        c.weightx = 1;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        // Only the left inset needs resetting; top, right and bottom are still 5 from the channel
        // row.
        c.insets.left = 5;
        layout.setConstraints(pane, c);
        this.add(pane);
        
        // This sub-panel stacks the add and delete buttons in one column and is placed in column 1
        // of the track row.
        JPanel panel = new JPanel();
        GridBagLayout editLayout = new GridBagLayout();
        GridBagConstraints editConstraints = new GridBagConstraints();
        panel.setLayout(editLayout);
        
        this.addTrackButton = new JButton(new javax.swing.ImageIcon(this.getClass().getResource("/orange/gui/res/midiTrackAddButton.gif")));
        this.addTrackButton.setPreferredSize(new Dimension(32, 32));
        this.addTrackButton.setToolTipText("Add a track to the MIDI file");
        editConstraints.gridx = 0;
        editConstraints.gridy = 0;
        editConstraints.weightx = 1;
        editConstraints.anchor = GridBagConstraints.NORTH;
        editConstraints.fill = GridBagConstraints.NONE;
        editConstraints.insets.bottom = 5;
        editLayout.setConstraints(this.addTrackButton, editConstraints);
        panel.add(this.addTrackButton);
        
        this.deleteTrackButton = new JButton(new javax.swing.ImageIcon(this.getClass().getResource("/orange/gui/res/midiTrackDeleteButton.gif")));
        this.deleteTrackButton.setPreferredSize(new Dimension(32, 32));
        this.deleteTrackButton.setToolTipText("Remove selected track from the MIDI file");
        editConstraints.gridy = 1;
        editLayout.setConstraints(this.deleteTrackButton, editConstraints);
        panel.add(this.deleteTrackButton);
        
        c.gridx = 1;
        c.weightx = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.left = 0;
        c.anchor = GridBagConstraints.NORTH;
        layout.setConstraints(panel, c);
        this.add(panel);
        
        this.channelsOnly = false;
        this.findDialog = null;
        this.lastFoundIndex = 0;
        
        this.refresher = refresher;
    }
    
    /**
     * Rebuilds the instrument names the same way the constructor does and reselects the first one,
     * then clears the track list and turns the channels-only flag off. The listener is already
     * attached here, so selecting index 0 runs valueChanged and switches the synth to instrument
     * 0.
     */
    public final void reset() {
        if (this.synth.getInstrumentCount() > 0) {
            this.instrumentNames = new String[this.synth.getInstrumentCount() + 1];
            for (int i = 0; i < this.synth.getInstrumentCount(); ++i)
                this.instrumentNames[i] = this.synth.getInstrument(i).getName();
            this.instrumentNames[this.instrumentNames.length - 1] = new String("Percussion");
            this.instrumentList.setListData(this.instrumentNames);
            this.instrumentList.setSelectedIndex(0);
        }
        else {
            this.instrumentList.setEnabled(false);
            this.instrumentNames = null;
        }
        
        Vector v = new Vector(0);
        this.trackList.setListData(v);
        
        this.channelsOnly = false;
        
        // Sets gray-blue whatever the theme, while setChannelsOnly(false) uses the theme
        // background on the light look or on macOS.
        this.channelShowButton.setBackground(ColorTheme.getGrayBlue());
    }
    
    /**
     * Each repaint also starts the refresher. The null check covers repaints that happen before
     * the constructor's last line assigns it, and a panel built with a null refresher.
     */
    public final void repaint() {
        super.repaint();
        if (this.refresher != null) this.refresher.start();
    }
    
    public final JButton getAddTrackButton() { return this.addTrackButton; }
    public final JButton getDeleteTrackButton() { return this.deleteTrackButton; }
    
    public final JButton getChannelShowButton() { return this.channelShowButton; }
    public final boolean isChannelsOnly() { return this.channelsOnly; }
    /**
     * When the flag is on, the button is peach under any theme. When it is off, the button returns
     * to gray-blue on the dark look outside macOS and to the theme background otherwise.
     */
    public final void setChannelsOnly(boolean value) {
        this.channelsOnly = value;
        if (!ColorTheme.lightLook && !DisplayOptions.macOS) {
            if (this.channelsOnly)
                this.channelShowButton.setBackground(ColorTheme.getPeach());
            else
                this.channelShowButton.setBackground(ColorTheme.getGrayBlue());
        }
        else {
            if (this.channelsOnly)
                this.channelShowButton.setBackground(ColorTheme.getPeach());
            else
                this.channelShowButton.setBackground(ColorTheme.getBackground());
        }
    }
    
    /**
     * Selects the first track only when the vector is non-empty, since an empty list has no index
     * 0 to select.
     */
    public final void setTrackList(Vector tracks) {
        this.trackList.setListData(tracks);
        if (tracks != null && tracks.size() > 0)
            this.trackList.setSelectedIndex(0);
    }
    public final JList getTrackList() {
        return this.trackList;
    }
    
    public final JList getChannelList() { return this.channelList; }
    
    /**
     * Reacts only to the instrument list. The range check skips the -1 reported when the selection
     * is cleared.
     */
    public final void valueChanged(ListSelectionEvent e) {
        if (e.getSource() == this.instrumentList) {
            if (this.synth.getInstrumentCount() <= 0)
                return;
            if (this.instrumentList.getSelectedIndex() >= 0 && this.instrumentList.getSelectedIndex() < this.synth.getInstrumentCount() + 1) {
                // The index equal to the instrument count is the trailing Percussion entry, which
                // changes no program and only relabels the piano for percussion. With 128
                // instruments, index 128 takes this branch and indexes 0 to 127 go to the synth.
                if (this.instrumentList.getSelectedIndex() == this.synth.getInstrumentCount()) {
                    this.piano.updateLabels(true);
                    this.piano.revalidate();
                    this.piano.repaint();
                }
                else {
                    // Switches the synth to the bank and program from the chosen instrument's
                    // patch, then has the piano relabel in normal mode and redraw.
                    Instrument i = this.synth.getInstrument(this.instrumentList.getSelectedIndex());
                    Patch p = i.getPatch();
                    this.synth.changeProgram(p.getBank(), p.getProgram());
                    this.piano.updateLabels(false);

                    this.piano.revalidate();
                    this.piano.repaint();
                }
            }
        }
    }
    
    /**
     * Handles three sources: the panel's find button, and the current find dialog's Find Next and
     * Close buttons, which were registered on this panel when the dialog was made.
     */
    public final void actionPerformed(ActionEvent e) {
        if (e.getSource() == this.findButton) {
            if (this.instrumentNames == null)
                JOptionPane.showMessageDialog(this, "There are no instruments", "MIDI Error", JOptionPane.ERROR_MESSAGE);
            else {
                // A new non-modal dialog is made on each click, and lastFoundIndex carries over
                // from one dialog to the next.
                this.findDialog = new FindDialog(RampFunction.mainFrame);
                this.findDialog.setModal(false);
                this.findDialog.getFindNextButton().addActionListener(this);
                this.findDialog.getCloseButton().addActionListener(this);
                this.findDialog.setLocationRelativeTo(this);
                this.findDialog.setVisible(true);
            }
        }
        else if (this.findDialog != null) {
            if (e.getSource() == this.findDialog.getCloseButton())
                this.findDialog.dispose();
            else if (e.getSource() == this.findDialog.getFindNextButton()) {
                String searchText;
                boolean matchCase;
                boolean downSelected;
                boolean wholeWord;
                
                InstrumentPanel p = this;
                if (this.findDialog != null) {
                    searchText = p.findDialog.getSearchText();
                    matchCase = p.findDialog.isMatchCase();
                    downSelected = p.findDialog.isDownSelected();
                    wholeWord = p.findDialog.isWholeWord();
                    
                    // Steps one past the last hit in the chosen direction, wrapping at both ends.
                    // With 129 names and lastFoundIndex 128, going down gives 129, which wraps to
                    // 0; going up from 0 gives -1, which wraps to 128.
                    int index = downSelected ? p.lastFoundIndex + 1 : p.lastFoundIndex - 1;
                    if (index >= p.instrumentNames.length)
                        index = 0;
                    if (index < 0)
                        index = p.instrumentNames.length - 1;
                    // remaining counts down once per miss, so each name, Percussion included, is
                    // tested at most once before the search gives up.
                    int remaining = p.instrumentNames.length;
                    boolean searching = true;
                    boolean found = false;
                    while (!found && searching) {
                        // The matching rules for case and whole words are applied inside
                        // FindDialog.contains.
                        found = FindDialog.contains(searchText, p.instrumentNames[index], matchCase, wholeWord);
                        if (!found) {
                            if (downSelected) {
                                ++index;
                                if (index >= p.instrumentNames.length) index = 0;
                            }
                            else {
                                --index;
                                if (index < 0) index = p.instrumentNames.length - 1;
                            }
                            if (--remaining <= 0) searching = false;
                        }
                    }
                    if (found) {
                        // Selecting the hit fires valueChanged, so finding an instrument also
                        // switches the synth to it, or relabels the piano when the hit is
                        // Percussion.
                        p.instrumentList.setSelectedIndex(index);
                        p.instrumentList.ensureIndexIsVisible(index);
                        p.lastFoundIndex = index;
                    }
                    // lastFoundIndex is left unchanged on a miss, so the next search restarts from
                    // the same place.
                    if (!found) JOptionPane.showMessageDialog(
                            p,
                            "The specified item cannot be found",
                            "Cannot Find",
                            JOptionPane.INFORMATION_MESSAGE
                    );
                }
            }
        }
    }
};
