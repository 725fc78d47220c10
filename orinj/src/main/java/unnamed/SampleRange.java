package unnamed;

public final class SampleRange
{
/** The start. */
	public float start,end;
/** The rate. */
	public double rate;
	
/** Instantiates a new sample range.
* @param s the s
* @param e the e
* @param r the r
*/
	public SampleRange(float s,float e,double r)
	{
		start=s;
        end=e;
        rate=r;
    }
	
}
