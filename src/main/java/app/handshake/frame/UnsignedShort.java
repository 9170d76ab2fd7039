/*
 * Integer wrapper limited to 0..65535 and ordered by value.
 */
package app.handshake.frame;

import static codec.util.Preconditions.checkRange;

import app.reflect.ReflectiveBase;

public class UnsignedShort extends ReflectiveBase implements Comparable<UnsignedShort> {
	/**
	 * Holds 32767, the largest signed short value.
	 */
	public static final UnsignedShort MID_VALUE = new UnsignedShort(Short.MAX_VALUE);	
	
	static {
		// instance is created and discarded
		new UnsignedShort(0);
	}
	
	public static final UnsignedShort SIXTEEN = new UnsignedShort(16); 
	public static final UnsignedShort SEVENTEEN = new UnsignedShort(17);
	
	private final int value;
	
	public UnsignedShort(int value) {
		checkRange(value, 0, 0xFFFF);
		this.value = value;
	}
	
	@Override
	public int compareTo(UnsignedShort other) {
		// A null argument sorts below every instance instead of throwing.
		if(other == null) {
			return 1;
		}
		else if(value == other.value) {
			return 0;
		}
		else return (value <= other.value) ? -1 : 1;
	}
	
	public int getValue() {
		return value;
	}
}
