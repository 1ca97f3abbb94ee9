/*
 * Sends one binary message, prefixed with a header built from its length, through the connector's
 * first channel. It returns that channel's link id on success, or null when the data is empty, the
 * channel is null or writing fails.
 */
package tw.com.jaltetix.monitor.server;

import java.io.IOException;

import org.apache.log4j.Logger;

import tw.com.jaltetix.monitor.tcp.AbstractMultiChannel;
import tw.com.jaltetix.monitor.tcp.BinaryConnector;

public class SubBinaryConnector extends BinaryConnector {

	private static final Logger logger = Logger.getLogger(SubBinaryConnector.class);

	public SubBinaryConnector(int headerByteLen) {
		super(headerByteLen);
	}

	@Override
	public String send(String ipPort, byte[] data) {
		String ret = null;
		if (data == null || data.length == 0) {
			logger.error("no data to send");
			return ret;
		}

		AbstractMultiChannel channel = (AbstractMultiChannel) getChannels()[0];
		if (channel == null) {
			return ret;
		}
			
		try {
			// The header is generated from the payload length, so a 20-byte payload is preceded by
			// genHeader(20).
			byte[] header = genHeader(data.length);
			channel.send(
					ipPort, 
					header, 
					data
					);
			
			ret = channel.getLinkId();
		} catch (IOException e) {
			logger.error("", e);
		}
		return ret;
	}

}
