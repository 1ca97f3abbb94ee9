/*
 * Boots DefMain through DefMainMock with the application name default. It then checks that stop,
 * start and shutdown on the bean named Main reach DefMain and each service in its list, and that
 * the name and config-path getters return non-empty strings.
 */
package tw.com.jaltetix.online;

import java.util.List;

import junit.framework.TestCase;
import junit.textui.TestRunner;

public class DefMainTest extends TestCase{

	public static void main(String[] args) {
		TestRunner.run(DefMainTest.class);
	}
	
	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception {
		// DefMain.main loads the Spring context only while none exists, so after the first test
		// this call changes nothing.
		DefMainMock.initDefMain();
		super.setUp();
	}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#tearDown()
	 */
	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}
	/**
	 * 測試能否正常通訊
	 * @throws Exception
	 */
	public void testService () throws Exception {
		DefMain defMain = (DefMain)DefMain.getBean(DefMain.BEAN_MAIN);
		List serviceList = defMain.getServiceList();
		int size = serviceList.size();
		Thread.sleep(5000);
		defMain.stopService();
		assertTrue(defMain.getServiceState() == IService.STOP);
		for( int i = 0; i < size; i++ ) {
			assertTrue(((IService)serviceList.get(i)).getServiceState() == IService.STOP);
		}
		Thread.sleep(5000);
		defMain.startService();
		assertTrue(defMain.getServiceState() == IService.START);
		for( int i = 0; i < size; i++ ) {
			assertTrue(((IService)serviceList.get(i)).getServiceState() == IService.START);
		}
		Thread.sleep(5000);
		defMain.shutdownService();
		// shutdownService also interrupts the DefMain thread, ending the wait loop in its run
		// method.
		assertTrue(defMain.getServiceState() == IService.SHUTDOWN);
		
		for( int i = 0; i < size; i++ ) {
			assertTrue(((IService)serviceList.get(i)).getServiceState() == IService.SHUTDOWN);
		}
		
	}
	/**
	 * 測試能否正確的取得 ap name
	 */
	public void testGetApName() {
		assertTrue(DefMain.getApName() != null);
		assertFalse("".equalsIgnoreCase(DefMain.getApName()));
	}
	/**
	 * 能否正確的取得 ap dir
	 */
	public void testGetApDirPath() {
		assertTrue(DefMain.getApDirPath() != null);
		assertFalse("".equalsIgnoreCase(DefMain.getApDirPath()));
	}
}
