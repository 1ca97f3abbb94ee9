package tw.com.jaltetix.online;

import junit.framework.TestCase;

import tw.com.jaltetix.online.controller.MgmtEventHandler;

public class EchoServiceTest extends TestCase {

	/**
	 * A started service sends its echo every period and stays started; a stop holds the echo, a
	 * start after it (a sign-on after a sign-off) sends again, and a shutdown ends the thread.
	 */
	public void testRunsUntilShutdown() throws Exception {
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
		assertEquals(IService.START, echo.getServiceState());
		assertTrue(sent[0] > 0);
		echo.stopService();
		Thread.sleep(100);
		int stopped = sent[0];
		Thread.sleep(200);
		assertEquals(stopped, sent[0]);
		echo.startService();
		Thread.sleep(200);
		assertEquals(IService.START, echo.getServiceState());
		assertTrue(sent[0] > stopped);
		echo.shutdownService();
		echo.join(2000);
		assertFalse(echo.isAlive());
	}
}
