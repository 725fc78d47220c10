/*
 * Places a wave file on a timeline and renders or records it block by block. The view window
 * (viewStart, viewLength, viewEnd) places the clip, and the source window (sourceStart,
 * sourceOffset, sourceEnd) sets how much of it sounds. renderBlock turns a playback position into
 * a byte range of the data chunk, reads it into an AudioBuffer, then pads, fades and resamples it,
 * tracking its read position so that contiguous blocks need no new position. appendBlock writes
 * recorded blocks (all channels or one channel of stereo) and scans them into two queues of
 * per-channel peaks. Call resetPeakCache before recording so the peak groups have their sizes, and
 * drain each queue by peeking the left value and then polling the right.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;

public final class WaveformCacheFile extends WaveFile {
	
	/**
	 * View window in seconds on the timeline; every setter keeps viewEnd equal to viewStart plus
	 * viewLength.
	 */
	private double viewStart = 0;
	private double viewLength;
	private double viewEnd = 0;
	
	/**
	 * Source window; sourceOffset is its length, and the setters keep sourceEnd equal to
	 * sourceStart plus sourceOffset.
	 */
	private double sourceStart;
	private double sourceOffset;
	private double sourceEnd;
	
	private boolean muted;
	private boolean frozen;
	private boolean looping;
	private boolean reversed;
	private boolean selected;
	
	/**
	 * Byte offset into the data chunk of the next read; negative while a block starts before the
	 * clip, in which case renderBlock pads the front with silence.
	 */
	private long filePosition;
	/**
	 * File time in seconds just past the last bytes read; renderBlock compares it with the new
	 * block's time to decide whether filePosition must be recomputed.
	 */
	private double lastOffset;
	
	/**
	 * Queue of PeakPair maxima, one per framesPerPeak frames; framePeakCount and the two frame
	 * peaks accumulate the group in progress.
	 */
	private Vector framePeaks;
	private int framesPerPeak;
	private int framePeakCount;
	private float frameLeftPeak;
	private float frameRightPeak;
	
	/**
	 * Full-scale sample magnitude for the format, set by resetPeakCache.
	 */
	public float maxSampleValue = Short.MAX_VALUE;
	
	/**
	 * Queue of PeakPair maxima, one per samplesPerChunk frames, accumulated like the frame peaks.
	 */
	private Vector chunkPeaks;
	private int samplesPerChunk;
	private int chunkCount;
	private float chunkLeftPeak;
	private float chunkRightPeak;
	
	/**
	 * Holds one extracted channel when appendBlock records a single channel; it is sized from the
	 * first buffer seen after creation or clearPeaks.
	 */
	private byte[] scratchBytes;
	
	/**
	 * Holds the bytes read for a non-unit speed before they are resampled into the output buffer.
	 */
	private byte[] renderBuffer;
	
	public WaveformCacheFile(final String fileName, final String perms, final boolean readHeader) throws IOException {
		super(fileName, perms, readHeader);
		// Both windows start with zero length until readHeader sets them from the file's duration.
		viewLength = viewEnd - viewStart;
		sourceStart = 0;
		sourceEnd = 0;
		sourceOffset = sourceEnd - sourceStart;
		muted = false;
		frozen = false;
		looping = false;
		reversed = false;
		selected = false;
		filePosition = 0;
		lastOffset = 0;
		framePeaks = new Vector(0);
		framesPerPeak = 0;
		framePeakCount = 0;
		frameLeftPeak = 0;
		frameRightPeak = 0;
		chunkPeaks = new Vector(0);
		samplesPerChunk = 0;
		chunkCount = 0;
		chunkLeftPeak = 0;
		chunkRightPeak = 0;
		scratchBytes = null;
		renderBuffer = null;
	}
	
	public WaveformCacheFile(final String fileName, final String perms, final boolean readHeader, final AudioFormat format) throws IOException {
		super(fileName, perms, true, format);
		viewLength = viewEnd - viewStart;
		sourceStart = 0;
		sourceEnd = 0;
		sourceOffset = sourceEnd - sourceStart;
		muted = false;
		frozen = false;
		looping = false;
		reversed = false;
		selected = false;
		filePosition = 0;
		lastOffset = 0;
		framePeaks = new Vector(0);
		framesPerPeak = 0;
		framePeakCount = 0;
		frameLeftPeak = 0;
		frameRightPeak = 0;
		chunkPeaks = new Vector(0);
		samplesPerChunk = 0;
		chunkCount = 0;
		chunkLeftPeak = 0;
		chunkRightPeak = 0;
		scratchBytes = null;
		renderBuffer = null;
	}
	
	public final double getViewStart() {
		return(viewStart);
	}
	
	/**
	 * Moves the whole clip: the source shifts by the same offset, so its trim is kept. Moving
	 * viewStart from 1 to 3 turns a source of 1.5 to 4 into 3.5 to 6.
	 */
	public final void setViewStart(final double viewStart) {
		final double offset = viewStart - this.viewStart;
		this.viewStart = viewStart;
		viewEnd = this.viewStart + viewLength;
		sourceStart += offset;
		sourceEnd = sourceStart + sourceOffset;
	}
	
	public final double getVisibleEnd() {
		// The clip stops sounding at whichever ends first, the view or the source.
		return(Math.min(viewEnd, sourceEnd));
	}
	
	public final double getViewLength() {
		return(viewLength);
	}
	
	/**
	 * Resizes the view and the source by the same delta while both starts stay put.
	 */
	public final void setViewLength(final double viewLength) {
		final double offset = viewLength - this.viewLength;
		this.viewLength = viewLength;
		viewEnd = viewStart + this.viewLength;
		sourceOffset += offset;
		sourceEnd = sourceStart + sourceOffset;
	}
	
	public final double getSourceStart() {
		return(sourceStart);
	}
	
	/**
	 * Trims the source start while keeping sourceEnd fixed. For 2 to 3: offset 1, sourceOffset
	 * shrinks by 1. If stationary, everything then shifts back by 1, so sourceStart stays at 2 on
	 * the timeline and the view moves left by 1.
	 */
	public final void setSourceStart(final double sourceStart, final boolean stationary) {
		final double offset = sourceStart - this.sourceStart;
		this.sourceStart = sourceStart;
		sourceOffset -= offset;
		sourceEnd = this.sourceStart + sourceOffset;
		if (stationary) {
			viewStart -= offset;
			viewEnd -= offset;
			this.sourceStart -= offset;
			sourceEnd -= offset;
		}
	}
	
	public final double getSourceEnd() {
		return(sourceEnd);
	}
	
	public final double getSourceOffset() {
		return(sourceOffset);
	}
	
	/**
	 * Only the source end moves; the view is untouched.
	 */
	public final void setSourceOffset(final double sourceOffset) {
		this.sourceOffset = sourceOffset;
		sourceEnd = sourceStart + this.sourceOffset;
	}
	
	public final boolean isMuted() {
		return(muted);
	}
	
	public final boolean isFrozen() {
		return(frozen);
	}
	
	public final boolean isReversed() {
		return(reversed);
	}
	
	public final boolean isLooping() {
		return(looping);
	}
	
	public final boolean isSelected() {
		return(selected);
	}
	
	/* Copies the timing, flag and read-position state of another file. */
	public final void copyStateFrom(final WaveformCacheFile cache) {
		// Peak queues, peak counters and buffers are not copied; copying filePosition and
		// lastOffset lets the next renderBlock keep the other object's read position.
		viewStart = cache.viewStart;
		viewLength = cache.viewLength;
		viewEnd = cache.viewEnd;
		sourceStart = cache.sourceStart;
		sourceOffset = cache.sourceOffset;
		sourceEnd = cache.sourceEnd;
		muted = cache.muted;
		frozen = cache.frozen;
		looping = cache.looping;
		reversed = cache.reversed;
		selected = cache.selected;
		filePosition = cache.filePosition;
		lastOffset = cache.lastOffset;
	}
	
	@Override
	public final int readHeader() {
		final int ret;
		// A nonzero code from the superclass is passed through with both windows left as they
		// were.
		if ((ret = super.readHeader()) != 0) {
			return(ret);
		}
		// The view and the source both start out covering the full duration of the file.
		viewLength = getDuration();
		viewEnd = viewStart + viewLength;
		sourceOffset = viewLength;
		sourceEnd = sourceStart + sourceOffset;
		return(0);
	}
	
	@Override
	public final boolean hasValidData() {
		// Rewinds the read position before validating, so the next block reads from the start of
		// the data unless lastOffset forces a new position.
		filePosition = 0;
		return(super.hasValidData());
	}
	
	public final void resetFilePosition() {
		filePosition = 0;
	}
	
	/**
	 * Fills buffer for the block at buffer.position. It returns true with buffer.ready false when
	 * the clip is silent or outside the block, returns false only on a read error, and otherwise
	 * leaves filePosition and lastOffset ready for the next contiguous block.
	 */
	public final boolean renderBlock(final AudioBuffer buffer, final boolean updatePeaksOnly, final double viewStartOffset, final float speed, final float speedFactor) {
		int i;
		int bufferLength;
		// A muted or frozen clip, or a reversed one that is not looping, produces no audio.
		if (muted) {
			buffer.ready = false;
			return(true);
		}
		if (frozen) {
			buffer.ready = false;
			return(true);
		}
		if ((reversed) && (!looping)) {
			buffer.ready = false;
			return(true);
		}
		if ((viewStart + viewStartOffset) >= (buffer.position + buffer.step)) {
			buffer.ready = false;
			return(true);
		}
		// Past the view or source end, updatePeaksOnly still lets the method go on instead of
		// marking the block empty.
		if ((viewEnd + viewStartOffset) <= buffer.position) {
			if (!updatePeaksOnly) {
				buffer.ready = false;
				return(true);
			}
		}
		if (sourceStart >= (buffer.position + buffer.step)) {
			buffer.ready = false;
			return(true);
		}
		if (sourceEnd <= buffer.position) {
			if (!updatePeaksOnly) {
				buffer.ready = false;
				return(true);
			}
		}
		// When buffer.flagged is set, the byte budget is scaled by channels over two, so a mono
		// file fills half a stereo-sized buffer.
		bufferLength = (buffer.length * format.getChannels()) / 2;
		if (!buffer.flagged) {
			bufferLength = buffer.length;
		}
		// Seconds into the file where this block begins; negative when the block starts before the
		// clip.
		double fileTime = buffer.position - (viewStart + viewStartOffset);
		// Bytes per frame, e.g. 16-bit stereo gives 16 * 2 / 8 = 4.
		final int frameLength = (format.getSampleSizeInBits() * format.getChannels()) / 8;
		if (speed != 1) {
			// The render buffer holds speed times the output, rounded down to whole frames: 4096
			// bytes at speed 1.5 gives 6144.
			int length = (int)(buffer.length * speed);
			while ((length % frameLength) != 0) {
				length--;
			}
			if (renderBuffer == null) {
				renderBuffer = new byte[length];
			}
			if (renderBuffer.length != length) {
				renderBuffer = new byte[length];
			}
			bufferLength = (renderBuffer.length * format.getChannels()) / 2;
			fileTime *= speed;
		}
		// Within 0.0001 s of where the last read ended, reading continues at filePosition.
		// Otherwise the position is recomputed: fileTime 0.5 at 44100 Hz and 4-byte frames gives
		// byte 88200.
		if ((lastOffset > (fileTime + 0.0001)) || (lastOffset < (fileTime - 0.0001))) {
			filePosition = (long)(fileTime * format.getSampleRate() * frameLength);
			while ((filePosition % frameLength) != 0) {
				filePosition--;
			}
			filePosition = Math.min(filePosition, dataLength);
		}
		// Byte offset of the source end from viewStart; the read may not pass it.
		long sourceFilePosition = (long)((sourceEnd - viewStart) * format.getSampleRate() * frameLength);
		long filePositionEnd = Math.min(Math.min(dataLength, filePosition + bufferLength), sourceFilePosition);
		while ((filePositionEnd % frameLength) != 0) {
			filePositionEnd--;
		}
		// Reading starts at byte 0 even when filePosition is negative, and is capped at the
		// block's byte budget in whole frames.
		int bytesRead = (int)(filePositionEnd - Math.max(filePosition, 0));
		while (bytesRead > bufferLength) {
			bytesRead -= frameLength;
		}
		if (speed != 1) {
			// For a non-unit speed, the read size is taken only from the remaining data and the
			// render buffer size.
			bytesRead = (int)(dataLength - Math.max(filePosition, 0));
			while ((bytesRead % frameLength) != 0) {
				bytesRead--;
			}
			while ((bytesRead - Math.min(filePosition, 0)) > renderBuffer.length) {
				bytesRead -= frameLength;
			}
		}
		// 4096 bytes of 4-byte frames at 44100 Hz add 1024 / 44100, about 0.0232 s.
		lastOffset = fileTime + (bytesRead / (double)frameLength / format.getSampleRate());
		if (bytesRead > 0) {
			buffer.ready = true;
			try {
				// The data chunk starts at dataOffset, so a negative filePosition reads from its
				// first byte.
				if (getFilePointer() != Math.max(filePosition + dataOffset, dataOffset)) {
					seek(Math.max(filePosition + dataOffset, dataOffset));
				}
				if (speed == 1) {
					readFully(buffer.data, 0, bytesRead);
				} else {
					readFully(renderBuffer, 0, bytesRead);
				}
			} catch (IOException e) {
				return(false);
			}
		}
		if (speedFactor < 1) {
			// Only the first speedFactor fraction of the source window sounds; past that point the
			// block is silenced or faded.
			final double end = sourceStart + ((sourceEnd - sourceStart) * speedFactor);
			double newFilePosition = buffer.position + (bytesRead / (double)frameLength / format.getSampleRate());
			if (buffer.position > end) {
				/* Past the end: silence the whole block. */
				final int channels = format.getChannels();
				byte[] data = buffer.data;
				for (int pos = 0; pos < buffer.length; pos += frameLength) {
					data[pos] = 0;
					data[pos + 1] = 0;
					if (channels > 1) {
						data[pos + 2] = 0;
						data[pos + 3] = 0;
					}
				}
			} else {
				/* Close to the end: fade the 16-bit samples out over the last 0.1 seconds. */
				if ((end - newFilePosition) < 0.1) {
					// amp starts at the fraction of the 0.1 s window still left and drops by one
					// window-step per frame. At 44100 Hz with 0.05 s left, amp is 0.5 and reaches
					// 0 after 2205 frames.
					final float factor = 1 / (0.1f * format.getSampleRate());
					float amp = Math.max((float)(Math.min((float)(end - buffer.position), 0.1) * format.getSampleRate() * factor), 0);
					// Byte offset within the block where the fade begins, rounded up to a whole
					// frame; 0 when less than 0.1 s remains.
					int fadeStart = (int)(Math.max((end - buffer.position) - 0.1, 0) * format.getSampleRate() * frameLength);
					while ((fadeStart % frameLength) != 0) {
						fadeStart++;
					}
					final int channels = format.getChannels();
					byte[] data = buffer.data;
					for (i = fadeStart; i < buffer.length; i += frameLength) {
						final short leftSample = (short)(amp * (short)(((data[i + 1] & 0xFF) << 8) + (data[i] & 0xFF)));
						data[i] = (byte)leftSample;
						data[i + 1] = (byte)(leftSample >>> 8);
						if (channels > 1) {
							final short rightSample = (short)(amp * (short)(((data[i + 3] & 0xFF) << 8) + (data[i + 2] & 0xFF))); 
							data[i + 2] = (byte)rightSample;
							data[i + 3] = (byte)(rightSample >>> 8);
						}
						amp = Math.max(amp - factor, 0);
					}
				}
			}
		}
		final byte[] buf = (speed != 1)?(renderBuffer):(buffer.data);
		// A short read is padded with silence: 0x80 for unsigned 8-bit samples and 0 for wider
		// ones.
		if ((bytesRead > 0) && (bytesRead < bufferLength)) {
			if (filePosition < 0) {
				// Shifts the read bytes right by -filePosition, copying from the end backwards so
				// the overlap is not overwritten, then silences the lead-in and the tail.
				for (i = (bytesRead - (int)filePosition) - 1; i >= (-filePosition); i--) {
					buf[i] = buf[i + (int)filePosition];
				}
				if (format.getSampleSizeInBits() == 8) {
					for (i = 0; i < (-filePosition); i++) {
						buf[i] = (byte)0x80;
					}
				} else {
					for (i = 0; i < (-filePosition); i++) {
						buf[i] = 0x00;
					}
				}
				if (format.getSampleSizeInBits() == 8) {
					for (i = (bytesRead - (int)filePosition); i < bufferLength; i++) {
						buf[i] = (byte)0x80;
					}
				} else {
					for (i = (bytesRead - (int)filePosition); i < bufferLength; i++) {
						buf[i] = 0x00;
					}
				}
				// The lead-in is consumed, so the next block reads from the start of the data.
				filePosition = 0;
			} else {
				if (format.getSampleSizeInBits() == 8) {
					for (i = bytesRead; i < bufferLength; i++) {
						buf[i] = (byte)0x80;
					}
				} else {
					for (i = bytesRead; i < bufferLength; i++) {
						buf[i] = 0x00;
					}
				}
			}
		}
		// Advances past what was read so the next contiguous block continues here.
		filePosition += bytesRead;
		int outIndex;
		int j;
		/* Resample the render buffer into the output buffer by skipping or repeating frames. */
		if (speed > 1) {
			float off = 0;
			outIndex = 0;
			j = 0;
			while (outIndex < buffer.length) {
				// Once the input runs out, the last input frame is placed in the last output frame
				// and the rest is left as it is.
				if (j == renderBuffer.length) {
					for (int k = 0; k < frameLength; k++) {
						buffer.data[(buffer.length - frameLength) + k] = renderBuffer[(renderBuffer.length - frameLength) + k];
					}
					return(true);
				}
				for (int k = 0; k < frameLength; k++) {
					buffer.data[outIndex + k] = renderBuffer[j + k]; 
				}
				// off gains speed minus 1 per output frame, and each whole unit skips one extra
				// input frame. At 1.5 every second output skips one, so two outputs take three
				// inputs.
				if ((off = (off + speed) - 1) >= 1) {
					j += frameLength;
					off -= 1;
				}
				outIndex += frameLength;
				j += frameLength;
			}
			return(true);
		}
		if (speed < 1) {
			float off = 0;
			outIndex = 0;
			j = 0;
			while (outIndex < buffer.length) {
				if (j == renderBuffer.length) {
					for (int k = 0; k < frameLength; k++) {
						buffer.data[(buffer.length - frameLength) + k] = renderBuffer[(renderBuffer.length - frameLength) + k];
					}
					return(true);
				}
				for (int k = 0; k < frameLength; k++) {
					buffer.data[outIndex + k] = renderBuffer[j + k]; 
				}
				// off gains 1 minus speed per output frame, and each whole unit steps j back so a
				// frame repeats. At 0.5 every input frame is output twice.
				if ((off = (off + 1) - speed) >= 1) {
					j -= frameLength;
					off -= 1;
				}
				outIndex += frameLength;
				j += frameLength;
			}
		}
		return(true);
	}
	
	public final void setMuted(final boolean muted) {
		this.muted = muted;
	}
	
	public final void setFrozen(final boolean frozen) {
		this.frozen = frozen;
	}
	
	public final void setLooping(final boolean looping) {
		this.looping = looping;
	}
	
	public final void setSelected(final boolean selected) {
		this.selected = selected;
	}
	
	public final void setReversed(final boolean reversed) {
		this.reversed = reversed;
	}
	
	public final boolean copyRangeFrom(final WaveformCacheFile src, final double startTime, final double endTime) {
		copyStateFrom(src);
		return(super.copySegment(src, startTime, endTime));
	}
	
	/**
	 * Writes one recorded block to the file and grows dataLength, then scans the whole block as
	 * interleaved stereo into the peak queues. It returns false only when the write fails.
	 */
	public final boolean appendBlock(final AudioBuffer buffer, final int writeLength, final int samplingMode) {
		try {
			// Mode 0 writes writeLength bytes as they are; any other mode writes half of
			// writeLength, holding one channel.
			if (samplingMode == 0) {
				write(buffer.data, 0, writeLength);
				dataLength += writeLength;
			} else {
				if (scratchBytes == null) {
					scratchBytes = new byte[buffer.length / 2];
				}
				// Mode 1 keeps the first sample of each frame and drops the second; the other
				// modes keep the second.
				if (samplingMode == 1) {
					if (format.getSampleSizeInBits() == 8) {
						for (int i = 0, j = 0; i < scratchBytes.length; ) {
							scratchBytes[i++] = buffer.data[j++];
							j++;
						}
					} else if (format.getSampleSizeInBits() == 16) {
						for (int i = 0, j = 0; i < scratchBytes.length; ) {
							scratchBytes[i++] = buffer.data[j++];
							scratchBytes[i++] = buffer.data[j++];
							j += 2;
						}
					} else if (format.getSampleSizeInBits() == 24) {
						for (int i = 0, j = 0; i < scratchBytes.length; ) {
							scratchBytes[i++] = buffer.data[j++];
							scratchBytes[i++] = buffer.data[j++];
							scratchBytes[i++] = buffer.data[j++];
							j += 3;
						}
					} else if (format.getSampleSizeInBits() == 32) {
						for (int i = 0, j = 0; i < scratchBytes.length; ) {
							scratchBytes[i++] = buffer.data[j++];
							scratchBytes[i++] = buffer.data[j++];
							scratchBytes[i++] = buffer.data[j++];
							scratchBytes[i++] = buffer.data[j++];
							j += 4;
						}
					}
				} else {
					if (format.getSampleSizeInBits() == 8) {
						for (int i = 0, j = 0; i < scratchBytes.length; ) {
							j++;
							scratchBytes[i++] = buffer.data[j++];
						}
					} else if (format.getSampleSizeInBits() == 16) {
						for (int i = 0, j = 0; i < scratchBytes.length; ) {
							j += 2;
							scratchBytes[i++] = buffer.data[j++];
							scratchBytes[i++] = buffer.data[j++];
						}
					} else if (format.getSampleSizeInBits() == 24) {
						for (int i = 0, j = 0; i < scratchBytes.length; ) {
							j+= 3;
							scratchBytes[i++] = buffer.data[j++];
							scratchBytes[i++] = buffer.data[j++];
							scratchBytes[i++] = buffer.data[j++];
						}
					} else if (format.getSampleSizeInBits() == 32) {
						for (int i = 0, j = 0; i < scratchBytes.length; ) {
							j += 4;
							scratchBytes[i++] = buffer.data[j++];
							scratchBytes[i++] = buffer.data[j++];
							scratchBytes[i++] = buffer.data[j++];
							scratchBytes[i++] = buffer.data[j++];
						}
					}
				}
				write(scratchBytes, 0, writeLength / 2);
				dataLength += (writeLength / 2);
			}
		} catch (IOException e) {
			return(false);
		}
		{
			// The scan strides one stereo frame per step, e.g. 4 bytes at 16 bits, and reads
			// little-endian samples. Before resetPeakCache both group sizes are 0, so every frame
			// queues a peak.
			final int len = buffer.length;
			final byte[] data = buffer.data;
			if (format.getSampleSizeInBits() == 32) {
				float leftPeak;
				float rightPeak;
				for (int i = 0; i < len; i += 8) {
					// 32-bit samples are assembled as a signed int, and their magnitude is taken
					// as an int.
					leftPeak = Math.abs(((((data[i + 3] & 0xFF) << 24) + ((data[i + 2] & 0xFF) << 16) + ((data[i + 1] & 0xFF) << 8) + (data[i] & 0xFF))));
					rightPeak = Math.abs(((((data[i + 7] & 0xFF) << 24) + ((data[i + 6] & 0xFF) << 16) + ((data[i + 5] & 0xFF) << 8) + (data[i + 4] & 0xFF))));
					if (frameLeftPeak < leftPeak) {
						frameLeftPeak = leftPeak;
					}
					if (frameRightPeak < rightPeak) {
						frameRightPeak = rightPeak;
					}
					framePeakCount++;
					// A group that fills here is queued with its maxima, and the accumulators
					// restart from zero.
					if (framePeakCount >= framesPerPeak) {
						framePeaks.add(new PeakPair(this, frameLeftPeak, frameRightPeak));
						frameLeftPeak = 0;
						frameRightPeak = 0;
						framePeakCount = 0;
					}
					if (chunkLeftPeak < leftPeak) {
						chunkLeftPeak = leftPeak;
					}
					if (chunkRightPeak < rightPeak) {
						chunkRightPeak = rightPeak;
					}
					chunkCount++;
					if (chunkCount >= samplesPerChunk) {
						chunkPeaks.add(new PeakPair(this, chunkLeftPeak, chunkRightPeak));
						chunkLeftPeak = 0;
						chunkRightPeak = 0;
						chunkCount = 0;
					}
				}
			} else if (format.getSampleSizeInBits() == 24) {
				float leftPeak;
				float rightPeak;
				for (int i = 0; i < len; i += 6) {
					// The top byte is left unmasked so its sign carries into the 24-bit value.
					leftPeak = Math.abs((((data[i + 2] << 16) + ((data[i + 1] & 0xFF) << 8) + (data[i] & 0xFF))));
					rightPeak = Math.abs((((data[i + 5] << 16) + ((data[i + 4] & 0xFF) << 8) + (data[i + 3] & 0xFF))));
					if (frameLeftPeak < leftPeak) {
						frameLeftPeak = leftPeak;
					}
					if (frameRightPeak < rightPeak) {
						frameRightPeak = rightPeak;
					}
					framePeakCount++;
					if (framePeakCount >= framesPerPeak) {
						framePeaks.add(new PeakPair(this, frameLeftPeak, frameRightPeak));
						frameLeftPeak = 0;
						frameRightPeak = 0;
						framePeakCount = 0;
					}
					if (chunkLeftPeak < leftPeak) {
						chunkLeftPeak = leftPeak;
					}
					if (chunkRightPeak < rightPeak) {
						chunkRightPeak = rightPeak;
					}
					chunkCount++;
					if (chunkCount >= samplesPerChunk) {
						chunkPeaks.add(new PeakPair(this, chunkLeftPeak, chunkRightPeak));
						chunkLeftPeak = 0;
						chunkRightPeak = 0;
						chunkCount = 0;
					}
				}
			} else if (format.getSampleSizeInBits() == 16) {
				float leftPeak;
				float rightPeak;
				for (int i = 0; i < len; i += 4) {
					// The short cast restores the sign of the 16-bit sample before its magnitude
					// is taken.
					leftPeak = Math.abs((short)(((data[i + 1] & 0xFF) << 8) + (data[i] & 0xFF)));
					rightPeak = Math.abs((short)(((data[i + 3] & 0xFF) << 8) + (data[i + 2] & 0xFF)));
					if (frameLeftPeak < leftPeak) {
						frameLeftPeak = leftPeak;
					}
					if (frameRightPeak < rightPeak) {
						frameRightPeak = rightPeak;
					}
					framePeakCount++;
					if (framePeakCount >= framesPerPeak) {
						framePeaks.add(new PeakPair(this, frameLeftPeak, frameRightPeak));
						frameLeftPeak = 0;
						frameRightPeak = 0;
						framePeakCount = 0;
					}
					if (chunkLeftPeak < leftPeak) {
						chunkLeftPeak = leftPeak;
					}
					if (chunkRightPeak < rightPeak) {
						chunkRightPeak = rightPeak;
					}
					chunkCount++;
					if (chunkCount >= samplesPerChunk) {
						chunkPeaks.add(new PeakPair(this, chunkLeftPeak, chunkRightPeak));
						chunkLeftPeak = 0;
						chunkRightPeak = 0;
						chunkCount = 0;
					}
				}
			} else if (format.getSampleSizeInBits() == 8) {
				float leftPeak;
				float rightPeak;
				for (int i = 0; i < len; i += 2) {
					// 8-bit samples are unsigned around 128, so a byte of 0 gives a magnitude of
					// 128.
					leftPeak = Math.abs((data[i] & 0xFF) - 128);
					rightPeak = Math.abs((data[i + 1] & 0xFF) - 128);
					if (frameLeftPeak < leftPeak) {
						frameLeftPeak = leftPeak;
					}
					if (frameRightPeak < rightPeak) {
						frameRightPeak = rightPeak;
					}
					framePeakCount++;
					if (framePeakCount >= framesPerPeak) {
						framePeaks.add(new PeakPair(this, frameLeftPeak, frameRightPeak));
						frameLeftPeak = 0;
						frameRightPeak = 0;
						framePeakCount = 0;
					}
					if (chunkLeftPeak < leftPeak) {
						chunkLeftPeak = leftPeak;
					}
					if (chunkRightPeak < rightPeak) {
						chunkRightPeak = rightPeak;
					}
					chunkCount++;
					if (chunkCount >= samplesPerChunk) {
						chunkPeaks.add(new PeakPair(this, chunkLeftPeak, chunkRightPeak));
						chunkLeftPeak = 0;
						chunkRightPeak = 0;
						chunkCount = 0;
					}
				}
			}
		}
		return(true);
	}
	
	/**
	 * Empties both queues and restarts their groups; call it before recording so the group sizes
	 * match the format.
	 */
	public final void resetPeakCache() {
		framePeaks.setSize(0);
		// Frames per display group is the sample rate divided by LayoutMetrics.pixelsPerSecond,
		// truncated; it is 0 if the rate is lower.
		framesPerPeak = (int)(format.getSampleRate() / LayoutMetrics.pixelsPerSecond);
		framePeakCount = 0;
		frameLeftPeak = 0;
		frameRightPeak = 0;
		if (format.getSampleSizeInBits() == 8) {
			maxSampleValue = Byte.MAX_VALUE;
		} else if (format.getSampleSizeInBits() == 16) {
			maxSampleValue = Short.MAX_VALUE;
		} else if (format.getSampleSizeInBits() == 24) {
			maxSampleValue = 8388607;
		} else if (format.getSampleSizeInBits() == 32) {
			// 32-bit formats get a full scale of 1, while the narrower integer widths get their
			// largest positive value.
			maxSampleValue = 1;
		}
		chunkPeaks.setSize(0);
		// One chunk peak per tenth of a second, e.g. 4410 frames at 44100 Hz.
		samplesPerChunk = (int)(format.getSampleRate() / 10.0f);
		chunkCount = 0;
		chunkLeftPeak = 0;
		chunkRightPeak = 0;
	}
	
	/**
	 * Counters and partial maxima are kept; dropping scratchBytes makes the next single-channel
	 * append size it from that buffer.
	 */
	public final void clearPeaks() {
		framePeaks.setSize(0);
		chunkPeaks.setSize(0);
		scratchBytes = null;
	}
	
	public final boolean hasFramePeaks() {
		if (framePeaks.size() > 0) {
			return(true);
		}
		return(false);
	}
	
	/**
	 * Reads the head without removing it; check hasFramePeaks first, since Vector.get on an empty
	 * queue throws.
	 */
	public final float peekFramePeakLeft() {
		return(((PeakPair)framePeaks.get(0)).leftPeak);
	}
	
	/**
	 * Removes the head, so it should follow peekFramePeakLeft for the same pair.
	 */
	public final float pollFramePeakRight() {
		final float peak = ((PeakPair)framePeaks.get(0)).rightPeak;
		framePeaks.remove(0);
		return(peak);
	}
	
	public final boolean hasChunkPeaks() {
		if (chunkPeaks.size() > 0) {
			return(true);
		}
		return(false);
	}
	
	/**
	 * Reads the head without removing it; check hasChunkPeaks first.
	 */
	public final float peekChunkPeakLeft() {
		return(((PeakPair)chunkPeaks.get(0)).leftPeak);
	}
	
	/**
	 * Removes the head, so it should follow peekChunkPeakLeft for the same pair.
	 */
	public final float pollChunkPeakRight() {
		final float peak = ((PeakPair)chunkPeaks.get(0)).rightPeak;
		chunkPeaks.remove(0);
		return(peak);
	}
}
