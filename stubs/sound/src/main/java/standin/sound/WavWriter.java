// Stands in for a sound card, a device this machine lacks; not the project's code.
// Writes what a stand-in output line plays as a WAV file, its header kept up to date after every write.
package standin.sound;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import javax.sound.sampled.AudioFormat;

final class WavWriter {
	private final String path;
	private final AudioFormat format;
	private final RandomAccessFile file;
	private final int sampleBytes;
	private final boolean swap; // big-endian in the line, little-endian in WAV
	private final boolean flipSign; // WAV has 8-bit unsigned and wider signed samples
	private final boolean isFloat;
	private final int headerBytes;
	private long dataBytes;
	private boolean failed;

	WavWriter(String path, AudioFormat format) throws IOException {
		this.path = path;
		this.format = format;
		this.sampleBytes = format.getFrameSize() / format.getChannels();
		boolean signed = format.getEncoding() == AudioFormat.Encoding.PCM_SIGNED;
		this.swap = format.isBigEndian() && sampleBytes > 1;
		this.flipSign = sampleBytes == 1 ? signed : format.getEncoding() == AudioFormat.Encoding.PCM_UNSIGNED;
		this.isFloat = format.getEncoding() == AudioFormat.Encoding.PCM_FLOAT;
		this.headerBytes = isFloat ? 46 : 44; // a float fmt chunk has an (empty) extension
		this.file = new RandomAccessFile(path, "rw");
		file.setLength(0);
		file.write(header());
	}

	private byte[] header() {
		int rate = Math.round(format.getSampleRate());
		int data = (int) Math.min(dataBytes, 0xFFFFFFFFL - headerBytes);
		ByteBuffer h = ByteBuffer.allocate(headerBytes).order(ByteOrder.LITTLE_ENDIAN);
		h.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(headerBytes - 8 + data);
		h.put("WAVE".getBytes(StandardCharsets.US_ASCII)).put("fmt ".getBytes(StandardCharsets.US_ASCII));
		h.putInt(headerBytes - 28).putShort((short) (isFloat ? 3 : 1)).putShort((short) format.getChannels());
		h.putInt(rate).putInt(rate * format.getFrameSize()).putShort((short) format.getFrameSize());
		h.putShort((short) (sampleBytes * 8));
		if (isFloat) {
			h.putShort((short) 0);
		}
		h.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(data);
		return h.array();
	}

	void write(byte[] b, int off, int len) {
		if (len == 0 || failed) {
			return;
		}
		byte[] out = java.util.Arrays.copyOfRange(b, off, off + len);
		for (int i = 0; i < len; i += sampleBytes) {
			for (int j = 0; swap && j < sampleBytes / 2; j++) {
				byte t = out[i + j];
				out[i + j] = out[i + sampleBytes - 1 - j];
				out[i + sampleBytes - 1 - j] = t;
			}
			if (flipSign) {
				out[i + sampleBytes - 1] ^= (byte) 0x80;
			}
		}
		try {
			file.seek(headerBytes + dataBytes);
			file.write(out);
			dataBytes += len;
			file.seek(0);
			file.write(header());
		} catch (IOException e) {
			failed = true;
			System.err.println("standin.sound.out: cannot write " + path + ": " + e);
		}
	}

	void close() {
		try {
			file.seek(0);
			file.write(header());
			file.close();
		} catch (IOException e) {
			System.err.println("standin.sound.out: cannot close " + path + ": " + e);
		}
	}
}
