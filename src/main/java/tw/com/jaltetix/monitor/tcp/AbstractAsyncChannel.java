/*
 * Runs one TCP link either as a server that serves one connection at a time or as a client that
 * reconnects, reading framed messages and handing each to the connector. startChannel launches a
 * background thread. The server path accepts in processSocket and starts runServer for each
 * accepted socket, while the client path loops over runClient. Both receive loops call receive,
 * which reads a header and a body whose lengths the connector decides, then runs an InnerJobRunner
 * on the executor or on a new thread. The socket fields, keepRunning and state are shared between
 * these threads and the callers of send and stopChannel, and send needs state STATE_STARTED.
 */
package tw.com.jaltetix.monitor.tcp;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.log4j.Logger;
import org.jpos.iso.ISOUtil;

import tw.com.jaltetix.util.DisposeUtil;

public abstract class AbstractAsyncChannel implements ILink {

	private static Logger logger = 
			Logger.getLogger(AbstractAsyncChannel.class);
	private static Logger apLogger;

	/**
	 * When more message-processing threads than this are active across all channels, each new job
	 * also logs the count to apLogger; the default is 5.
	 */
	private int warningThreadCount = 5;
	/**
	 * Static, so the count spans every channel instance in the JVM; it is changed only while
	 * holding syncObj.
	 */
	private static int threadCount;
	private static Object syncObj;
	/**
	 * Serializes writes in send so that headers and bodies from concurrent callers are not
	 * interleaved on the socket.
	 */
	protected Object syncObject = new Object();
	/**
	 * Monitor that InnerClientRunner notifies when its loop exits; stopChannel waits on it.
	 */
	private Object stopObject = new Object();

	protected ServerSocketChannel ssc = null;
	protected SocketChannel sc = null;
	protected volatile boolean keepRunning = false;
	protected volatile int state = STATE_STOPPED;

	private String linkId;
	
	protected AbstractConnector connector = null;
	private ThreadPoolExecutor executor = null;

	private Modulator modu = new Modulator();
	/**
	 * When true, a short read in readFromSocket throws IOException, which ends the receive loop
	 * and drops the connection. When false, it throws a plain Exception that receive logs and
	 * swallows, so the link stays open.
	 */
	private boolean garbageDisconnect = false;

	public AbstractAsyncChannel(String linkId) {
		this.linkId = linkId;
	}

	public void setTcpReceiver(AbstractConnector connector) {
		this.connector = connector;
	}

	public AbstractConnector getTcpReceiver() {
		return connector;
	}

	public void setExecutor(ThreadPoolExecutor executor) {
		this.executor = executor;
	}

	public void setModulator(Modulator modu) {
		this.modu = modu;
	}

	@Override
	public boolean isConnected() {
		// The socket check runs first; detectSocket, which may send an empty probe when detection
		// is on, runs only if the socket already looks connected.
		boolean ret = isConnectedWithoutSendingTest();
		if (ret) {
			ret = connector.detectSocket();
		}
		return ret;
	}

	/**
	 * In server mode this reports whether the listening socket is open, not whether a client is
	 * attached.
	 */
	public boolean isConnectedWithoutSendingTest() {
		boolean ret = false;
		if (isServer()) {
			if (ssc != null) {
				ret = ssc.isOpen();
			}
		} else {
			if (sc != null) {
				ret = sc.isConnected();
			}
		}
		return ret;
	}

	@Override
	public int getState() {
		return state;
	}

	@Override
	public String getLinkId() {
		return linkId;
	}

	public void close() {
		if (sc == null) {
			return;
		}
		try {
			sc.close();
		} catch (Exception e) {
		}
	}

	@Override
	public void stopChannel() {
		// keepRunning is cleared before the sockets are closed so that the loops exit instead of
		// retrying when their blocking calls fail.
		keepRunning = false;
		DisposeUtil.close(sc);
		sc = null;

		DisposeUtil.close(ssc);
		ssc = null;

		// Only InnerClientRunner notifies stopObject, so in client mode this returns once the
		// reconnect loop ends; otherwise the wait ends after 5000 ms.
		synchronized (stopObject) {
			try {
				stopObject.wait(5000);
			} catch (InterruptedException e) {
			}
		}
		this.state = STATE_STOPPED;
		logger.debug("Channel was stopped. ID=" + getLinkId());
	}

	@Override
	public void startChannel() throws IOException {
		// A channel can start only from STATE_STOPPED; calling this while running fails instead of
		// opening another socket.
		if (this.state != STATE_STOPPED) {
			throw new IOException("Channel state is not STATE_STOPPED.");
		}
		keepRunning = true;
		if (isServer()) {
			logger.info("listen to :" + getBindPoint());
			ssc = ServerSocketChannel.open();
			// Binding here, before any thread starts, makes a failure such as a port conflict
			// reach the caller as an IOException.
			ssc.socket().bind(getBindPoint());
			new Thread("FISCSocketHandler") {
				@Override
				public void run() {
					AbstractAsyncChannel.this.processSocket();
				}

			}.start();
		} else {
			new InnerClientRunner(this).start();
		}
	}

	// Accepts incoming connections; only one connection is served at a time.
	private void processSocket() {
		while (keepRunning) {
			if (sc != null && sc.isConnected()) {
				Modulator.modulate(1000);
			} else {
				logger.debug("Waitting for connection...");
				this.state = STATE_WAITING;
			}
			try {
				// accept blocks even while a connection is being served, so a second client is
				// accepted and then closed in the else branch below.
				SocketChannel socketCh = ssc.accept();
				if (null == sc || !sc.isConnected()) {
					logger.info("Socket keep alive : " + getIsKeepAlive());
					socketCh.socket().setKeepAlive(getIsKeepAlive());
					String ip_port = socketCh.socket().getInetAddress().getHostAddress()
							+ ":" + socketCh.socket().getPort();
					logger.info("Socket accepted from : " + ip_port);
					apLogger.info("Socket accepted from : " + ip_port);
					InetSocketAddress remote = null;
					InetSocketAddress end = getEndPoint();
					// With an endpoint set, only the matching remote host is accepted. An endpoint
					// port of 0 accepts any source port from that host; any other endpoint port
					// must also match the source port.
					if (end != null) {
						remote = (InetSocketAddress) socketCh.socket().getRemoteSocketAddress();

						InetAddress remoteAddr = remote.getAddress();
						InetAddress endAddr = end.getAddress();

						if (!remoteAddr.equals(endAddr)) {
							logger.warn(
									"Unaccepted remote point requests for connection: "
											+ remoteAddr.toString());
							socketCh.close();
							continue;
						}

						if (end.getPort() != 0) {
							if (end.getPort() != remote.getPort()) {
								logger.warn(
										"Unaccepted remote port for connection: "
												+ remote.getPort());
								socketCh.close();
								continue;
							}
						}
					}
					this.state = STATE_STARTED;
					// sc is assigned before the runner starts so that runServer and send use the
					// new socket.
					sc = socketCh;
					if (connector != null) {
						connector.connected(this.linkId);
					}
					new InnerServerRunner(this).start();
				} else {
					logger.info("socket is in used. System only allow one connection .");
					socketCh.close();
				}

			} catch (IOException e) {
				logger.error("Accept from socket error!", e);
				// An accept failure stops the whole channel, which clears keepRunning and so ends
				// this loop.
				stopChannel();
			}
		}
	}

	private class InnerServerRunner extends Thread {
		private AbstractAsyncChannel channel = null;

		private InnerServerRunner(AbstractAsyncChannel owner) {
			this.channel = owner;
		}

		@Override
		public void run() {
			try {
				channel.runServer();
			} catch (Throwable t) {
				if (t instanceof Exception) {
					logger.error("", t);
					apLogger.error("", t);
				} else {
					logger.fatal("", t);
					apLogger.fatal("", t);
				}
			}
		}
	}

	// Receives from the accepted connection until it is closed.
	private void runServer() {
		// The loop ends when stopChannel clears keepRunning or nulls sc, or when the socket stops
		// reporting connected. An IOException closes the socket instead of being rethrown.
		while (keepRunning && sc != null && sc.isConnected()) {
			try {
				this.receive();
				modu.modulate();
			} catch (IOException e) {
				logger.error("Receive message failed!", e);
				DisposeUtil.close(sc);
			}
		}

	}

	private class InnerClientRunner extends Thread {
		private AbstractAsyncChannel channel = null;
		private InnerClientRunner(AbstractAsyncChannel owner) {
			this.channel = owner;
		}
		@Override
		public void run() {
			while (channel.keepRunning) {
				// With isDelayBefore set, every attempt, including the first, waits
				// reconnectPeriod milliseconds first (10000 by default).
				if (isDelayBefore)
					try {
						Thread.sleep(channel.getReconnectPeriod());
					} catch (InterruptedException e) {
						channel.getLogger().error("", e);
					}
				try {
					channel.runClient();
				} catch (IOException e) {
					channel.state = STATE_STOPPED;
					DisposeUtil.close(channel.sc);
					channel.getLogger().error("", e);
				}
			}
			synchronized (channel.stopObject) {
				channel.stopObject.notifyAll();
			}
		}
	}

	private void runClient() throws IOException {
		InetSocketAddress end = getEndPoint();
		InetSocketAddress bind = getBindPoint();
		String localport = getBindPoint() != null ? getBindPoint().toString() : ""; 		
		logger.info(localport + " connect to :" + end);

		sc = SocketChannel.open();
		// A freshly opened socket is unbound, so this binds it to the configured local point; a
		// null bind point lets the system pick the address and port.
		if (!sc.socket().isBound()) {
			sc.socket().bind(bind);
		}
		logger.info("Socket keep alive : " + getIsKeepAlive());
		sc.socket().setKeepAlive(getIsKeepAlive());
		state = STATE_CONNECTING;
		// connect blocks until the connection is established, so state stays STATE_CONNECTING and
		// send refuses data until it returns.
		sc.connect(end);
		logger.info(sc.socket().getLocalSocketAddress() + " connected."
				+ " (Remote:" + end + ")");
		state = STATE_STARTED;
		if (connector != null) {
			connector.connected(this.linkId);
		}
		while (keepRunning && sc!= null && sc.isConnected()) {
			try {
				receive();
				modu.modulate();
			} catch (IOException e) {
				logger.error("Receive message failed!", e);
				// Both sockets are closed before rethrowing so that InnerClientRunner reconnects
				// with a new SocketChannel.
				DisposeUtil.close(ssc);
				DisposeUtil.close(sc);
				throw e;
			}
		}
	}

	/**
	 * 送出伺服器要求的資料.
	 *
	 * 寫入失敗時關閉連線並拋出IOException.
	 */
	public void send(byte[] header, byte[] body) throws IOException {
		if (state != STATE_STARTED) {
			throw new IOException(
					"Base channel state is not STATE_STARTED!");
		}
		logger.debug("Sending data ...");

		final ByteBuffer[] srcs;
		// With a null header, only the body is written, as a single buffer.
		if (header == null) {
			logger.debug("header:");
			logger.debug("{}");
			logger.debug("body:");
			logger.debug("{" + ISOUtil.hexString(body) + "}");
			srcs = new ByteBuffer[] { ByteBuffer.wrap(body) };
		} else {
			logger.debug("header:");
			logger.debug("{" + ISOUtil.hexString(header) + "}");
			logger.debug("body:");
			logger.debug("{" + ISOUtil.hexString(body) + "}");
			srcs = new ByteBuffer[] { ByteBuffer.wrap(header),
					ByteBuffer.wrap(body) };
		}

		synchronized(syncObject){
			try {
				// One gathering write sends the header buffer and then the body buffer.
				sc.write(srcs);	
			} catch (Exception e) {
				DisposeUtil.close(sc);
				throw new IOException("link ID:"+this.getLinkId()+"is not connected." + e.getMessage());
			}
		}
		logger.debug("Send OK.\n");
	}


	/**
	 * 接收電文.
	 */
	protected void receive() throws IOException {
		if (connector == null) {
			return;
		}

		try {
			logger.debug("Trying to receive message from socket...");

			byte[] header = receiveHeader();
			if (header != null) {
				logger.debug("linkId = {" + getLinkId()
						+ "} Received header:");
				logger.debug("\tHex String = {"
						+ ISOUtil.hexString(header) + "}");
			}

			byte[] body = receiveBody(header);
			if (body != null) {
				logger.debug("Received body:");
				logger.debug("\tHex String = {" + ISOUtil.hexString(body)
						+ "}");
			}

			// With detection on, a frame whose header equals genHeader(0) and that has no body is
			// treated as a link probe and dropped without reaching process.
			if (connector.isDetectSocket() && header != null
					&& header.length > 0
					&& (body == null || body.length == 0)
					&& Arrays.equals(header, connector.genHeader(0))) {
				return;
			}

			// A frame with neither a header nor a body, for example when both lengths are 0, is
			// only logged.
			if ((header != null && header.length > 0)
					|| (body != null && body.length > 0)) {
				logger
						.debug("Have already received a message and dealing with it.");
				InnerJobRunner runner = new InnerJobRunner(this, header,
						body);
				if (executor != null) {
					executor.execute(runner);
				} else {
					new Thread(runner).start();
				}
			} else {
				logger.debug("There is no message at socket.");
			}
		} catch (IOException e) {
			if (getAlertErrorWhenDisconnect()) {
				apLogger.error(
						"Receive error! local:" + this.getBindPoint(),
						e);
			}
			throw e;
		} catch (Exception e) {
			logger.error("Receive error!", e);
		}
	}

	/**
	 * Read Data Header 從Socket取得電文Header資料.
	 */
	protected byte[] receiveHeader() throws Exception {
		byte[] header = null;
		// A header length of 0 or less means frames carry no header, and header stays null.
		int headerLen = getTcpReceiver().getHeaderLength();
		if (headerLen > 0) {
			header = this.readFromSocket(headerLen);
		}
		return header;
	}

	/**
	 * Read Data Body 從Socket取得電文Body資料.
	 */
	protected byte[] receiveBody(byte[] header) throws Exception {
		byte[] body = null;
		// The connector derives the body length from the header just read, which may be null.
		int bodyLen = getTcpReceiver().getBodyLength(header);
		if (bodyLen > 0) {
			body = this.readFromSocket(bodyLen);
		}
		return body;
	}

	/**
	 * 由指定的長度從Socket取得電文.
	 */
	protected final byte[] readFromSocket(int dataLength) throws Exception {
		final byte[] data = new byte[dataLength];
		final ByteBuffer dataBuf = ByteBuffer.wrap(data);
		int readLength = 0;
		// Reads until the buffer is full or a read returns 0, and -1 means the peer closed. For
		// dataLength 10, reads of 6 and then 0 leave position 6, producing "Expected length is 10
		// bytes but 6 bytes."
		do {
			readLength = sc.read(dataBuf);

			if (readLength == -1) {
				throw new IOException("Remote connection is closed!");
			}
		} while (readLength > 0 && dataBuf.hasRemaining());

		if (dataBuf.position() != dataLength) {
			StringBuffer sb = new StringBuffer();
			sb.append("Expected length is ");
			sb.append(dataLength);
			sb.append(" bytes but ");
			sb.append(dataBuf.position());
			sb.append(" bytes.");
			if (garbageDisconnect) {
				throw new IOException(sb.toString());
			} else {
				throw new Exception(sb.toString());
			}

		}
		return data;
	}


	private class InnerJobRunner implements Runnable {
		private AbstractAsyncChannel channel = null;
		private byte[] header;
		private byte[] body;
		private String timeTcpThreadIn;
		private String timeTcpThreadExec;
		/**
		 * Each runner has its own formatter, so SimpleDateFormat instances are not shared between
		 * runners.
		 */
		private final SimpleDateFormat df = new SimpleDateFormat("HHmmssSSS");
		private InnerJobRunner(AbstractAsyncChannel owner, byte[] header,
				byte[] body) {
			this.channel = owner;
			this.header = header;
			this.body = body;
			// Time the frame was queued, as HHmmssSSS. timeTcpThreadExec records when processing
			// actually begins, so the two values show the queueing delay.
			this.timeTcpThreadIn = df.format(new Date());
		}

		@Override
		public void run() {
			synchronized (syncObj) {
				threadCount++;
				logger.info("Start to process a tcp message. Thread count: "
						+ threadCount);
				if (threadCount > warningThreadCount) {
					apLogger.info("Tcp in thread:" + threadCount);
				}
			}
			this.timeTcpThreadExec = df.format(new Date());
			// Throwables are caught here so that the decrement below still runs and an executor
			// thread is not lost.
			try {
				channel.connector.process(this.channel.linkId, header, body, this.timeTcpThreadIn, this.timeTcpThreadExec);
			} catch (Throwable t) {
				if (t instanceof Exception) {
					logger.error("Process incoming message failed.", t);
					apLogger.error("Process incoming message failed.", t);
				} else {
					logger.fatal(
							"Process incoming message failed fatally.", t);
					apLogger.fatal(
							"Process incoming message failed fatally.", t);
				}
			}
			synchronized (syncObj) {
				threadCount--;
				logger.info("End from process a tcp message. Thread count: "
						+ threadCount);
			}
		}
	}

	public abstract boolean isServer();

	public abstract InetSocketAddress getBindPoint();

	public abstract InetSocketAddress getEndPoint();

	protected Logger getLogger() {
		if (logger == null) {
			logger = Logger.getLogger(getClass());
		}
		return logger;
	}


	/**
	 * Milliseconds slept before each client connection attempt when isDelayBefore is true.
	 */
	private int reconnectPeriod = 10000;

	public void setReconnectPeriod(int reconnectPeriod) {
		this.reconnectPeriod = reconnectPeriod;
	}

	public int getReconnectPeriod() {
		return reconnectPeriod;
	}

	private boolean isDelayBefore = false;

	public void setIsDelayBefore(boolean isDelayBefore) {
		this.isDelayBefore = isDelayBefore;
	}

	public boolean getIsDelayBefore() {
		return isDelayBefore;
	}

	private boolean isKeepAlive = false;

	public boolean getIsKeepAlive() {
		return isKeepAlive;
	}

	public void setIsKeepAlive(boolean isKeepAlive) {
		this.isKeepAlive = isKeepAlive;
	}

	public void setWarningThreadCount(int warningThreadCount) {
		this.warningThreadCount = warningThreadCount;
	}

	public void setGarbageDisconnect(boolean b) {
		this.garbageDisconnect = b;
	}

	private boolean alertErrorWhenDisconnect = true;

	static {
		// apLogger falls back to the class logger when AP_LOGGER is unset or the Simulation
		// property is true. logger is already assigned here because its initializer comes earlier
		// in the class.
		String name = System.getProperty("AP_LOGGER");
		boolean isSimulation = Boolean.valueOf(System.getProperty("Simulation"))
				.booleanValue();
		if (name == null || isSimulation) {
			apLogger = logger;
		} else {
			apLogger = Logger.getLogger(name);
		}
		syncObj = new Object();
	}

	public boolean getAlertErrorWhenDisconnect() {
		return this.alertErrorWhenDisconnect;
	}

	public void setAlertErrorWhenDisconnect(boolean alertErrorWhenDisconnect) {
		this.alertErrorWhenDisconnect = alertErrorWhenDisconnect;
	}

}
