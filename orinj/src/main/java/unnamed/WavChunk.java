/*
 * Reads one RIFF chunk header from the file's current position and records where the chunk's data
 * starts and where the next chunk begins. RIFF and LIST chunks also read their four-character list
 * type. A read failure marks the chunk invalid.
 */
package unnamed;

import java.io.IOException;

/**
 * Data holder filled by one of the constructors. chunkEnd is the file offset just past the chunk,
 * including its pad byte.
 */
final class WavChunk extends Object
{
   String chunkId;
   long chunkSize;
   String listType;
   long dataOffset;
   long chunkEnd;
   boolean invalid;
  
   public WavChunk( )
   {
      this.chunkId = new String();
      this.chunkSize = 0;
      this.listType = new String();
      this.dataOffset = 0;
      this.chunkEnd = 0;
      this.invalid = false;
   }

   /**
    * Reads the 4-byte id, then the 32-bit little-endian size, so the file must be positioned at a
    * chunk header.
    */
   public WavChunk( RiffFile file )
   {
      this.chunkId = new String();
      this.listType = new String();
      try
      {
         this.chunkId = file.readFourCC(4);
         this.chunkSize = file.readUInt32LE();
         // compareTo returning 0 means the two strings are equal, which selects the two container
         // chunk ids.
         if( this.chunkId.compareTo(new String("RIFF")) == 0 ||
             this.chunkId.compareTo(new String("LIST")) == 0 )
         {
            this.listType = file.readFourCC(4);
            // The stored size counts the 4-byte list type just read. Subtracting it makes
            // dataOffset + chunkSize end at the same place.
            this.chunkSize -= 4;
         }
         else
         {
            this.listType = "";
         }
         this.dataOffset = file.getFilePointer();
      }
      catch( IOException exception )
      {
         // On failure chunkEnd keeps its default of 0, and callers need to check invalid.
         this.invalid = true;
         return;
      }
      this.chunkEnd = this.dataOffset + this.chunkSize;
      // Chunks are padded to an even length. For example, data at offset 12 with size 7 ends at 19
      // and is moved to 20.
      if( this.chunkEnd % 2 == 1 )
      {
         this.chunkEnd++;
      }
   }
};
