/*
 * Frames outgoing data with a big-endian length header of headerByteLen bytes and decodes body
 * lengths from incoming headers, optionally counting the header in that length. Its process,
 * getHeaderLength and getBodyLength match the calls AbstractMultiChannel makes on its receiver,
 * and process forwards each message to the ITcpListener. Sends go to a link chosen by id or,
 * without one, to the next started link in round-robin order. setChannels and setTcpListener must
 * be called before connect, send or any incoming message.
 */
package tw.com.jaltetix.monitor.tcp;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 處理 ip header 封包的送與接收
 */
public class BinaryConnector extends AbstractConnector {
    /**
     * Array order sets the round-robin order used by getNextChannel.
     */
    private ILink[] channels = null;
    protected ITcpListener listener = null;
    protected int headerByteLen = 0;
    private Logger logger;
    /**
     * Links with the same id both stay in the array, but only the later one can be found by id.
     */
    private HashMap channelHashMap = null;

    /**
     * Index of the last link used; starting at 0 makes the first pick channels[1 % n].
     */
    private volatile int index = 0;
    /**
     * When true, the header value is the body length plus the header length.
     */
    private boolean isWithHeaderByteLength = false;

    /**
     * @param headerByteLen
     */
    public BinaryConnector(int headerByteLen) {
        this.headerByteLen = headerByteLen;
    }

    protected Logger getLogger() {
        if (this.logger == null) {
            this.logger = Logger.getLogger(this.getClass());
        }
        return this.logger;
    }

    /**
     * 設定 定義的 header 長度是否包含自己header長度在內
     */
    public void setIsWithHeaderByteLength(boolean isWithHeaderByteLength) {
        this.isWithHeaderByteLength = isWithHeaderByteLength;
    }

    /**
     * 取得 定義的 header 長度是否包含自己header長度在內
     */
    public boolean getIsWithHeaderByteLength() {
        return this.isWithHeaderByteLength;
    }

    public void setTcpListener(ITcpListener listener) {
        this.listener = listener;
    }

    public void setChannel(ILink channel) {
        setChannels(new ILink[]{channel});
    }

    /**
     * 設定連線通道
     */
    public void setChannels(ILink[] channels) {
        // A fresh map is built and then swapped in, so getChannel never sees a half-filled map.
        this.channels = channels;
        HashMap ch = new HashMap();
        for (int i = 0; i < channels.length; i++) {
            ILink channel = channels[i];
            ch.put(channel.getLinkId(), channel);
        }

        channelHashMap = ch;
    }

    /**
     * @param channelList
     */
    public void setChannels(List channelList) {
        ILink[] tmpChannels = new ILink[channelList.size()];
        // Every list element must be an ILink, otherwise toArray throws ArrayStoreException.
        tmpChannels = (ILink[]) channelList.toArray(tmpChannels);
        this.setChannels(tmpChannels);
    }

    public ILink[] getChannels() {
        return channels;
    }

    /**
     * @throws IOException
     * @see tw.com.jaltetix.monitor.tcp.AbstractConnector#connect()
     */
    public void connect() throws IOException {
        for (int i = 0; i < channels.length; i++) {
            ILink link = channels[i];

            // Only stopped links are started; if one throws, the links after it are not started.
            if (link.getState() == ILink.STATE_STOPPED) {
                link.startChannel();
            }
        }
    }

    public int getHeaderLength() {
        return headerByteLen;
    }

    /**
     * 由 header 依 big-endian 解析出 body 長度
     */
    public int getBodyLength(byte[] header) {
        // Only the first headerByteLen bytes count, and for headers longer than four bytes only
        // the last four survive the int shifts; {0x01, 0x2C} gives 256 + 44 = 300.
        int len = Math.min(headerByteLen, header.length);
        int ret = 0;
        for (int i = 0; i < len; i++)
            ret = (ret << 8) + (header[i] & 0xFF);
        //如果定義的長度包含自己的長度在內
        if (this.getIsWithHeaderByteLength()) {
            // With a 2-byte header, 300 becomes 298; a value below the header length goes
            // negative, and the channel then reads no body and drops the frame.
            ret -= this.getHeaderLength();
        }

        return ret;
    }

    /**
     * process incoming packet data
     */
    public void process(String linkId, byte[] header, byte[] body) {
        // linkId is whatever the channel passes; AbstractMultiChannel passes the client's
        // host:port key.
        listener.tcpIncoming(linkId, header, body);
    }

    public void process(String linkId, byte[] header, byte[] body, String timeTcpInThread, String timeTcpExecThread) {
        listener.tcpIncoming(linkId, header, body, timeTcpInThread, timeTcpExecThread);
    }

    /**
     * @see tw.com.jaltetix.monitor.tcp.ITcpSender#send(byte[])
     */
    public String send(byte[] data) {
        String ret = null;
        if (data != null) {
            ret = this.send(this.getNextChannel(), data);
        } else {
            this.getLogger().error("No data to send!");
        }

        return ret;
    }

    /**
     * @see tw.com.jaltetix.monitor.tcp.ITcpSender#send(String, byte[])
     */
    public String send(String linkId, byte[] data) {
        String ret = null;
        ILink channel = getChannel(linkId);
        if (channel != null) {
            ret = this.send(channel, data);
        } else {
            this.getLogger().error("No channel to send!");
        }
        return ret;
    }

    /**
     * 做 out bound 負載平衡, 依次逐一死亡檢查存活的
     */
    protected final ILink getNextChannel() {
        int cnLen = channels.length;
        int idx = index + 1;
        // Trace with 3 links and index 0: idx is 1; if links[1] is not started, 2, 0 and 1 are
        // tried in turn and the first started one wins.
        idx %= cnLen;
        if (channels[idx].getState() != ILink.STATE_STARTED) {
            //find an available channel, and set to index, for next time preference.
            for (int i = 1; i <= cnLen; i++) {
                int j = (idx + i) % cnLen;
                if (channels[j].getState() == ILink.STATE_STARTED) {
                    idx = j;
                    break;
                }
            }
        }

        // When no link is started the loop changes nothing and the link at idx is returned anyway;
        // an empty array divides by zero above.
        index = idx;
        return channels[idx];
    }

    /**
     * 取得指定的連線通道
     *
     * @param linkId
     * @return ILink
     */
    public final ILink getChannel(String linkId) {
        // An unknown id returns null, which send(String, byte[]) logs and answers with null.
        return (ILink) channelHashMap.get(linkId);
    }

    /**
     * 發送資料處理
     */
    protected String send(ILink channel, byte[] data) {
        String ret = null;
        try {
            byte[] header = genHeader(data.length);
            channel.send(header, data);
            // Returns the link id on success and null after an IOException; runtime exceptions
            // pass through.
            ret = channel.getLinkId();
        } catch (IOException e) {
            this.getLogger().error(e.getMessage() + "\nMake an error while channel sent data!");
        }

        return ret;
    }

    /**
     * @see tw.com.jaltetix.monitor.tcp.AbstractConnector#genHeader(int)
     */
    protected byte[] genHeader(int bodyLength) {
        byte[] header = null;

        if (bodyLength > 0) {
            int headerLen = getHeaderLength();
            //若是定義的header長度包含自己本身的長度
            if (this.getIsWithHeaderByteLength()) {
                // E.g. a 4-byte header with a body of 300 encodes 304 when the flag is set.
                bodyLength += headerLen;
            }
            header = new byte[headerLen];
            // Fills from the last byte back; 300 in 4 bytes gives {0, 0, 1, 44}, and bits beyond
            // the header size are dropped.
            for (int i = headerLen - 1; i >= 0; i--) {
                header[i] = (byte) (bodyLength & 0xFF);
                bodyLength >>= 8;
            }

            return header;
        } else if (bodyLength == 0 && isDetectSocket()) {
            int headerLen = getHeaderLength();
            header = new byte[headerLen];

            return header;
        }

        return header;
    }
}
