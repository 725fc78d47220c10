package unnamed;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Stack;

public class RiffInfoReader extends RiffFile {

	// Members
	private Stack chunkStack;	// Tracks the chunks
	String fileName;			// Name of the file
	private boolean failed;		// Whether construction of the file failed
	private static InfoTagTable TAGS = new InfoTagTable();

	/////////////////////////////////////////////////////////////////////////
	// RiffInfoReader(String fname, String mode, boolean newfile)
	//
	// Constructor.  Parameters are the file name, the mode and whether
	// the file is new.  An existing file is opened at its RIFF header.
	/////////////////////////////////////////////////////////////////////////
	public RiffInfoReader(String fname, String mode, boolean newfile) throws FileNotFoundException
		{
		super (fname, mode);
		fileName = fname;
		chunkStack = new Stack();
		failed = false;
		if (!newfile)
			{
			if (openRiff() == false)
				failed = true;
			}
		}

	/////////////////////////////////////////////////////////////////////////
	// boolean isFailed()
	//
	// Returns true if creation of the file failed.
	/////////////////////////////////////////////////////////////////////////
	public final boolean isFailed()
		{
		return (failed);
		}

	/////////////////////////////////////////////////////////////////////////
	// String getFileName()
	//
	// Returns the name of the file.
	/////////////////////////////////////////////////////////////////////////
	public final String getFileName()
		{
		return (fileName);
		}

	////////////////////////////////////////////////////////////////////////////////////////
	// String readTagValue() [INTERNAL]
	//
	// NOTE: This should only be called internally (from findInfoTag).
	//
	// Reads the zero-terminated value of the current tag chunk from the open file and
	// then leaves the chunk.
	//
	// The return value is a String, which is empty if the current tag id is not on the
	// list of known tags, or null if reading fails.
	////////////////////////////////////////////////////////////////////////////////////////
	private String readTagValue()
		{
		int i;
		String tagDescription;
		boolean found = false;

		// See if the incoming tag is on the list of valid tags
		for (i = 0; i < TAGS.entries.size(); i++)
			{
			if (getChunkId().equals(((InfoTag) TAGS.entries.get(i)).tagId))
				{
				tagDescription = ((InfoTag) TAGS.entries.get(i)).tagDescription;
				found = true;
				}
			}

		if (getChunkId().equals("DISP"))
			{
			try
				{
				skipBytes(4);
				}
			catch (IOException x)
				{
				return null;
				}
			}
		//Read in the tag
		String value;
		char tagChar = ' ';
		value = new String("");
		if (found)
			{
			try {
				tagChar = (char) readByte();
			while (tagChar != 0)
				{
				value += tagChar;
				tagChar = (char) readByte();
				}
			} catch (IOException x) {
				return null;
			}
		}
	exitChunk();
		return value;
		}

	/////////////////////////////////////////////////////////////////////////
	// boolean exitChunk()
	//
	// Leave the current chunk.
	/////////////////////////////////////////////////////////////////////////
	public final boolean exitChunk()
		{
		if (chunkStack.size() < 2)
			return false;
		try
			{
			seek(((WavChunk)chunkStack.peek()).chunkEnd);
			}
		catch(IOException x)
			{
			return false;
			}
		chunkStack.pop();
		return true;
		}

	/////////////////////////////////////////////////////////////////////////
	// boolean openRiff()
	//
	// Open the file for reading at its RIFF header.
	/////////////////////////////////////////////////////////////////////////
	public final boolean openRiff()
		{
		// Clear the chunk stack
		while (chunkStack.empty() != true)
			chunkStack.pop();

		// Read the header
		try
			{
			seek(0);
			}
		catch (IOException x)
			{
			return false;
			}

		WavChunk c = new WavChunk(this);
		if (c.invalid == true || c.chunkId.compareTo("RIFF") != 0)
			return false;

		// Push the header
		chunkStack.push(c);
		return true;
		}

	/////////////////////////////////////////////////////////////////////////
	// boolean enterChunk(String chunkName)
	//
	// Enter a nested chunk.  Parameter is the chunk Name.  Set to null
	// if any chunk is okay.
	/////////////////////////////////////////////////////////////////////////
	public final boolean enterChunk(String chunkName)
		{
		if (chunkStack.empty())
			return false;
		try
			{
			// If a chunk name was specified then we search from the start of the current chunk's data
			if (chunkName != null)
				seek(((WavChunk)chunkStack.peek()).dataOffset);

			while (getFilePointer() < ((WavChunk)chunkStack.peek()).chunkEnd)
				{
				WavChunk chunk = new WavChunk(this);
				if (chunk.invalid == true)
					return false;
				if (chunkName == null || chunk.chunkId.compareTo(chunkName) == 0)
					{
					chunkStack.push(chunk);
					return true;
					}
				else
					seek(chunk.chunkEnd);
				}
			seek(((WavChunk)chunkStack.peek()).dataOffset);
			}
		catch (IOException x)
			{
			;
			}
		return false;
		}

	/////////////////////////////////////////////////////////////////////////
	// long getChunkSize()
	//
	// Get the size of a chunk.
	/////////////////////////////////////////////////////////////////////////
	public final long getChunkSize()
		{
		return (chunkStack.empty() != true) ? ((WavChunk)chunkStack.peek()).chunkSize : 0L;
		}

	/////////////////////////////////////////////////////////////////////////
	// String getChunkType()
	//
	// Get the type of a chunk.
	/////////////////////////////////////////////////////////////////////////
	public final String getChunkType()
		{
		return (chunkStack.empty() != true) ? ((WavChunk)chunkStack.peek()).listType : null;
		}

	/////////////////////////////////////////////////////////////////////////
	// String getChunkId()
	//
	// Get the id of the current chunk.
	/////////////////////////////////////////////////////////////////////////
	public final String getChunkId()
		{
		return (chunkStack.size() > 0) ? ((WavChunk)chunkStack.peek()).chunkId : null;
		}

	/////////////////////////////////////////////////////////////////////////
	// long getChunkDataOffset()
	//
	// Get the data offset of the current chunk.
	/////////////////////////////////////////////////////////////////////////
	public final long getChunkDataOffset()
		{
		return (chunkStack.size() > 0) ? ((WavChunk)chunkStack.peek()).dataOffset : 0L;
		}

	//////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// Chunk navigation methods.
	//
	// These methods retrieve INFO tag data from RIFF files.
	//
	//////////////////////////////////////////////////////////////////////////////////////////////////

	////////////////////////////////////////////////////////////////////////////////////////
	// String findInfoTag(String tagId, boolean start)
	//
	// Finds an INFO tag of the specified id and returns it's value.  Parameters are the
	// tag to be found and whether to start the search from the RIFF header chunk.
	//
	// The return value is the value of the given INFO tag, or null if the tag was not found.
	// This method only locates the first instance of the specified tag.
	////////////////////////////////////////////////////////////////////////////////////////
	public final String findInfoTag(String tagId, boolean start)
		{
		String value = null;
		while (true)
			{
			if (start)
				{
				// Find the first header chunk of type RIFF.
				while (true)
					{
					if (getChunkId().equals("RIFF"))
						{
						if (getChunkId().equals("RIFF"))
							{
							try
								{
								seek(((WavChunk)chunkStack.peek()).dataOffset);
								}
							catch (IOException x)
								{
								return null;
								}
							}
						break;
						}
					exitChunk();
					if (getChunkId() == null)
						break;
					}
				}

			if (getChunkId().equals("LIST") && getChunkType().equals("INFO"))	// If this tag is an info tag
				{
				if (enterChunk(null))
					{
					if (getChunkId().equals(tagId))
						{
						if ((value = readTagValue()) != null)
							{
							return value;
							}
						}
					else
						{
						exitChunk();
						}
					}
				else
					{
					exitChunk();
					}
				start = false;
				continue;
				}

			enterChunk(null);	// look deeper
			if (getChunkId().equals("DISP") && tagId.equals("DISP"))
				return readTagValue();
			if (getChunkId().equals("LIST") && getChunkType().equals("INFO"))
				{
				start = false;
				continue;
				}

			try
				{
				if (!((WavChunk)chunkStack.peek()).chunkId.equals("RIFF")
						&& ((WavChunk)chunkStack.peek()).chunkEnd >= this.length())
					return null;
				}
			catch (IOException x)
				{
				;
				}

			if (!exitChunk())
				return null;
			start = false;
			}
		}	// end findInfoTag
	}	// end class
