package tw.com.jaltetix.online;

import java.util.List;

/**
 * 1.請透過 IoC spring 來設定 property, property name=channelList
 * 2.設定方法 setSender(ContextSender sender),在初始化 method 設置該方法。
 */
public interface IContextSender {
    /**
     * Without a timeout, send returns only a success flag. The timeout variant returns the
     * response Context. getNextChannel takes the channel type.
     */
    boolean send(Context context,AbstractController ctrler);
    Context send(Context context,AbstractController ctrler,long timeout);
    boolean pendingAndSend(Context context,AbstractController ctrler);
    List<Channel> getChannelList();
    void setChannelList(List<Channel> channelList);
    IChannel getChannel(String channelId);    
    IChannel getNextChannel(int channelType);
}
