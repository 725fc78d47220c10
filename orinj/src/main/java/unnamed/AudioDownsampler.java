/*
 * Reads sample data from `input` in 49152-byte blocks and writes a new file at a quarter of the
 * frame count, where each output frame is the average of four input frames. The new file's name is
 * the source name with its last three characters replaced by "kdr". The caller must assign
 * `sourceFile`, `input`, `progressDialog`, `cacheTemp` and `callback` before `run` starts, because
 * `run` dereferences them without checks. The output is given the input's format, a header is
 * written, and then the blocks are converted, written and counted, with the dialog's progress
 * updated after each block. Finally the header is rewritten with the real data length, the file is
 * closed and its name is handed to `callback.openTempFile`. Every failure disposes the dialog,
 * shows an error box and returns.
 */
package unnamed;

import java.io.IOException;

import javax.swing.JOptionPane;

public final class AudioDownsampler implements Runnable {
	/**
	 * Supplies the file name that the output name is built from and that error messages quote.
	 */
	public WaveformCacheFile sourceFile = null;
	/**
	 * Supplies the audio format and the raw sample bytes. After conversion, `openRiff` and
	 * `enterChunk("data")` are called on it again, and if either fails the run aborts.
	 */
	public WaveformReader input = null;
	/**
	 * Created inside `run` with the input's format. Its file name goes to the callback only after
	 * a successful close.
	 */
	private WaveformReader output = null;
	/**
	 * Receives block-count progress and is disposed both on success and on every error path, so it
	 * must be non-null before `run`.
	 */
	public FrameProgressDialog progressDialog = null;
	/**
	 * Passed through as the last constructor argument of the output `WaveformReader`.
	 */
	public boolean cacheTemp = false;
	/**
	 * Its `openTempFile` is called once with the finished output's file name.
	 */
	public WaveView callback = null;
	/**
	 * Set to false only at the end of a successful run. Error returns leave it as it was, and no
	 * code here sets it to true.
	 */
	public boolean busy = false;

	/**
	 * The argument is not stored. The callback field has to be assigned directly before `run`.
	 */
	public AudioDownsampler(WaveView callback) {

	}

	@Override
	public final void run() {
		// Drops the last three characters of the name and appends "kdr", so "take.wav" becomes
		// "take.kdr". A name shorter than three characters makes `substring` throw
		// `StringIndexOutOfBoundsException`.
		String outputFile = this.sourceFile.getFileName();
		outputFile = outputFile.substring(0, outputFile.length() - 3);
		outputFile = outputFile + "kdr";
		byte[] inputBuffer;
		byte[] outputBuffer;
		long bytesRemaining;
		long nbrBytesRead;
		int bitsPerSample;
		int numberOfChannels;
		int bytesPerFrame;
		int ioBufferIndex;
		int tmpSamples[];
		int tmpSample;
		float tmpFloatSample;

		try {
			// The output is opened for reading and writing. Its format must be set before the
			// header is written, because the header describes that format.
			this.output = new WaveformReader(outputFile, "rw", true, cacheTemp);
			this.output.setFormat(input.getFormat());
			// If creating the output failed, the run stops here, before any sample data is read.
			if (this.output.isFailed()) {
				if (this.progressDialog.isShowing()) {
					this.progressDialog.dispose();
				}
				String errorString = new String("Error when creating temporary files for ");
				errorString += this.sourceFile.getFileName();
				JOptionPane.showMessageDialog(RampFunction.mainFrame, errorString, "Error", JOptionPane.ERROR_MESSAGE);
				output.close();
				return;
			}
			// A header goes out before any sample bytes. It is written again near the end, once
			// `setDataLength` knows the real byte count.
			output.resetAndWriteHeader();
			output.writeHeader();
			nbrBytesRead = 0;
			ioBufferIndex = 0;
			// 49152 is a multiple of every group size for one or two channels at 8, 16, 24 or 32
			// bits (4, 8, 12, 16, 24, 32 bytes), so only a short final block can leave frames
			// unprocessed.
			inputBuffer = new byte[49152];
			outputBuffer = new byte[49152];
			bytesRemaining = input.getDataLength();
			bitsPerSample = input.getFormat().getSampleSizeInBits();
			numberOfChannels = input.getFormat().getChannels();
			// For 16-bit stereo this is 2 * 16 / 8 = 4 bytes, so each group of four frames uses 16
			// input bytes and yields 4 output bytes.
			bytesPerFrame = (input.getFormat().getChannels() * input.getFormat().getSampleSizeInBits()) / 8;
			// The first block is converted outside the loop. Later blocks go through the identical
			// code inside the while loop.
			input.readFully(inputBuffer, 0, (int) Math.min(inputBuffer.length, bytesRemaining));
			// Each output frame is the average of four consecutive input frames
			if (bitsPerSample == 8) {
				tmpSamples = new int[4];
				// Only whole groups of four frames are taken. For a 40-byte final block of 16-bit
				// stereo, groups start at 0 and 16, while 32 + 16 > 40, so the last 8 bytes are
				// dropped.
				for (int i = 0; i + (bytesPerFrame * 4) <= Math.min(inputBuffer.length, bytesRemaining); i += (bytesPerFrame * 4)) {
					for (int j = 0; j < 4; j++) {
						// 8-bit samples are unsigned with 128 as silence. For example, byte 200
						// becomes 72 and byte 56 becomes -72.
						tmpSamples[j] = (inputBuffer[i + (j * bytesPerFrame)] & 255) - 128;
					}
					// Integer division truncates toward zero. For instance, 72, 72, -72, -73 sum
					// to -1, which averages to 0, and adding 128 stores 128.
					tmpSample = (tmpSamples[0] + tmpSamples[1] + tmpSamples[2] + tmpSamples[3]) / 4;
					tmpSample = Math.max(tmpSample, -128);
					tmpSample = Math.min(tmpSample, 127);
					tmpSample += 128;
					outputBuffer[ioBufferIndex] = (byte) tmpSample;
					// The second channel's sample sits one byte after the first in each frame.
					// Only the first two channels of a frame are averaged.
					if (numberOfChannels > 1) {
						for (int j = 0; j < 4; j++) {
							tmpSamples[j] = (inputBuffer[i + (j * bytesPerFrame) + 1] & 255) - 128;
						}
						tmpSample = (tmpSamples[0] + tmpSamples[1] + tmpSamples[2] + tmpSamples[3]) / 4;
						tmpSample = Math.max(tmpSample, -128);
						tmpSample = Math.min(tmpSample, 127);
						tmpSample += 128;
						outputBuffer[ioBufferIndex + 1] = (byte) tmpSample;
					}
					// The output index moves by one frame while the input index moves by four, so
					// the output holds a quarter of the input bytes.
					ioBufferIndex += bytesPerFrame;
				}
			} else if (bitsPerSample == 16) {
				tmpSamples = new int[4];
				for (int i = 0; i + (bytesPerFrame * 4) <= Math.min(inputBuffer.length, bytesRemaining); i += (bytesPerFrame * 4)) {
					for (int j = 0; j < 4; j++) {
						// Two bytes are combined low-byte first, and the short cast sign-extends:
						// bytes 0xFF, 0xFF give 0xFFFF, which is -1.
						tmpSamples[j] = (short) (((inputBuffer[i + (j * bytesPerFrame) + 1] & 255) << 8) + (inputBuffer[i + (j * bytesPerFrame)] & 255));
					}
					tmpSample = (tmpSamples[0] + tmpSamples[1] + tmpSamples[2] + tmpSamples[3]) / 4;
					tmpSample = Math.max(tmpSample, -32768);
					tmpSample = Math.min(tmpSample, 32767);
					// The average is written back low byte first, matching the order in which
					// samples were read.
					outputBuffer[ioBufferIndex] = (byte) tmpSample;
					outputBuffer[ioBufferIndex + 1] = (byte) (tmpSample >>> 8);
					if (numberOfChannels > 1) {
						for (int j = 0; j < 4; j++) {
							tmpSamples[j] = (short) (((inputBuffer[i + (j * bytesPerFrame) + 3] & 255) << 8) + (inputBuffer[i + (j * bytesPerFrame) + 2] & 255));
						}
						tmpSample = (tmpSamples[0] + tmpSamples[1] + tmpSamples[2] + tmpSamples[3]) / 4;
						tmpSample = Math.max(tmpSample, -32768);
						tmpSample = Math.min(tmpSample, 32767);
						outputBuffer[ioBufferIndex + 2] = (byte) tmpSample;
						outputBuffer[ioBufferIndex + 3] = (byte) (tmpSample >>> 8);
					}
					ioBufferIndex += bytesPerFrame;
				}
			} else if (bitsPerSample == 24) {
				tmpSamples = new int[4];
				for (int i = 0; i + (bytesPerFrame * 4) <= Math.min(inputBuffer.length, bytesRemaining); i += (bytesPerFrame * 4)) {
					for (int j = 0; j < 4; j++) {
						// The three bytes are placed in the top 24 bits of an int, and the
						// arithmetic `>> 8` sign-extends them. Bytes 0x00, 0x00, 0x80 give
						// 0x80000000 >> 8, which is -8388608.
						tmpSamples[j] = (((inputBuffer[i + (j * bytesPerFrame) + 2] & 255) << 24) + (((inputBuffer[i + (j * bytesPerFrame) + 1] & 255) << 16) + (((inputBuffer[i + (j * bytesPerFrame)] & 255) << 8)))) >> 8;
					}
					tmpSample = (tmpSamples[0] + tmpSamples[1] + tmpSamples[2] + tmpSamples[3]) / 4;
					tmpSample = Math.max(tmpSample, -8388607);
					tmpSample = Math.min(tmpSample, 8388607);
					outputBuffer[ioBufferIndex] = (byte) tmpSample;
					outputBuffer[ioBufferIndex + 1] = (byte) (tmpSample >>> 8);
					outputBuffer[ioBufferIndex + 2] = (byte) (tmpSample >>> 16);
					if (numberOfChannels > 1) {
						for (int j = 0; j < 4; j++) {
							tmpSamples[j] = (((inputBuffer[i + (j * bytesPerFrame) + 5] & 255) << 24) + (((inputBuffer[i + (j * bytesPerFrame) + 4] & 255) << 16) + (((inputBuffer[i + (j * bytesPerFrame) + 3] & 255) << 8)))) >> 8;
						}
						tmpSample = (tmpSamples[0] + tmpSamples[1] + tmpSamples[2] + tmpSamples[3]) / 4;
						tmpSample = Math.max(tmpSample, -8388607);
						tmpSample = Math.min(tmpSample, 8388607);
						outputBuffer[ioBufferIndex + 3] = (byte) tmpSample;
						outputBuffer[ioBufferIndex + 4] = (byte) (tmpSample >>> 8);
						outputBuffer[ioBufferIndex + 5] = (byte) (tmpSample >>> 16);
					}
					ioBufferIndex += bytesPerFrame;
				}
			} else if (bitsPerSample == 32) {
				float tmpFloatSamples[] = new float[4];
				// At 32 bits, each sample's little-endian bits are read as an IEEE float, and the
				// average is clamped to [-1, 1].
				for (int i = 0; i + (bytesPerFrame * 4) <= Math.min(inputBuffer.length, bytesRemaining); i += (bytesPerFrame * 4)) {
					for (int j = 0; j < 4; j++) {
						tmpFloatSamples[j] = Float.intBitsToFloat((((inputBuffer[i + (j * bytesPerFrame) + 3] & 255) << 24) + ((inputBuffer[i + (j * bytesPerFrame) + 2] & 255) << 16) + ((inputBuffer[i + (j * bytesPerFrame) + 1] & 255) << 8) + (inputBuffer[i + (j * bytesPerFrame)] & 255)));
					}
					tmpFloatSample = (tmpFloatSamples[0] + tmpFloatSamples[1] + tmpFloatSamples[2] + tmpFloatSamples[3]) / 4.0f;
					tmpFloatSample = Math.max(tmpFloatSample, -1.0f);
					tmpFloatSample = Math.min(tmpFloatSample, 1.0f);
					// The float's raw bits are stored low byte first, so the output keeps the
					// float encoding.
					tmpSample = Float.floatToIntBits(tmpFloatSample);
					outputBuffer[ioBufferIndex] = (byte) tmpSample;
					outputBuffer[ioBufferIndex + 1] = (byte) (tmpSample >>> 8);
					outputBuffer[ioBufferIndex + 2] = (byte) (tmpSample >>> 16);
					outputBuffer[ioBufferIndex + 3] = (byte) (tmpSample >>> 24);
					if (numberOfChannels > 1) {
						for (int j = 0; j < 4; j++) {
							tmpFloatSamples[j] = Float.intBitsToFloat((((inputBuffer[i + (j * bytesPerFrame) + 7] & 255) << 24) + ((inputBuffer[i + (j * bytesPerFrame) + 6] & 255) << 16) + ((inputBuffer[i + (j * bytesPerFrame) + 5] & 255) << 8) + (inputBuffer[i + (j * bytesPerFrame) + 4] & 255)));
						}
						tmpFloatSample = (tmpFloatSamples[0] + tmpFloatSamples[1] + tmpFloatSamples[2] + tmpFloatSamples[3]) / 4.0f;
						tmpFloatSample = Math.max(tmpFloatSample, -1.0f);
						tmpFloatSample = Math.min(tmpFloatSample, 1.0f);
						tmpSample = Float.floatToIntBits(tmpFloatSample);
						outputBuffer[ioBufferIndex + 4] = (byte) tmpSample;
						outputBuffer[ioBufferIndex + 5] = (byte) (tmpSample >>> 8);
						outputBuffer[ioBufferIndex + 6] = (byte) (tmpSample >>> 16);
						outputBuffer[ioBufferIndex + 7] = (byte) (tmpSample >>> 24);
					}
					ioBufferIndex += bytesPerFrame;
				}
			}
			// Only the bytes actually produced are written, which is `ioBufferIndex`, not the
			// whole buffer.
			output.write(outputBuffer, 0, ioBufferIndex);
			nbrBytesRead += ioBufferIndex;
			bytesRemaining -= inputBuffer.length;
			// `nbrBytesRead` counts output bytes, and times 4 gives the input bytes consumed.
			// After one full 16-bit stereo block, 12288 * 4 / 49152 gives progress 1, so the value
			// counts blocks.
			progressDialog.setProgress((int) ((nbrBytesRead << 2) / inputBuffer.length));
			// The full buffer length is subtracted after each block. A short final block therefore
			// drives `bytesRemaining` to zero or below and ends the loop.
			while (bytesRemaining > 0) {
				ioBufferIndex = 0;
				// Reads the next block, sized to the smaller of the buffer and what remains, then
				// converts it with the same per-format code used for the first block.
				input.readFully(inputBuffer, 0, (int) Math.min(inputBuffer.length, bytesRemaining));
				if (bitsPerSample == 8) {
					tmpSamples = new int[4];
					for (int i = 0; i + (bytesPerFrame * 4) <= Math.min(inputBuffer.length, bytesRemaining); i += (bytesPerFrame * 4)) {
						for (int j = 0; j < 4; j++) {
							tmpSamples[j] = (inputBuffer[i + (j * bytesPerFrame)] & 255) - 128;
						}
						tmpSample = (tmpSamples[0] + tmpSamples[1] + tmpSamples[2] + tmpSamples[3]) / 4;
						tmpSample = Math.max(tmpSample, -128);
						tmpSample = Math.min(tmpSample, 127);
						tmpSample += 128;
						outputBuffer[ioBufferIndex] = (byte) tmpSample;
						if (numberOfChannels > 1) {
							for (int j = 0; j < 4; j++) {
								tmpSamples[j] = (inputBuffer[i + (j * bytesPerFrame) + 1] & 255) - 128;
							}
							tmpSample = (tmpSamples[0] + tmpSamples[1] + tmpSamples[2] + tmpSamples[3]) / 4;
							tmpSample = Math.max(tmpSample, -128);
							tmpSample = Math.min(tmpSample, 127);
							tmpSample += 128;
							outputBuffer[ioBufferIndex + 1] = (byte) tmpSample;
						}
						ioBufferIndex += bytesPerFrame;
					}
				} else if (bitsPerSample == 16) {
					tmpSamples = new int[4];
					for (int i = 0; i + (bytesPerFrame * 4) <= Math.min(inputBuffer.length, bytesRemaining); i += (bytesPerFrame * 4)) {
						for (int j = 0; j < 4; j++) {
							tmpSamples[j] = (short) (((inputBuffer[i + (j * bytesPerFrame) + 1] & 255) << 8) + (inputBuffer[i + (j * bytesPerFrame)] & 255));
						}
						tmpSample = (tmpSamples[0] + tmpSamples[1] + tmpSamples[2] + tmpSamples[3]) / 4;
						tmpSample = Math.max(tmpSample, -32768);
						tmpSample = Math.min(tmpSample, 32767);
						outputBuffer[ioBufferIndex] = (byte) tmpSample;
						outputBuffer[ioBufferIndex + 1] = (byte) (tmpSample >>> 8);
						if (numberOfChannels > 1) {
							for (int j = 0; j < 4; j++) {
								tmpSamples[j] = (short) (((inputBuffer[i + (j * bytesPerFrame) + 3] & 255) << 8) + (inputBuffer[i + (j * bytesPerFrame) + 2] & 255));
							}
							tmpSample = (tmpSamples[0] + tmpSamples[1] + tmpSamples[2] + tmpSamples[3]) / 4;
							tmpSample = Math.max(tmpSample, -32768);
							tmpSample = Math.min(tmpSample, 32767);
							outputBuffer[ioBufferIndex + 2] = (byte) tmpSample;
							outputBuffer[ioBufferIndex + 3] = (byte) (tmpSample >>> 8);
						}
						ioBufferIndex += bytesPerFrame;
					}
				} else if (bitsPerSample == 24) {
					tmpSamples = new int[4];
					for (int i = 0; i + (bytesPerFrame * 4) <= Math.min(inputBuffer.length, bytesRemaining); i += (bytesPerFrame * 4)) {
						for (int j = 0; j < 4; j++) {
							tmpSamples[j] = (((inputBuffer[i + (j * bytesPerFrame) + 2] & 255) << 24) + (((inputBuffer[i + (j * bytesPerFrame) + 1] & 255) << 16) + (((inputBuffer[i + (j * bytesPerFrame)] & 255) << 8)))) >> 8;
						}
						tmpSample = (tmpSamples[0] + tmpSamples[1] + tmpSamples[2] + tmpSamples[3]) / 4;
						tmpSample = Math.max(tmpSample, -8388607);
						tmpSample = Math.min(tmpSample, 8388607);
						outputBuffer[ioBufferIndex] = (byte) tmpSample;
						outputBuffer[ioBufferIndex + 1] = (byte) (tmpSample >>> 8);
						outputBuffer[ioBufferIndex + 2] = (byte) (tmpSample >>> 16);
						if (numberOfChannels > 1) {
							for (int j = 0; j < 4; j++) {
								tmpSamples[j] = (((inputBuffer[i + (j * bytesPerFrame) + 5] & 255) << 24) + (((inputBuffer[i + (j * bytesPerFrame) + 4] & 255) << 16) + (((inputBuffer[i + (j * bytesPerFrame) + 3] & 255) << 8)))) >> 8;
							}
							tmpSample = (tmpSamples[0] + tmpSamples[1] + tmpSamples[2] + tmpSamples[3]) / 4;
							tmpSample = Math.max(tmpSample, -8388607);
							tmpSample = Math.min(tmpSample, 8388607);
							outputBuffer[ioBufferIndex + 3] = (byte) tmpSample;
							outputBuffer[ioBufferIndex + 4] = (byte) (tmpSample >>> 8);
							outputBuffer[ioBufferIndex + 5] = (byte) (tmpSample >>> 16);
						}
						ioBufferIndex += bytesPerFrame;
					}
				} else if (bitsPerSample == 32) {
					float tmpFloatSamples[] = new float[4];
					for (int i = 0; i + (bytesPerFrame * 4) <= Math.min(inputBuffer.length, bytesRemaining); i += (bytesPerFrame * 4)) {
						for (int j = 0; j < 4; j++) {
							tmpFloatSamples[j] = Float.intBitsToFloat((((inputBuffer[i + (j * bytesPerFrame) + 3] & 255) << 24) + ((inputBuffer[i + (j * bytesPerFrame) + 2] & 255) << 16) + ((inputBuffer[i + (j * bytesPerFrame) + 1] & 255) << 8) + (inputBuffer[i + (j * bytesPerFrame)] & 255)));
						}
						tmpFloatSample = (tmpFloatSamples[0] + tmpFloatSamples[1] + tmpFloatSamples[2] + tmpFloatSamples[3]) / 4.0f;
						tmpFloatSample = Math.max(tmpFloatSample, -1.0f);
						tmpFloatSample = Math.min(tmpFloatSample, 1.0f);
						tmpSample = Float.floatToIntBits(tmpFloatSample);
						outputBuffer[ioBufferIndex] = (byte) tmpSample;
						outputBuffer[ioBufferIndex + 1] = (byte) (tmpSample >>> 8);
						outputBuffer[ioBufferIndex + 2] = (byte) (tmpSample >>> 16);
						outputBuffer[ioBufferIndex + 3] = (byte) (tmpSample >>> 24);
						if (numberOfChannels > 1) {
							for (int j = 0; j < 4; j++) {
								tmpFloatSamples[j] = Float.intBitsToFloat((((inputBuffer[i + (j * bytesPerFrame) + 7] & 255) << 24) + ((inputBuffer[i + (j * bytesPerFrame) + 6] & 255) << 16) + ((inputBuffer[i + (j * bytesPerFrame) + 5] & 255) << 8) + (inputBuffer[i + (j * bytesPerFrame) + 4] & 255)));
							}
							tmpFloatSample = (tmpFloatSamples[0] + tmpFloatSamples[1] + tmpFloatSamples[2] + tmpFloatSamples[3]) / 4.0f;
							tmpFloatSample = Math.max(tmpFloatSample, -1.0f);
							tmpFloatSample = Math.min(tmpFloatSample, 1.0f);
							tmpSample = Float.floatToIntBits(tmpFloatSample);
							outputBuffer[ioBufferIndex + 4] = (byte) tmpSample;
							outputBuffer[ioBufferIndex + 5] = (byte) (tmpSample >>> 8);
							outputBuffer[ioBufferIndex + 6] = (byte) (tmpSample >>> 16);
							outputBuffer[ioBufferIndex + 7] = (byte) (tmpSample >>> 24);
						}
						ioBufferIndex += bytesPerFrame;
					}
				}
				output.write(outputBuffer, 0, ioBufferIndex);
				nbrBytesRead += ioBufferIndex;
				bytesRemaining -= inputBuffer.length;
				progressDialog.setProgress((int) ((nbrBytesRead << 2) / inputBuffer.length));
			}
			// If this step fails, the output is closed without its final header and the run
			// returns.
			if (!input.openRiff()) {
				if (this.progressDialog.isShowing()) {
					this.progressDialog.dispose();
				}
				String errorString = new String("Error when creating temporary files for ");
				errorString += this.sourceFile.getFileName();
				JOptionPane.showMessageDialog(RampFunction.mainFrame, errorString, "Error", JOptionPane.ERROR_MESSAGE);
				output.close();
				return;
			}
			if (!input.enterChunk("data")) {
				if (this.progressDialog.isShowing()) {
					this.progressDialog.dispose();
				}
				String errorString = new String("Error when creating temporary files for ");
				errorString += this.sourceFile.getFileName();
				JOptionPane.showMessageDialog(RampFunction.mainFrame, errorString, "Error", JOptionPane.ERROR_MESSAGE);
				output.close();
				return;
			}
			// The final length is the total number of output bytes written across all blocks.
			output.setDataLength(nbrBytesRead);
			if (!output.writeHeader()) {
				if (this.progressDialog.isShowing()) {
					this.progressDialog.dispose();
				}
				String errorString = new String("Error when creating temporary files for ");
				errorString += this.sourceFile.getFileName();
				JOptionPane.showMessageDialog(RampFunction.mainFrame, errorString, "Error", JOptionPane.ERROR_MESSAGE);
				output.close();
				return;
			}
			// The file is closed before its name is passed on, so the callback opens a finished
			// file.
			output.close();
			this.callback.openTempFile(output.getFileName());
			progressDialog.dispose();
			this.busy = false;
		} catch (IOException e) {
			// Any I/O error during creation, reading or writing ends up here.
			if (this.progressDialog.isShowing()) {
				this.progressDialog.dispose();
			}
			String errorString = new String("Error when creating temporary files for ");
			errorString += this.sourceFile.getFileName();
			JOptionPane.showMessageDialog(RampFunction.mainFrame, errorString, "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
	}
}
