package tw.com.jaltetix.online;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

import tw.com.jaltetix.online.channel.BatchChannel;
import tw.com.jaltetix.online.channel.MgmtClientChannel;

public class RouterTest extends TestCase {

	private static BatchChannel batch(String id, int state) {
		BatchChannel chl = new BatchChannel();
		chl.setId(id);
		chl.setServiceState(state);
		return chl;
	}

	/**
	 * The rotation passes over channels that are not started.
	 */
	public void testNextChannelSkipsStopped() {
		List<Channel> list = new ArrayList<Channel>();
		list.add(batch("A", IService.STOP));
		list.add(batch("B", IService.START));
		list.add(batch("C", IService.START));
		Router router = new Router();
		router.setChannelList(list);
		assertEquals("B", router.getNextChannel(IMsgData.TYPE_TCP).getId());
		assertEquals("C", router.getNextChannel(IMsgData.TYPE_TCP).getId());
		assertEquals("B", router.getNextChannel(IMsgData.TYPE_TCP).getId());
	}

	/**
	 * A context of outgoing type 1 (TCP) or 2 (JMS) without a channel id goes to the next started
	 * channel of that type.
	 */
	public void testNextChannelByOutgoingType() {
		BatchChannel jmsStopped = batch("J1", IService.STOP);
		jmsStopped.setChannelType(IMsgData.TYPE_JMS);
		BatchChannel jms = batch("J2", IService.START);
		jms.setChannelType(IMsgData.TYPE_JMS);
		List<Channel> list = new ArrayList<Channel>();
		list.add(batch("T1", IService.STOP));
		list.add(batch("T2", IService.START));
		list.add(jmsStopped);
		list.add(jms);
		Router router = new Router();
		router.setChannelList(list);
		Context ctx = new Context();
		ctx.setOutgoingType(IMsgData.TYPE_TCP);
		assertEquals("T2", router.getNextChannel(ctx).getId());
		ctx.setOutgoingType(IMsgData.TYPE_JMS);
		assertEquals("J2", router.getNextChannel(ctx).getId());
	}

	/**
	 * A synchronous send of a context without a destination channel sends nothing and gives no
	 * response, as the other sends do.
	 */
	public void testSendWithoutDestChannel() {
		assertNull(new Router().send(new Context(), null, 1000));
	}

	/**
	 * Without an outgoing type the channel must also accept the message: MgmtClientChannel takes
	 * only 9xxx MTIs.
	 */
	public void testNextChannelAccepts() {
		MgmtClientChannel mgmt = new MgmtClientChannel();
		mgmt.setId("Mgmt");
		mgmt.setServiceState(IService.START);
		List<Channel> list = new ArrayList<Channel>();
		list.add(mgmt);
		list.add(batch("Batch", IService.START));
		Router router = new Router();
		router.setChannelList(list);
		Context ctx = new Context();
		ctx.getIsoMsg().setMTI("0200");
		assertEquals("Batch", router.getNextChannel(ctx).getId());
		ctx.getIsoMsg().setMTI("9800");
		assertEquals("Mgmt", router.getNextChannel(ctx).getId());
	}
}
