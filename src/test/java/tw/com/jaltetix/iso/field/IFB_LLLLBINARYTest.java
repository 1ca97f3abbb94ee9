/*
 * Checks a round trip through IFB_LLLLBINARY at its maximum length: a 9999-byte zero-filled value
 * packs to 10001 bytes, two more than the data, and unpacking that buffer must consume every byte
 * and give back 9999 bytes.
 */
package tw.com.jaltetix.iso.field;

import junit.framework.TestCase;

import org.jpos.iso.ISOBinaryField;
import org.jpos.iso.ISOException;

public class IFB_LLLLBINARYTest extends TestCase {

	public IFB_LLLLBINARYTest(String arg0) {
		super(arg0);
	}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
	}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#tearDown()
	 */
	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testPackISOComponent() throws ISOException {
		byte[] b = new byte[9999];
		IFB_LLLLBINARY f = new IFB_LLLLBINARY( 9999, "test" );
		ISOBinaryField isof = new ISOBinaryField( 53 , b );
		byte[] tmp = f.pack( isof );
		assertEquals( 10001 , tmp.length );
		int size = f.unpack( isof , tmp , 0 );
		assertEquals( size , tmp.length );
		assertEquals( 9999 , ((byte[])isof.getValue()).length );
	}

	

}
