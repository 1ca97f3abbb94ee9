package tw.com.jaltetix.online;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Dispatch transaction to a channel. The channel named by the context's
 * destination channel id is used; if no id is given, the next channel is
 * chosen in rotation.
 * 
 *
 */
public class Router implements IContextSender {
	private static final Logger logger = Logger.getLogger(Router.class);

	/** get list element rotatively */
	private volatile int idxChannel = -1;
	private volatile int idxChannelTcp = -1;
	private volatile int idxChannelJms = -1;
	private List<Channel> channelList = new ArrayList<Channel>();
	private List<Channel> channelListTcp = new ArrayList<Channel>();
	private List<Channel> channelListJms = new ArrayList<Channel>();
	private Hashtable<String, Channel> channelMap = new Hashtable<String, Channel>();
	private Hashtable<String, Channel> channelMapTcp = new Hashtable<String, Channel>();
	private Hashtable<String, Channel> channelMapJms = new Hashtable<String, Channel>();

	public Router() {
	}

	/**
	 * Send request
	 * 
	 * @param ctx
	 * @param ctrler
	 * @param timeout
	 * @return response context
	 */
	public Context send(Context ctx, AbstractController ctrler, long timeout) {
		// A given id is looked up with getChannel; without one, the next channel in rotation for
		// the context's outgoing type is used.
		ChannelInfo chlInfo = ctx.getDestChannel();
		if (chlInfo == null) { // not config to dest chl can not sending context to remote
			logger.warn("do not assign dest channel. no any data will send to destination");
			return null;
		}
		String chlId = chlInfo.getId();
		Channel channel = null;
		if (chlId == null) {
			channel = getNextChannel(ctx);
		} else {
			channel = (Channel) getChannel(chlId);
		}
		logger.info("send channel Id:" + channel.getId());
		return channel.send(ctx, timeout);

	}

	/**
	 * Sending the message and don't wait for a response.
	 */
	public boolean send(Context ctx, AbstractController ctrler) {
		ChannelInfo chlInfo = ctx.getDestChannel();
		if (chlInfo == null) { // not config to dest chl can not sending context to remote
			logger.warn("do not assign dest channel. no any data will send to destination");
			return false;
		}

		String chlId = chlInfo.getId();
		Channel channel = null;
		if (chlId == null) {

			channel = getNextChannel(ctx);
		} else {

			channel = (Channel) getChannel(chlId);
		}
		logger.debug("send channelId:" + channel.getId());
		return channel.send(ctx);
	}

	/**
	 * Pending the message rather than sending it immediately, through the
	 * channel's pendingAndSend.
	 */
	public boolean pendingAndSend(Context ctx, AbstractController ctrler) {
		ChannelInfo chlInfo = ctx.getDestChannel();
		if (chlInfo == null) { // not config to dest chl can not sending context to remote
			logger.warn("do not assign dest channel. no any data will send to destination");
			return false;
		}

		String chlId = chlInfo.getId();
		Channel channel = null;
		if (chlId == null) {

			channel = getNextChannel(ctx);
		} else {

			channel = (Channel) getChannel(chlId);
		}
		logger.debug("send channelId:" + channel.getId());
		return channel.pendingAndSend(ctx);
	}

	public List<Channel> getChannelList() {
		return channelList;
	}

	/**
	 * The main map is rebuilt, but the TCP and JMS lists and maps are only added to, so each call
	 * adds its channels to them again.
	 */
	public void setChannelList(List<Channel> channelListLocal) {
		this.channelList = channelListLocal;
		channelMap = initChannelMap(this.channelList);
	}

	/**
	 * Builds the id map of all channels and sorts channels of type 1 and 2
	 * into the TCP and JMS lists and maps.
	 * 
	 * @param channelListLocal
	 * @return map of channel id to channel
	 */
	private Hashtable<String, Channel> initChannelMap(List<Channel> channelListLocal) {
		// Type 1 channels go to the TCP list and map, type 2 to the JMS ones; other types appear
		// only in the main map. With a duplicate id the later channel wins in the maps, but both
		// stay in the lists.
		int size = channelListLocal.size();
		Channel channel = null;
		Hashtable<String, Channel> channelMapLocal = new Hashtable<String, Channel>();
		for (int i = 0; i < size; i++) {
			channel = channelListLocal.get(i);
			channelMapLocal.put(channel.getId(), channel);
			if (channel.getChannelType() == IMsgData.TYPE_TCP) {
				channelListTcp.add(channel);
				channelMapTcp.put(channel.getId(), channel);
			} else if (channel.getChannelType() == IMsgData.TYPE_JMS) {
				channelListJms.add(channel);
				channelMapJms.put(channel.getId(), channel);
			}
		}
		return channelMapLocal;
	}

	/**
	 * Returns null for an unknown id. The TCP and JMS maps are checked after the main map and take
	 * precedence over it.
	 */
	public IChannel getChannel(String id) {
		Channel channel = null;
		if (channelMap.containsKey(id)) {
			channel = channelMap.get(id);

		}
		if (channelMapTcp.containsKey(id)) {
			return channelMapTcp.get(id);
		}
		if (channelMapJms.containsKey(id)) {
			return channelMapJms.get(id);
		}
		return channel;
	}

	/**
	 * Type 2 rotates over JMS channels, any other type over TCP ones. Unlike
	 * getNextChannel(Context), an empty list gives null. With three channels and last index 2, the
	 * next start is (2 + 1) % 3 = 0.
	 */
	public IChannel getNextChannel(int channelType) {
		IChannel ret = null;
		if (channelType == IMsgData.TYPE_JMS) {
			int cnLen = channelListJms.size();
			if (cnLen > 0) {
				int idx = ( idxChannelJms + 1 ) % cnLen;
				Channel channel = channelListJms.get(idx);

				if (channel.getServiceState() != IService.START) {
					for (int i = 1; i <= cnLen; i++) {
						int j = ( idx + i ) % cnLen;
						channel = channelListJms.get(j);
						if (channel.getServiceState() == IService.START) {
							idx = j;
							break;
						}
					}
				}
				idxChannelJms = idx;
				ret = channel;
			}

		} else {
			int cnLen = channelListTcp.size();
			if (cnLen > 0) {
				int idx = ( idxChannelTcp + 1 ) % cnLen;
				Channel channel = channelListTcp.get(idx);

				if (channel.getServiceState() != IService.START) {
					for (int i = 1; i <= cnLen; i++) {
						int j = ( idx + i ) % cnLen;
						channel = channelListTcp.get(j);
						if (channel.getServiceState() == IService.START) {
							idx = j;
							break;
						}
					}
				}
				idxChannelTcp = idx;
				ret = channel;
			}
		}
		return ret;
	}

	/**
	 * Using Channel List in turn to get a Channel Object.
	 * 
	 * @return Channel Object
	 */
	protected Channel getNextChannel(Context ctx) {
		// Type 1 uses the TCP list, type 2 the JMS list, and anything else the full list, where
		// isAccept(ctx) is also checked. The chosen list must not be empty: with zero channels the
		// modulo divides by zero.
		int channelType = ctx.getOutgoingType();
		if (channelType == IMsgData.TYPE_JMS) {
			int cnLen = channelListJms.size();
			int idx = ( idxChannelJms + 1 ) % cnLen;
			Channel channel = channelListJms.get(idx);

			if (channel.getServiceState() != IService.START) {
				for (int i = 1; i <= cnLen; i++) {
					int j = ( idx + i ) % cnLen;
					channel = channelListJms.get(j);
					if (channel.getServiceState() == IService.START) {
						idx = j;
						break;
					}
				}
			}
			idxChannelJms = idx;
			return channel;

		} else if (channelType == IMsgData.TYPE_TCP) {
			int cnLen = channelListTcp.size();
			int idx = ( idxChannelTcp + 1 ) % cnLen;
			Channel channel = channelListTcp.get(idx);

			if (channel.getServiceState() != IService.START) {
				for (int i = 1; i <= cnLen; i++) {
					int j = ( idx + i ) % cnLen;
					channel = channelListTcp.get(j);
					if (channel.getServiceState() == IService.START) {
						idx = j;
						break;
					}
				}
			}
			idxChannelTcp = idx;
			return channel;
		} else {
			int cnLen = channelList.size();
			int idx = ( idxChannel + 1 ) % cnLen;
			Channel channel = channelList.get(idx);

			if ( !((channel.getServiceState() == IService.START) && channel.isAccept(ctx))) {
				for (int i = 1; i <= cnLen; i++) {
					int j = ( idx + i ) % cnLen;
					channel = channelList.get(j);
					if ( (channel.getServiceState() == IService.START) && channel.isAccept(ctx)) {
						idx = j;
						break;
					}
				}
			}
			idxChannel = idx;
			return channel;
		}
	}
}
