// Stands in for a sound card, a device this machine lacks; not the project's code.
// An output line: a bounded buffer that the device side empties at the real-time rate while started; write
// blocks while it is full. What is played goes to the WAV file named by -Dstandin.sound.out, if any: the first
// line opened writes that file, the n-th one NAME-n.wav.
package standin.sound;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.BooleanControl;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

final class StandInSourceLine extends StandInLine implements SourceDataLine {
	private static final AtomicInteger OPENED = new AtomicInteger();
	private byte[] ring;
	private int head;
	private WavWriter wav;

	StandInSourceLine(StandInMixer mixer, DataLine.Info info, AudioFormat format) {
		super(mixer, info, format);
		// The controls a Java Sound line of a real card offers (no VOLUME), kept for programs that set them; the
		// stand-in does not apply them to what it plays.
		controls = new Control[] { new FloatControl(FloatControl.Type.MASTER_GAIN, -80f, 6.0206f, 0.01f, -1, 0f, "dB") {
		}, new BooleanControl(BooleanControl.Type.MUTE, false) {
		}, new FloatControl(format.getChannels() == 2 ? FloatControl.Type.BALANCE : FloatControl.Type.PAN, -1f, 1f,
				1f / 64, -1, 0f, "") {
		} };
	}

	@Override
	protected void opened() throws LineUnavailableException {
		ring = new byte[bufferSize];
		head = 0;
		String out = System.getProperty("standin.sound.out");
		if (out != null && !out.isEmpty()) {
			int n = OPENED.incrementAndGet();
			String path = n == 1 ? out : out.replaceFirst("(\\.[^./\\\\]*)?$", "-" + n + "$1");
			try {
				wav = new WavWriter(path, format);
			} catch (IOException e) {
				throw (LineUnavailableException) new LineUnavailableException("standin.sound.out: " + e).initCause(e);
			}
		}
	}

	@Override
	protected void closed() {
		ring = null;
		if (wav != null) {
			wav.close();
			wav = null;
		}
	}

	@Override
	protected void flushed() {
		head = 0;
	}

	@Override
	protected long transfer(long frames) {
		int n = (int) Math.min(frames, buffered / frameSize) * frameSize;
		int first = Math.min(n, ring.length - head);
		if (wav != null) {
			wav.write(ring, head, first);
			wav.write(ring, 0, n - first);
		}
		head = (head + n) % ring.length;
		buffered -= n;
		return n / frameSize;
	}

	@Override
	public synchronized int write(byte[] b, int off, int len) {
		checkFrames(len);
		int done = 0;
		int mark = breaks;
		while (open && breaks == mark) {
			advance();
			int n = Math.min(len - done, bufferSize - buffered);
			int tail = (head + buffered) % ring.length;
			int first = Math.min(n, ring.length - tail);
			System.arraycopy(b, off + done, ring, tail, first);
			System.arraycopy(b, off + done + first, ring, 0, n - first);
			buffered += n;
			done += n;
			if (done == len || !await((len - done) / frameSize)) {
				break;
			}
		}
		return done;
	}

	@Override
	public synchronized void drain() {
		int mark = breaks;
		advance();
		while (open && buffered > 0 && breaks == mark && await(buffered / frameSize)) {
			advance();
		}
	}

	@Override
	public synchronized int available() {
		advance();
		return open ? bufferSize - buffered : 0;
	}

	@Override
	public synchronized boolean isActive() {
		advance();
		return running && buffered > 0;
	}
}
