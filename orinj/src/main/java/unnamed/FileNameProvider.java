package unnamed;

import java.io.File;

/**
 * The main window as seen by the editors: the file of the open session and
 * whether the session uses a given wave file.
 */
public abstract interface FileNameProvider{
	public abstract File getFile();
	public abstract boolean acceptsName(String path);
}
