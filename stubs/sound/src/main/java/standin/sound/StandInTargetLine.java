// Stands in for a sound card, a device this machine lacks; not the project's code.
// An input line: while started, the device side captures frames at the real-time rate into a bounded buffer
// (the oldest are lost when it overflows); read blocks until its frames are captured. The frames are those of
// the WAV file named by -Dstandin.sound.in, converted to the line's format, then silence; silence without it.
package standin.sound;

import java.io.File;
import java.io.IOException;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

final class StandInTargetLine extends StandInLine implements TargetDataLine {
	private AudioInputStream source; // null once exhausted, or without standin.sound.in

	StandInTargetLine(StandInMixer mixer, DataLine.Info info, AudioFormat format) {
		super(mixer, info, format);
	}

	@Override
	protected void opened() throws LineUnavailableException {
		String in = System.getProperty("standin.sound.in");
		if (in == null || in.isEmpty()) {
			return;
		}
		try {
			AudioInputStream file = AudioSystem.getAudioInputStream(new File(in));
			source = file.getFormat().matches(format) ? file : AudioSystem.getAudioInputStream(format, file);
		} catch (IOException | UnsupportedAudioFileException | IllegalArgumentException e) {
			throw (LineUnavailableException) new LineUnavailableException("standin.sound.in=" + in + " as " + format
					+ ": " + e).initCause(e);
		}
	}

	@Override
	protected void closed() {
		if (source != null) {
			try {
				source.close();
			} catch (IOException e) {
				// nothing more to read anyway
			}
			source = null;
		}
	}

	@Override
	protected void flushed() {
		skip(buffered);
	}

	@Override
	protected long transfer(long frames) {
		long total = buffered + frames * frameSize;
		if (total > bufferSize) {
			skip(total - bufferSize);
			total = bufferSize;
		}
		buffered = (int) total;
		return frames;
	}

	/** Reads up to len bytes of the source, fewer at its end. */
	private int pull(byte[] b, int off, int len) {
		int done = 0;
		while (source != null && done < len) {
			int n;
			try {
				n = source.read(b, off + done, len - done);
			} catch (IOException e) {
				System.err.println("standin.sound.in: " + e);
				n = -1;
			}
			if (n < 0) {
				closed();
			} else {
				done += n;
			}
		}
		return done;
	}

	private void skip(long bytes) {
		byte[] scratch = new byte[(int) Math.min(bytes, 65536)];
		while (bytes > 0 && source != null) {
			bytes -= pull(scratch, 0, (int) Math.min(bytes, scratch.length));
		}
	}

	@Override
	public synchronized int read(byte[] b, int off, int len) {
		checkFrames(len);
		int done = 0;
		int mark = breaks;
		while (open) {
			advance();
			int n = Math.min(len - done, buffered);
			int got = pull(b, off + done, n);
			boolean unsigned = format.getEncoding() == AudioFormat.Encoding.PCM_UNSIGNED;
			int sampleBytes = frameSize / format.getChannels();
			int signByte = format.isBigEndian() ? 0 : sampleBytes - 1;
			for (int i = got; i < n; i++) { // silence
				b[off + done + i] = unsigned && i % sampleBytes == signByte ? (byte) 0x80 : 0;
			}
			buffered -= n;
			done += n;
			if (done == len || !running || breaks != mark || !await((len - done) / frameSize)) {
				break;
			}
		}
		return done;
	}

	@Override
	public synchronized void drain() {
		// Nothing to wait for: captured frames stay until read or flushed.
	}

	@Override
	public synchronized int available() {
		advance();
		return buffered;
	}
}
