/*
 * JUnit 3 tests that feed sample track 1 and track 2 strings to TrackUtil and check the parsed
 * fields, the packed track 2 and the masked output.
 */
package tw.com.jaltetix.util;

import junit.framework.TestCase;

public class TrackUtilTest extends TestCase {

  public TrackUtilTest(String arg0) {
    super(arg0);
  }
  
  

  protected void setUp() throws Exception {
    super.setUp();
  }

  protected void tearDown() throws Exception {
    super.tearDown();
  }
  public void testParseTrack1() {
    TrackUtil tu = new TrackUtil();
    String track1 = "B5409717409114100^DOE JANE ROSE             ^0609101113440000000000482000000";
    assertTrue(tu.parseTrack1(track1));
    assertTrue(tu.getCvv().equals("482"));
    assertTrue(tu.getExpirDate().equals("0609"));
    assertTrue(tu.getPan().equals("5409717409114100"));
    assertTrue(tu.getPvki().equals("1"));
    assertTrue(tu.getPvv().equals("1344"));
    assertTrue(tu.getServiceCode().equals("101"));
    assertEquals("DOE JANE ROSE             ", tu.getName());
    // This string lacks the leading non-digit format code, so parseTrack1 rejects it.
    String track1err = "5409717409114100^DOE JANE ROSE             ^0609101113440000000000482000000";
    assertFalse(tu.parseTrack1(track1err));
  }
  public void testParseTrack2() {
    TrackUtil tu = new TrackUtil();
    // The 'D' at 16 is skipped as the separator; packTrack2 writes '=' there and drops the
    // trailing 45678.
    tu.parseTrack2("4999370000013104D05121011899158945678");
    assertEquals("0512", tu.getExpirDate());
    assertEquals("1", tu.getPvki());
    assertEquals("8991", tu.getPvv());
    assertEquals("589", tu.getCvv());
    assertEquals("4999370000013104", tu.getPan());
    assertEquals("101", tu.getServiceCode());
    assertEquals("4999370000013104=051210118991589", tu.packTrack2());
  }
  public void testProtectTrack1() {
    String track1 = "B5409717409114100^DOE JANE ROSE             ^0609101113440000000000482000000";
    // Runs only when the protection property is set, and expects the mask character to be 'x'. 50
    // is six past the last '^' at 44.
    if(SystemUtil.getProperty(SystemUtil.SENSITIVE_DATA_PROTECTED) != null ) {
      String ret = TrackUtil.protectTrack1(track1);
      for (int i = 50; i < track1.length(); i++) {
        assertTrue(ret.charAt(i) == 'x');
      }
    }
  }
  public void testProtectTrack2() {
    String tk2 = "4999370000013104=05121011899158945678";
    // 22 is six past the '=' at 16.
    if(SystemUtil.getProperty(SystemUtil.SENSITIVE_DATA_PROTECTED) != null ) {
      String ret = TrackUtil.protectTrack2(tk2);
      for (int i = 22; i < tk2.length(); i++) {
        assertTrue(ret.charAt(i) == 'x');
      }
    }
  }
}
