/*
 * Frames TCP traffic for a subclass that owns the socket and its read loop. Incoming data goes
 * from receive through receiveHeader and receiveBody, whose sizes the configured IHeader decides,
 * then through the optional probe and heart-beat checks, and finally to onMessage, which wraps the
 * frame in a JobRunner for the job executor. Outgoing contexts go from sendChannel through the
 * packager and header generation into one buffer, then to send on the socket. startChannel runs
 * the subclass's runChannel on its own thread, which send interrupts when a write fails. An
 * IHeader must be set before any send or receive, since both call getHeader() without a null
 * check.
 */
package tw.com.jaltetix.online.channel;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

import tw.com.jaltetix.online.Channel;
import tw.com.jaltetix.online.Context;
import tw.com.jaltetix.util.ISOUtil;

/**
 * 提供TCP Channel的抽象物件，並為LifeCylce預設實作部分介面方法，
 * 讓實作的物件除了實作部分其他介面方法外，直接以此物件實作即可。
 * 此物件提供基本的 Header 處理。
 */
public abstract class AbstractTCPChannel extends Channel implements Runnable {
	private InetSocketAddress bind = null;
	private InetSocketAddress end = null;
	/**
	 * Service state is -1 until setServiceState is called; the atomic lets the channel thread and
	 * callers see each other's updates.
	 */
	private AtomicInteger state = new AtomicInteger(-1);
	/**
	 * Picks the exception readFromSocket throws for a short frame: IOException, which receive
	 * rethrows, or plain Exception, which receive only logs. It is false unless changed, so short
	 * frames are logged and dropped.
	 */
	private boolean garbageDisconnect;
	/**
	 * When true, receive drops a frame whose header equals genHeader(0, null) and which has no
	 * body.
	 */
	private boolean detectSocket;
	private IHeader channelHeader;
	/**
	 * Runs each JobRunner built by onMessage; when execute returns false, that is only logged.
	 */
	private IJobExecutor jobExecutor = new DirectJobExecutor();

	private JobRunnerFactory jobRunnerFactory = new JobRunnerFactory();
	/**
	 * While null, every received frame goes to onMessage.
	 */
	private HeartBeat heartBeat = null;
	
	private boolean isSupportHurgeData = false;

	public abstract SocketChannel getSocketChannel();

	
	public InetSocketAddress getBindPoint() {
		return bind;
	}

	public InetSocketAddress getEndPoint() {
		return end;
	}

	public void setBindPoint(InetSocketAddress lBind) {
		bind = lBind;
	}

	public void setEndPoint(InetSocketAddress lEnd) {
		end = lEnd;
	}

	private final static Logger logger = Logger
			.getLogger(AbstractTCPChannel.class);

	/**
	 * Builds a JobRunner through the factory and passes it to the executor; a refused job is not
	 * retried, and only its header and body hex are logged.
	 */
	protected void onMessage(String remoteIp, String id, 
			byte[] lenHeader, byte[] raw) {
		logger.debug(new StringBuilder().append("onMessage(")
				.append(remoteIp).append(",")
				.append(id).append(",head,body)").toString());
		JobRunner runner = jobRunnerFactory.create(
				remoteIp, this, lenHeader, raw);
		if (!jobExecutor.execute(runner)) {
			StringBuffer strb = new StringBuffer("execute fail.\n");
			strb.append("head:");
			strb.append((lenHeader == null) ? "null" : ISOUtil.hexString(lenHeader));
			strb.append("body:");
			strb.append((raw == null) ? "null" : ISOUtil.hexString(raw));
			logger.error(strb.toString());
		}
		
	}
	
	public void run() {
		runChannel();
	}
	
	protected abstract void runChannel();

	/**
	 * 實作 receive socket 內之訊息。TCP packet 格式如下：
	 * <pre>
	 * |----------------TCP/IP Header---------------|
	 * |------ Filter Header-----|-----Filter Body----|
	 * | Len Header |  Customized Header  |  Message  |
	 * |      ?     |          ?          |     ?     |
	 * </pre>
	 * @param socketChl 收發訊息的 socket。
	 * @throws IOException 讀寫 socket 失敗。
	 * @throws InterruptedException 執行緒狀態異常。
	 */
	protected void receive(SocketChannel socketChl) throws IOException,
			InterruptedException {
		try {
			logger.debug("Trying to receive message from socket...");
			byte[] header = null;
			byte[] body = null;
			// 加入同步機制，確保不會同時讀資料
			synchronized (socketChl) {
				// The body length is taken from the header just read, so both reads must stay in
				// this order inside the same lock.
				header = receiveHeader(socketChl);
				body = receiveBody(socketChl, header);
			}

			// A header equal to the zero-length header with no body is a probe; it is consumed
			// here and reaches neither the heart-beat handler nor onMessage.
			if (isDetectSocket() && header != null && header.length > 0
					&& (body == null || body.length == 0)
					&& Arrays.equals(header, getHeader().genHeader(0, null))) {
				logger.debug("return empty msg.");
				return;
			}

			if ((header != null && header.length > 0)
					|| (body != null && body.length > 0)) {
				// A non-null result marks a heart beat: the reply is written straight back on the
				// same socket and the frame is not dispatched.
				byte[] retHeartBeatData = processHeartBeat(header, body);
				if (retHeartBeatData != null) {
					socketChl.write(ByteBuffer.wrap(retHeartBeatData));
					logger.debug("write heart beat.");
				} else {
					if (header != null) {
						logger.debug(new StringBuilder("Id = {")
								.append(getId()).append("} Received header:").toString());
						logger.debug(new StringBuilder("\tHexStr = {")
								.append(ISOUtil.hexString(header)).append("}").toString());
					}
					if (body != null) {
						logger.debug("Received body:");
						logger.debug(new StringBuilder("\tHexStr = {")
								.append(ISOUtil.hexString(body)).append("}").toString());
					}
					onMessage(getRemoteIp(socketChl), getId(),header,body);
				}
			} else {
				logger.debug("There is no message at socket.");
			}
		} catch (IOException e) {
			throw e;
		} catch (InterruptedException e) {
			throw e;
		} catch (Exception e) {
			logger.error("Receive error!", e);
		}
	}

	protected byte[] processHeartBeat(byte[] header, byte[] body) {
		if (heartBeat != null) {
			return heartBeat.processHeartBeat(header, body);
		} else {
			return null;
		}
	}
	
	/**
	 * Reads exactly getHeaderLength() bytes; a length of zero or less gives null, and
	 * getBodyLength then receives that null.
	 */
	protected byte[] receiveHeader(SocketChannel socketChl) throws Exception {
		byte[] header = null;
		int headerLen = getHeader().getHeaderLength();
		if (headerLen > 0) {
			header = readFromSocket(socketChl, headerLen);
		}
		return header;
	}
	
	/**
	 * A length of zero or less yields a null body, so a header-only frame reaches receive with
	 * body null.
	 */
	protected byte[] receiveBody(SocketChannel socketChl, byte[] header) throws Exception {
		byte[] body = null;
		int bodyLen = getHeader().getBodyLength(header);
		if (bodyLen > 0) {
			body = readFromSocket(socketChl, bodyLen);
		}
		return body;
	}
	
	/**
	 * 从Socket读取指定长度的数据。
	 * @param socketChl
	 * @param dataLength 要读取的长度
	 * @return 读到的数据
	 * @throws Exception
	 */
	final protected byte[] readFromSocket(SocketChannel socketChl, int dataLength) throws Exception {
		// The buffer is sized to the request, so a negative dataLength throws
		// NegativeArraySizeException.
		byte[] data = new byte[dataLength];
		ByteBuffer dataBuf = ByteBuffer.wrap(data);
		int readLength = 0;
		
		if (isSupportHurgeData) {
			/*
			 * 在支持巨大数据包的情况下, 应当多次读取.
			 */
			int leftLength =  dataLength;
			// Reads until every byte has arrived, however many segments carry them; for example,
			// 1000 bytes delivered as 600 and then 400 take two reads.
			while (leftLength > 0) {
				readLength = socketChl.read(dataBuf);
				if (readLength == -1) {
					throw new IOException("Remote connection is closed.");
				}
				leftLength -= readLength;
			}
			return data;
		} else {
			/*
			 * 读到指定长度, 或读不到资料为止
			 */
			do {
				// Stops on a full buffer or on a read that returns 0 bytes, so a frame split
				// across segments can come up short here.
				readLength = socketChl.read(dataBuf);
				if (readLength == -1) {
					throw new IOException("Remote connection is closed.");
				}
			} while (readLength > 0 && dataBuf.hasRemaining());
			// Example: 100 bytes are expected and 60 arrive before a 0-byte read, giving "Expected
			// length is 100 bytes but 60 bytes." with no data returned.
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
	}
	
	@Override
	protected boolean sendChannel(Context ctx) {
		return sendChannel(getSocketChannel(), ctx);
	}
	
	/**
	 * 發送訊息，加入封包長度資訊和其他 Header 資訊。
	 * @param socketChl socket連線。
	 * @param ctx 待發送的資料。
	 * @return 回傳發送結果。
	 */
	protected final boolean sendChannel(SocketChannel socketChl, Context ctx) {
		boolean isSend = false;

		logger.debug("Sending data ...");
		// The packager turns the context into the body; the header is generated from the body
		// length and the context's own header bytes.
		byte[] body = ctx.toRaw(getPkger());
		
		byte[] header = getHeader().genHeader(body.length, ctx.getHeader());
		// The raw hex and the IO log entry are recorded before writing, so they exist even when
		// the send then fails.
		ctx.setRawData(ISOUtil.hexString(body));
		insertIoLog(ctx);
	
		ByteBuffer[] srcs = null;
		// With CstmHeader an empty body yields a null header, so the body is sent alone.
		if (header == null) {
			logger.debug("header:");
			logger.debug("{}");
			logger.debug("body:");
			logger.debug(
					new StringBuilder()
							.append("{").append(
									ISOUtil.hexString(body)).append("}")
							.toString());
			srcs = new ByteBuffer[] { ByteBuffer.wrap(body) };
		} else {
			logger.debug("header:");
			logger.debug(
					new StringBuilder()
							.append("{").append(
									ISOUtil.hexString(header)).append("}")
							.toString());
			logger.debug("body:");
			logger.debug(
					new StringBuilder()
							.append("{").append(
									ISOUtil.hexString(body)).append("}")
							.toString());
			// Header and body are joined into one array so they go out in a single write call; a
			// 2-byte header and a 100-byte body make 102 bytes.
			byte[] fullArray = new byte[header.length + body.length];
			System.arraycopy(header, 0, fullArray, 0, header.length);
			System.arraycopy(body, 0, fullArray, header.length, body.length);

			logger.debug("fullMessage:");
			logger.debug(
					new StringBuilder()
							.append("{").append(
									ISOUtil.hexString(fullArray)).append("}")
							.toString());
			srcs = new ByteBuffer[] { ByteBuffer.wrap(fullArray) };
		}
		isSend = send(socketChl, srcs);

		return isSend;
	}

	
	protected final boolean send(ByteBuffer[] srcs) {
		return send(getSocketChannel(), srcs);
	}
	
	/**
	 * Returns true only when the socket is connected and open and the write returns without
	 * exception. A write IOException also interrupts the thread started by startChannel.
	 */
	protected boolean send(SocketChannel socketChl, ByteBuffer[] srcs) {
		boolean ret = true;
		try {
			if (socketChl != null && isConnected(socketChl)) {
				socketChl.write(srcs);
				ret = true;
				logger.info(new StringBuilder()
					.append(getId()).append(" Send OK.\n")
					.toString());
			} else {
				logger.error("socketChl is null or not ready .");
				StringBuffer sb = new StringBuffer("\r\n");
				sb.append(new StringBuilder().append("socketChl.socket().isClosed()=")
						.append(socketChl.socket().isClosed()).append("\r\n")
						.toString());
				sb.append(new StringBuilder().append("socketChl.socket().isConnected()=")
						.append(socketChl.socket().isConnected()).append("\r\n")
						.toString());
				sb.append(new StringBuilder().append("socketChl.socket().isInputShutdown()=")
						.append(socketChl.socket().isInputShutdown()).append("\r\n")
						.toString());
				sb.append(new StringBuilder().append("socketChl.socket().isOutputShutdown()=")
						.append(socketChl.socket().isOutputShutdown()).append("\r\n")
						.toString());
				logger.error(sb.toString());
				ret = false;
			}
		} catch (IOException e) {
			ret = false;
			logger.error("", e);
			interruptClientThread();
			StringBuffer sb = new StringBuffer("\r\n");
			sb.append(new StringBuilder().append("socketChl.socket().isClosed()=")
					.append(socketChl.socket().isClosed()).append("\r\n")
					.toString());
			sb.append(new StringBuilder().append("socketChl.socket().isConnected()=")
					.append(socketChl.socket().isConnected()).append("\r\n")
					.toString());
			sb.append(new StringBuilder().append("socketChl.socket().isInputShutdown()=")
					.append(socketChl.socket().isInputShutdown()).append("\r\n")
					.toString());
			sb.append(new StringBuilder().append("socketChl.socket().isOutputShutdown()=")
					.append(socketChl.socket().isOutputShutdown()).append("\r\n")
					.toString());
			logger.error(sb.toString());
		} catch (Exception e) {
			ret = false;
			logger.error("", e);
		}
		return ret;
	}
	
	/**
	 * True only when the socket is connected and not closed; a null channel or socket gives false.
	 */
	public boolean isConnected(SocketChannel socketChl) {
		boolean ret = false;
		if (socketChl != null){
			Socket socket = socketChl.socket();
			ret = (socket != null && socket.isConnected()
					&& !socket.isClosed());
		}
		return ret;
	}
	

	public boolean isOpen(ServerSocketChannel ssc) {
		boolean ret = false;
		if (ssc != null) {
			ret = ssc.isOpen();
		}
		return ret;
	}

	/**
	 * Does nothing when isChannelReady() already holds; otherwise starts a new thread named after
	 * the service name, which runs runChannel through run.
	 */
	public void startChannel() {
		if (isChannelReady()) {
			return;
		}
		logger.info(new StringBuilder("Channel was start. ID=").append(getId())
				.toString());
		String threadName = getServiceName();
	
		clientThread = new Thread(this);
		clientThread.setName(threadName);
		clientThread.start();
	}

	/**
	 * Stays null until startChannel runs, and interruptClientThread targets it.
	 */
	private Thread clientThread;
	
	/**
	 * Logs the thread's state and current stack before interrupting it, so the log shows what it
	 * was doing.
	 */
	public void interruptClientThread() {
		if (clientThread != null) {
			logger.warn(new StringBuilder("Client Thread Interrupted. [Thread State:"
					+ clientThread.getState()).append("]").toString());			
			logger.warn(getPrintStackTrace(clientThread.getStackTrace()));
			clientThread.interrupt();
		}
	}
	
	private String getPrintStackTrace(StackTraceElement[] stack) {
		StringBuffer sb = new StringBuffer();
		for (StackTraceElement e : stack) {
			sb.append(new StringBuilder().append("\r\n")
					.append(e.getClassName())
					.append(".").append(e.getMethodName()).append("(")
					.append(e.getFileName()).append(":")
					.append(e.getLineNumber()).append(")").toString());
		}
		return sb.toString();
	}

	@Override
	public void shutdownService() {
		super.shutdownService();
	}


	/**
	 * Builds the peer's identifier from the address bytes as hex followed by the port as four hex
	 * digits; for example, port 80 gives "0050". receive passes the result to onMessage as
	 * remoteIp.
	 */
	public String getRemoteIp(SocketChannel sc) {
		byte[] address = sc.socket().getInetAddress().getAddress();
		int port = sc.socket().getPort();
		// 將 Port 轉換成 16 進位
		String sPort = Integer.toHexString(port).toUpperCase();
		sPort = ISOUtil.padLeft(sPort, 4, '0');
		// 將 IP 轉換成 16 進位，再加上 Port
		String ret = new StringBuilder()
				.append(ISOUtil.hexString(address)).append(sPort).toString();
		return ret;
	}

	public void setJobExecutor(IJobExecutor lJobExecutor) {
		jobExecutor = lJobExecutor;
	}

	public IJobExecutor getJobExecutor() {
		return jobExecutor;
	}

	public int getServiceState() {
		return state.get();
	}

	public void setServiceState(int lState) {
		state.set(lState);
	}

	public IHeader getHeader() {
		return channelHeader;
	}



	/**
	 * 設定 ChannelHeader
	 * @param header ChannelHeader 。
	 */
	public void setHeader(IHeader header) {
		channelHeader = header;
	}

	public boolean isDetectSocket() {
		return detectSocket;
	}

	public void setDetectSocket(boolean detSocket) {
		this.detectSocket = detSocket;
	}


	public HeartBeat getHeartBeat() {
		return heartBeat;
	}

	public void setHeartBeat(HeartBeat heartBeat) {
		this.heartBeat = heartBeat;
	}


	public JobRunnerFactory getJobRunnerFactory() {
		return jobRunnerFactory;
	}

	public void setJobRunnerFactory(JobRunnerFactory jobRunnerFactory) {
		this.jobRunnerFactory = jobRunnerFactory;
	}

	
	/**
	 * 设定支援巨大资料。<Br/>
	 * 设定支援巨大资料后,会使用while持续收资料.
	 * @param isHurgeData
	 */
	public void setSupportHurgeData(boolean isHurgeData) {
		// When false, which is the default, readFromSocket stops at the first empty read; when
		// true, it loops until the whole requested length has arrived.
		isSupportHurgeData = isHurgeData;
	}
}
