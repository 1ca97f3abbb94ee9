/*
 * Reads a Spring XML file from a per-environment folder under config, binds two JMS connection
 * factories and one destination object per configured topic or queue name into a JNDI naming
 * service, then runs a console loop that lists or unbinds entries. Spring injects the factories,
 * the name lists and the JNDI environment through the setters before init runs. Both init and the
 * console commands open a fresh InitialContext from the same environment table. printUsage must
 * run before processInput, because it fills the list of accepted command words.
 */
package tw.com.jaltetix.admin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

public class JndiUtil {

	private static final Logger logger = Logger.getLogger(JndiUtil.class);
	/**
	 * JNDI environment passed to every InitialContext; init also reads the principal and
	 * credentials from it, so it must be set before init is called.
	 */
	private Hashtable jmsProperty = null;
	/**
	 * Holds the Spring context loaded in main, which built this instance.
	 */
	private static ApplicationContext ctx = null;

	private ConnectionFactory topicConnectionFactory = null;
	private ConnectionFactory queueConnectionFactory = null;
	/**
	 * Topic and queue names, each cast to String and used both as the JMS destination name and as
	 * its JNDI binding name.
	 */
	private List topic = null;
	private List queue = null;

	/**
	 * Command words the console accepts; empty until printUsage fills it from command.
	 */
	private List list = new ArrayList();
	private String[] command = { "show", "list", "exit", "unbind" };

	/**
	 * Binds one name. A name already taken, or another naming error, is logged under the running
	 * class and the caller goes on.
	 */
	protected void bind(Context context, String name, Object obj) {
		try {
			context.bind(name, obj);
		} catch (NamingException ne) {
			if (ne instanceof javax.naming.NameAlreadyBoundException) {
				Logger.getLogger(getClass()).error(name + " already bound");
			} else {
				Logger.getLogger(getClass()).error(name, ne);
			}
		}
	}

	/**
	 * Runs in a fixed order: bind both factories, open a topic connection and bind one topic per
	 * name, then open a queue connection and bind one queue per name. A JMSException in the topic
	 * stage skips the whole queue stage. The context is closed first, then the sessions, then the
	 * connections, after any outcome.
	 */
	public void init() {
		Connection topicConnection = null;
		Connection queueConnection = null;
		Session topicSession = null;
		Session queueSession = null;

		Context context = null;
		String name = null;

		String user = (String) jmsProperty.get(Context.SECURITY_PRINCIPAL);
		String passwd = (String) jmsProperty.get(Context.SECURITY_CREDENTIALS);

		try {
			context = new InitialContext(this.jmsProperty);

			// An already bound factory is logged and startup goes on, so rerunning against the
			// same naming service still binds the other factory and the destinations.
			bind(context, "topicConnectionFactory", this.topicConnectionFactory);
			bind(context, "queueConnectionFactory", this.queueConnectionFactory);

			// Credentials are used only when both principal and credentials are present; with one
			// missing, the factory's default connection is opened.
			if (user != null && passwd != null) {
				logger.debug("user:" + user);
				topicConnection = this.topicConnectionFactory.createConnection(user, passwd);
			} else {
				topicConnection = this.topicConnectionFactory.createConnection();
			}

			// A non-transacted, auto-acknowledge session serves only to create destination objects
			// for binding; no messages are sent.
			topicSession = topicConnection.createSession(false, Session.AUTO_ACKNOWLEDGE);

			if (this.topic != null) {
				for (int i = 0; i < this.topic.size(); i++) {
					name = (String) this.topic.get(i);

					bind(context, name, topicSession.createTopic(name));
				}
			}

			if (user != null && passwd != null) {
				logger.debug("user:" + user);
				queueConnection = this.queueConnectionFactory.createConnection(user, passwd);
			} else {
				queueConnection = this.queueConnectionFactory.createConnection();
			}

			queueSession = queueConnection.createSession(false, Session.AUTO_ACKNOWLEDGE);

			if (this.queue != null) {
				for (int i = 0; i < this.queue.size(); i++) {
					name = (String) this.queue.get(i);

					bind(context, name, queueSession.createQueue(name));
				}
			}

		} catch (JMSException e) {
			logger.error("", e);
		} catch (NamingException ne) {
			logger.error("", ne);
		} finally {
			try {
				if (context != null) {
					context.close();
				}
			} catch (NamingException e) {
				logger.error("", e);
			}

			try {
				if (topicSession != null) {
					topicSession.close();
				}
				if (queueSession != null) {
					queueSession.close();
				}
			} catch (JMSException e) {
				logger.error("", e);
			}

			try {
				if (topicConnection != null) {
					topicConnection.close();
				}
				if (queueConnection != null) {
					queueConnection.close();
				}
			} catch (JMSException e) {
				logger.error("", e);
			}
		}

	}

	/**
	 * Logs each entry at the root of the naming context and counts them, so an empty root gives
	 * the "no objects bound" line instead.
	 */
	public void list() {
		Context context;
		NamingEnumeration e;
		int i = 0;

		try {
			context = new InitialContext(this.jmsProperty);
			e = context.list("");

			while (e.hasMore()) {
				i++;
				logger.info(e.next().toString());
			}

			if (i == 0)
				logger.info("no objects bound . . .");

		} catch (NamingException ne) {
			logger.warn(ne);
		}
	}

	public static void main(String[] args) {

		if (args.length > 0) {
			// For the argument "dev", this loads config/dev/JndiUtil.xml, using the platform
			// separator. With no arguments, main does nothing.
			ctx = new FileSystemXmlApplicationContext("config" + File.separator + args[0] + File.separator + "JndiUtil.xml");
			JndiUtil jndiUtil = (JndiUtil) ctx.getBean("JndiUtil");
			
			jndiUtil.init();
			jndiUtil.printUsage();
			jndiUtil.processInput();
			
		}

	}

	public void processInput() {

		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
		String s = null;
		String[] cmds = null;

		try {
			// The loop ends through the "exit" command, which stops the JVM with status 1, or at the
			// end of the input.
			while (true) {
				s = br.readLine();

				if (s == null) {
					System.out.println(" no commands . . .");
					return;
				} else {
					// Splits on single spaces, so a leading space makes the first token empty and
					// the line is rejected.
					cmds = s.split(" ");

					// contains is case-sensitive, so only lowercase command words get through,
					// even though readInput compares without case.
					if (!this.list.contains(cmds[0])) {
						System.out.println("no such commands . . .");
					} else {
						readInput(cmds);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void readInput(String[] cmds) {

		if (cmds[0].equalsIgnoreCase("show")) {
			printUsage();
		} else if (cmds[0].equalsIgnoreCase("exit")) {
			System.out.println("exit program . . .");
			System.exit(1);
		} else if (cmds[0].equalsIgnoreCase("list")) {
			this.list();
		} else if (cmds[0].equalsIgnoreCase("unbind")) {
			// unbind takes its binding name from the second token; further tokens are ignored.
			if (cmds.length < 2) {
				System.out.println("Usage: unbind <binding name>");
			} else {
				this.unbind(cmds[1]);
			}
		}
	}

	public void unbind(String name) {

		Context context = null;

		try {
			context = new InitialContext(this.jmsProperty);
			context.unbind(name);
			logger.info(name + " unbind success . . . ");

		} catch (NamingException ne) {
			logger.error(ne);
		} finally {
			if (context != null) {
				try {
					context.close();
				} catch (NamingException e) {
					logger.error(e);
				}
			}
		}
	}

	/**
	 * Adds all four command words on every call, so each "show" appends duplicates; contains still
	 * gives the same answer.
	 */
	public void printUsage() {
		for (int i = 0; i < command.length; i++)
			this.list.add(command[i]);

		System.out.println();
		System.out.println("list ).  list objects in DS");
		System.out.println("unbind ). unbind the named object stored in the context");
		System.out.println("show ).  show menu");
		System.out.println("exit ).  exit program...");

	}

	public ConnectionFactory getTopicConnectionFactory() {
		return topicConnectionFactory;
	}

	public void setTopicConnectionFactory(ConnectionFactory connectionFactory) {
		this.topicConnectionFactory = connectionFactory;
	}

	public ConnectionFactory getQueueConnectionFactory() {
		return queueConnectionFactory;
	}

	public void setQueueConnectionFactory(ConnectionFactory connectionFactory) {
		this.queueConnectionFactory = connectionFactory;
	}

	public List getQueue() {
		return queue;
	}

	public void setQueue(List queue) {
		this.queue = queue;
	}

	public List getTopic() {
		return topic;
	}

	public void setTopic(List topic) {
		this.topic = topic;
	}

	public Hashtable getJmsProperty() {
		return jmsProperty;
	}

	public void setJmsProperty(Hashtable jmsProperty) {
		this.jmsProperty = jmsProperty;
	}

}
