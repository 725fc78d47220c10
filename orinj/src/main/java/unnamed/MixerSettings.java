package unnamed;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.sound.sampled.Mixer;

public final class MixerSettings implements UndoStep
{
/** The description. */
	public String description;
/** The name. */
	public String name;
/** The vendor. */
	public String vendor;
/** The version. */
	public String version;
/** The mixer info. */
	public Mixer.Info mixerInfo;
/** The device index. */
	int deviceIndex;
/** The mode. */
	public int mode;
	
/** Instantiates a new mixer settings.
*/
	public MixerSettings()
	{
		description=new String("");
        name=new String("");
        vendor=new String("");
        version=new String("");
        mixerInfo=null;
        deviceIndex=0;
        mode=0;
    }
	
/** Sets the mixer info.
* @param mi the new mixer info
*/
	public final void setMixerInfo(Mixer.Info mi)
	{
		mixerInfo=mi;
		description=mixerInfo.getDescription();
		name=mixerInfo.getName();
		vendor=mixerInfo.getVendor();
		version=mixerInfo.getVersion();
	}
	
/** Sets the device index.
* @param l the new device index
*/
	public final void setDeviceIndex(int l)
	{
		if(l<0)
		{
			l=0;
        }
		deviceIndex=l;
	}
	
/** Sets the mode.
* @param md the new mode
*/
	public final void setMode(int md)
	{
		if(md!=0&&md!=1&&md!=2)
		{
			md=0;
        }
		mode= md;
	}
	
/** Save to.
* @param stream the stream
* @return true, if successful
*/
	public final boolean saveTo(ObjectOutputStream stream)
	{
		try
		{
			stream.writeObject(description);
			stream.writeObject(name);
			stream.writeObject(vendor);
			stream.writeObject(version);
			stream.writeInt(deviceIndex);
			stream.writeInt(mode);
        }
		catch(IOException ie)
		{
			return false;
		}
		return true;
    }
	
	
/* (non-Javadoc)
 * @see unnamed.UndoStep#save(unnamed.UndoFile)
 */
@Override
public final boolean save(UndoFile stream)
	{
		try
		{
			stream.writeString(description);
			stream.writeString(name);
			stream.writeString(vendor);
			stream.writeString(version);
			stream.writeInt(deviceIndex);
			stream.writeInt(mode);
        }
		catch(IOException ie)
		{
			return false;
		}
		return true;
    }
	
/** Load from.
* @param stream the stream
* @return true, if successful
*/
	public final boolean loadFrom(ObjectInputStream stream)
	{
		try
		{
			description=(String)stream.readObject();
			name=(String)stream.readObject();
			vendor=(String)stream.readObject();
			version=(String)stream.readObject();
			deviceIndex=stream.readInt();
			mode=stream.readInt();
		}
		catch(IOException ie)
		{
			return false;
        }
		catch(ClassNotFoundException cfe)
		{
			return false;
        }
		return true;
	}
	

/* (non-Javadoc)
 * @see unnamed.UndoStep#restore(unnamed.UndoFile)
 */
@Override
public final boolean restore(UndoFile stream)
	{
		try
		{
			description=stream.readString();
			name=stream.readString();
			vendor=stream.readString();
			version=stream.readString();
			deviceIndex=stream.readInt();
			mode=stream.readInt();
        }
		catch(IOException ie)
		{
			return false;
        }
		return true;
	}
}
