/*
 * Holds a time signature, tempo and grid subdivision, and keeps the derived tempo, bar length and
 * bar rate in step whenever a setter changes an input. Durations are in microseconds, as the
 * 60,000,000-per-minute conversions show: the default 4/4 with a 750,000 beat gives 80 beats and
 * 20 bars per minute. All eight values can be copied, compared and serialized in one fixed order.
 * Static helpers sit alongside: numeric-text checks, unique .wav naming, path serialization,
 * rounding, time formatting, windowed-sinc FIR design, an effect factory and conversion of audio
 * files to WAVE.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

public class TempoSettings implements UndoStep
{
	int beats                                 = 4;
	public int beatUnit                       = 4;
	public int subdivision                    = 16;
	/**
	 * The length of one beat of unit 4; recalculate scales it for other beat units.
	 */
	public long beatDuration                  = 15000000 / 20;
	int tempoBpm;
	long barDuration;
	int barRate;
	int progressionBars;
	public static FileNameProvider fileNameProvider;
	public static Lookup loopEditor;
  public static WaveFileOps waveFileOps;
	
	public TempoSettings()
	{
		// With the default 750,000 this gives 80; progressionBars is set separately because
		// recalculate leaves it alone.
		tempoBpm     = (int)(60000000 / beatDuration);
		recalculate();
		progressionBars = 12;
	}
	
	/**
	 * Restores the constructor's values, including the derived ones.
	 */
	public final void reset()
	{
		beats        = 4;
		beatUnit     = 4;
		subdivision  = 16;
		beatDuration = 15000000 / 20;
		tempoBpm     = (int)(60000000 / beatDuration);
		recalculate();
		progressionBars = 12;
	}
	
	/**
	 * Each setter rederives the bar values at once. Assigning the package-visible or public fields
	 * directly skips this and leaves the derived values stale.
	 */
	public final void setBeats(int b)
	{
		beats = b;
		recalculate();
	}
	
	public final void setBeatUnit(int b)
	{
		beatUnit = b;
		recalculate();
	}
	
	/**
	 * d must be non-zero, or the integer division throws ArithmeticException.
	 */
	public final void setBeatDuration(long d)
	{
		beatDuration = d;
		tempoBpm = (int)(60000000 / beatDuration);
		recalculate();
	}

	/**
	 * barDuration is beats times beatDuration, multiplied by 2 or 4 for units 2 and 1 and divided
	 * by 2, 4 or 8 for units 8 to 32. For 6/8 at 750,000 this gives 2,250,000 and a barRate of 26.
	 * Any other unit leaves barDuration as it was.
	 */
	void recalculate()
	{
		if (beatUnit == 1)
			barDuration = (beats << 2) * beatDuration;
		else if (beatUnit == 2)
			barDuration = (beats << 1) * beatDuration;
		else if (beatUnit == 4)
			barDuration = beats * beatDuration;
		else if (beatUnit == 8)
			barDuration = (beats * beatDuration) / 2l;
		else if (beatUnit == 16)
			barDuration = (beats * beatDuration) / 4l;
		else if (beatUnit == 32)
			barDuration = (beats * beatDuration) / 8l;
		barRate = (int)(60000000 / barDuration);
	}
	
	/**
	 * Subdivision 16 at 750,000 gives 187,500; an unlisted subdivision falls back to the whole
	 * beat.
	 */
	public final long getSubdivisionDuration()
	{
		switch (subdivision)
		{
			case 1:  return beatDuration << 2;
			case 2:  return beatDuration << 1;
			case 4:  return beatDuration;
			case 8:  return beatDuration / 2l;
			case 16: return beatDuration / 4l;
			case 32: return beatDuration / 8l;
			default: return beatDuration;
		}
	}

	/**
	 * Counts subdivisions per bar, which is beats times subdivision divided by beatUnit with
	 * integer truncation. So 4/4 in sixteenths gives 16, 6/8 in quarters gives 3 and 3/4 in wholes
	 * gives 0. Unlisted units or subdivisions return beats.
	 */
	public final int getSubdivisionCount()
	{
		if (beatUnit == 1)
		{
			switch (subdivision)
			{
				case 1:  return beats;
				case 2:  return beats << 1;
				case 4:  return beats << 2;
				case 8:  return beats << 3;
				case 16: return beats << 4;
				case 32: return beats << 5;
				default: return beats;
			}
		}
		else if (beatUnit == 2)
		{
			switch (subdivision)
			{
				case 1:  return beats / 2;
				case 2:  return beats;
				case 4:  return beats << 1;
				case 8:  return beats << 2;
				case 16: return beats << 3;
				case 32: return beats << 4;
				default: return beats;
			}
		}
		else if (beatUnit == 4)
		{
			switch (subdivision)
			{
				case 1:  return beats / 4;
				case 2:  return beats / 2;
				case 4:  return beats;
				case 8:  return beats << 1;
				case 16: return beats << 2;
				case 32: return beats << 3;
				default: return beats;
			}
		}
		else if (beatUnit == 8)
		{
			switch (subdivision)
			{
				case 1:  return beats / 8;
				case 2:  return beats / 4;
				case 4:  return beats / 2;
				case 8:  return beats;
				case 16: return beats << 1;
				case 32: return beats << 2;
				default: return beats;
			}
		}
		else if (beatUnit == 16)
		{
			switch (subdivision)
			{
				case 1:  return beats / 16;
				case 2:  return beats / 8;
				case 4:  return beats / 4;
				case 8:  return beats / 2;
				case 16: return beats;
				case 32: return beats << 1;
				default: return beats;
			}
		}
		else if (beatUnit == 32)
		{
			switch (subdivision)
			{
				case 1:  return beats / 32;
				case 2:  return beats / 16;
				case 4:  return beats / 8;
				case 8:  return beats / 4;
				case 16: return beats / 2;
				case 32: return beats;
				default: return beats;
			}
		}
		else
			return beats;
	}

	/**
	 * Copies the derived values as stored instead of recalculating them; the static fields are
	 * shared and untouched.
	 */
	public final void copyFrom(TempoSettings other)
	{
		if (this == other)
			return;
		beats        = other.beats;
		beatUnit     = other.beatUnit;
		subdivision  = other.subdivision;
		beatDuration = other.beatDuration;
		tempoBpm     = other.tempoBpm;
		barDuration  = other.barDuration;
		barRate      = other.barRate;
		progressionBars = other.progressionBars;
	}
	
	/**
	 * Compares the derived values too, so objects with equal inputs but different stored derived
	 * values count as different.
	 */
	public final boolean sameAs(TempoSettings other)
	{
		if (this == other)
			return true;
		if (beats != other.beats)
			return false;
		if (beatUnit != other.beatUnit)
			return false;
		if (subdivision != other.subdivision)
			return false;
		if (beatDuration != other.beatDuration)
			return false;
		if (tempoBpm != other.tempoBpm)
			return false;
		if (barDuration != other.barDuration)
			return false;
		if (barRate != other.barRate)
			return false;
		if (progressionBars != other.progressionBars)
			return false;
		return true;
	}
	
	/**
	 * writeTo, save, readFrom and restore must keep this field order in step, since the readers
	 * assign by position.
	 */
	public final boolean writeTo(ObjectOutputStream stream)
	{
		try
		{
			stream.writeInt(beats);
			stream.writeInt(beatUnit);
			stream.writeInt(subdivision);
			stream.writeLong(beatDuration);
			stream.writeInt(tempoBpm);
			stream.writeLong(barDuration);
			stream.writeInt(barRate);
			stream.writeInt(progressionBars);
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}
	
	@Override
	public final boolean save(UndoFile stream)
	{
		try
		{
			stream.writeInt(beats);
			stream.writeInt(beatUnit);
			stream.writeInt(subdivision);
			stream.writeLong(beatDuration);
			stream.writeInt(tempoBpm);
			stream.writeLong(barDuration);
			stream.writeInt(barRate);
			stream.writeInt(progressionBars);
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}
	
	/**
	 * Derived values are taken from the stream as written, not recomputed.
	 */
	public final boolean readFrom(ObjectInputStream stream)
	{
		try
		{
			beats        = stream.readInt();
			beatUnit     = stream.readInt();
			subdivision  = stream.readInt();
			beatDuration = stream.readLong();
			tempoBpm     = stream.readInt();
			barDuration  = stream.readLong();
			barRate      = stream.readInt();
			progressionBars = stream.readInt();
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}
	
	@Override
	public final boolean restore(UndoFile stream)
	{
		try
		{
			beats        = stream.readInt();
			beatUnit     = stream.readInt();
			subdivision  = stream.readInt();
			beatDuration = stream.readLong();
			tempoBpm     = stream.readInt();
			barDuration  = stream.readLong();
			barRate      = stream.readInt();
			progressionBars = stream.readInt();
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}
	
	/**
	 * Accepts digits, any number of commas, at most one dot and one leading minus. "-1,5" and "3."
	 * pass, "1-2" and "1.2.3" fail, and a lone "-" or "." also passes. Empty text is rejected.
	 */
	public static boolean isDecimalText(String aText)
	{
		int i;
		int len, ndots, ndashes;
		if ((len = aText.length()) <= 0)
			return false;
		ndots    = 0;
		ndashes  = 0;
		for (i = 0; i < len; i++)
		{
		  if (!isDigit(aText.charAt(i)) && (aText.charAt(i) != '.') && (aText.charAt(i) != ',') && (aText.charAt(i) != '-'))
		  	return false;
		  if ((aText.charAt(i) == '-') && (i != 0))
		  	return false;
		  if (aText.charAt(i) == '.')
		  	ndots++;
		  if (aText.charAt(i) == '-')
		  	ndashes++;
		  if ((ndots > 1) || (ndashes > 1))
		  	return false;
		}
		return true;
	}
	
	public static boolean isDigit(char aChar)
	{
		if ((aChar == '0') || (aChar == '1') || (aChar == '2') || (aChar == '3') ||
		    (aChar == '4') || (aChar == '5') || (aChar == '6') || (aChar == '7') ||
		    (aChar == '8') || (aChar == '9'))
    	return true;
    return false;
	}
	
	/**
	 * The first character may be a digit, '+' or '-', and the rest must be digits, so "+" alone
	 * passes and empty text fails.
	 */
	public static boolean isSignedInteger(String aText)
	{
		int i;
		int len;
		if ((len = aText.length()) <= 0)
			return false;
		for (i = 0; i < len; i++)
		{
		  if (i == 0)
		  {
		    if (!isDigit(aText.charAt(i)) && (aText.charAt(i) != '+') && (aText.charAt(i) != '-'))
		    	return false;
		  }
		  else if (!isDigit(aText.charAt(i)))
		  	return false;
		}
		return true;
	}
	
	/**
	 * Runs the same character check as isUnsignedInteger, then parses the text and accepts it only
	 * when the number isn't 0, so "+007" passes and "00" fails.
	 */
	public static boolean isNonZeroInteger(String aText)
	{
		int i;
		int len;
		if ((len = aText.length()) <= 0)
			return false;
		for (i = 0; i < len; i++)
		{
		  if (i == 0)
		  {
		    if (!isDigit(aText.charAt(i)) && (aText.charAt(i) != '+'))
		    	return false;
		  }
		  else if (!isDigit(aText.charAt(i)))
		  	return false;
		}
		if (Integer.parseInt(aText) != 0)
			return true;
		return false;
	}
	
	/**
	 * A leading '+' is allowed but no '-', with only digits after it.
	 */
	public static boolean isUnsignedInteger(String aText)
	{
		int i;
		int len;
		if ((len = aText.length()) <= 0)
			return false;
		for (i = 0; i < len; i++)
		{
		  if (i == 0)
		  {
		    if (!isDigit(aText.charAt(i)) && (aText.charAt(i) != '+'))
		    	return false;
		  }
		  else if (!isDigit(aText.charAt(i)))
		  	return false;
		}
		return true;
	}
	
	/**
	 * Drops a .wav extension of any case and a trailing _N whose N passes isSignedInteger. It then
	 * tries base_1, base_2 and so on, re-adding lower-case .wav if one was dropped, until the path
	 * doesn't exist. "take_3.WAV" yields "take_1.wav" when that file is absent, while other
	 * extensions stay in the base, so "a.mp3" yields "a.mp3_1".
	 */
	public static String uniqueFileName(String aName)
	{
		String ss;
		String name;
		int i, flag;
		File f;
		int pos;

		pos       = 0;
		name      = aName;
		flag      = 0;
		if ((pos = aName.lastIndexOf(".")) >= 0)
		{
			ss = aName.substring(pos);
			ss = ss.toLowerCase();
    	if (ss.equals(".wav"))
    	{
    		name = aName.substring(0, aName.length() - 4);
      	flag = 1;
      }
			else
				name = aName;
    }
		else
			name = aName;
    name = new String(name);
		// strip an existing numeric "_N" suffix
		if ((pos = name.lastIndexOf("_")) >= 0)
		{
			ss = name.substring(pos + 1);
			ss = ss.toLowerCase();
			if (TempoSettings.isSignedInteger(ss))
			  name = name.substring(0, pos); 
		}
		
		// Numbering restarts at 1 on each call, so the lowest free number is reused.
		i = 1;
		while (true)
		{
  		ss = new String(name);
  		ss += "_";
  		ss += Integer.toString(i);
  		if (flag != 0)
    		ss += ".wav";
    	f = new File(ss);
    	if (!f.exists())
    		break;
    	i++;
		}
		return ss;
  }
	
	/**
	 * Splits on this platform's separator and writes the piece count, then each piece as a String
	 * object. On Unix "a/b/c" becomes 3, "a", "b", "c", and a leading separator gives an empty
	 * first piece.
	 */
	public static void writePath(ObjectOutputStream stream, String path) throws IOException
	{
		Vector v = new Vector(0);
		String ss;
		int pos;
		int i;
		
		ss = path;
		while (true)
		{
			if ((pos = ss.indexOf(File.separator)) == -1)
			{
				v.add(ss);
				break;
			}
			v.add(ss.substring(0, pos));
			ss = ss.substring(pos + 1, ss.length());
		}
		stream.writeInt(v.size());
		for (i = 0; i < v.size(); i++)
			stream.writeObject((String)v.get(i));
	}
	
	/**
	 * Joins the pieces with the reading platform's separator, which may differ from the one used
	 * when writing. A count of 0 returns the empty string.
	 */
	public static String readPath(ObjectInputStream stream) throws IOException, ClassNotFoundException
	{
		String result;
		int nn, i;
		
		result = new String("");
		nn     = stream.readInt();
		for (i = 0; i < nn; i++)
		{
			result += (String)stream.readObject();
			if (i < (nn - 1))
				result += File.separator;
		}
		return result;
	}
	
	/**
	 * Scales by 10^dec, truncates toward zero, then rounds halves away from zero. For
	 * roundTo(-1.25, 1): -12.5 has integer part -12 and fraction -0.5, giving -13 and then -1.3. A
	 * negative dec leaves the factor at 1.
	 */
	public static double roundTo(double aValue, int dec)
	{
    double factor;
    double value;
    int i;

    factor = 1;
    for (i = 0; i < dec; i++)
      factor *= 10;
    value  = aValue * factor;
    // fractional and integer portions
    double v  = value - (int)(value);
    double i3 = (int)(value);
		if (v >= 0.5)
			i3 += 1;
		if (v <= -0.5)
			i3 -= 1;
		return i3 / factor;
	}
	
	/**
	 * Rounds to milliseconds and prints minutes:seconds.millis with two-digit minutes and seconds
	 * and three-digit millis. Minutes don't wrap into hours, so 3725.5 gives "62:05.500".
	 */
	public static String formatTime(double aSeconds)
	{
		String ss;
		int h, m, s, mi;
		double value;

	  value = roundTo(aSeconds, 3);
	  // h holds whole seconds here, and mi the remaining milliseconds.
	  h     = (int)(value);
	  mi    = (int)(value*1000) - (h*1000);
		s     = h;
		m     = s / 60;
		s    -= (m * 60);
		ss    = new String();
		if (m < 10)
			ss += "0";
		ss += Integer.toString(m);
		ss += ":";
		if (s < 10)
			ss += "0";
		ss += Integer.toString(s);
    ss += ".";
		
		if (mi < 10)
			ss += "00";
		else if (mi < 100)
			ss += "0";
		
		ss += Integer.toString(mi);
		return ss;
	}

	/**
	 * Fills the array with a windowed-sinc low-pass centred on tap (length - 1) / 2, using integer
	 * division. That tap takes the sinc limit 2fc/fs directly to avoid dividing by zero; 1 kHz at
	 * 44.1 kHz gives about 0.0454.
	 */
	public static void fillLowPass(float[] aFilter, float aFrequency, float aSampleRate)
	{
		int i;
		
		// Function:
		// sin(2*pi*fc*(n - (n - 1)/2)/fs) / (pi*(t - (N - 1)/2))

		for (i = 0; i < aFilter.length; i++)
		{
			if (i == ((aFilter.length - 1) / 2))
			{
				aFilter[i] = (aFrequency * 2) / aSampleRate;
			}
			else
				aFilter[i] = (float)(Math.sin((2 * Math.PI * aFrequency * (i - ((aFilter.length - 1) / 2))) / aSampleRate) / (Math.PI * (i - ((aFilter.length - 1) / 2))));
		}

		// now multiply by the blackman window
		for (i = 0; i < aFilter.length; i++)
		  aFilter[i] = (float)(aFilter[i] * (0.42 - 0.5 * Math.cos(2 * Math.PI * i / (aFilter.length - 1)) + 0.08 * Math.cos(4 * Math.PI * i / (aFilter.length - 1))));
	}
	
	/**
	 * This works by spectral inversion of a lowpass filter.
	 */
	public static void fillHighPass(float[] aFilter, float aFrequency, float aSampleRate)
	{
		int i;

		fillLowPass(aFilter, aFrequency, aSampleRate);

		// spectral inversion
		for (i = 0; i < aFilter.length; i++)
			aFilter[i] = -aFilter[i];
		// Adding 1 at the centre tap turns the negated kernel into an impulse minus the low-pass.
		aFilter[(aFilter.length - 1) / 2] += 1;
	}
	
	/**
	 * Sums, tap by tap, a low-pass at the top frequency and a high-pass at the bottom frequency,
	 * the latter built in a scratch array of the same length.
	 */
	public static void fillBandPass(float[] aFilter, float aTopFrequency, float aBottomFrequency, float aSampleRate)
	{
		int i;
		float[] bp = new float[aFilter.length];

		fillLowPass(aFilter, aTopFrequency, aSampleRate);

		fillHighPass(bp, aBottomFrequency, aSampleRate);

		// mix the two
		for (i = 0; i < aFilter.length; i++)
			aFilter[i] = aFilter[i] + bp[i];
	}
	
	public static void fillBandStop(float[] aFilter, float aTopFrequency, float aBottomFrequency, float aSampleRate)
	{
		int i;

		// Negates the summed kernel and adds 1 at the centre tap, the same inversion fillHighPass
		// applies.
		fillBandPass(aFilter, aTopFrequency, aBottomFrequency, aSampleRate);

		// invert the band-pass for a band-stop
		for (i = 0; i < aFilter.length; i++)
			aFilter[i] = -aFilter[i];
		aFilter[(aFilter.length - 1) / 2] += 1;
	}
	
	// the second argument is not used; every effect is created with true
	public static Effect createEffect(byte kind, boolean bypass)
	{
		switch (kind)
		{
			case 0  : return new DelayEffect(true);
			case 1  : return new Chorus(true);
			case 2  : return new BassChorus(true);
			case 3  : return new EchoEffect(true);
			case 4  : return new SimpleReverb(true);
			case 5  : return new ReverbEffect(true);
			case 6  : return new GraphicEqualizer(true);
			case 7  : return new ParametricEqualizer(true);
			case 8  : return new NotchFilter(true);
			case 9  : return new SimpleCompressor(true);
			case 10 : return new Compressor(true);
			case 11 : return new Limiter(true);
			case 12 : return new NoiseGate(true);
			case 13 : return new BouncingEchoEffect(true);
			case 14 : return new SideChainCompressor(true);
		}
		return null;
	}
	
	/**
	 * Writes a sound file out as WAVE at dest, returning false instead of throwing on any failure.
	 * The lower-cased extension after the last dot must match a type from
	 * AudioSystem.getAudioFileTypes. A dot at the very start or end of the path fails at once, so
	 * "clip.AIFF" is checked as "aiff".
	 */
	public static boolean convertAudio(File source, File dest)
	{
		String ss;
		int pos;
		AudioFileFormat.Type[] aff;
		AudioFileFormat.Type aft;
		boolean found;
		int i;
		AudioInputStream ais;
		AudioFormat af;
		AudioFormat.Encoding encoding;

		found = false;
		pos   = source.getPath().lastIndexOf('.');

		ss    = "";
		if ((pos <= 0) || (pos >= (source.getPath().length() - 1)))
			return false;

		ss    = source.getPath().substring(pos + 1);
		ss    = ss.toLowerCase();
		aff   = AudioSystem.getAudioFileTypes();
		aft   = null;
		for (i = 0; i < aff.length; i++)
		{
			if (ss.equals(aff[i].getExtension()))
			{
				found = true;
				aft   = aff[i];
				break;
			}
		}
		if (!found)
			return false;

		// check if it's present
		if (!source.exists())
			return false;

		// check for .wav format
		if (aft.getExtension().equals("wav"))
		{
			try
			{
				// import the audio input stream
				ais = AudioSystem.getAudioInputStream(source);
				if (ais != null)
				{
					AudioSystem.write(ais, AudioFileFormat.Type.WAVE, dest);
					return true;
				}
				else
					return false;
			}
			catch (UnsupportedAudioFileException ex)
			{
				return false;
			}
			catch(IOException ex)
			{
				return false;
			}
		}

		try
		{
			af = AudioSystem.getAudioFileFormat(source).getFormat();
			// A-law and μ-law are decoded to signed PCM, PCM keeps its signedness and any other
			// encoding is refused. 8-bit audio is then forced to signed PCM whatever its source
			// encoding.
			if ((af.getEncoding() == AudioFormat.Encoding.ALAW) || (af.getEncoding() == AudioFormat.Encoding.ULAW))
				encoding = AudioFormat.Encoding.PCM_SIGNED;
			else if ((af.getEncoding() == AudioFormat.Encoding.PCM_SIGNED) || (af.getEncoding() == AudioFormat.Encoding.PCM_UNSIGNED))
				encoding = af.getEncoding();
			else
				return false;
			if (af.getSampleSizeInBits() == 8)
				encoding = AudioFormat.Encoding.PCM_SIGNED;
			// The source is opened as a stream here, since the format query above reads only its
			// header information.
			ais = AudioSystem.getAudioInputStream(encoding, AudioSystem.getAudioInputStream(source));
			AudioSystem.write(ais, AudioFileFormat.Type.WAVE, dest);
			return true;
		}
		catch (UnsupportedAudioFileException ex)
		{
			return false;
		}
		catch(IOException ex)
		{
			return false;
		}
	}
}
