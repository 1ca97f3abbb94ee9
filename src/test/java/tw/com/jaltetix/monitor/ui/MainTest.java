/*
 * Drives the SWT monitor window in the same JVM and inspects its widgets. testEvents publishes
 * agent events through a log4j SocketHubAppender on a free port. It writes a copy of the
 * preference file that points at that port and runs Main's event loop. A timer check either passes
 * or gives up after ten seconds, and then disposes the shell. Errors raised on the UI thread are
 * kept in failure and rethrown once startService returns. The other tests open and close the
 * window or build single widgets directly, and each skips when there is no DISPLAY.
 */
package tw.com.jaltetix.monitor.ui;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import junit.framework.TestCase;

import org.apache.log4j.Logger;
import org.apache.log4j.net.SocketHubAppender;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jpos.iso.ISOMsg;

import tw.com.jaltetix.monitor.IAgentListener;
import tw.com.jaltetix.monitor.MonitorMsgContext;
import tw.com.jaltetix.monitor.OnlineAgent;
import tw.com.jaltetix.monitor.StatisticsLogger;
import tw.com.jaltetix.online.AbstractController;
import tw.com.jaltetix.online.Context;
import tw.com.jaltetix.online.IContextSender;
import tw.com.jaltetix.online.Mediator;
import tw.com.jaltetix.online.channel.TCPClientChannel;

/**
 * An AP's agent logs over a SocketHubAppender to the monitor window: the AP's start, one link up
 * and one down, a request answered 00 and one left unanswered, the flow statistics, and a batch
 * line; the transactions' tab is shown after they came. Needs an X display (.ci/run runs the build
 * under xvfb-run).
 */
public class MainTest extends TestCase {
	/**
	 * The colour of pixel (8,8) in a status image for an item that is up.
	 */
	private static final RGB OK = new RGB(0, 192, 0);
	/**
	 * The colour of that pixel for an item that is down.
	 */
	private static final RGB ERROR = new RGB(224, 0, 0);

	/**
	 * An assertion that fails inside a display timer would not reach JUnit, so it is stored here
	 * and thrown after the loop ends.
	 */
	private Throwable failure;

	public void testEvents() throws Throwable {
		if (System.getenv("DISPLAY") == null) {
			System.out.println("MainTest skipped: no DISPLAY");
			return;
		}
		// Binding port 0 and closing the socket frees a port number that the hub can then use.
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		SocketHubAppender hub = new SocketHubAppender(port);
		// Every event is logged before the monitor connects, so the hub's buffer is what lets the
		// monitor receive them when it connects.
		hub.setBufferSize(20);
		Logger online = Logger.getLogger(IAgentListener.LOGGER_ONLINE);
		Logger batch = Logger.getLogger(IAgentListener.LOGGER_BATCH);
		online.addAppender(hub);
		batch.addAppender(hub);
		try {
			OnlineAgent agent = new OnlineAgent("DEF_AP");
			agent.setMonitorMsgContext(new MonitorMsgContext());
			agent.setStatisticsLogger(new StatisticsLogger());
			agent.onStart();
			// L1 is reported up and L2 down, so check expects L1 to be OK and every other link to
			// be ERROR.
			agent.channelConnected(new TCPClientChannel("L1", "127.0.0.1", 1));
			agent.channelDisconnected(new TCPClientChannel("L2", "127.0.0.1", 1));
			Mediator mediator = new Mediator();
			mediator.setAgent(agent);
			mediator.setControllerList(Collections.singletonList(new AbstractController() {
				public boolean isProcess(Context ctx) {
					return true;
				}

				public Context process(Context ctx, IContextSender sender) {
					// A request that has field 2 gets a 00 response; returning null leaves the
					// request unanswered.
					return ctx.getIsoMsg().hasField(2) ? ctx.generateResponse("00") : null;
				}
			}));
			mediator.onMessage(request("000001", "4761739001010010"));
			// The null pan makes hasField(2) false, so this request stays unanswered; check
			// expects a yellow row marked Y.
			mediator.onMessage(request("000002", null));
			// check later expects "2" and "1" in DEF_AP's flow row, after two requests of which
			// one was answered.
			agent.throwStatistics();
			agent.stopAgent();
			// check expects this line split into four columns: 10:00:01, AP_END, job1 and done.
			batch.info("[10:00:01][AP_END][job1]done");

			File pref = new File("target/preference.properties");
			// Reading and writing as ISO-8859-1 keeps every byte unchanged whatever the file's
			// encoding, so only the port text differs.
			String text = new String(Files.readAllBytes(new File("config/preference.properties")
					.toPath()), "ISO-8859-1");
			// If the file has no "port=14560" text, replace leaves the copy identical to the
			// original.
			Files.write(pref.toPath(), text.replace("port=14560", "port=" + port)
					.getBytes("ISO-8859-1"));
			Main main = new Main(pref.getPath());
			// Main has created the display on this thread, so getCurrent returns it.
			final Display display = Display.getCurrent();
			final long end = System.currentTimeMillis() + 10000;
			// Selects index 1 of the third child of the window, a TabFolder, before the check
			// runs.
			display.timerExec(1000, new Runnable() {
				public void run() {
					((TabFolder) display.getShells()[0].getChildren()[2]).setSelection(1);
				}
			});
			// The first check runs at 1.5 s and is retried every 300 ms until the 10-second
			// deadline. After that the last error is stored, and disposing the shell ends the loop
			// in every case.
			display.timerExec(1500, new Runnable() {
				public void run() {
					Shell shell = display.getShells()[0];
					try {
						check(shell);
					} catch (Throwable t) {
						if (System.currentTimeMillis() < end) {
							display.timerExec(300, this);
							return;
						}
						failure = t;
					}
					shell.dispose();
				}
			});
			// Blocks in the event loop; the test relies on it returning once the shell is
			// disposed.
			main.startService();
			if (failure != null) {
				throw failure;
			}
		} finally {
			// Detaches the hub so that later tests' log lines are not sent to it.
			online.removeAppender(hub);
			batch.removeAppender(hub);
		}
	}

	/**
	 * Closing the window ends the status tree's timer threads.
	 */
	public void testTimersEndWithWindow() throws Exception {
		if (System.getenv("DISPLAY") == null) {
			return;
		}
		// The count of Timer- threads before the window opens is the baseline that must be reached
		// again after it closes.
		int before = timerThreads();
		// The property is cleared in finally, so it does not carry over to other tests.
		System.setProperty("mode", "test");
		try {
			Main main = new Main("config/preference.properties");
			final Display display = Display.getCurrent();
			// Disposing the shell after 500 ms ends startService's loop.
			display.timerExec(500, new Runnable() {
				public void run() {
					display.getShells()[0].dispose();
				}
			});
			main.startService();
		} finally {
			System.clearProperty("mode");
		}
		// Waits up to 2 s (20 × 100 ms) for the timer threads to finish.
		for (int i = 0; i < 20 && timerThreads() > before; i++) {
			Thread.sleep(100);
		}
		assertEquals(before, timerThreads());
	}

	/**
	 * Counts live threads whose names start with "Timer-", the default name java.util.Timer gives
	 * its threads.
	 */
	private static int timerThreads() {
		int n = 0;
		// The extra 10 slots leave room for threads started between activeCount and enumerate,
		// since enumerate fills only as many as the array holds.
		Thread[] threads = new Thread[Thread.activeCount() + 10];
		int count = Thread.enumerate(threads);
		for (int i = 0; i < count; i++) {
			if (threads[i].getName().startsWith("Timer-")) {
				n++;
			}
		}
		return n;
	}

	/**
	 * Role names and link descriptions in the preference file's own encoding (here Big5) are read
	 * in it; with no encoding set, the file and a batch line are taken as they are. A batch line
	 * with a '[' and no ']' after it fills the rest of its row with the remaining text.
	 */
	public void testPreferenceAndBatchLine() throws Exception {
		if (System.getenv("DISPLAY") == null) {
			return;
		}
		// This test uses its own Display rather than one made by Main.
		Display display = new Display();
		try {
			Shell shell = new Shell(display);
			Preference p = new Preference(display);
			FileInputStream fis = new FileInputStream("config/preference.properties");
			p.load(fis);
			fis.close();
			// The second load sets the encoding to Big5 and adds a role and a link written in Big5
			// bytes, which the next assert decodes.
			p.load(new ByteArrayInputStream(("mon_client.encoding=Big5\n"
					+ "mon_client.preference.role.DEF_AP=name=主機/ap=true/link=true\n"
					+ "mon_client.preference.link.L1=主機連線\n").getBytes("Big5")));
			assertEquals("主機", p.getApplicationStatusPreference("DEF_AP").getRoleName());
			Tree tree = new Tree(shell, 0);
			ISOMsg link = new ISOMsg();
			link.set(3, "000002");
			link.set(7, "1217100000");
			link.set(24, "L1");
			link.set(25, "1");
			link.set(32, "DEF_AP");
			// refresh builds the L1 entry under DEF_AP from this message, which is read by the
			// assert further down.
			new ApplicationStatusTree(display, tree, p, shell, new String[] { "DEF_AP" }).refresh(1, link, null);

			// No encoding is set here, so the text is taken byte for byte.
			Preference plain = new Preference(display);
			plain.load(new ByteArrayInputStream(
					"mon_client.preference.role.DEF_AP=name=default/ap=true\n".getBytes("ISO-8859-1")));
			assertEquals("default", plain.getApplicationStatusPreference("DEF_AP").getRoleName());
			Table table = new Table(shell, 0);
			BatchAPTable batch = new BatchAPTable(display, table, plain, "AP");
			batch.refresh(1, "[10:00:01][AP_END][job1]done", null);
			// This line has a third '[' with no ']' after it, so column 2 is filled with "job2
			// [x".
			batch.refresh(1, "[10:00:02][AP_END]job2 [x", null);
			// Processes any pending events before the widgets are read.
			while (display.readAndDispatch()) {
			}
			// The path runs from the root, to the role, to its second child (the links), to the
			// first link.
			assertEquals("L1 : 主機連線", tree.getItem(0).getItem(0).getItem(1).getItem(0).getText());
			assertEquals(2, table.getItemCount());
			assertEquals("done", table.getItem(0).getText(3));
			assertEquals("job2 [x", table.getItem(1).getText(2));
		} finally {
			// Processes events left in the queue before the display is disposed.
			while (display.readAndDispatch()) {
			}
			display.dispose();
		}
	}

	private Context request(String trace, String pan) {
		Context ctx = new Context();
		ctx.getIsoMsg().setMTI("0200");
		ctx.getIsoMsg().set(2, pan);
		ctx.getIsoMsg().set(11, trace);
		return ctx;
	}

	/**
	 * Throws while the window is still filling up, including an index error if the DEF_AP flow row
	 * is missing; the caller catches any of these and retries.
	 */
	private void check(Shell shell) {
		List tables = new ArrayList();
		Tree tree = (Tree) find(shell, tables);
		TreeItem role = tree.getItem(0).getItem(0);
		assertEquals("DEF_AP", role.getData("role"));
		assertEquals(OK, rgb(role.getItem(0).getImage()));
		TreeItem[] links = role.getItem(1).getItems();
		assertEquals(2, links.length);
		for (int i = 0; i < links.length; i++) {
			assertEquals("L1".equals(links[i].getData("link")) ? OK : ERROR, rgb(links[i].getImage()));
		}

		TableItem[] flow = ((Table) tables.get(0)).getItems();
		int f = 0;
		// The row order in the flow table is not fixed, so the DEF_AP row is searched for by its
		// first column.
		while (!"DEF_AP".equals(flow[f].getText(0))) {
			f++;
		}
		assertEquals("2", flow[f].getText(3));
		assertEquals("1", flow[f].getText(4));

		Table txn = (Table) tables.get(1);
		assertEquals(2, txn.getItemCount());
		// The two transaction rows can come in either order, so each is told apart by the MTI in
		// column 1.
		for (int i = 0; i < 2; i++) {
			TableItem item = txn.getItem(i);
			if ("0210".equals(item.getText(1))) {
				assertEquals("4761739001010010", item.getText(2));
				assertEquals("000001", item.getText(3));
				assertEquals("00", item.getText(8));
				assertTrue(item.getBounds(1).width > 0);
				// The answered row keeps the table's background, while the unanswered row is
				// yellow (255,255,0) and marked Y in column 9.
				assertEquals(txn.getBackground(), item.getBackground());
			} else {
				assertEquals("000002", item.getText(3));
				assertEquals("Y", item.getText(9));
				assertEquals(new RGB(255, 255, 0), item.getBackground().getRGB());
			}
		}

		// The fourth table, in creation order, is the batch table.
		TableItem line = ((Table) tables.get(3)).getItem(0);
		assertEquals("10:00:01 AP_END job1 done", line.getText(0) + " " + line.getText(1) + " "
				+ line.getText(2) + " " + line.getText(3));
	}

	private static RGB rgb(Image image) {
		ImageData data = image.getImageData();
		// Goes through the palette, so the result is an RGB for both indexed and direct image
		// data.
		return data.palette.getRGB(data.getPixel(8, 8));
	}

	/**
	 * @return the tree; the tables are added in the order the window made them
	 */
	private static Control find(Composite parent, List tables) {
		Control tree = null;
		Control[] children = parent.getChildren();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof Tree) {
				tree = children[i];
			} else if (children[i] instanceof Table) {
				tables.add(children[i]);
			} else if (children[i] instanceof Composite) {
				find((Composite) children[i], tables);
			}
		}
		return tree;
	}
}
