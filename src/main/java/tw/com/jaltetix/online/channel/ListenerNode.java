/*
 * Carries a backend reply back out through the parent Listener. onMessage expects a length header
 * built by ListenerNodeHeader. It reads the 6 address bytes that follow the 2 LL bytes and turns
 * them into a hex key to look up the Listener's SocketChannel for that peer. It then drops those 8
 * bytes and sends the remaining inner header, followed by the body, on that socket. setListener
 * must be called before any message arrives, because the listener is both the send target and the
 * lock.
 */
package tw.com.jaltetix.online.channel;

import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

import org.apache.log4j.Logger;

import tw.com.jaltetix.util.ISOUtil;

/**
 * Listener底下的Nodes，當有需要對外發送訊息時，
 * 需要先將內部的lenHeader拆開，抓出KEYID，
 * 再對應到上一層Listener，找出那一個SocketChannel，
 * 將剩餘的lenHeader與body合併塞回Listener對應的SocketChannel
 */
public class ListenerNode extends TCPClientChannel {
    private static final Logger logger = Logger.getLogger(ListenerNode.class);
    
    private Listener listener;    
    
    public ListenerNode() {
        super();
    }

    public ListenerNode(String id, String host, int port) {
        super(id, host, port);
    }

    public ListenerNode(String id, String host, int port, String lHost,
            int lPort) {
        super(id, host, port, lHost, lPort);
    }

    @Override
    protected void onMessage(String remoteIp, String id, byte[] lenHeader,
            byte[] raw) {
        if(lenHeader == null || raw == null){
            logger.warn("lenHeader:"+ISOUtil.hexString(lenHeader)+" raw:"+raw);
            
        }
        // Locking on the shared Listener serialises replies from all nodes attached to it, so
        // their writes through listener.send do not interleave.
        synchronized(listener) {   
            
            logger.debug("onMessage("+remoteIp+","+id+","+ISOUtil.hexString(lenHeader)+",body)");
            
            // 獲取設定進來的KEYID
            byte[] bKeyid = new byte[ListenerNodeHeader.RawAddrLen];
            // Hex-encoding these address bytes gives the key that getSocketChannel looks up; it is
            // the same hex text the Listener decoded into the header.
            System.arraycopy(lenHeader, ListenerNodeHeader.LLLen, bKeyid, 0, ListenerNodeHeader.RawAddrLen);
            String keyid = ISOUtil.hexString(bKeyid);
            // 設定到上一層用
            SocketChannel sc = listener.getSocketChannel(keyid);
            
            // 裁切lenHeader
            byte[] lenH = new byte[lenHeader.length - ListenerNodeHeader.LLLen - ListenerNodeHeader.RawAddrLen];
            System.arraycopy(lenHeader, ListenerNodeHeader.LLLen + ListenerNodeHeader.RawAddrLen, lenH, 0, lenH.length);
            logger.debug("lenH = ["+ISOUtil.hexString(lenH)+"]");
            logger.debug("raw = ["+ISOUtil.hexString(raw)+"]");
            // 將lenH和raw合併與放到上一層的SockctChannel去送
            byte[] fullArray = new byte[lenH.length+raw.length];

            System.arraycopy(lenH, 0, fullArray, 0, lenH.length);
            System.arraycopy(raw, 0, fullArray, lenH.length, raw.length);
            logger.debug("fullMessage:");
            logger.debug("{"+ISOUtil.hexString(fullArray)+"}");
            ByteBuffer[] buffer = {ByteBuffer.wrap(fullArray)};
            
            logger.debug(id+" to Listener");
            listener.send(sc, buffer);           
        }
    }
    
    /*
     * 設定上一層的Listener給ListenerNode用
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

}
