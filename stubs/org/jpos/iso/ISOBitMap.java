/* Stand-in for org.jpos.iso.ISOBitMap: our own small replacement, written from this project's callers. */
package org.jpos.iso;

import java.io.PrintStream;
import java.util.BitSet;

/**
 * The bitmap of a message (field -1): bit n set when field n is present.
 */
public class ISOBitMap extends ISOField {

	public ISOBitMap(int n) {
		super(n, (Object) null);
	}

	public ISOBitMap(int n, BitSet v) {
		super(n, (Object) v);
	}

	public void dump(PrintStream p, String indent) {
		p.println(indent + "<!-- bitmap " + value + " -->");
	}
}
