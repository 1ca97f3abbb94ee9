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
		assertEquals("B", router.getNextChannel(1).getId());
		assertEquals("C", router.getNextChannel(1).getId());
		assertEquals("B", router.getNextChannel(1).getId());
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
