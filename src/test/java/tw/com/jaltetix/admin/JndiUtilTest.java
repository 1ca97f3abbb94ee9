/*
 * Runs JndiUtil.main against a file-based JNDI directory, with console commands fed through
 * System.in, and then reads back what main bound. main runs on a daemon thread with a 60-second
 * join, so a main that keeps reading input cannot hang the build. A name bound before main runs
 * must keep its old value, while the other names still get bound.
 */
package tw.com.jaltetix.admin;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Hashtable;

import javax.jms.ConnectionFactory;
import javax.jms.Queue;
import javax.jms.Topic;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;

import junit.framework.TestCase;

import org.apache.activemq.command.ActiveMQTopic;

public class JndiUtilTest extends TestCase {

	/**
	 * main with src/test/resources/jndi/JndiUtil.xml, "list" and "unbind TP_B" typed, then the end
	 * of the input. topicConnectionFactory is taken beforehand: that is reported and the rest
	 * still bind.
	 */
	public void testMain() throws Exception {
		File dir = new File("target/jndi-test");
		dir.mkdirs();
		new File(dir, ".bindings").delete();
		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.fscontext.RefFSContextFactory");
		env.put(Context.PROVIDER_URL, "file:target/jndi-test");
		Context ctx = new InitialContext(env);
		// A Topic takes the factory's name first; after main runs, the lookup there must still
		// give a Topic.
		ctx.bind("topicConnectionFactory", new ActiveMQTopic("TAKEN"));

		InputStream in = System.in;
		// The input is swapped before the thread starts. Its end, after the second line, is what
		// lets main return.
		System.setIn(new ByteArrayInputStream("list\nunbind TP_B\n".getBytes()));
		Thread t = new Thread() {
			public void run() {
				JndiUtil.main(new String[] { "../src/test/resources/jndi" });
			}
		};
		t.setDaemon(true);
		t.start();
		t.join(60000);
		// The real console input is restored even if main is still running.
		System.setIn(in);
		assertFalse("main ends at the end of the input", t.isAlive());

		// A new context reads the bindings that main wrote to the shared directory.
		ctx = new InitialContext(env);
		assertTrue(ctx.lookup("topicConnectionFactory") instanceof Topic);
		assertTrue(ctx.lookup("queueConnectionFactory") instanceof ConnectionFactory);
		assertEquals("TP_A", ((Topic) ctx.lookup("TP_A")).getTopicName());
		assertEquals("QU_A", ((Queue) ctx.lookup("QU_A")).getQueueName());
		// TP_B must be gone after the typed unbind command; a NameNotFoundException is the
		// expected outcome.
		try {
			ctx.lookup("TP_B");
			fail("TP_B was unbound");
		} catch (NameNotFoundException e) {
		}
	}
}
