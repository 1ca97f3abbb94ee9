/*
 * Passes constructors through to jPOS IFE_LLNUM and adds no behaviour.
 */
package tw.com.jaltetix.iso.field;

public class IFE_LLNUM extends org.jpos.iso.IFE_LLNUM {
	public IFE_LLNUM() {
		super();
	}

	public IFE_LLNUM(int len, String description) {
		super(len, description);
	}
}
