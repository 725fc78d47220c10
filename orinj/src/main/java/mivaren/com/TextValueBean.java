/*
 * Holds four string properties, named b to e, each with a getter and a synchronized setter;
 * createInstance always throws StateViolationException. Each setter returns early when handed the
 * same reference it already holds.
 */
package mivaren.com;

import java.beans.PropertyChangeEvent;
import java.io.Serializable;

import unnamed.StateViolationException;

public final class TextValueBean implements Serializable {

	private String valueB;
	private String valueC;
	private String valueD;
	private String valueE;

	// Not supported; always throws.
	public final Object createInstance()
	{
		throw new StateViolationException();
	}
	
	public final String getValueB()
	{
		return valueB;
	}
	 

	public final synchronized void setValueB(String valueB)
	{
		// Uses reference identity, not equals, so an equal but distinct string still replaces the
		// stored one.
		if (valueB == this.valueB) { 
			return; 
		}
		PropertyChangeEvent event = 
		new PropertyChangeEvent(this, "b", getValueB(), valueB); 
		this.valueB = valueB;
	}

	
	public final String getValueC()
	{
		return valueC;
	}
	 

	public final synchronized void setValueC(String valueC)
	{
		if (valueC == this.valueC) { 
			return; 
		}
		PropertyChangeEvent event = 
		new PropertyChangeEvent(this, "c", getValueC(), valueC); 
		this.valueC = valueC;
	}
	
	
	public final String getValueD()
	{
		return valueD;
	}
	 

	public final synchronized void setValueD(String valueD)
	{
		if (valueD == this.valueD) { 
			return; 
		}
		PropertyChangeEvent event = 
		new PropertyChangeEvent(this, "d", getValueD(), valueD); 
		this.valueD = valueD;
	}
	
	public final String getValueE()
	{
		return valueE;
	}
	 

	public final synchronized void setValueE(String valueE)
	{
		if (valueE == this.valueE) { 
			return; 
		}
		PropertyChangeEvent event = 
		new PropertyChangeEvent(this, "e", getValueE(), valueE); 
		this.valueE = valueE;
	}
}
