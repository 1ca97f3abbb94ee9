/*
 * Passes constructors through to jPOS IF_CHAR and adds no behaviour.
 */
package tw.com.jaltetix.iso.field;

public class IF_CHAR extends org.jpos.iso.IF_CHAR {
	public IF_CHAR() {
		super();
	}

	public IF_CHAR(int len, String description) {
		super(len, description);
	}
}
