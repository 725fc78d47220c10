package unnamed;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RiffFile extends RandomAccessFile {

	/////////////////////////////////////////////////////////////////////////
	// RiffFile(String fname, String mode)
	//
	// Constructor.
	/////////////////////////////////////////////////////////////////////////
	public RiffFile(String fname, String mode) throws FileNotFoundException
		{
		super (fname, mode);
		}

	/////////////////////////////////////////////////////////////////////////
	// String readFourCC(int count)
	//
	// Read four bytes into a string.
	/////////////////////////////////////////////////////////////////////////
	public final String readFourCC (int count) throws IOException
		{
		String out = new String();
		char c;
		for (int x = 0; x < 4; x++)
			{
			c = (char) readByte();
			out += c;
			}
		return out;
		}

	/////////////////////////////////////////////////////////////////////////
	// long readUInt32LE()
	//
	// Read an unsigned 32-bit little-endian dword.
	// Throws IOException on error.
	/////////////////////////////////////////////////////////////////////////
	public final long readUInt32LE() throws IOException
		{
		long b0 = (long)readUnsignedByte();
		long b1 = (long)readUnsignedByte();
		long b2 = (long)readUnsignedByte();
		long b3 = (long)readUnsignedByte();
		return b0 + (b1<<8) + (b2<<16) + (b3<<24);
		}

	/////////////////////////////////////////////////////////////////////////////
	// void writeUInt16LE(int b)
	//
	// Write an unsigned 16 bit int.  Throws IOException if the write fails.
	/////////////////////////////////////////////////////////////////////////////
	public final void writeUInt16LE(int b) throws IOException
		{
		int b0 = b & 0xff;
		int b1 = (b >> 8) & 0xff;

		writeByte((byte)b0);
		writeByte((byte)b1);
		}

	/////////////////////////////////////////////////////////////////////////////
	// void writeUInt32LE(long b)
	//
	// Writes an unsigned 32 bit int.  Throws IOException if the write fails.
	/////////////////////////////////////////////////////////////////////////////
	public final void writeUInt32LE(long b) throws IOException
		{
		long b0 = (b & 0xff);
		long b1 = (b & 0xff00) >> 8;
		long b2 = (b & 0xff0000) >> 16;
		long b3 = (b & 0xff000000) >> 24;

		writeByte((byte)b0);
		writeByte((byte)b1);
		writeByte((byte)b2);
		writeByte((byte)b3);
		}

	/////////////////////////////////////////////////////////////////////////////
	// int readNibblePair()
	//
	// Reads two bytes and combines them, the second shifted by four bits.
	// Throws IOException.
	/////////////////////////////////////////////////////////////////////////////
	public final int readNibblePair() throws IOException
		{
		int l, h;

		l = readByte();
		h = readByte();

		return l + (h << 4);
		}
}
