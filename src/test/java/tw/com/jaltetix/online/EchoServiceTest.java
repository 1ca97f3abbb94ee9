package tw.com.jaltetix.online;

import junit.framework.TestCase;

import tw.com.jaltetix.online.controller.MgmtEventHandler;

public class EchoServiceTest extends TestCase {

	/**
	 * A started service sends its echo every period, stays started, and ends when stopped.
	 */
	public void testRunsUntilStopped() throws Exception {
		final int[] sent = { 0 };
		EchoService echo = new EchoService();
		echo.setPeriod(20);
		echo.setMgmtEventHandler(new MgmtEventHandler("0800") {
			public String sendNetworkMgmt(String de70) {
				sent[0]++;
				return "00";
			}
		});
		echo.initService();
		echo.startService();
		Thread.sleep(200);
		assertEquals(2, echo.getServiceState());
		assertTrue(sent[0] > 0);
		echo.stopService();
		echo.join(2000);
		assertFalse(echo.isAlive());
	}
}
