package tw.com.jaltetix.online.channel;

import java.io.File;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.jms.Connection;
import javax.naming.Context;

import junit.framework.TestCase;
import oracle.jms.AQjmsConnectionFactory;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.command.ActiveMQTopic;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import tw.com.jaltetix.admin.AqJndiUtil;
import tw.com.jaltetix.online.ChannelInfo;
import tw.com.jaltetix.online.IContextListener;
import tw.com.jaltetix.online.packager.JSONPackager;
import tw.com.jaltetix.util.ISOUtil;

public class JMSChannelTest extends TestCase {

	/**
	 * Started fresh for each test, so no clients or messages carry over between tests.
	 */
	private BrokerService broker;

	protected void setUp() throws Exception {
		broker = new BrokerService();
		broker.setBrokerName("chl-test");
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.start();
	}

	protected void tearDown() throws Exception {
		broker.stop();
	}

	/** sets c on the in-VM broker chl-test to publish and subscribe on the topic TP_T */
	private static JMSChannel vmChannel(JMSChannel c) {
		// create=false makes the connection fail instead of starting a new broker, so every
		// channel built here depends on setUp having started chl-test.
		c.setConnectionFactory(new ActiveMQConnectionFactory("vm://chl-test?create=false"));
		c.setPkger(new JSONPackager());
		c.setDestinationGenerator(new BaseDestinationGenerator());
		// One destination serves both directions, so a publish from one vmChannel reaches the
		// subscription of another on the same topic.
		JmsDestination[] d = { new JmsDestination("TP_T", new ActiveMQTopic("TP_T")) };
		c.getDestinationGenerator().setPublishDestinations(d);
		c.getDestinationGenerator().setSubscribeDestinations(d);
		return c;
	}

	/**
	 * Each context is collected and null is returned, so no reply is sent; callers pass a Vector,
	 * since deliveries arrive on other threads.
	 */
	private static IContextListener collect(final List got) {
		return new IContextListener() {
			public tw.com.jaltetix.online.Context onMessage(tw.com.jaltetix.online.Context ctx) {
				got.add(ctx);
				return null;
			}
		};
	}

	/** a request to TP_T that asks for an ack */
	private static tw.com.jaltetix.online.Context ackRequest(String stan) {
		tw.com.jaltetix.online.Context ctx = new tw.com.jaltetix.online.Context();
		ctx.getJsonMsg().put("Mti", "0200");
		ctx.getJsonMsg().put("Stan", stan);
		// setAck(true) asks the receiver for an ack; destination channel B with JMS destination
		// TP_T sends it to the vmChannel subscription.
		ctx.setAck(true);
		ctx.setDestChannel(new ChannelInfo("B", ""));
		ctx.getDestChannel().setJmsDestination("TP_T");
		return ctx;
	}

	private static JMSChannel channel(String id, AQjmsConnectionFactory cf, Hashtable env) {
		JMSChannel c = new JMSChannel(id);
		c.setConnectionFactory(cf);
		c.setJmsProperty(env);
		c.setPkger(new JSONPackager());
		c.setDestinationGenerator(new BaseDestinationGenerator());
		c.getDestinationGenerator().setJmsProperty(env);
		return c;
	}

	/**
	 * AqJndiUtil creates and binds TP_A; AP "A" publishes on it through AQPublisherContextFactory
	 * and AP "B" receives through AQSubscriberContextFactory, both logging at info as the APs do.
	 */
	public void testAQ() throws Exception {
		Logger.getRootLogger().setLevel(Level.INFO);
		File dir = new File("target/jndi-jms-test");
		dir.mkdirs();
		// Deleting .bindings gives each run an empty file-based JNDI store, so init binds TP_A
		// afresh.
		new File(dir, ".bindings").delete();
		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.fscontext.RefFSContextFactory");
		env.put(Context.PROVIDER_URL, "file:target/jndi-jms-test");
		env.put(Context.SECURITY_PRINCIPAL, "SW");
		env.put(Context.SECURITY_CREDENTIALS, "pw");
		AQjmsConnectionFactory cf = new AQjmsConnectionFactory("vm://jms-test?broker.persistent=false&broker.useJmx=false");
		// keep holds a connection open from before init until the end of the test, so the in-VM
		// broker that the first connection brought up stays available while the channels start and
		// stop.
		Connection keep = cf.createConnection();
		AqJndiUtil util = new AqJndiUtil();
		util.setJmsProperty(env);
		util.setTopicConnectionFactory(cf);
		util.setQueueConnectionFactory(cf);
		util.setTopic(Arrays.asList(new String[] { "TP_A" }));
		// init creates topic TP_A and binds it under that name, which both channels look up later.
		util.init();

		AQPublisherContextFactory pcf = new AQPublisherContextFactory();
		pcf.setJmsProperty(env);
		JMSChannel a = channel("A", cf, env);
		a.setPubCtxFact(pcf);
		a.getDestinationGenerator().setPubLookupName(Arrays.asList(new String[] { "TP_A" }));
		AQSubscriberContextFactory scf = new AQSubscriberContextFactory();
		scf.setJmsProperty(env);
		JMSChannel b = channel("B", cf, env);
		b.setSubCtxFact(scf);
		b.getDestinationGenerator().setSubLookupName(Arrays.asList(new String[] { "TP_A" }));
		final List got = new Vector();
		b.setCtxListener(new IContextListener() {
			public tw.com.jaltetix.online.Context onMessage(tw.com.jaltetix.online.Context ctx) {
				got.add(ctx);
				return null;
			}
		});
		// B starts before A so its subscription exists when A publishes; a topic does not keep
		// messages for subscribers that join later.
		b.startService();
		a.startService();

		tw.com.jaltetix.online.Context ctx = new tw.com.jaltetix.online.Context();
		ctx.getJsonMsg().put("Mti", "0200");
		ctx.getJsonMsg().put("Stan", "000001");
		ctx.setDestChannel(new ChannelInfo("B", ""));
		ctx.getDestChannel().setJmsDestination("TP_A");
		assertTrue(a.send(ctx));
		// Polls up to 50 times at 100 ms, about 5 seconds, stopping as soon as a message arrives.
		for (int i = 0; i < 50 && got.isEmpty(); i++)
			ISOUtil.sleep(100);
		assertEquals(1, got.size());
		tw.com.jaltetix.online.Context in = (tw.com.jaltetix.online.Context) got.get(0);
		assertEquals("000001", in.getJsonMsg().get("Stan"));
		assertEquals("topic://SW.TP_A", in.getScrChannel().getJmsDestination());
		a.shutdownService();
		b.shutdownService();
		// keep closes last, after both channels are down.
		keep.close();
	}

	/** a bin change event reaches the event handlers though no SystemEvent was made before */
	public void testSystemEvent() throws Exception {
		final List got = new Vector();
		JMSChannel a = vmChannel(new JMSChannel("A"));
		JMSChannel b = vmChannel(new JMSChannel("B"));
		b.setEventHandlerList(Arrays.asList(new ISystemEventHandler[] { new ISystemEventHandler() {
			public boolean onSystemEvent(SystemEvent se) {
				got.add(se);
				return true;
			}
		} }));
		b.startService();
		a.startService();
		Properties props = new Properties();
		// MSG_CAT 31 with JMS_BIN set to EBIN_CHANGEBIN and MSG_DEST B are the properties under
		// which B passes the published text BIN=4 to its event handlers as a SystemEvent.
		props.put("MSG_CAT", "31");
		props.put("JMS_BIN", SystemEvent.EBIN_CHANGEBIN);
		props.put("MSG_DEST", "B");
		assertTrue(a.publish("TP_T", props, "BIN=4", false));
		for (int i = 0; i < 50 && got.isEmpty(); i++)
			ISOUtil.sleep(100);
		assertEquals(1, got.size());
		assertEquals("BIN=4", ((SystemEvent) got.get(0)).getEventContent());
		a.shutdownService();
		b.shutdownService();
	}

	/**
	 * A channel that does not support ack takes a request that asks for one once: it sends no ack,
	 * and the broker does not deliver the request again.
	 */
	public void testReceiveAckRequestWithoutAck() throws Exception {
		List got = new Vector();
		JMSChannel a = vmChannel(new JMSChannel("A"));
		JMSChannel b = vmChannel(new JMSChannel("B"));
		// With ack support off, B must not answer the ack request.
		b.setSupportAck(false);
		b.setCtxListener(collect(got));
		b.startService();
		a.startService();
		// A's send returns false because B sends no ack back.
		assertFalse(a.send(ackRequest("000001")));
		// The 2.5 second wait leaves time for a redelivery; exactly one received context shows the
		// broker did not deliver the request again.
		ISOUtil.sleep(2500);
		assertEquals(1, got.size());
		a.shutdownService();
		b.shutdownService();
	}

	/** a stop with ack support closes both connections, and a start again acks a request */
	public void testStopStartWithAck() throws Exception {
		List got = new Vector();
		JMSChannel a = vmChannel(new JMSChannel("A"));
		JMSChannel b = vmChannel(new JMSChannel("B"));
		b.setCtxListener(collect(got));
		a.startService();
		a.stopService();
		// B is not started yet, so a client count of zero right after A stops means that stop
		// closed both of A's connections.
		assertEquals(0, broker.getBroker().getClients().length);
		b.startService();
		a.startService();
		// A true result means B, started with default ack support, acknowledged the request.
		assertTrue(a.send(ackRequest("000001")));
		a.shutdownService();
		b.shutdownService();
	}

	/** a channel whose destination has no listener, so no consumer, starts again after a stop */
	public void testRestartWithoutListener() throws Exception {
		JMSChannel a = vmChannel(new JMSChannel("A") {
			// Returning null leaves the channel with no consumer on its destination, which is the
			// case the restart must survive.
			protected IMessageListener getMessageListener(String name) {
				return null;
			}
		});
		a.startService();
		a.stopService();
		a.startService();
		assertTrue(a.isChannelReady());
		a.shutdownService();
	}
}
