/*
 * Tests AqJndiUtil.init against an in-memory AQ broker and a file-based JNDI directory. The test
 * gives init a JNDI environment, one factory for both connection kinds, and one topic name and one
 * queue name. It then checks three things. The named destinations must be created and bound. A
 * multi-consumer topic table must be made. A queue table that existed before init must keep its
 * OLD payload type, and a connection factory must be bound as well.
 */
package tw.com.jaltetix.admin;

import java.io.File;
import java.util.Arrays;
import java.util.Hashtable;

import javax.jms.Connection;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;

import junit.framework.TestCase;
import oracle.AQ.AQQueueTableProperty;
import oracle.jms.AQjmsConnectionFactory;
import oracle.jms.AQjmsSession;

public class AqJndiUtilTest extends TestCase {

	/**
	 * The queue table exists already and is kept; the topic table, the topic and the queue are
	 * created, and the destinations bound.
	 */
	public void testInit() throws Exception {
		File dir = new File("target/jndi-aq-test");
		dir.mkdirs();
		// Deleting the bindings file keeps names bound by an earlier run out of the lookups.
		new File(dir, ".bindings").delete();
		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.fscontext.RefFSContextFactory");
		env.put(Context.PROVIDER_URL, "file:target/jndi-aq-test");
		env.put(Context.SECURITY_PRINCIPAL, "SW");
		env.put(Context.SECURITY_CREDENTIALS, "pw");
		// Persistence and JMX are off, so the broker lives only in this JVM's memory.
		AQjmsConnectionFactory cf = new AQjmsConnectionFactory("vm://aq-test?broker.persistent=false&broker.useJmx=false");
		// held open, so the embedded broker and its catalogue outlive init
		Connection conn = cf.createConnection("SW", "pw");
		AQjmsSession ss = (AQjmsSession) conn.createSession(false, Session.AUTO_ACKNOWLEDGE);
		// This table is made before init, so the OLD payload type checked at the end shows that
		// init kept it rather than replacing it.
		ss.createQueueTable("SW", "DEF_QUEUE_TABLE", new AQQueueTableProperty("OLD"));

		AqJndiUtil util = new AqJndiUtil();
		util.setJmsProperty(env);
		util.setTopicConnectionFactory(cf);
		util.setQueueConnectionFactory(cf);
		util.setTopic(Arrays.asList(new String[] { "TP_A" }));
		util.setQueue(Arrays.asList(new String[] { "QU_A" }));
		util.init();

		Context ctx = new InitialContext(env);
		// Each object found by name must equal the destination the AQ session resolves for schema
		// SW.
		assertEquals(ss.getTopic("SW", "TP_A"), ctx.lookup("TP_A"));
		assertEquals(ss.getQueue("SW", "QU_A"), ctx.lookup("QU_A"));
		assertTrue(ss.getQueueTable("SW", "DEF_TOPIC_TABLE").getProperty().isMultiConsumer());
		assertEquals("OLD", ss.getQueueTable("SW", "DEF_QUEUE_TABLE").getProperty().getPayloadType());
		assertTrue(ctx.lookup("queueConnectionFactory") instanceof AQjmsConnectionFactory);
		conn.close();
	}
}
