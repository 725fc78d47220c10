// Stands in for a sound card, a device this machine lacks; not the project's code.
// Base of the two stand-in lines. Its "device side" moves frames at the format's real-time rate while the line
// is started: time is accounted whenever the line is used (advance()), so no thread is needed.
package standin.sound;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;

abstract class StandInLine implements DataLine {
	private final StandInMixer mixer;
	private final DataLine.Info info;
	private final List<LineListener> listeners = new CopyOnWriteArrayList<>();
	protected Control[] controls = new Control[0];
	protected AudioFormat format;
	protected int frameSize;
	protected int bufferSize; // bytes
	protected int buffered; // bytes waiting between the program and the device side
	protected boolean open;
	protected boolean running;
	protected int breaks; // counts stop, flush and close, which end a blocked read, write or drain
	private long position; // frames moved by the device side
	private long lastNanos;
	private double fraction;

	StandInLine(StandInMixer mixer, DataLine.Info info, AudioFormat format) {
		this.mixer = mixer;
		this.info = info;
		this.format = format;
		this.frameSize = format.getFrameSize();
		this.bufferSize = (int) (format.getFrameRate() / 2) * frameSize;
	}

	/** The device side moves up to {@code frames} frames; returns how many it moved. The lock is held. */
	protected abstract long transfer(long frames);

	protected abstract void opened() throws LineUnavailableException;

	protected abstract void closed();

	/** Drops the buffered bytes' content; the base then sets buffered to 0. */
	protected abstract void flushed();

	/** Brings the device side up to now. Callers hold the lock. */
	protected final void advance() {
		long now = System.nanoTime();
		if (running) {
			double frames = (now - lastNanos) * (double) format.getFrameRate() / 1e9 + fraction;
			long whole = (long) frames;
			fraction = frames - whole;
			position += transfer(whole);
		}
		lastNanos = now;
	}

	/** Waits (lock held) about as long as the device side needs for {@code frames} frames, at most 10 ms. */
	protected final boolean await(long frames) {
		long ms = Math.max(1, Math.min(10, (long) Math.ceil(frames * 1000.0 / format.getFrameRate())));
		try {
			wait(ms);
			return true;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		}
	}

	public void open(AudioFormat f, int size) throws LineUnavailableException {
		synchronized (this) {
			if (open) {
				if (f.matches(format)) {
					return;
				}
				throw new IllegalStateException("line already open in " + format);
			}
			if (!info.isFormatSupported(f) || f.getFrameRate() <= 0 || f.getFrameSize() <= 0) {
				throw new IllegalArgumentException("the stand-in line does not take the format " + f);
			}
			format = f;
			frameSize = f.getFrameSize();
			int frames = size > 0 ? size / frameSize : (int) (f.getFrameRate() / 2);
			bufferSize = Math.max(1, frames) * frameSize;
			buffered = 0;
			position = 0;
			fraction = 0;
			running = false;
			opened();
			open = true;
		}
		mixer.lineOpened(this);
		fire(LineEvent.Type.OPEN);
	}

	public void open(AudioFormat f) throws LineUnavailableException {
		open(f, AudioSystem.NOT_SPECIFIED);
	}

	@Override
	public void open() throws LineUnavailableException {
		open(format, AudioSystem.NOT_SPECIFIED);
	}

	@Override
	public void close() {
		boolean wasRunning;
		synchronized (this) {
			if (!open) {
				return;
			}
			advance();
			wasRunning = running;
			running = false;
			open = false;
			buffered = 0;
			breaks++;
			closed();
			notifyAll();
		}
		mixer.lineClosed(this);
		if (wasRunning) {
			fire(LineEvent.Type.STOP);
		}
		fire(LineEvent.Type.CLOSE);
	}

	@Override
	public void start() {
		synchronized (this) {
			if (!open || running) {
				return;
			}
			advance();
			running = true;
			notifyAll();
		}
		fire(LineEvent.Type.START);
	}

	@Override
	public void stop() {
		synchronized (this) {
			if (!open || !running) {
				return;
			}
			advance();
			running = false;
			breaks++;
			notifyAll();
		}
		fire(LineEvent.Type.STOP);
	}

	@Override
	public synchronized void flush() {
		if (open) {
			advance();
			flushed();
			buffered = 0;
			breaks++;
			notifyAll();
		}
	}

	@Override
	public synchronized boolean isOpen() {
		return open;
	}

	@Override
	public synchronized boolean isRunning() {
		return running;
	}

	@Override
	public synchronized boolean isActive() {
		return running;
	}

	@Override
	public synchronized AudioFormat getFormat() {
		return format;
	}

	@Override
	public synchronized int getBufferSize() {
		return bufferSize;
	}

	@Override
	public synchronized long getLongFramePosition() {
		if (open) {
			advance();
		}
		return position;
	}

	@Override
	public int getFramePosition() {
		return (int) getLongFramePosition();
	}

	@Override
	public long getMicrosecondPosition() {
		long frames = getLongFramePosition();
		return (long) (frames * 1_000_000.0 / getFormat().getFrameRate());
	}

	@Override
	public float getLevel() {
		return AudioSystem.NOT_SPECIFIED;
	}

	@Override
	public DataLine.Info getLineInfo() {
		return info;
	}

	@Override
	public Control[] getControls() {
		return controls.clone();
	}

	@Override
	public boolean isControlSupported(Control.Type type) {
		for (Control c : controls) {
			if (c.getType() == type) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Control getControl(Control.Type type) {
		for (Control c : controls) {
			if (c.getType() == type) {
				return c;
			}
		}
		throw new IllegalArgumentException("no control " + type);
	}

	@Override
	public void addLineListener(LineListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeLineListener(LineListener listener) {
		listeners.remove(listener);
	}

	private void fire(LineEvent.Type type) {
		LineEvent event = new LineEvent(this, type, getLongFramePosition());
		for (LineListener listener : listeners) {
			listener.update(event);
		}
	}

	protected final void checkFrames(int len) {
		if (len % frameSize != 0) {
			throw new IllegalArgumentException(len + " bytes is not a whole number of " + frameSize + "-byte frames");
		}
	}
}
