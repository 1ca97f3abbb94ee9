/*
 * Answers requests without forwarding them. The timeout send returns a response coded "00" aimed
 * back at the source channel, marked JMS when any configured channel is JMS and the request came
 * by TCP, with ISO fields copied from a per-MTI XML file. The plain send only returns true.
 */
package tw.com.jaltetix.online;

import java.util.List;

import org.apache.log4j.Logger;

import tw.com.jaltetix.util.ReadUtil;

/**
 * 回應 00 , 後續會轉換成 Downlink
 *
 */
public class EmptyContextSender extends Router {
	private static final Logger logger = Logger.getLogger(EmptyContextSender.class);
	@Override
	public Context send(Context ctx,AbstractController ctrler,long timeout) {
		Context respCtx = ctx.generateResponse("00");
		respCtx.setDestChannel(ctx.getScrChannel());
		respCtx.setState(IMsgData.STATE_INCOMING);
		respCtx.setIncomingType(IMsgData.TYPE_TCP);
		
		List<Channel> list = getChannelList();
		if( list != null ) {
			boolean hasJMS = false;
			for( int i = 0; i < list.size(); i++ ) {
				if( IMsgData.TYPE_JMS == list.get(i).getChannelType() ) {
					hasJMS = true;
					break;
				}
			}
			if(hasJMS && ctx.getIncomingType() == IMsgData.TYPE_TCP) {
				respCtx.setIncomingType(IMsgData.TYPE_JMS);
			}
		}
		// A response MTI of 0810 reads EmptyContextSender_0810.xml; a subclass reads a file named
		// after its own simple class name.
		String name = getClass().getSimpleName()+"_"+respCtx.getMTI()+".xml";
		logger.debug("read file name:" + name);
        ISOMsg msg = ReadUtil.readXmlFile(name);
        msg.copyTo(respCtx.getIsoMsg(),true);
        logger.debug("json:" + respCtx.getJsonMsg());
		return respCtx;
	}

	@Override
	public boolean send(Context ctx,AbstractController ctrler) {
		return true;
	}
}
// ---end of EmptyContextSender
