package unnamed;

import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.swing.JOptionPane;

/***
 * applies a range of effects of the wave editor's track to its wave: writes the
 * processed wave into a new file, removes the applied effects from the track and
 * opens the new file in the wave editor. Progress is shown (and can be
 * cancelled) in a progress dialog.
 */
final class EffectTask2 implements Runnable {

    /***
     * the effects of the track; the ones from 'first' to 'last' inclusive are applied
     */
    public Vector effects;

    public int first;

    public int last;

    /***
     * the wave editor's mixer; its track 0 holds the effects (and side chain key tracks)
     */
    public TrackMixer mixer;

    /***
     * the wave that is processed
     */
    public WaveformCacheFile input;

    /***
     * the new wave file (header written, format of the input)
     */
    public WaveformCacheFile output;

    /***
     * listener of the recent files menu items
     */
    public ActionListener listener;

    /***
     * the wave editor, refreshed at the end
     */
    public Lifecycle host;

    public Preferences preferences;

    public MainMenuBar3 toolbar;

    public FrameProgressDialog progressDialog;

    public EffectTask2(WaveEditorDialog owner) {
        this.effects = null;
        this.first = 0;
        this.last = 0;
        this.mixer = null;
        this.progressDialog = null;
    }

    public final void run() {
        final int step = 12288;

        // reset each effect before processing
        for (int count = this.first; count <= this.last; count++) {
            ((BaseEffect) this.effects.get(count)).clear();
        }

        AudioFormat format = this.input.getFormat();
        int sampleSize = format.getSampleSizeInBits();
        int frameSize = format.getChannels() * sampleSize / 8;

        AudioBuffer buffer1 = new AudioBuffer();
        AudioBuffer buffer2 = new AudioBuffer();
        AudioBuffer sideChainBuffer1 = new AudioBuffer();
        AudioBuffer sideChainBuffer2 = new AudioBuffer();
        AudioBuffer sideChainBuffer3 = new AudioBuffer();
        buffer1.allocate(step);
        buffer2.allocate(step);
        sideChainBuffer1.allocate(step);
        sideChainBuffer2.allocate(step);
        sideChainBuffer3.allocate(step);
        buffer1.position = 0.0;
        buffer1.step = (double) (step / frameSize) / (double) format.getSampleRate();
        buffer2.step = buffer1.step;

        long bytesLeft = this.input.getDataLength();
        long bytesWritten = 0;
        int numProcessed = 0;
        this.progressDialog.setRange(0, (int) (bytesLeft / step));

        try {
            this.input.seek(this.input.getDataOffset());
            while (bytesLeft > 0) {
                int bytesRead = (int) Math.min(step, bytesLeft);
                this.input.readFully(buffer1.data, 0, bytesRead);
                buffer2.position = buffer1.position;

                for (int count = this.first; count <= this.last; count++) {
                    Effect effect = (Effect) this.effects.get(count);
                    AudioBuffer side = buffer2;
                    // side chain effects first mix their key track
                    if (((BaseEffect) effect).getKind() == 14) {
                        AudioTrack key = this.mixer.getTrack(((SideChainCompressor) effect).getIndex());
                        sideChainBuffer1.position = buffer1.position;
                        sideChainBuffer1.step = buffer1.step;
                        sideChainBuffer2.position = buffer1.position;
                        sideChainBuffer2.step = buffer1.step;
                        if (sampleSize == 32) {
                            key.mixFloat32(sideChainBuffer1, sideChainBuffer2, sideChainBuffer3, false, 0, 0, this.mixer.getFormat());
                        } else if (sampleSize == 24) {
                            key.mixInt24(sideChainBuffer1, sideChainBuffer2, sideChainBuffer3, false, 0, 0, this.mixer.getFormat());
                        } else if (sampleSize == 16) {
                            key.mixPcm16(sideChainBuffer1, sideChainBuffer2, sideChainBuffer3, false, 0, 0, this.mixer.getFormat());
                        } else if (sampleSize == 8) {
                            key.mixPcm8(sideChainBuffer1, sideChainBuffer2, sideChainBuffer3, false, 0, 0, this.mixer.getFormat());
                        }
                        side = sideChainBuffer1;
                    }
                    if (sampleSize == 32) {
                        effect.process32BitFloat(buffer1, side, format);
                    } else if (sampleSize == 24) {
                        effect.process24Bit(buffer1, side, format);
                    } else if (sampleSize == 16) {
                        effect.process16Bit(buffer1, side, format);
                    } else if (sampleSize == 8) {
                        effect.process8Bit(buffer1, format);
                    }
                }

                this.output.write(buffer1.data, 0, bytesRead);
                bytesWritten += bytesRead;
                bytesLeft -= bytesRead;
                buffer1.position += buffer1.step;
                numProcessed++;
                this.progressDialog.setProgress(numProcessed);

                if (this.progressDialog.isCancelled()) {
                    // aborted: finish the output file and leave the wave unchanged
                    this.output.setDataLength(bytesWritten);
                    this.output.writeHeader();
                    this.output.close();
                    this.progressDialog.dispose();
                    return;
                }
            }
            this.output.setDataLength(bytesWritten);
            this.output.writeHeader();
            this.output.close();
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(RampFunction.mainFrame, "Error when attemting to process the effect", "Error", JOptionPane.ERROR_MESSAGE);
            this.progressDialog.dispose();
            return;
        }

        // the applied effects are now part of the wave
        for (int count = this.last; count >= this.first; count--) {
            this.effects.remove(count);
        }

        // open the new wave with the remaining effects and the track settings
        File file = new File(this.output.getFileName());
        AudioTrack track = this.mixer.getTrack(0);
        Vector remaining = new Vector(0);
        remaining.setSize(this.effects.size());
        for (int i = 0; i < remaining.size(); i++) {
            remaining.set(i, TempoSettings.createEffect(((BaseEffect) this.effects.get(i)).getKind(), true));
            ((Effect) remaining.get(i)).copyFrom((Effect) this.effects.get(i));
        }
        PointList gainEnvelope = new PointList();
        gainEnvelope.copyFrom(track.gainEnvelope);
        PointList panEnvelope = new PointList();
        panEnvelope.copyFrom(track.panEnvelope);
        TempoSettings.waveFileOps.renderWave(file, remaining, track.gainDb, track.pan, gainEnvelope, panEnvelope,
            false, file.getName(), true, false, (byte) 1);

        this.preferences.addRecentSong(file);
        this.toolbar.setRecentFiles(this.preferences, this.listener);
        this.host.start();
        this.progressDialog.dispose();
    }
}
