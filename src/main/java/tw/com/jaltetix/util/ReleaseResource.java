package tw.com.jaltetix.util;

import java.io.Closeable;

/**
 * 釋放 IO 資源: null 可, 例外只記錄不拋出
 */
public class ReleaseResource {

	/**
	 * 關閉 (writer 會先 flush) reader, writer, stream
	 * @param io
	 */
	public static void releaseIO(Closeable io) {
		DisposeUtil.close(io);
	}
}
