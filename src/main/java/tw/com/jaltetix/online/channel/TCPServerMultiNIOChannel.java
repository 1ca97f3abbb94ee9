/*
 * Runs a non-blocking TCP server that serves many clients from one selector thread, splits each
 * client's incoming bytes into header/body messages using the configured header and hands each to
 * onMessage. runChannel opens the listener, retrying after getPeriodReconnect if that fails, then
 * loops on select until the service state is STOP or SHUTDOWN. Accept events go to handleServer,
 * and read or write events go to handleClient, which either flushes the client's outBuf or calls
 * receive. Outgoing data enters through send(SocketChannel, ByteBuffer[]). Per-client state lives
 * in acceptChannels, keyed by getRemoteIp, and is shared with the optional idle-check timer thread
 * and with senders; stopChannel closes the listener, the selector and every client.
 */
package tw.com.jaltetix.online.channel;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;
import org.jpos.iso.ISOUtil;

import tw.com.jaltetix.online.ChannelInfo;
import tw.com.jaltetix.online.Context;
import tw.com.jaltetix.online.IService;
import tw.com.jaltetix.util.DisposeUtil;

public class TCPServerMultiNIOChannel extends AbstractTCPChannel {
	/**
	 * Per-connection state: inBuf keeps received bytes across reads until whole messages are
	 * parsed, outBuf holds bytes still to be written, and outputPending records that write
	 * interest is registered. Both buffers are fixed at bufferSize when the client is accepted, so
	 * a frame longer than that cannot be assembled in inBuf.
	 */
	class ClientInfo {
		private ByteBuffer inBuf;
		private ByteBuffer outBuf;
		private boolean outputPending = false;
		private SocketChannel channel;
		private long timestamp;
		private List outdata;

		public ClientInfo(int lsize) {
			inBuf = ByteBuffer.allocateDirect(lsize);
			outBuf = ByteBuffer.allocateDirect(lsize);
			timestamp = System.currentTimeMillis();
			outdata = new ArrayList();
		}
	}

	/**
	 * Closes clients with no read or write activity for longer than timeoutPeriod ms; for example,
	 * with timeoutPeriod 30000, a client last active 31 s ago is removed and closed. The
	 * timestamps are refreshed only while timeoutPeriod > 0.
	 */
	class CheckIdleTask extends TimerTask {
		public void run() {
			Enumeration en = acceptChannels.keys();
			String key = null;
			ClientInfo ci = null;
			while (en.hasMoreElements()) {
				key = (String) en.nextElement();
				ci = acceptChannels.get(key);
				if (timeoutPeriod > 0
						&& System.currentTimeMillis() - ci.timestamp > timeoutPeriod) {
					acceptChannels.remove(key);
					logger.info("close idle connection:" + ci.channel
							+ " size:" + acceptChannels.size());
					DisposeUtil.close(ci.channel);
				}
			}
		}
	}

	private static final Logger logger = Logger
			.getLogger(TCPServerMultiNIOChannel.class);
	private ServerSocketChannel ssc;
	/**
	 * A Hashtable because the selector thread, the timer thread and callers of send touch it
	 * concurrently; the key is whatever getRemoteIp returns for the socket.
	 */
	private Hashtable<String, ClientInfo> acceptChannels = new Hashtable<String, ClientInfo>();
	private Selector selector;
	private int bufferSize = 4096;
	private Timer timer;
	/**
	 * 0 disables idle checking; it must be set before runChannel starts, as the timer is only
	 * created there.
	 */
	private long timeoutPeriod = 0;

	public TCPServerMultiNIOChannel() {
	}

	public TCPServerMultiNIOChannel(String id, int port) {
		this.setId(id);
		//bind to the wildcard address
		setBindPoint(new InetSocketAddress(port));
	}

	public TCPServerMultiNIOChannel(String id, String host, int port) {
		this.setId(id);
		//bind to specific local host address
		setBindPoint(new InetSocketAddress(host, port));
	}

	public TCPServerMultiNIOChannel(String id, String host, int port,
			String rHost, int rPort) {
		this(id, host, port);
		this.setEndPoint(new InetSocketAddress(rHost, rPort));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see tw.com.jaltetix.online.channel.AbstractTCPChannel#runChannel()
	 */
	protected void runChannel() {
		if (timeoutPeriod > 0) {
			timer = new Timer();
			// First check after 60 s, then every timeoutPeriod ms.
			timer.schedule(new CheckIdleTask(), 60000, timeoutPeriod);
		}
		SelectionKey key = null;
		while (true) {
			// STOP and SHUTDOWN end the loop, which then releases the listener, the clients and the
			// timer.
			if ((getServiceState() == IService.SHUTDOWN || getServiceState() == IService.STOP))
				break;
			try {
				// Setup runs whenever the listener is absent or closed, so a pass after
				// stopChannel has nulled ssc binds a fresh listener and selector.
				if (!isOpen(ssc)) {
					ssc = ServerSocketChannel.open();
					ssc.configureBlocking(false);
					ServerSocket serverSocket = ssc.socket();
					// Lets a restarted listener rebind the port while old connections are still in
					// TIME_WAIT.
					serverSocket.setReuseAddress(true);
					serverSocket.bind(getBindPoint());
					selector = Selector.open();
					ssc.register(selector, SelectionKey.OP_ACCEPT);
					if (ssc.isOpen()) {
						logger.info("Listening : " + getBindPoint());
						setServiceState(IService.START);
						notifyChannelConnected(this);
					}
				}
			} catch (Exception e) {
				// Any setup failure tears everything down and waits getPeriodReconnect before the
				// next attempt.
				stopChannel();
				ISOUtil.sleep(getPeriodReconnect());
				continue;
			}
			try {
				selector.select();
			} catch (Exception ioe) {
				logger.error("select exception:", ioe);
				return;
			}

			Iterator it = selector.selectedKeys().iterator();
			while (it.hasNext()) {
				key = (SelectionKey) it.next();
				// The selector never clears its selected-key set itself, so each key is removed
				// here to avoid handling it again on the next select.
				it.remove();
				if (!key.isValid()) {
					logger.debug("key is not valid:");
					continue;
				}
				if (key.isAcceptable()) {
					try {
						handleServer(key);
					} catch (IOException ioe) {
						// An accept failure leaves runChannel as an unchecked exception, skipping
						// the cleanup after the loop.
						throw new IllegalStateException(ioe);
					}
				} else if (key.isReadable() || key.isWritable()) {
					SocketChannel sc = null;
					try {
						handleClient(key);
					} catch (Exception ioe) {
						logger.error("connection is closed." + ioe);
						sc = (SocketChannel) key.channel();
						String chlKey = getRemoteIp(sc);
						acceptChannels.remove(chlKey);
						key.cancel();
						DisposeUtil.close(sc);
					}
				} else {
					logger.error("unknow key state:" + key);
				}
			}
		}
		logger.info("service state:" + getServiceState() + " go stop channel");
		stopChannel();
		if (timer != null)
			timer.cancel();
		if (logger.isDebugEnabled())
			logger.debug("Exit runChannel()");
	}

	/**
	 * Closes the listener, the selector and all clients; while the state is neither STOP nor
	 * SHUTDOWN, the run loop reopens the listener on its next pass.
	 */
	public void stopChannel() {
		logger.info("Channel was stopped. ID=" + getId());
		DisposeUtil.close(ssc);
		ssc = null;
		if (selector != null) {
			try {
				selector.close();
			} catch (IOException e) {
				logger.error("", e);
			}
		}
		Enumeration en = acceptChannels.keys();
		String key = null;
		ClientInfo ci = null;
		while (en.hasMoreElements()) {
			key = (String) en.nextElement();
			ci = acceptChannels.remove(key);
			DisposeUtil.close(ci.channel);
		}
	}

	public boolean isChannelReady() {
		return isOpen(ssc);
	}

	/**
	 * Routes to the client whose table key equals the destination's socket info; returns false
	 * when there is no destination or that client is gone.
	 */
	protected boolean sendChannel(Context ctx) {
		ChannelInfo chlInfo = ctx.getDestChannel();
		if (chlInfo != null) {
			String key = chlInfo.getSocketInfo();
			ClientInfo ci = acceptChannels.get(key);
			if (ci == null) {
				return false;
			}
			return super.sendChannel(ci.channel, ctx);
		}
		return false;
	}

	/**
	 * There is no single socket for this channel; per-client sockets come from the keyed overload.
	 */
	public SocketChannel getSocketChannel() {
		return null;
	}

	public SocketChannel getSocketChannel(String keyid) {
		SocketChannel ret = null;
		ClientInfo ci = acceptChannels.get(keyid);
		if (ci != null)
			ret = ci.channel;
		return ret;
	}

	/**
	 * Accepts the connection, makes it non-blocking, watches it for reads only and records its
	 * ClientInfo.
	 */
	protected void handleServer(SelectionKey key) throws IOException {
		ServerSocketChannel server = (ServerSocketChannel) key.channel();
		SocketChannel sc = server.accept();
		sc.configureBlocking(false);
		sc.register(selector, SelectionKey.OP_READ);
		registeredClient(sc);
	}

	/**
	 * Write readiness is served before reads. Locking the socket serializes the flush with
	 * send(SocketChannel, ByteBuffer[]), which fills outBuf under the same lock.
	 */
	protected void handleClient(SelectionKey key) throws Exception {
		ClientInfo ci = null;
		SocketChannel sc = (SocketChannel) key.channel();
		String chlKey = getRemoteIp(sc);
		ci = acceptChannels.get(chlKey);
		if (ci == null) {
			throw new IOException("client not exist:" + chlKey);
		}
		if (key.isWritable()) {
			synchronized (sc) {
				send(ci);
			}
			if (timeoutPeriod > 0) {
				ci.timestamp = System.currentTimeMillis();
			}
		} else if (key.isReadable()) {
			receive(sc);
			if (timeoutPeriod > 0) {
				ci.timestamp = System.currentTimeMillis();
			}
		}
	}

	protected void registeredClient(SocketChannel channel) {
		ClientInfo ci = new ClientInfo(bufferSize);
		ci.channel = channel;
		logger.info("accept client:" + channel.socket());
		String key = getRemoteIp(channel);
		acceptChannels.put(key, ci);
	}

	/**
	 * Reads append to inBuf; a flipped duplicate parses whole frames without moving inBuf, and
	 * bytesProcessed counts what was consumed. The final compact keeps only the unparsed tail.
	 * Example: 17 bytes held, one 2+10 byte frame parsed, so bytesProcessed = 12; flip sets the
	 * limit to 17, position 12, and compact moves the 5 leftover bytes to the front, leaving
	 * position 5 for the next read.
	 */
	protected void receive(SocketChannel sc) throws IOException {
		byte[] header = null;
		byte[] body = null;
		logger.info("alive size:" + acceptChannels.size());
		ClientInfo ci = acceptChannels
				.get(getRemoteIp(sc));
		int readlen = ci.channel.read(ci.inBuf);
		// -1 means the peer closed; the IOException makes runChannel drop the client.
		if (readlen == -1) {
			logger.error("receive -1 : remote socket is close.");
			throw new IOException("receive -1 : remote socket is close.");
		}
		if (readlen == 0) {
			logger.info("receive len 0");
			return;
		}
		ByteBuffer tmpBuf = ci.inBuf.duplicate();
		tmpBuf.flip();
		int bytesProcessed = 0;
		while (tmpBuf.hasRemaining()) {
			try {
				header = receiveHeader(tmpBuf);
				// A null header or body means the frame is not complete yet; its bytes stay in
				// inBuf because bytesProcessed was not advanced.
				if (header == null) {
					logger.debug("header is null");
					break;
				}
				body = receiveBody(tmpBuf, header);
				if (body == null) {
					logger.debug("body is null");
					break;
				}

				// With socket detection on, a header equal to the header generated for a
				// zero-length body is an empty probe and is skipped without reaching onMessage.
				if (isDetectSocket() && header != null && header.length > 0
						&& (body == null || body.length == 0)) {
					logger.info("isDetectSocket");
					// This is a detection socket event message.
					// It is an empty message.
					// Check if it the empty message.
					if (Arrays.equals(header, getHeader().genHeader(0, null))) {
						logger.debug("return empty msg.");
						// It is the empty message.
						// Skip it.
						bytesProcessed += header.length;
						// Parsing goes on with the bytes after the empty message.
						continue;
					}
				}
				if (header == null || header.length == 0) {
					if (body == null || body.length == 0) {
						// abnormal condition....
						// maybe end of socket stream....
						logger.debug("There is no message at socket.");
						continue;
					}
				}

				// Process default socket server heart beat process.
				byte[] retHeartBeatData = processHeartBeat(header, body);
				// A non-null reply means the message was a heartbeat; the reply is written back
				// directly and the message is not passed on.
				if (retHeartBeatData != null) {
					logger.info("retHeartBeatData");
					sc.write(ByteBuffer.wrap(retHeartBeatData));
					bytesProcessed += header.length + body.length;
					continue;
				}

				if (header != null) {
					logger.debug("Id = {" + getId() + "} " + "Received header:");
					logger.debug("\tHexStr = {" + ISOUtil.hexString(header) + "}");
				}
				if (body != null) {
					logger.debug("Received body:");
					logger.debug("\tHexStr = {" + ISOUtil.hexString(body) + "}");
				}
				bytesProcessed += (header != null ? header.length : 0)
						+ (body != null ? body.length : 0);
				onMessage(getRemoteIp(sc), getId(), header, body);
			} catch (IOException ioe) {
				// Bytes already consumed are removed from inBuf before the error is rethrown.
				if (bytesProcessed > 0) {
					ci.inBuf.flip();
					ci.inBuf.position(bytesProcessed);
					ci.inBuf.compact();
				}
				throw ioe;
			} catch (BufferUnderflowException bue) {
				logger.error("", bue);
				break;
			} catch (Exception e) {
				logger.error("", e);
				break;
			}
		}
		if (bytesProcessed > 0) {
			ci.inBuf.flip();
			ci.inBuf.position(bytesProcessed);
			ci.inBuf.compact();
		}
	}

	/**
	 * Returns null when the header length is negative or more than the remaining bytes; otherwise
	 * it consumes exactly that many bytes. Advancing tmpBuf here is harmless when the body then
	 * turns out to be incomplete, since tmpBuf is only a view.
	 */
	protected byte[] receiveHeader(ByteBuffer tmpBuf) throws Exception {
		byte theHeader[] = null;
		int headerLen = getHeader().getHeaderLength();
		if (headerLen > tmpBuf.remaining()) {
			logger.info("headerLen:" + headerLen + " tmpBuf.remaining()"
					+ tmpBuf.remaining());
		}
		if (headerLen < 0 || tmpBuf.remaining() < headerLen) {
			// There is no message at the socket.
		} else {
			// There is message at the socket.
			theHeader = new byte[headerLen];
			tmpBuf.get(theHeader);
		}
		return theHeader;
	}

	/**
	 * The body length comes from the header object; a negative length or too few remaining bytes
	 * gives null and leaves the buffer unchanged.
	 */
	protected byte[] receiveBody(ByteBuffer tmpBuf, byte[] theHeader)
			throws Exception {
		byte theBody[] = null;
		int bodyLen = getHeader().getBodyLength(theHeader);
		if (bodyLen > tmpBuf.remaining()) {
			logger.info("bodyLen:" + bodyLen + " tmpBuf.remaining()"
					+ tmpBuf.remaining());
		}
		if (bodyLen < 0 || tmpBuf.remaining() < bodyLen) {
			// There is no message at the socket.
		} else {
			// There is message at the socket.
			theBody = new byte[bodyLen];
			tmpBuf.get(theBody);
		}
		return theBody;
	}

	/**
	 * Expects outBuf in read mode, holding data from position to limit. A call from handleClient
	 * resumes a partial write from where it stopped.
	 */
	private void send(ClientInfo ci) throws Exception {
		int len = ci.outBuf.remaining();
		int nBytes = ci.channel.write(ci.outBuf);
		// On a partial write, the rest stays in outBuf and write interest is added so the selector
		// finishes it; the selector is woken, as a select in progress does not see the new interest.
		if (nBytes != len) {
			ci.outputPending = true;
			ci.channel.register(selector, SelectionKey.OP_WRITE
					| SelectionKey.OP_READ);
			selector.wakeup();
		} else {
			ci.outBuf.clear();
			// Once the buffer is drained, write interest is dropped so the selector does not keep
			// reporting an always-writable socket.
			if (ci.outputPending) {
				ci.outputPending = false;
				ci.channel.register(selector, SelectionKey.OP_READ);
			}
		}
	}

	/**
	 * After a full flush outBuf has been cleared and is ready for puts; after a partial one it is
	 * still in read mode, so compact switches it back. The new data is appended, flipped and
	 * flushed. On a write failure the client is removed and closed, and false is returned.
	 */
	protected boolean send(SocketChannel socketChl, ByteBuffer[] srcs) {
		boolean ret = false;
		synchronized (socketChl) {
			String key = getRemoteIp(socketChl);
			ClientInfo ci = acceptChannels.get(key);
			if (ci != null) {
				// Output still pending is kept in front of the new data.
				if (ci.outputPending) {
					ci.outBuf.compact();
				}
				for (int i = 0; i < srcs.length; i++) {
					ci.outBuf.put(srcs[i]);
				}
				ci.outBuf.flip();
				try {
					send(ci);
					ret = true;
				} catch (Exception e) {
					logger.error("" + socketChl, e);
					acceptChannels.remove(key);
					ci.outBuf.clear();
					ci.inBuf.clear();
					DisposeUtil.close(ci.channel);
					ci = null;
				}
			}
		}
		return ret;
	}

	// test
	public static void main(String[] args) throws Exception {
		TCPServerMultiNIOChannel server = new TCPServerMultiNIOChannel("",
				"localhost", 6615);
		Header h = new Header();
		h.setHeaderLength(2);
		server.setHeader(h);
		server.setJobExecutor(new ThreadPoolJobExecutor());

		Thread t = new Thread(server);
		t.start();
		System.out.println("server ready....CTRL-D to exit");
		while (System.in.read() > 0) {
			Thread.sleep(5000);
		}
		server.stopChannel();
		t.join();
	}

	public int getBufferSize() {
		return bufferSize;
	}

	/**
	 * Affects only clients accepted after the change.
	 */
	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}

	public long getTimeoutPeriod() {
		return timeoutPeriod;
	}

	public void setTimeoutPeriod(long timeoutPeriod) {
		this.timeoutPeriod = timeoutPeriod;
	}
}//end class
