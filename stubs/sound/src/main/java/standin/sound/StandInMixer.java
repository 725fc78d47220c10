// Stands in for a sound card, a device this machine lacks; not the project's code.
// A mixer with one kind of line: SourceDataLines (output) or TargetDataLines (input), as many at once as asked for.
package standin.sound;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;

final class StandInMixer implements Mixer {
	static final StandInMixer OUTPUT = new StandInMixer(true, "Stand-in output",
			"Plays at real-time pace into nothing, or into the WAV file named by -Dstandin.sound.out");
	static final StandInMixer INPUT = new StandInMixer(false, "Stand-in input",
			"Records at real-time pace the WAV file named by -Dstandin.sound.in, then silence");

	private static final class Info extends Mixer.Info {
		Info(String name, String description) {
			super(name, "Orinj stand-in (no sound card)", description, "1.0");
		}
	}

	private final boolean output;
	private final Mixer.Info mixerInfo;
	private final DataLine.Info lineInfo;
	private final List<Line> openLines = new CopyOnWriteArrayList<>();
	private volatile boolean open;

	private StandInMixer(boolean output, String name, String description) {
		this.output = output;
		this.mixerInfo = new Info(name, description);
		this.lineInfo = new DataLine.Info(output ? SourceDataLine.class : TargetDataLine.class, formats(),
				AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED);
	}

	/** PCM of 8 to 32 bits, signed or unsigned (and 32-bit float), mono or stereo, any rate, either byte order. */
	private static AudioFormat[] formats() {
		int any = AudioSystem.NOT_SPECIFIED;
		List<AudioFormat> list = new ArrayList<>();
		AudioFormat.Encoding[] encodings = { AudioFormat.Encoding.PCM_SIGNED, AudioFormat.Encoding.PCM_UNSIGNED,
				AudioFormat.Encoding.PCM_FLOAT };
		for (int bits : new int[] { 16, 8, 24, 32 }) {
			for (int channels = 2; channels >= 1; channels--) {
				for (AudioFormat.Encoding encoding : encodings) {
					if (encoding == AudioFormat.Encoding.PCM_FLOAT && bits != 32) {
						continue;
					}
					for (boolean bigEndian : bits == 8 ? new boolean[] { false } : new boolean[] { false, true }) {
						list.add(new AudioFormat(encoding, any, bits, channels, bits / 8 * channels, any, bigEndian));
					}
				}
			}
		}
		return list.toArray(new AudioFormat[0]);
	}

	/** The first fully specified format asked for, else 44100 Hz 16-bit stereo. */
	private AudioFormat defaultFormat(Line.Info info) {
		if (info instanceof DataLine.Info) {
			for (AudioFormat f : ((DataLine.Info) info).getFormats()) {
				if (f.getFrameRate() > 0 && f.getChannels() > 0 && f.getSampleSizeInBits() > 0
						&& lineInfo.isFormatSupported(f)) {
					return f;
				}
			}
		}
		return new AudioFormat(44100f, 16, 2, true, false);
	}

	void lineOpened(Line line) {
		openLines.add(line);
	}

	void lineClosed(Line line) {
		openLines.remove(line);
	}

	@Override
	public Mixer.Info getMixerInfo() {
		return mixerInfo;
	}

	@Override
	public Line.Info[] getSourceLineInfo() {
		return output ? new Line.Info[] { lineInfo } : new Line.Info[0];
	}

	@Override
	public Line.Info[] getTargetLineInfo() {
		return output ? new Line.Info[0] : new Line.Info[] { lineInfo };
	}

	@Override
	public Line.Info[] getSourceLineInfo(Line.Info info) {
		return output && isLineSupported(info) ? new Line.Info[] { lineInfo } : new Line.Info[0];
	}

	@Override
	public Line.Info[] getTargetLineInfo(Line.Info info) {
		return !output && isLineSupported(info) ? new Line.Info[] { lineInfo } : new Line.Info[0];
	}

	@Override
	public boolean isLineSupported(Line.Info info) {
		return info != null && info.matches(lineInfo);
	}

	@Override
	public Line getLine(Line.Info info) {
		if (!isLineSupported(info)) {
			throw new IllegalArgumentException(mixerInfo.getName() + " has no line " + info);
		}
		AudioFormat format = defaultFormat(info);
		return output ? new StandInSourceLine(this, lineInfo, format) : new StandInTargetLine(this, lineInfo, format);
	}

	@Override
	public int getMaxLines(Line.Info info) {
		return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
	}

	@Override
	public Line[] getSourceLines() {
		return output ? openLines.toArray(new Line[0]) : new Line[0];
	}

	@Override
	public Line[] getTargetLines() {
		return output ? new Line[0] : openLines.toArray(new Line[0]);
	}

	@Override
	public void synchronize(Line[] lines, boolean maintainSync) {
		throw new IllegalArgumentException("the stand-in mixers do not synchronize lines");
	}

	@Override
	public void unsynchronize(Line[] lines) {
		throw new IllegalArgumentException("the stand-in mixers do not synchronize lines");
	}

	@Override
	public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
		return false;
	}

	@Override
	public Line.Info getLineInfo() {
		return new Line.Info(Mixer.class);
	}

	@Override
	public void open() {
		open = true;
	}

	@Override
	public void close() {
		for (Line line : openLines) {
			line.close();
		}
		open = false;
	}

	@Override
	public boolean isOpen() {
		return open || !openLines.isEmpty();
	}

	@Override
	public Control[] getControls() {
		return new Control[0];
	}

	@Override
	public boolean isControlSupported(Control.Type control) {
		return false;
	}

	@Override
	public Control getControl(Control.Type control) {
		throw new IllegalArgumentException("no control " + control);
	}

	@Override
	public void addLineListener(LineListener listener) {
	}

	@Override
	public void removeLineListener(LineListener listener) {
	}
}
