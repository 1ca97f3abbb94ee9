/*
 * Front TCP server that relays each incoming message to one of several backend node channels,
 * chosen round-robin. onMessage puts a node header in front of the raw body. That header carries
 * the caller's address bytes and the original length header, so a node can later route the reply
 * back. The shared AtomicInteger cursor moves on after every send and after every skipped node.
 * The lifecycle methods pass init, start, stop and shutdown to every node before the listener
 * itself, and each is skipped when the listener is already in that state.
 */
package tw.com.jaltetix.online.channel;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

import tw.com.jaltetix.online.IService;
import tw.com.jaltetix.util.ISOUtil;

/**
 * Listener Channel. 以round robin的
 * 負載平衡機制分配job給底下的ListenerNode.
 */
public class Listener extends TCPServerMultiNIOChannel { 
    private static final Logger logger = Logger.getLogger(Listener.class);

    /**
     * Index of the next node to try. It can run past the end of the array and is wrapped back to 0
     * on its next use.
     */
    private AtomicInteger idxChannel = new AtomicInteger(0);
    
    private AbstractTCPChannel[] nodes; 
    
    @Override
    final protected void onMessage(String remoteIp, String id, byte[] lenHeader,
            byte[] raw) {
        /*
         * 分配job時，要將IP和lenHeader複製補上下一層
         * 所以定義一個新的byte[]將IP和舊的lenHeader整合
         * 並重新產生新的lenHeader塞進去
         */
        logger.debug("dispatch job to nodes");
        
        // At most one pass over the nodes is made. If no node is ready, the loop ends and the
        // message is sent nowhere; an empty node array sends nothing at all.
        int size = nodes.length;
        // 分配job
        for(int i=0; i<size; i++) {
            int idxChl = idxChannel.get();
            // Example: with 3 nodes and the cursor at 3, it is reset to 0 before being read again.
            if(idxChl >= size || idxChl < 0){
                idxChannel.set(0);
            }
            idxChl = idxChannel.get();
            // A node that is not ready only advances the cursor, so the next iteration tries the
            // following node.
            if(!nodes[idxChl].isChannelReady()) {
                idxChannel.getAndIncrement();
            }
            else {
                IHeader h = nodes[idxChl].getHeader();
                // The header layout comes from ListenerNodeHeader: 2 LL bytes, then address bytes,
                // then the inner length header at the tail. The bytes decoded from the hex
                // remoteIp go right after the LL bytes, where ListenerNode reads them back as the
                // socket key.
                byte[] header = new byte[h.getHeaderLength()];
                byte[] rawAddr = ISOUtil.hex2byte(remoteIp);
                System.arraycopy(rawAddr, 0, header, ListenerNodeHeader.LLLen, rawAddr.length);
                
                // The original length header is copied to the tail so genHeader can forward it.
                // genHeader then fills in the LL bytes from raw.length.
                System.arraycopy(lenHeader, 0, header, h.getHeaderLength()-lenHeader.length, lenHeader.length);
                header = h.genHeader(raw.length, header);
                
                ByteBuffer[] byteBuffer = {ByteBuffer.wrap(header), ByteBuffer.wrap(raw)};
                logger.info(ISOUtil.hexString(header)+ISOUtil.hexString(raw));
                logger.debug("listener to node:"+nodes[idxChl].getId());
                nodes[idxChl].send(byteBuffer);
                // The cursor advances after a successful send, so the next message starts at the
                // following node.
                idxChannel.getAndIncrement();  
                break;
            }    
        }
    }
    
    /**
     * {@inheritDoc}
     * <br>使本身以及內部所有的Channel都進行initService
     */ 
    public void initService() {
        if (getServiceState() != IService.INIT) {
            // initial nodes
            if(nodes != null) {
                for(int i = 0; i < nodes.length; i++) {
                    nodes[i].initService();
                }
            }
            super.initService();
        }
    }
    
    /**
     * {@inheritDoc}
     * <br>使本身以及內部所有的Channel都進行startService
     */ 
    public void startService() {
        if (getServiceState() != IService.START) {
            // start nodes
            if(nodes != null) {
                for(int i = 0; i < nodes.length; i++) {
                    nodes[i].startService();
                }
            }
            super.startService();
        }
    }
    
    /**
     * {@inheritDoc}
     * <br>使本身以及內部所有的Channel都進行stopService
     */ 
    public void stopService() {
        if (getServiceState() != IService.STOP) {
            // stop nodes
            if(nodes != null) {
                for(int i = 0; i < nodes.length; i++) {
                    nodes[i].stopService();
                }
            }
            super.stopService();
        }
    }
    
    /**
     * {@inheritDoc}
     * <br>使本身以及內部所有的Channel都進行shutdownService
     */
    public void shutdownService() {
        if (getServiceState() != IService.SHUTDOWN) {
            // shutdown nodes
            if(nodes != null) {
                for(int i = 0; i < nodes.length; i++) {
                    nodes[i].shutdownService();
                }
            }
            super.shutdownService();
        }
    }

    public Listener() {
        super();
    }

    public Listener(String id, int port) {
        super(id, port);
    }

    public Listener(String id, String host, int port) {
        super(id, host, port);
    }

    public Listener(String id, String host, int port, String rHost, int rPort) {
        super(id, host, port, rHost, rPort);
    }
    
    /* 設定下一層的ListenerNode給Listener用
     * 
     * @param nodeList
     */
    public void setNodes(List<AbstractTCPChannel> nodeList) {
        // The list is copied into a new array, so later changes to the list do not alter the node
        // set.
        int size = nodeList.size();
        AbstractTCPChannel[] tmp = new AbstractTCPChannel[size];
        tmp = nodeList.toArray(tmp);
        this.nodes = tmp;
    }


}
