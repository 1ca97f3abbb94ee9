/*
 * Covers two reject paths for a request that cannot reach where it is going. A TCPClientChannel
 * that is never started, with retSocketBrokenReject set, answers a send itself with response code
 * A5 and rcode 1010. RejectController, given a Router whose outgoing channel Out is a
 * never-started TCPClientChannel, answers 30 and addresses the response back to the source
 * channel. The shared helper builds a JSON 0200 context whose source channel is Src, which the
 * second test checks as the response's destination.
 */
package tw.com.jaltetix.online;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

import tw.com.jaltetix.online.channel.BatchChannel;
import tw.com.jaltetix.online.channel.Header;
import tw.com.jaltetix.online.channel.TCPClientChannel;
import tw.com.jaltetix.online.controller.RejectController;
import tw.com.jaltetix.online.packager.JSONPackager;

public class RejectTest extends TestCase {

	private Context request() {
		Context ctx = new Context();
		ctx.getJsonMsg().put("Mti", "0200");
		ctx.getJsonMsg().put("Stan", "000001");
		ctx.setScrChannel(new ChannelInfo("Src", null));
		return ctx;
	}

	/**
	 * A send on a channel that is not connected gets A5 back when retSocketBrokenReject is set.
	 */
	public void testSocketBrokenReject() {
		TCPClientChannel chl = new TCPClientChannel("Out", "127.0.0.1", 18090);
		chl.setHeader(new Header());
		chl.setPkger(new JSONPackager());
		chl.setRetSocketBrokenReject(true);
		Context resp = chl.send(request(), 1000);
		assertNotNull(resp);
		assertEquals("0210", resp.getMTI());
		assertEquals("A5", resp.getJsonMsg().get("RespCode"));
		assertEquals("1010", resp.getRcode());
	}

	/**
	 * RejectController answers 30 on the source channel while the outgoing channel is down.
	 */
	public void testOutgoingChannelDown() {
		BatchChannel src = new BatchChannel();
		src.setId("Src");
		List<Channel> list = new ArrayList<Channel>();
		list.add(src);
		list.add(new TCPClientChannel("Out", "127.0.0.1", 18090));
		Router router = new Router();
		router.setChannelList(list);
		RejectController ctrl = new RejectController();
		ctrl.setOutgoingChannelId("Out");

		Context req = request();
		// The helper sets the MTI only in the JSON message, so it is also set on the ISO message,
		// whose field 39 the assertion reads.
		req.getIsoMsg().setMTI("0200");
		Context resp = ctrl.processCtx(req, router);
		assertEquals("30", resp.getIsoMsg().getString(39));
		assertEquals("Src", resp.getDestChannel().getId());
	}
}
