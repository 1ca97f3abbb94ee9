package tw.com.jaltetix.util;

import java.io.Closeable;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * 釋放 IO 資源: null 可, 例外只記錄不拋出
 */
public class ReleaseResource {
	private static final Logger logger = Logger.getLogger(ReleaseResource.class);

	/**
	 * 關閉 (writer 會先 flush) reader, writer, stream
	 * @param io
	 */
	public static void releaseIO(Closeable io) {
		if( io == null )
			return;
		try {
			io.close();
		} catch (IOException e) {
			logger.debug("releaseIO()", e);
		}
	}
}
