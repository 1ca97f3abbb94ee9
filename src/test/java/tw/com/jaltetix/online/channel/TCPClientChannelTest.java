package tw.com.jaltetix.online.channel;

import java.net.InetSocketAddress;

import junit.framework.TestCase;
import junit.textui.TestRunner;

import tw.com.jaltetix.online.DefMainMock;
import tw.com.jaltetix.online.IService;

/*****
 * TCP Client Channel Test 類別 提供對TCP/Client端的物件測試
 */
public class TCPClientChannelTest extends TestCase {

	/***
	 * main 進入點
	 * 
	 * @param args
	 *            - 執行輸入參數
	 */
	public static void main(String args[]) {
		TestRunner.run(TCPClientChannelTest.class);
	}

	/***
	 * 測試類別建構子
	 * 
	 * @param arg0
	 *            - 執行輸入參數
	 */
	public TCPClientChannelTest(String arg0) {
		super(arg0);
	}

	/***
	 * {@inheritDoc}
	 */
	protected void setUp() throws Exception {
		super.setUp();
		DefMainMock.initResource();
	}

	/***
	 * {@inheritDoc}
	 */
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/*****
	 * 測試 TCP Client的連接情況 Test Case
	 *
	 * @throws Exception
	 *             - 此測試方法可能擲出例外
	 */
	public void testClientConnection() throws Exception {
		// Client and server use matching header settings so each side can parse the other's
		// frames.
		IHeader headerClient = new Header(); // 測試用物件
		headerClient.setHeaderLength(2);
		headerClient.setWithHeaderByteLength(false);

		IHeader headerServer = new Header(); // 測試用物件
		headerServer.setHeaderLength(2);
		headerServer.setWithHeaderByteLength(false);

		InetSocketAddress clientEnd = new InetSocketAddress("127.0.0.1", 1234); // 測試用前置條件參數
		// The client end point and the server bind point must be the same address, and port 1234
		// must be free.
		InetSocketAddress serverBind = new InetSocketAddress("127.0.0.1", 1234); // 測試用前置條件參數
		// 在本機的Socket

		TCPClientChannel client = new TCPClientChannel(); // 測試用物件
		client.setId("Client");
		client.setHeader(headerClient);
		client.setEndPoint(clientEnd); // 設定連接到Server端的網路位址與Port
		client.setPeriodReconnect(5000); // 設重新連線時間

		TCPServerChannel server = new TCPServerChannel(); // 測試用物件
		server.setId("Server");
		server.setHeader(headerServer);
		server.setBindPoint(serverBind); // 設定Server端綁定的網路位址與Port
		// The server listens first; otherwise the client would keep retrying every 5000 ms.
		server.startChannel(); // 設定為Client角色時需要先啟動Server

		client.startChannel();

		// Client Channel Ready 的前置作業
		while (!server.isChannelReady() || !client.isChannelReady()) {
			Thread.sleep(1000);
		}

		// Test Connection Channel
		assertEquals(client.getEndPoint(), server.getBindPoint()); // 測試連接網路位址與Port是否相等

		// Test Auto Reconnect
		client.setAutoReconnect(true);
		// With auto reconnect on, closing the socket makes the client's run loop open a new
		// connection.
		client.stopChannel();

		// Channel Ready 的前置作業
		while (!server.isChannelReady() || !client.isChannelReady()) {
			Thread.sleep(1000);
		}

		assertTrue(client.isChannelReady()); // 判斷是否為連結狀態

		// Test Non Auto Reconnect
		client.setAutoReconnect(false);
		client.stopChannel();
		// With auto reconnect off, the run loop returns after the drop, so the client stays
		// disconnected past the 5000 ms retry period.
		Thread.sleep(5000); // 等待一段時間
		assertFalse(client.isChannelReady()); // 判斷是否為連結狀態

		// Test Manually start
		client.setAutoReconnect(true);
		// The run loop has ended, so the channel must be started again.
		client.startChannel();

		// Channel Ready 的前置作業
		while (!server.isChannelReady() || !client.isChannelReady()) {
			Thread.sleep(1000);
		}

		assertTrue(client.isChannelReady()); // 判斷是否為連結狀態
	}

	/*****
	 * 測試 TCP Client的提供的執行緒服務情況 Test Case
	 *
	 * @throws Exception
	 *             - 此測試方法可能擲出例外
	 */
	public void testClientService() throws Exception {
		IHeader header = new Header(); // 測試用物件
		header.setHeaderLength(2);
		header.setWithHeaderByteLength(false);

		// This uses a different port from testClientConnection so a listener left by that test
		// does not collide.
		InetSocketAddress address = new InetSocketAddress("127.0.0.1", 3234); // 測試用前置條件參數
		// 在本機的Socket

		TCPClientChannel client = new TCPClientChannel(); // 測試用物件
		client.setId("Client");
		client.setHeader(header);
		client.setEndPoint(address); // 設定連接到Server端的網路位址與Port
		client.setPeriodReconnect(5000); // 設重新連線時間

		TCPServerChannel server = new TCPServerChannel(); // 測試用物件
		server.setId("Server");
		server.setHeader(header);
		server.setBindPoint(address); // 設定Server端綁定的網路位址與Port
		server.startService(); // 需要先啟動Server

		client.startService();

		// Client Channel Ready 的前置作業
		while (!server.isChannelReady() || !client.isChannelReady()) {
			Thread.sleep(1000);
		}

		// Test Connection Channel
		assertEquals(client.getEndPoint(), server.getBindPoint()); // 測試連接網路位址與Port是否相等

		// Test Auto Reconnect
		client.setAutoReconnect(true);
		client.stopService();
		Thread.sleep(1000); // 等待一段時間
		client.startService();

		// Channel Ready 的前置作業
		while (!server.isChannelReady() || !client.isChannelReady()) {
			Thread.sleep(1000);
		}

		assertTrue(client.isChannelReady()); // 判斷是否為連結狀態

		// Test Non Auto Reconnect
		client.setAutoReconnect(false);
		client.stopService();
		Thread.sleep(5000); // 等待一段時間
		assertFalse(client.isChannelReady()); // 判斷是否為連結狀態

		// Test Manually start
		client.setAutoReconnect(true);
		client.startService();

		// Channel Ready 的前置作業
		while (!server.isChannelReady() || !client.isChannelReady()) {
			Thread.sleep(1000);
		}

		assertTrue(client.isChannelReady()); // 判斷是否為連結狀態

		// 測試手動停止間接結束服務
		assertTrue(client.getServiceState() == IService.START);
		assertTrue(server.getServiceState() == IService.START);
		client.shutdownService();
		server.shutdownService();
		assertTrue(client.getServiceState() == IService.SHUTDOWN);
		assertFalse(client.isChannelReady());
		assertTrue(server.getServiceState() == IService.SHUTDOWN);
		assertFalse(server.isChannelReady());
	}
}
