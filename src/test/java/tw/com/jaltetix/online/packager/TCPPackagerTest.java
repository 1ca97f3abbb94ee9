/*
 * Round-trip tests for TCPPackager: each test fills an ISOMsg inside a new Context, builds a
 * one-object pool of packagers from an XML layout file, packs the context to bytes, unpacks those
 * bytes into a second context and packs that again. A test passes only when both packings give the
 * same hex string, so it checks that unpacking keeps everything packing needs, not that each field
 * value matches what was set. setUp calls DefMainMock.initResource before every test.
 */
package tw.com.jaltetix.online.packager;

import java.io.File;

import junit.framework.TestCase;
import junit.textui.TestRunner;

import org.apache.commons.pool.impl.GenericObjectPool;

import tw.com.jaltetix.iso.Bitmap2PackagerPoolableObjectFactory;
import tw.com.jaltetix.online.Context;
import tw.com.jaltetix.online.DefMainMock;
import tw.com.jaltetix.online.ISOMsg;
import tw.com.jaltetix.util.ISOUtil;

public class TCPPackagerTest extends TestCase {

    // =========================================================================
    // === Unit Test Main ======================================================
    // =========================================================================
    /************************************************************************/
    /**
     * Unit test.
     */
    /***********************************************************************/
    public static void main(final String[] args) {
        // Runs every test method of this class with the text-mode JUnit runner when launched as a
        // program.
        TestRunner.run(TCPPackagerTest.class);
    }

    // =========================================================================
    // === Constructors ========================================================
    // =========================================================================
    public TCPPackagerTest(String arg0) {
        super(arg0);
    }

    // =========================================================================
    // === Methods =============================================================
    // =========================================================================

    @Override
    protected void setUp() throws Exception {
        DefMainMock.initResource();
        super.setUp();
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    /************************************************************************
     * 測試 Fix Format 打包拆包是否正常
     * 
     * @throws Exception
     ************************************************************************/
    public void testFixFormatePackUnpack() throws Exception {

        // =========== 測試案例參數設定 ===========
        Context ctx = new Context();
        ISOMsg m = ctx.getIsoMsg();
        // -- 請求訊息主體
        m.set(0, "5123810012338734"); // 卡號
        m.set(1, "000000");
        m.set(2, "000000");
        m.set(3, "170000");
        m.set(4, "000000");

        StringBuffer strb = new StringBuffer();
        // The layout path is relative, so it resolves against the working directory and the tests
        // need a config/default folder there; File.separator keeps it valid on any platform.
        strb.append("config").append(File.separator);
        strb.append("default").append(File.separator);
        strb.append("isoconfigFixFormat.xml");
        Bitmap2PackagerPoolableObjectFactory fact = new Bitmap2PackagerPoolableObjectFactory(strb.toString());
        GenericObjectPool pool = new GenericObjectPool();
        pool.setFactory(fact);
        // Max active, min idle and max idle of 1 keep at most one packager out at a time, enough
        // for one sequential pack, unpack and repack.
        pool.setMaxActive(1);
        pool.setMinIdle(1);
        pool.setMaxIdle(1);
        TCPPackager tcpPkger = new TCPPackager();
        tcpPkger.setPool(pool);
        byte[] raw = tcpPkger.pack(ctx);
        Context ctx2 = tcpPkger.unpack(null, raw);
        // Comparing hex strings rather than the byte arrays makes assertEquals compare contents,
        // since arrays inherit identity equality, and shows the differing bytes on failure.
        assertEquals(ISOUtil.hexString(raw), ISOUtil.hexString(tcpPkger.pack(ctx2)));
    }

    /************************************************************************
     * 測試一般資料 打包拆包是否正常
     * 
     * @throws Exception
     ************************************************************************/
    public void testPackUnpack() throws Exception {
        Context ctx = new Context();
        ISOMsg m = ctx.getIsoMsg();
        m.setMTI("0100");
        m.set(2, "5123810012338734");
        m.set(3, "000000");
        m.set(2, "5129980000013100");// PAN
        m.set(3, "170000");// PROCESS CODE
        m.set(4, "000000000100");// AMOUNT
        m.set(6, "000000000100");// SETTLE AMOUNT
        m.set(7, "0531103613");// DATETIME
        m.set(10, "00000000");// CONVERSION RATE
        m.set(11, "001333");// SYSTEM TRACE AUDIT NUMBER
        m.set(12, "183613");// TIME
        m.set(13, "0531");// DATE
        m.set(14, "0512");// EXPIRATION
        m.set(15, "0601");// SETTLEMENT
        m.set(18, "6011");// MERCHANT TYPE
        m.set(19, "158");// ACQUIRING COUNTRY CODE
        m.set(22, "901");// POS ENTRY MODE - 9:PIN 0:ONLINE CHIP 1:MAG
        m.set(32, "00000000000");// ACQ ID CODE
        m.set(35, "5129980000013100=05121011654181245678");
        m.set(37, "000000000756");// RETREIVAL REFRENCE
        m.set(41, "00000000");// TERMINAL INFO
        m.set(42, "950000000000001");// MERCHANT INFO
        m.set(43, "FISC TEST                TAIPEI       TW");// CARD ACCEPTOR
        // Fields 48 and 52 are given as byte arrays rather than strings; field 52's bytes come
        // from the hex text via ISOUtil.hex2byte.
        m.set(48, "R".getBytes()); // RELATED INFO
        m.set(49, "901"); // POS COND CODE
        m.set(51, "901");// POS PIN CAPTURE CODE
        m.set(52, ISOUtil.hex2byte("054D15B0CDDC8C8F"));// PIN DATA
        m.set(61, "00000000000000000000000000");

        StringBuffer strb = new StringBuffer();
        strb.append("config").append(File.separator);
        strb.append("default").append(File.separator);
        // This test uses the general isoconfig.xml layout, with an MTI and fields numbered 2 to
        // 61, unlike the fixed-format test.
        strb.append("isoconfig.xml");
        Bitmap2PackagerPoolableObjectFactory fact = new Bitmap2PackagerPoolableObjectFactory(strb.toString());
        GenericObjectPool pool = new GenericObjectPool();
        pool.setFactory(fact);
        pool.setMaxActive(1);
        pool.setMinIdle(1);
        pool.setMaxIdle(1);
        TCPPackager tcpPkger = new TCPPackager();
        tcpPkger.setPool(pool);
        byte[] raw = tcpPkger.pack(ctx);
        Context ctx2 = tcpPkger.unpack(null, raw);
        assertEquals(ISOUtil.hexString(raw), ISOUtil.hexString(tcpPkger.pack(ctx2)));
    }
}
