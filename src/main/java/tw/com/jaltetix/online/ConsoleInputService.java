/*
 * Runs a daemon thread that reads standard input line by line and hands each line to the
 * subclass's readInput while the service is in START. The lifecycle methods only set a shared
 * volatile state, and the reading thread polls that state.
 */
package tw.com.jaltetix.online;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

/**
 * 讀取標準輸入的 service: 啟動後每讀到一行即呼叫 {@link #readInput(String)},
 * 直到 service 關閉或輸入結束. 放入 DefMain 的 serviceList 使用.
 */
public abstract class ConsoleInputService implements IService, Runnable {
	private static final Logger logger = Logger.getLogger(ConsoleInputService.class);
	public static final String ServiceName = "ConsoleInputService";

	/**
	 * 服務狀態
	 */
	volatile private int state = -1;
	private Thread thread;

	public ConsoleInputService() {
	}

	/**
	 * 處理一行輸入
	 * @param line 輸入的一行
	 */
	protected abstract void readInput(String line);

	/**
	 * 停止 (3) 時讀到的行不處理.
	 */
	public void run() {
		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
		try {
			String line = null;
			// Shutdown is noticed only between lines, so a readLine that is blocked must return
			// first; end of input also ends the loop.
			while (state != IService.SHUTDOWN && (line = br.readLine()) != null) {
				if (state == IService.START) {
					try {
						readInput(line);
					} catch (Exception e) {
						// A line that throws is logged, and reading goes on with the next line.
						logger.error("", e);
					}
				}
			}
		} catch (IOException e) {
			logger.error("", e);
		}
		logger.info("exit console input service");
	}

	public void initService() {
		state = IService.INIT;
	}

	/**
	 * 第一次啟動時建立讀取執行緒.
	 */
	public synchronized void startService() {
		state = IService.START;
		// Starting again after a stop reuses the same thread, which kept reading and discarding
		// lines while stopped.
		if (thread == null) {
			thread = new Thread(this, ServiceName);
			thread.setDaemon(true);
			thread.start();
		}
	}

	public void stopService() {
		state = IService.STOP;
	}

	public void shutdownService() {
		state = IService.SHUTDOWN;
	}

	public String getServiceName() {
		return ServiceName;
	}

	public int getServiceState() {
		return state;
	}

	public void setServiceState(int lState) {
		this.state = lState;
	}
}
