package unnamed;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;

public class WaveFile extends RiffInfoReader {
	protected AudioFormat format;
	protected long dataLength;
	protected long dataOffset;

	public WaveFile(String fileName, String mode, boolean makeHeader) throws IOException {
		super(fileName, mode, makeHeader);
		dataLength = 0;
		format = new AudioFormat(44100.0f, 16, 2, true, false);
		if(makeHeader == true && writeHeader() == false) throw new IOException("Error in MyWaveFile::MyWaveFile");
	}
	public WaveFile(String fileName, String mode, boolean makeHeader, AudioFormat copyFormat) throws IOException {
		super(fileName, mode, makeHeader);
		dataLength = 0;
		format = new AudioFormat(copyFormat.getSampleRate(), copyFormat.getSampleSizeInBits(), copyFormat.getChannels(), true, false);
		if(makeHeader == true && writeHeader() == false) throw new IOException("Error in MyWaveFile::MyWaveFile");
	}


	public final AudioFormat getFormat() {
		return format;
	}

	public final void setFormat(AudioFormat copyFormat) {
		boolean isSigned = true;
		if(copyFormat.getSampleSizeInBits() == 8) isSigned = false;
		format = new AudioFormat(copyFormat.getSampleRate(), copyFormat.getSampleSizeInBits(), copyFormat.getChannels(), isSigned, false);	
	}
	public final long getDataLength() {
		return dataLength;
	}

	public final long getDataOffset() {
		return dataOffset;
	}

	public final void setDataLength(long length) {
		dataLength = length;
	}
	// Calculate the length of the file in seconds
	public final double getDuration() {
		double length = 0;
		if((double)(format.getSampleRate() * format.getSampleSizeInBits() * format.getChannels()) != 0)
			length = ((double)(dataLength << 3) / (double)(format.getSampleRate() * format.getSampleSizeInBits() * format.getChannels()));
		return length;
	}



	public int readHeader() {
		short formatCode, channels, sampleSize;
		long chunkLength, sampleRate;
		byte buffer[] = null;
		try {
			if(getChunkId().compareTo(new String("RIFF")) != 0
			   || getChunkType().compareTo(new String("WAVE")) != 0) return(1);
			if(enterChunk("fmt ")) {
				formatCode = (short)(readUnsignedByte() + (readUnsignedByte() << 8));
				channels = (short)readNibblePair();
				sampleRate = readUInt32LE();
				readUInt32LE();
				readNibblePair();
				sampleSize = (short)readNibblePair();
				if(formatCode == 1 || formatCode == (short)0xFFFE || formatCode == 3) {
					chunkLength = getChunkSize();
					long remaining = chunkLength - 16;
					buffer = new byte[(int)Math.min(Math.max(remaining, 0), 6144)];
					while(remaining > 0) {
						int count = (int)Math.min(remaining, (long)buffer.length);
						readFully(buffer, 0, count);
						remaining -= count;
					}
					boolean isSigned = true;
					if(sampleSize == 8) isSigned = false;
					format = new AudioFormat(sampleRate, sampleSize, channels, isSigned, false);
					exitChunk();
				}
				else return(2);
			}
			else return(1);
			if(enterChunk("data")) {
				dataLength = getChunkSize();
				dataOffset = getChunkDataOffset();
			}
			else return(3);
		} catch(IOException e) { return(4); }
		return(0);
	}

	public boolean hasValidData() {
		if(openRiff()) {
			if(enterChunk("data")) return true;
		}
		return false;
	}

	public final boolean resetAndWriteHeader() {
		dataLength = 0;
		return(writeHeader());
	}

	public final boolean writeHeader() {
		try {
			seek(0);
			File file = new File(fileName);
			long fileSize = file.length() - 8;


			// Write the file with the wave format
			writeBytes("RIFF");
			writeUInt32LE(fileSize);
			writeBytes("WAVE");
			writeBytes("fmt ");
			writeUInt32LE((long)16);
			writeUInt16LE(1); // Supports only Microsoft PCM (compressed not supported)
			writeUInt16LE(format.getChannels());
			writeUInt32LE((long)(int)format.getSampleRate());
			writeUInt32LE((long)(((int)format.getSampleRate() * format.getChannels() * format.getSampleSizeInBits())/8));
			writeUInt16LE((format.getChannels() * format.getSampleSizeInBits())/8);
			writeUInt16LE(format.getSampleSizeInBits());
			writeBytes("data");
			writeUInt32LE((long)(int)dataLength);
			/* at this point contents of wave file and wave structure match */
		} catch(IOException e) { return(false); }
		return(true);
	}

	public final boolean writeInfoChunk() {
		try {
			writeBytes("LIST");
			writeUInt32LE((long)132);
			writeBytes("INFO");
			writeBytes("ISFT");
			writeUInt32LE((long)36);
			writeBytes("Orinj multitrack recording software\u0000");
			writeBytes("ICMT");
			writeUInt32LE((long)75);
			writeBytes("Created with Orinj multitrack recording software, Sample Audio Works, Inc \u0000");
			writeBytes("\u0000"); // pad byte for word alignment
		}catch(IOException e) { return(false); }
		return(true);
	}

	public final boolean writeHeaderAndClose() {
		try {
			long tempPointer = getFilePointer();
			boolean success = writeHeader();
			seek(tempPointer);
			close();
			return(success);
		} catch(IOException e) { return(false); }
	}

	public final boolean copySegment(WaveFile copy, double fromSecond, double toSecond) {
		final int MAX_BUFFER_SIZE = 6144;
		byte buffer[] = new byte[MAX_BUFFER_SIZE];
		dataLength = 0;
		// Divide by 8 to convert bits to bytes
		long fromByte = (long)(fromSecond * copy.format.getSampleRate()) * (copy.format.getChannels() * copy.format.getSampleSizeInBits()/8);
		long toByte = (long)(toSecond * copy.format.getSampleRate()) * (copy.format.getChannels() * copy.format.getSampleSizeInBits()/8);

		try {
			if(copy.hasValidData() == false) return false;
			copy.seek(copy.dataOffset + fromByte);
			while(dataLength < toByte - fromByte) {
				int bufferSize = Math.min(MAX_BUFFER_SIZE, (int)(toByte - fromByte - dataLength));
				copy.read(buffer, 0, bufferSize);
				write(buffer, 0, bufferSize);
				dataLength += bufferSize;
			}
			if(openRiff() == false) return(false);
			if(writeHeader() == false) return(false);

		} catch(IOException e) { return(false); }
		return(true);
	}

	public final boolean splitChannels(WaveFile left, WaveFile right, FrameProgressDialog progress) {
		if(format.getChannels() != 2) return false;
		final int MAX_BUFFER_SIZE = 6144;
		byte buffer[] = new byte[MAX_BUFFER_SIZE];
		byte leftHalf[] = new byte[MAX_BUFFER_SIZE/2];
		byte rightHalf[] = new byte[MAX_BUFFER_SIZE/2];
		long bytesRead = 0;
		int frameSize = (format.getChannels() * format.getSampleSizeInBits())/8;
		try {
			left.writeHeader();
			right.writeHeader();
			if(hasValidData() == false) return false;
			if(progress != null) {
				progress.setMessage("Converting...");
				progress.setRange(0, (int)(dataLength/(long)MAX_BUFFER_SIZE));
			}
			int count = 0;
			while(bytesRead < dataLength) {		
				int bufferSize = (int)Math.min((long)MAX_BUFFER_SIZE, (int)dataLength - bytesRead);	
				read(buffer, 0, bufferSize);
				int leftHalfCount = 0; 
				int rightHalfCount = 0;
				for(int i=0; i < MAX_BUFFER_SIZE; i += frameSize) {	
					for(int j=0; j < (frameSize/2); j++) {
						leftHalf[leftHalfCount++] = buffer[i+j];
					}	
					for(int j=(frameSize/2); j < frameSize; j++) {	
						rightHalf[rightHalfCount++] = buffer[i+j];
					}
				}
				left.write(leftHalf, 0, bufferSize/2);
				right.write(rightHalf, 0, bufferSize/2);
				bytesRead += bufferSize;
				count++;
				if(progress != null) progress.setProgress(count);
			}
			left.dataLength = dataLength/2;
			right.dataLength = dataLength/2;
			if(left.openRiff() == false)
				return(false);
			if(right.openRiff() == false)
				return(false);
			if(left.writeHeader() == false)
				return(false);
			if(right.writeHeader() == false)
				return(false);
		} catch(IOException e) { return(false); }
		return(true);
	}

	public final boolean writeReversed(WaveFile output, FrameProgressDialog progress) {	
		final int MAX_BUFFER_SIZE = 6144;
		byte buffer[] = new byte[MAX_BUFFER_SIZE]; 
		byte reversed[] = new byte[MAX_BUFFER_SIZE]; 
		long bytesRead = 0;
		int frameSize = (format.getChannels() * format.getSampleSizeInBits())/8;
		try {
			if(output.writeHeader() == false) return false;
			if(hasValidData() == false) return false;
			if(progress != null) {
				progress.setMessage("Converting...");
				progress.setRange(0, (int)(dataLength/(long)MAX_BUFFER_SIZE));
			}

			int count = 0;
			while(bytesRead < dataLength) {		
				// Read a block from the end of the wave data, moving backwards
				int bufferSize = (int)Math.min((long)MAX_BUFFER_SIZE, (int)dataLength - bytesRead);	

				seek(dataOffset + dataLength - (count*MAX_BUFFER_SIZE) - bufferSize);
				read(buffer, 0, bufferSize);

				int neededBytesCount = 0;
				int savedBufferCount = bufferSize - frameSize;
				while(savedBufferCount >= 0) {	
					for(int j=0; j < frameSize; j++) {
						reversed[savedBufferCount + j] = buffer[neededBytesCount + j];
					}	
					savedBufferCount -= frameSize;
					neededBytesCount += frameSize;
				}

				output.write(reversed, 0, bufferSize); // write the reversed frames to the file
				bytesRead += bufferSize;
				count++;
				if(progress != null) progress.setProgress(count);
			}
			output.dataLength = dataLength;
			if(output.openRiff() == false)
				return(false);
			if(output.writeHeader() == false)
				return(false);
		} catch(IOException e) { return(false); }
		return(true);
	}

	public final boolean convertTo(WaveFile source) {
		if(format.getSampleRate() > source.format.getSampleRate()) return(resampleInterpolate(source));
		else return(resampleAverage(source));
	}

	private boolean resampleAverage(WaveFile source) {
		int currentCount;
		byte buf[] = new byte[format.getChannels() * format.getSampleSizeInBits()/8];
		dataLength = 0;	
		byte buffer[] = new byte[source.format.getChannels() * source.format.getSampleSizeInBits()/8];
		int wpos;
		long rpos;
		int currentByte;
		double real[] = new double[format.getChannels()];
		double ratio = (double)format.getSampleRate()/(double)source.format.getSampleRate();

		try {
			if(source.hasValidData() == false) return(false);
			currentCount = 0;
			wpos = 0;
			rpos = Math.min(buffer.length, (int)source.dataLength);
			source.read(buffer, 0, (int)rpos);
			for(int i=0; i < real.length; i++) {
				real[i] = 0;
			}
			for(int i=0; i < source.format.getChannels(); i++) {
				if(source.format.getSampleSizeInBits() == 8) {
					real[i * real.length / source.format.getChannels()] += (double)(byte)(buffer[i]-128);
				} else if(source.format.getSampleSizeInBits() == 16) {
					real[i * real.length / source.format.getChannels()] += (double)(short)(((buffer[2*i+1]&0xff)<<8) + (buffer[2*i]&0xff));
				} else if(source.format.getSampleSizeInBits() == 24) {
					real[i * real.length / source.format.getChannels()] += (double)((((buffer[3*i+2]&0xff)<<24)+((buffer[3*i+1]&0xff)<<16)+((buffer[3*i]&0xff)<<8))>>8);
				} else {
					real[i * real.length / source.format.getChannels()] += (double)(Float.intBitsToFloat(((buffer[4*i+3]&0xff)<<24)+((buffer[4*i+2]&0xff)<<16)+((buffer[4*i+1]&0xff)<<8)+(buffer[4*i]&0xff)));
				}
			}
			if(source.format.getChannels() > real.length) {	
				for(int i=0; i < real.length; i++) {	
					real[i] = real[i] / (source.format.getChannels() / real.length);
				}
			}
			currentCount++;
			double currentPos = 1.0;

			while(rpos < source.dataLength) {	
				while(currentPos * ratio < wpos){
					int bufferSize = Math.min(buffer.length, (int)(source.dataLength - rpos));
					source.read(buffer, 0, bufferSize);
					if(bufferSize < buffer.length) {
						for(int i=bufferSize; i < buffer.length; i++) {
							if(source.format.getSampleSizeInBits() == 8) buffer[i] = -128;
							else buffer[i] = 0;
						}
					}
					rpos += bufferSize;
					for(int i=0; i < real.length; i++) {
						if(currentCount == 0) real[i] = 0;
					}
					for(int i=0; i < source.format.getChannels(); i++) {
						if(source.format.getSampleSizeInBits() == 8) { 
							real[i * real.length / source.format.getChannels()] += (double)(byte)(buffer[i]-128);
						} else if(source.format.getSampleSizeInBits() == 16) {
							real[i * real.length / source.format.getChannels()] += (double)(short)(((buffer[2*i+1]&0xff)<<8) + (buffer[2*i]&0xff));
						} else if(source.format.getSampleSizeInBits() == 24) {
							real[i * real.length / source.format.getChannels()] += (double)((((buffer[3*i+2]&0xff)<<24)+((buffer[3*i+1]&0xff)<<16)+((buffer[3*i]&0xff)<<8))>>8);
						} else { 
							real[i * real.length / source.format.getChannels()] += (double)(Float.intBitsToFloat(((buffer[4*i+3]&0xff)<<24)+((buffer[4*i+2]&0xff)<<16)+((buffer[4*i+1]&0xff)<<8)+(buffer[4*i]&0xff)));	
						}				
					}
					if(source.format.getChannels() > real.length) {	
						for(int i=0; i < real.length; i++) {	
							real[i] = real[i] / (source.format.getChannels() / real.length);
						}
					}
					currentPos++;
					currentCount++;
				}
				for(int i=0; i < format.getChannels(); i++) {
					if(currentCount > 0) real[i] /= currentCount;
					// Scale across different resolutions
					if(source.format.getSampleSizeInBits() != format.getSampleSizeInBits()) {

						if(source.format.getSampleSizeInBits() == 8) {
							if(format.getSampleSizeInBits() == 16) {
								real[i] /= 127;
								real[i] *= 32767;
							} else if(format.getSampleSizeInBits() == 24) {
								real[i] /= 127;
								real[i] *= 8388607;
							} else if(format.getSampleSizeInBits() == 32) {
								real[i] /= 127;
								real[i] = (double)real[i];
							}
						} else if(source.format.getSampleSizeInBits() == 16) {
							if(format.getSampleSizeInBits() == 8) {
								real[i] /= 32767;
								real[i] *= 127;
							} else if(format.getSampleSizeInBits() == 24) {
								real[i] /= 32767;
								real[i] *= 8388607;
							} else if(format.getSampleSizeInBits() == 32) {
								real[i] /= 32767;
								real[i] = (double)real[i];
							}
						} else if(source.format.getSampleSizeInBits() == 24) {
							if(format.getSampleSizeInBits() == 8) {
								real[i] /= 8388607;
								real[i] *= 127;
							} else if(format.getSampleSizeInBits() == 16) {
								real[i] /= 8388607;
								real[i] *= 32767;
							} else if(format.getSampleSizeInBits() == 32) {
								real[i] /= 8388607;
								real[i] = (double)real[i];
							}
						} else if(source.format.getSampleSizeInBits() == 32) {
							if(format.getSampleSizeInBits() == 8) {
								real[i] = (double)real[i];
								real[i] *= 127;
							} else if(format.getSampleSizeInBits() == 16) {
								real[i] = (double)real[i];
								real[i] *= 32767;
							} else if(format.getSampleSizeInBits() == 24) {
								real[i] = (double)real[i];
								real[i] *= 8388607;
							}
						}
					}
					if(format.getSampleSizeInBits() == 8) {
						real[i] = (double)(byte)Math.min(Math.max(real[i], -128), 127);
						buf[i]=(byte)(real[i]+128);
					} else if(format.getSampleSizeInBits() == 16) {	
						// Ensure result is in expected range then scale
						real[i] = (double)(short)Math.min(Math.max(real[i], -32768), 32767);
						buf[2*i]=(byte)real[i];
						buf[2*i+1]=(byte)((int)real[i]>>>8);
					} else if(format.getSampleSizeInBits() == 24) {	
						// Ensure result is in expected range then scale
						real[i] = (double)(int)Math.min(Math.max(real[i], -8388607), 8388607);
						buf[3*i]=(byte)(int)real[i];
						buf[3*i+1]=(byte)((int)real[i]>>>8);
						buf[3*i+2]=(byte)((int)real[i]>>>16);
					} else { // 32bit floating point
						real[i] = (double)(float)Math.min(Math.max(real[i], -1.0), 1.0);
						currentByte = Float.floatToIntBits((float)real[i]);
						buf[4*i]=(byte)currentByte;
						buf[4*i+1]=(byte)(currentByte>>>8);
						buf[4*i+2]=(byte)(currentByte>>>16);
						buf[4*i+3]=(byte)(currentByte>>>24);
					}
				}
				write(buf, 0, buf.length); // copy the resampled frame to the file
				dataLength += buf.length;
				wpos++;
				currentCount = 0;
				for(int i=0; i < real.length; i++) {
					real[i] = 0;
				}
			}

			if(openRiff() == false) return(false);
			if(writeHeader() == false) return(false);
		} catch(IOException e) { return(false); }

		return(true);
	}

	private boolean resampleInterpolate(WaveFile source) {	
		double real[] = new double[format.getChannels()];
		byte buf[] = new byte[format.getChannels() * format.getSampleSizeInBits()/8];
		dataLength = 0;
		int wpos;
		long rpos;
		double prev[];
		byte buffer[] = new byte[source.format.getChannels() * source.format.getSampleSizeInBits()/8];
		double ratio = (double)format.getSampleRate()/(double)source.format.getSampleRate();
		int currentByte;
		try {
			int bufferSize;
			if(source.hasValidData() == false) return(false);
			wpos = 0;
			rpos = Math.min(buffer.length, (int)source.dataLength);
			source.read(buffer, 0, (int)rpos);
			prev = new double[real.length];
			for(int i=0; i < source.format.getChannels(); i++) {
				if(source.format.getSampleSizeInBits() == 8) {
					prev[i] = (double)(byte)(buffer[i]-128);
				} else if(source.format.getSampleSizeInBits() == 16) {
					prev[i] = (double)(short)(((buffer[2*i+1]&0xff)<<8) + (buffer[2*i]&0xff));
				} else if(source.format.getSampleSizeInBits() == 24) {
					prev[i] = (double)((((buffer[3*i+2]&0xff)<<24)+((buffer[3*i+1]&0xff)<<16)+((buffer[3*i]&0xff)<<8))>>8);
				} else {
					prev[i] = (double)(Float.intBitsToFloat(((buffer[4*i+3]&0xff)<<24)+((buffer[4*i+2]&0xff)<<16)+((buffer[4*i+1]&0xff)<<8)+(buffer[4*i]&0xff)));
				}
				// Scale across different resolutions
				if(source.format.getSampleSizeInBits() != format.getSampleSizeInBits()) {
					if(source.format.getSampleSizeInBits() == 8) {
						if(format.getSampleSizeInBits() == 16) {
							prev[i] /= 127;
							prev[i] *= 32767;
						} else if(format.getSampleSizeInBits() == 24) {
							prev[i] /= 127;
							prev[i] *= 8388607;
						} else if(format.getSampleSizeInBits() == 32) {
							prev[i] /= 127;
							prev[i] = (double)prev[i];
						}
					} else if(source.format.getSampleSizeInBits() == 16) {
						if(format.getSampleSizeInBits() == 8) {
							prev[i] /= 32767;
							prev[i] *= 127;
						} else if(format.getSampleSizeInBits() == 24) {
							prev[i] /= 32767;
							prev[i] *= 8388607;
						} else if(format.getSampleSizeInBits() == 32) {
							prev[i] /= 32767;
							prev[i] = (double)prev[i];
						}
					} else if(source.format.getSampleSizeInBits() == 24) {
						if(format.getSampleSizeInBits() == 8) {
							prev[i] /= 8388607;
							prev[i] *= 127;
						} else if(format.getSampleSizeInBits() == 16) {
							prev[i] /= 8388607;
							prev[i] *= 32767;
						} else if(format.getSampleSizeInBits() == 32) {
							prev[i] /= 8388607;
							prev[i] = (double)prev[i];
						}
					} else if(source.format.getSampleSizeInBits() == 32) {
						if(format.getSampleSizeInBits() == 8) {
							prev[i] = (double)prev[i];
							prev[i] *= 127;
						} else if(format.getSampleSizeInBits() == 16) {
							prev[i] = (double)prev[i];
							prev[i] *= 32767;
						} else if(format.getSampleSizeInBits() == 24) {
							prev[i] = (double)prev[i];
							prev[i] *= 8388607;
						}
					}
				}
			}
			double[] next = new double[real.length];
			bufferSize = Math.min(buffer.length, (int)(source.dataLength - rpos));
			source.read(buffer, 0, bufferSize);
			rpos += bufferSize;
			for(int i=0; i < source.format.getChannels(); i++) {
				if(source.format.getSampleSizeInBits() == 8) {
					next[i] = (double)(byte)(buffer[i]-128);
				} else if(source.format.getSampleSizeInBits() == 16) {
					next[i] = (double)(short)(((buffer[2*i+1]&0xff)<<8) + (buffer[2*i]&0xff));
				} else if(source.format.getSampleSizeInBits() == 24) {
					next[i] = (double)((((buffer[3*i+2]&0xff)<<24)+((buffer[3*i+1]&0xff)<<16)+((buffer[3*i]&0xff)<<8))>>8);
				} else {
					next[i] = (double)(Float.intBitsToFloat(((buffer[4*i+3]&0xff)<<24)+((buffer[4*i+2]&0xff)<<16)+((buffer[4*i+1]&0xff)<<8)+(buffer[4*i]&0xff)));
				}
				// Scale across different resolutions
				if(source.format.getSampleSizeInBits() == 8) {
					if(format.getSampleSizeInBits() == 16) {
						next[i] /= 127;
						next[i] *= 32767;
					} else if(format.getSampleSizeInBits() == 24) {
						next[i] /= 127;
						next[i] *= 8388607;
					} else if(format.getSampleSizeInBits() == 32) {
						next[i] /= 127;
						next[i] = (double)next[i];
					}
				}
				if(source.format.getSampleSizeInBits() == 16) {
					if(format.getSampleSizeInBits() == 8) {
						next[i] /= 32767;
						next[i] *= 127;
					} else if(format.getSampleSizeInBits() == 24) {
						next[i] /= 32767;
						next[i] *= 8388607;
					} else if(format.getSampleSizeInBits() == 32) {
						next[i] /= 32767;
						next[i] = (double)next[i];
					}
				}
				if(source.format.getSampleSizeInBits() == 24) {
					if(format.getSampleSizeInBits() == 8) {
						next[i] /= 8388607;
						next[i] *= 127;
					} else if(format.getSampleSizeInBits() == 16) {
						next[i] /= 8388607;
						next[i] *= 32767;
					} else if(format.getSampleSizeInBits() == 32) {
						next[i] /= 8388607;
						next[i] = (double)next[i];
					}
				} else if(source.format.getSampleSizeInBits() == 32) {
					if(format.getSampleSizeInBits() == 8) {
						next[i] = (double)next[i];
						next[i] *= 127;
					}
					if(format.getSampleSizeInBits() == 16) {
						next[i] = (double)next[i];
						next[i] *= 32767;
					}
					if(format.getSampleSizeInBits() == 24) {
						next[i] = (double)next[i];
						next[i] *= 8388607;
					}
				}
			}

			double currentPos = 1.0;


			while(rpos < source.dataLength) {		
				while(currentPos * ratio <= wpos) {
					bufferSize = Math.min(buffer.length, (int)(source.dataLength - rpos));
					source.read(buffer, 0, bufferSize);

					if(bufferSize < buffer.length) {
						for(int i=bufferSize; i < buffer.length; i++) {
							if(source.format.getSampleSizeInBits() == 8) buffer[i] = -128;
							else buffer[i] = 0;
						}
					}

					rpos += bufferSize;
					for(int i=0; i < source.format.getChannels(); i++) {
						prev[i] = next[i];
						if(source.format.getSampleSizeInBits() == 8) { 
							next[i] = (double)(byte)(buffer[i]-128);
						} else if(source.format.getSampleSizeInBits() == 16) {
							next[i] = (double)(short)(((buffer[2*i+1]&0xff)<<8) + (buffer[2*i]&0xff));
						} else if(source.format.getSampleSizeInBits() == 24) {
							next[i] = (double)((((buffer[3*i+2]&0xff)<<24)+((buffer[3*i+1]&0xff)<<16)+((buffer[3*i]&0xff)<<8))>>8);
						} else {
							next[i] = (double)(Float.intBitsToFloat(((buffer[4*i+3]&0xff)<<24)+((buffer[4*i+2]&0xff)<<16)+((buffer[4*i+1]&0xff)<<8)+(buffer[4*i]&0xff)));
						}
						// Scale across different resolutions
						if(source.format.getSampleSizeInBits() != format.getSampleSizeInBits()) {
							if(source.format.getSampleSizeInBits() == 8) {
								if(format.getSampleSizeInBits() == 16) {
									next[i] /= 127;
									next[i] *= 32767;
								} else if(format.getSampleSizeInBits() == 24) {
									next[i] /= 127;
									next[i] *= 8388607;
								} else if(format.getSampleSizeInBits() == 32) {
									next[i] /= 127;
									next[i] = (double)next[i];
								}
							} else if(source.format.getSampleSizeInBits() == 16) {
								if(format.getSampleSizeInBits() == 8) {
									next[i] /= 32767;
									next[i] *= 127;
								} else if(format.getSampleSizeInBits() == 24) {
									next[i] /= 32767;
									next[i] *= 8388607;
								} else if(format.getSampleSizeInBits() == 32) {
									next[i] /= 32767;
									next[i] = (double)next[i];
								}
							} else if(source.format.getSampleSizeInBits() == 24) {
								if(format.getSampleSizeInBits() == 8) {
									next[i] /= 8388607;
									next[i] *= 127;
								} else if(format.getSampleSizeInBits() == 16) {
									next[i] /= 8388607;
									next[i] *= 32767;
								} else if(format.getSampleSizeInBits() == 32) {
									next[i] /= 8388607;
									next[i] = (double)next[i];
								}
							} else if(source.format.getSampleSizeInBits() == 32) {
								if(format.getSampleSizeInBits() == 8) {
									next[i] = (double)next[i];
									next[i] *= 127;
								} else if(format.getSampleSizeInBits() == 16) {
									next[i] = (double)next[i];
									next[i] *= 32767;
								} else if(format.getSampleSizeInBits() == 24) {
									next[i] = (double)next[i];
									next[i] *= 8388607;
								}
							}
						}
					}
					currentPos++;
				}
				while(currentPos * ratio > wpos) {
					for(int i=0; i < format.getChannels(); i++) {
						// Linear interpolation between the previous and next source frames
						double out = prev[i] + (next[i]-prev[i])*((double)wpos - (currentPos-1)*ratio) / ratio;
						if(format.getSampleSizeInBits() == 8) {
							out = (double)(byte)Math.min(Math.max(out, -128), 127);
							out = (double)(byte)(out+128);
							buf[i] = (byte)out;
						} else if(format.getSampleSizeInBits() == 16) {	
							// Ensure result is in expected range then scale
							out = (double)(short)Math.min(Math.max(out, -32768), 32767);
							buf[2*i]=(byte)out;
							buf[2*i+1]=(byte)((int)out>>>8);
						} else if(format.getSampleSizeInBits() == 24) {	
							// Ensure result is in expected range then scale
							out = (double)(int)Math.min(Math.max(out, -8388607), 8388607);
							buf[3*i]=(byte)(int)out;
							buf[3*i+1]=(byte)((int)out>>>8);
							buf[3*i+2]=(byte)((int)out>>>16);
						} else { // 32bit floating point
							out = (double)(float)Math.min(Math.max(out, -1.0), 1.0);
							currentByte = Float.floatToIntBits((float)out);
							buf[4*i]=(byte)currentByte;
							buf[4*i+1]=(byte)(currentByte>>>8);
							buf[4*i+2]=(byte)(currentByte>>>16);
							buf[4*i+3]=(byte)(currentByte>>>24);
						}
					}
					write(buf, 0, buf.length); // copy the resampled frame to the file
					dataLength += buf.length;
					wpos++;
				}
			}
			if(openRiff() == false) return(false);
			if(writeHeader() == false) return(false);
		} catch(IOException e) { return(false); }
		return(true);
	}
}
