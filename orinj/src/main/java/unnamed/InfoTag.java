/*
 * Holds a tag id, a four-character code in the table, and its readable description, each stored as
 * a new String copy.
 */
package unnamed;

public final class InfoTag
	{
	// Members
	String tagId;				// 4cc
	String tagDescription;		// Description

	public InfoTag(String newId, String newDescription)
		{
		tagId = new String(newId);
		tagDescription = new String(newDescription);
		}
	}
