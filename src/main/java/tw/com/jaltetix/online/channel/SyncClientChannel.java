/*
 * Client channel whose receive does a single read of up to 1024 bytes per call. It hands those
 * bytes to onMessage as the body, with a null length header and no framing. A message longer than
 * 1024 bytes, or two messages caught in one read, reach onMessage split or joined as the bytes
 * happened to arrive.
 */
package tw.com.jaltetix.online.channel;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

import org.apache.log4j.Logger;

public class SyncClientChannel extends TCPClientChannel {
    private static final Logger logger = Logger.getLogger(SyncClientChannel.class);
        
    protected void receive(SocketChannel socketChl) throws IOException, InterruptedException {
        try {
            logger.debug("Trying to receive message from socket...");
            byte[] header = null;
            byte[] body = null;
            byte[] data = new byte[1024];
            ByteBuffer dataBuf = ByteBuffer.wrap(data);
            int readLength = socketChl.read(dataBuf);
            // A count of -1 means the peer closed the socket. The IOException is rethrown below so
            // the caller's receive loop ends.
            if(readLength == -1) {
                logger.error("receive -1 : remote socket is close.");
                throw new IOException("receive -1 : remote socket is close.");
            }
            else if(readLength == 0) {
                // Zero bytes read means there is nothing to deliver on this call.
                return;
            }
            else {
                dataBuf.flip();
                body = new byte[readLength];
                dataBuf.get(body);
                dataBuf.clear();
                this.onMessage(this.getRemoteIp(socketChl), this.getId(), header, body);
            }
        } catch (IOException e) {
            // re-throw io exception to leave receive loop
            logger.error(socketChl);
            throw e;
        } catch (Exception e) {
            // catch all other exceptions to log information.
            logger.error("Receive error!", e);
        }
        
    }
}
