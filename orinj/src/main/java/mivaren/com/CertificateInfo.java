/*
 * Holds the descriptive fields of a certificate as a serializable, cloneable bean: issuer and
 * subject principals, algorithm, three dates, label, version and comment. Equality and hashing
 * both cover the same nine fields, with nulls handled by two static helpers, so equal beans always
 * hash alike. A static block registers a java.beans persistence delegate for X500Principal once,
 * when the class loads, so the principals can be encoded by name.
 */
package mivaren.com;

import java.beans.DefaultPersistenceDelegate;

import unnamed.PersistenceRegistry;

public class CertificateInfo implements java.io.Serializable, Cloneable
{
	private javax.security.auth.x500.X500Principal issuer;
	private javax.security.auth.x500.X500Principal subject;
	private String algorithm;
	private java.util.Date createdDate;
	private java.util.Date startDate;
	private java.util.Date endDate;
	private String label;
	/**
	 * Defaults to 1, so a freshly built bean with every other field null hashes to 1.
	 */
	private int version = 1;
	private String comment;

	static
	{
		// DefaultPersistenceDelegate with the "name" property makes an encoder rebuild each
		// principal through the X500Principal(String) constructor, fed by getName(). X500Principal
		// has no no-argument constructor or setters, so it could not be rebuilt otherwise.
		PersistenceRegistry.register(javax.security.auth.x500.X500Principal.class,
				new DefaultPersistenceDelegate(new String[] { "name" }));
	}

	
	/**
	 * super.clone copies every field shallowly. Principals and strings are shared, but each Date
	 * is mutable and so is copied, which keeps date changes on the clone out of the original. All
	 * three dates must be non-null before cloning, or the Date.clone calls throw
	 * NullPointerException.
	 */
	protected Object clone()
	{
		try
		{
			CertificateInfo result = (CertificateInfo)super.clone();
			result.createdDate = (java.util.Date)createdDate.clone();
			result.startDate = (java.util.Date)startDate.clone();
			result.endDate = (java.util.Date)endDate.clone();
			return result;
		}
		catch (CloneNotSupportedException exception)
		{
			// Cannot happen while the class implements Cloneable, so it is reported as an
			// AssertionError instead of a checked exception.
			throw new AssertionError(exception);
		}
	}

	public javax.security.auth.x500.X500Principal getIssuer()
	{
		return issuer;
	}

	public synchronized void setIssuer(javax.security.auth.x500.X500Principal value)
	{
		javax.security.auth.x500.X500Principal oldValue = issuer;
		issuer = value;
	}

	public javax.security.auth.x500.X500Principal getSubject()
	{
		return subject;
	}

	public synchronized void setSubject(javax.security.auth.x500.X500Principal value)
	{
		javax.security.auth.x500.X500Principal oldValue = subject;
		subject = value;
	}

	public String getAlgorithm()
	{
		return algorithm;
	}

	public synchronized void setAlgorithm(String value)
	{
		String oldValue = algorithm;
		algorithm = value;
	}

	public java.util.Date getCreatedDate()
	{
		return createdDate;
	}

	public void setCreatedDate(java.util.Date value)
	{
		java.util.Date oldValue = createdDate;
		createdDate = value;
	}

	public java.util.Date getStartDate()
	{
		return startDate;
	}

	public void setStartDate(java.util.Date value)
	{
		java.util.Date oldValue = startDate;
		startDate = value;
	}

	public java.util.Date getEndDate()
	{
		return endDate;
	}

	public void setEndDate(java.util.Date value)
	{
		java.util.Date oldValue = endDate;
		endDate = value;
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String value)
	{
		String oldValue = label;
		label = value;
	}

	public int getVersion()
	{
		return version;
	}

	public void setVersion(int value)
	{
		int oldValue = version;
		version = value;
	}

	public String getComment()
	{
		return comment;
	}

	public void setComment(String value)
	{
		String oldValue = comment;
		comment = value;
	}

	/**
	 * Always returns null and takes no part in equals or hashCode.
	 */
	public Object getExtra()
	{
		return null;
	}

	public int hashCode()
	{
		// Adds the version to each field's hash, with null fields counting 0, and lets int
		// overflow wrap. Example: version 1, label "a" (hash 97), all else null gives 98.
		return getVersion()
				+ hashOf(getLabel())
				+ hashOf(getIssuer())
				+ hashOf(getComment())
				+ hashOf(getCreatedDate())
				+ hashOf(getSubject())
				+ hashOf(getEndDate())
				+ hashOf(getStartDate())
				+ hashOf(getAlgorithm());
	}

	private static final int hashOf(Object object)
	{
		if (object != null) { return object.hashCode(); }
		else return 0;
	}

	public boolean equals(Object object)
	{
		// instanceof is also false for null, so equals(null) returns false without a dereference.
		if (!(object instanceof CertificateInfo)) { return false; }
		CertificateInfo stub = (CertificateInfo)object;
		if (stub.getVersion() != getVersion()
				|| !equalsNullSafe(stub.getLabel(), getLabel())
				|| !equalsNullSafe(stub.getIssuer(), getIssuer())
				|| !equalsNullSafe(stub.getComment(), getComment())
				|| !equalsNullSafe(stub.getCreatedDate(), getCreatedDate())
				|| !equalsNullSafe(stub.getSubject(), getSubject())
				|| !equalsNullSafe(stub.getEndDate(), getEndDate())
				|| !equalsNullSafe(stub.getStartDate(), getStartDate())
				|| !equalsNullSafe(stub.getAlgorithm(), getAlgorithm()))
		{ return false; }
		return true;
	}

	/**
	 * Two nulls are equal and a single null is unequal; otherwise the first object's own equals
	 * decides.
	 */
	private static final boolean equalsNullSafe(Object object1, Object object2)
	{
		if (object1 != null) { return object1.equals(object2); }
		else if (object2 != null) { return false; }
		return true;
	}
}
