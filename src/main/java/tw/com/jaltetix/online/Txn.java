/*
 * Holds one request and its response, and lets one thread block in getResponse until another
 * thread hands over the response with setResponse or a time limit passes. When enableTimeout is
 * true, both methods lock on this Txn and setResponse wakes a waiter with notify. When it is false
 * nothing waits, and getResponse returns whatever response is already set. After getResponse,
 * isTimeout tells whether no response had arrived.
 */
package tw.com.jaltetix.online;

import org.apache.log4j.Logger;

/**
 * 負責單筆交易管理
 */
public class Txn {

	private static final Logger logger = Logger.getLogger(Txn.class);

	private boolean timeout;

	private Context reqCtx;

	private Context respCtx;

	/**
	 * Defaults to true, so the constructors without the flag use waiting mode.
	 */
	private boolean enableTimeout = true;

	public Txn() {
		super();
	}

	/**
	 * @param reqCtx
	 */
	public Txn(Context reqCtx) {
		super();
		setRequest(reqCtx);
	}

	/**
	 * @param reqCtx
	 * @param enableTimeout
	 */
	public Txn(Context reqCtx, boolean enableTimeout) {
		super();
		setRequest(reqCtx);
		this.enableTimeout = enableTimeout;
	}

	/**
	 * @param reqCtx
	 *            The reqCtx to set.
	 */
	public void setRequest(Context reqCtx) {
		this.reqCtx = reqCtx;
	}

	/**
	 * @return Returns the reqCtx.
	 */
	public Context getRequest() {
		return reqCtx;
	}

	/**
	 * @param ctx
	 *            The respCtx to set.
	 */
	public void setResponse(Context ctx) {
		if (logger.isDebugEnabled()) {
			logger.debug("setResponse(Context) - start");
		}
		if (enableTimeout) {
			synchronized (this) {
				respCtx = ctx;
				// A null ctx throws NullPointerException here.
				respCtx.setOrgCtx(reqCtx);
				// Both sides hold the same lock, so a response set before getResponse starts is
				// still seen by its null check and is not lost.
				notify();
			}
		} else {
			respCtx = ctx;
			respCtx.setOrgCtx(reqCtx);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("setResponse(Context) - end");
		}
	}

	/**
	 * @return Returns the respCtx.
	 */
	public Context getResponse(long tout) {
		if (logger.isDebugEnabled()) {
			logger.debug("getResponse(long) - start");
		}
		if (enableTimeout) {
			synchronized (this) {
				// There is a single wait with no loop, so a spurious wakeup or an interrupt ends
				// it early; the null check below then reports a timeout.
				if (respCtx == null) {
					try {
						// A tout of 0 or below waits with no limit; 5000 waits at most 5000
						// milliseconds.
						if (tout > 0) {
							wait(tout);
						} else {
							wait();
						}
					} catch (InterruptedException e) {
						logger.error("getResponse(long)", e);
					}
				}
				setTimeout(respCtx == null);
			}
		} else {
			// Timeouts are never reported in this mode, even when respCtx is still null.
			setTimeout(false);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("getResponse(long) - end");
		}
		return respCtx;
	}

	/**
	 * @return Returns the timeout.
	 */
	public boolean isTimeout() {
		return timeout;
	}

	/**
	 * @param isTimeout
	 *            The timeout to set.
	 */
	public void setTimeout(boolean isTimeout) {
		this.timeout = isTimeout;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("[Txn:");
		buffer.append(" timeout: ");
		buffer.append(timeout);
		buffer.append(" reqCtx: ");
		buffer.append(reqCtx);
		buffer.append(" respCtx: ");
		buffer.append(respCtx);
		buffer.append("]");
		return buffer.toString();
	}

	/**
	 * @return enableTimeout
	 */
	public boolean isEnableTimeout() {
		return enableTimeout;
	}

	/**
	 * @param enableTimeout
	 *            要设置的 enableTimeout
	 */
	public void setEnableTimeout(boolean enableTimeout) {
		this.enableTimeout = enableTimeout;
	}

}
