package unnamed;

public final class AudioBuffer
{
	 // public buffer fields
	 public byte[] data             = null;   // buffer where the intermediary data is placed
	 public int  	length          = 0;
	 public boolean	ready           = false;
	 public double	position        = 0.0;
	 public double   step			  = 0;
	 public int capacity = 0;
	 public boolean flagged = false;
	 // default constructor
	 public AudioBuffer()
	 {
	    data             = null;
	    length          = 0;
	    ready           = false;
	    position        = 0;
	    step			  = 0;
	    capacity		  = 0;
	    flagged		  = false;
	 }
	 // allocates space for the buffer
	 public final void allocate(int size)
	 {
		    length = size;
		    capacity = size;
		    data         = new byte[length];
	 }
}
