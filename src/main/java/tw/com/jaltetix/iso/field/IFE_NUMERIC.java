/*
 * Passes constructors through to jPOS IFE_NUMERIC and adds no behaviour.
 */
package tw.com.jaltetix.iso.field;

public class IFE_NUMERIC extends org.jpos.iso.IFE_NUMERIC {
	public IFE_NUMERIC() {
		super();
	}

	public IFE_NUMERIC(int len, String description) {
		super(len, description);
	}
}
