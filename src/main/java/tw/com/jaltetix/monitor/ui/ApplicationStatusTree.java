/*
 * Shows per-role health in an SWT tree. The public constructor builds a root item and one branch
 * object per role, and each branch adds child items only for the checks its
 * ApplicationStatusPreference enables. Monitor messages enter at the public refresh and are routed
 * by role to a branch. InnerRedraw then applies them on the display thread, updating the check
 * item, the role's text and a "refresh" timestamp. Each branch's timer task turns the role icon to
 * warning when that timestamp is three minutes old, and the role icon otherwise comes from OR-ing
 * the check statuses.
 */
package tw.com.jaltetix.monitor.ui;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jpos.iso.ISOMsg;

import tw.com.jaltetix.monitor.IAgentListener;
import tw.com.jaltetix.monitor.IStatus;

public class ApplicationStatusTree implements IRefreshable {

	/**
	 * Each status is a distinct bit so getNodeStatus can OR them; the ERROR bit outranks UNKNOWN,
	 * and OK shows only when neither is set.
	 */
	public static final int STATUS_UNKNOWN = 0x01;
	public static final int STATUS_OK = 0x04;
	public static final int STATUS_ERROR = 0x08;

	private static final String STR_APPLICATION = "應用程式";
	private static final String STR_DB = "資料庫";
	private static final String STR_JMS = "JMS";
	private static final String STR_M2000 = "M2000";
	private static final String STR_LINK = "網路連線";

	private static final Logger logger = Logger.getLogger(ApplicationStatusTree.class);

	private Display display = null;
	
	private Shell shell = null;
	
	private Preference p = null;
	
	private Tree tree = null;

	private TreeItem root = null;
	
	private boolean isRoot = false;

	private String role = null;					// 角色代碼

	private TreeItem node = null;				// 角色名稱
	
	private TreeItem ap = null;					// 檢查 ap
	
	private int apStatus = STATUS_UNKNOWN;
	
	private TreeItem db = null;					// 檢查 database

	private int dbStatus = STATUS_UNKNOWN;
	
	private TreeItem mq = null;					// 檢查 mq
	
	private int mqStatus = STATUS_UNKNOWN;
	
	private TreeItem hsm = null;				// 檢查 m2000
	
	private int hsmStatus = STATUS_UNKNOWN;
	
	private TreeItem link = null;				// 檢查 network link
	
	private int linkStatus = STATUS_UNKNOWN;
	
	/**
	 * In the root object this maps role codes to branch objects; in a branch it maps link names to
	 * the per-link items under the link check.
	 */
	private HashMap subtrees = new HashMap();
	
	/**
	 * Every instance makes its own Timer; the dispose listener on the root or role item cancels
	 * it.
	 */
	private Timer timer = new Timer();
	
	/**
	 * Each role code yields a branch under the root; with duplicate codes both branches are built
	 * but the map keeps the later one, so only it gets updates.
	 */
	public ApplicationStatusTree (Display d, Tree t, Preference p, Shell s, String[] roles) {
		this.display = d;
		this.tree = t;
		this.p = p;
		this.shell = s;
		
		root = new TreeItem(tree, SWT.NONE);
		root.setText("Root");
		root.setData("role", "Root");
		root.setData(p.toString(), p);
		root.addDisposeListener(new InnerTimerCanceller());

		for (int i = 0; i < roles.length; i++) {
			ApplicationStatusTree ast = new ApplicationStatusTree(display, root, p, shell, roles[i]);
			subtrees.put(roles[i], ast);
		}
		isRoot = true;
	}
	
	private ApplicationStatusTree (Display d, TreeItem root, Preference p, Shell s, String role) {
		this.display = d;
		this.root = root;
		this.p = p;
		this.shell = s;
		this.role = role;
		
		isRoot = false;

		initBranch();
	}

	/**
	 * Every item starts with the warning image, and the role item's "refresh" date is set now,
	 * which starts the timer task's three-minute staleness clock.
	 */
	private void initBranch () {
		ApplicationStatusPreference asp = p.getApplicationStatusPreference(role);
		node = new TreeItem(root, SWT.NONE);
		node.setText("[" + role + "] " + asp.getRoleName());
		node.setImage(p.getWarningImage());
		node.setData("role", role);
		node.setData(p.toString(), p);
		node.setData("refresh", new java.util.Date());
		node.addDisposeListener(new InnerTimerCanceller());
		
		// Schedules itself on this branch's own Timer, so each role branch checks staleness on its
		// own timer thread, which ends when the node is disposed.
		new InnerTimerTask(this, node);
		if (asp.getAp()) {
			ap = new TreeItem(node, SWT.NONE);
			ap.setText(STR_APPLICATION);
			ap.setImage(p.getWarningImage());
		}
		if (asp.getDb()) {
			 db = new TreeItem(node, SWT.NONE);
			 db.setText(STR_DB);
			 db.setImage(p.getWarningImage());
		}
		if (asp.getMq()) {
			mq = new TreeItem(node, SWT.NONE);
			mq.setText(STR_JMS);
			mq.setImage(p.getWarningImage());
		}
		if (asp.getHsm()) {
			hsm = new TreeItem(node, SWT.NONE);
			hsm.setText(STR_M2000);
			hsm.setImage(p.getWarningImage());
		}
		if (asp.getLink()) {
			link = new TreeItem(node, SWT.NONE);
			link.setText(STR_LINK);
			link.setImage(p.getWarningImage());
		}
	}
	
	/**
	 * Example: ap OK (0x04) with link ERROR (0x08) gives 0x0C, shown as error; ap OK with db still
	 * UNKNOWN gives 0x05, shown as warning. A branch with no enabled checks gives 0, which the
	 * redraw shows as OK.
	 */
	private int getNodeStatus () {
		if (isRoot)
			return STATUS_UNKNOWN;

		int status = 0;
		if (ap != null)
			status |= apStatus;
		if (db != null)
			status |= dbStatus;
		if (mq != null)
			status |= mqStatus;
		if (hsm != null)
			status |= hsmStatus;
		if (link != null)
			status |= linkStatus;
		return status;
	}
	
	/**
	 * asyncExec queues the redraw and returns without waiting, so widgets are touched only on the
	 * display thread while the caller may be on any thread.
	 */
	private void refresh (ISOMsg isomsg, Preference p) {
		display.asyncExec(new InnerRedraw(this, isomsg, p));
	}
	
	/**
	 * Only messages whose field 3 is the program or connection code go on; field 32 names the
	 * role, and roles not given to the constructor are dropped.
	 */
	public void refresh (int level, Object obj, HashMap filterMap) {
		if (obj == null) {
			return;
		}
		
		if (obj instanceof ISOMsg) {
			ISOMsg isomsg = (ISOMsg) obj;
			String procCode = isomsg.getString(3);
			if (!IAgentListener.MON_PROC_PROG.equals(procCode) && !IAgentListener.MON_PROC_CONN.equals(procCode)) {
				return;
			}

			String role = isomsg.getString(32);
			ApplicationStatusTree child = (ApplicationStatusTree) subtrees.get(role);
			if (child == null) {
				return;
			}
			child.refresh(isomsg, p);
		}
	}

	/**
	 * Example: "0315143005" becomes "03/15 14:30:05"; any input not exactly ten characters long
	 * gives an empty string.
	 */
	private String formatDate (String mmddhhmmss) {
		StringBuffer formatStr = new StringBuffer();

		if (mmddhhmmss.length() == 10) {
			formatStr.append(mmddhhmmss.substring(0, 2) + "/");
			formatStr.append(mmddhhmmss.substring(2, 4) + " ");
			formatStr.append(mmddhhmmss.substring(4, 6) + ":");
			formatStr.append(mmddhhmmss.substring(6, 8) + ":");
			formatStr.append(mmddhhmmss.substring(8, 10));
		}
		return formatStr.toString();
	}
	
	private class InnerTimerTask extends TimerTask {
		private ApplicationStatusTree ast = null;
		private TreeItem node = null;
		
		private InnerTimerTask (ApplicationStatusTree ast, TreeItem node) {
			this.ast = ast;
			this.node = node;
			// First run comes three minutes (180000 ms) after scheduling, then every three
			// minutes.
			ast.timer.schedule(this, 3 * 60 * 1000, 3 * 60 * 1000);
		}
		
		public void run () {
			logger.debug("TimerTask starting....");
			final java.util.Date current = new java.util.Date(); 
			
			ast.display.asyncExec(new Runnable() {
				public void run () {
					java.util.Date last = (java.util.Date) node.getData("refresh");
					if (null == last)
						logger.error("Last refresh timestamp was not set.");
					else {
						// Example: last refresh at 10:00:00 and a check at 10:02:30 give 150000
						// ms, so the icon is left alone; at 10:03:30 the gap is 210000 ms and the
						// warning image is set. A missing timestamp also leads to the warning.
						long diff = current.getTime() - last.getTime();
						if (diff < 3 * 60 * 1000)
							return;
					}
					node.setImage(ast.p.getWarningImage());
				}
			});
		}
	}

	/**
	 * Cancels this tree's Timer, whose thread would otherwise outlive the window.
	 */
	private class InnerTimerCanceller implements DisposeListener {
		public void widgetDisposed (DisposeEvent e) {
			timer.cancel();
		}
	}

	private class InnerRedraw implements Runnable {
		private ApplicationStatusTree ast = null;
		private ISOMsg isomsg = null;
		private Preference p = null;
		
		private InnerRedraw (ApplicationStatusTree ast, ISOMsg isomsg, Preference p) {
			this.ast = ast;
			this.isomsg = isomsg;
			this.p = p;
		}
		
		public void run () {
			String role = isomsg.getString(32);

			String procCode = isomsg.getString(3);
			boolean status = false;
			if (IAgentListener.MON_PROC_PROG.equals(procCode)) {
				if (ast.ap == null)
					return;

				// Field 27 is parsed as an integer and any value other than AP_START counts as
				// down; the early return above, for a branch with no ap item, leaves the role text
				// and timestamp unchanged.
				int stat = Integer.parseInt(isomsg.getString(27));
				if (IStatus.AP_START == stat)
					status = true;
				else
					status = false;

				// refreshImage must see the old status, so the field is updated only after it.
				refreshImage(ast.ap, ast.apStatus, status);
				ast.apStatus = (status ? STATUS_OK : STATUS_ERROR);
			}
			else if (IAgentListener.MON_PROC_CONN.equals(procCode)) {
				if (ast.link == null)
					return;
				
				int stat = Integer.parseInt(isomsg.getString(25));
				if (IStatus.LINK_CONNECT == stat)
					status = true;
				else
					status = false;

				refreshImage(ast.link, ast.linkStatus, status);
				// linkStatus follows the newest connection message, whichever link it names; the
				// per-link items below keep each link's own state.
				ast.linkStatus = (status ? STATUS_OK : STATUS_ERROR);

				String linkName = isomsg.getString(24);
				// A link item is created the first time its name (field 24) appears and is cached
				// in this branch's subtrees.
				TreeItem item = (TreeItem) ast.subtrees.get(linkName);
				if (item == null) {
					item = new TreeItem(ast.link, SWT.NONE);
					item.setData("link", linkName);
					item.setText(convLinkName(linkName));
					ast.subtrees.put(linkName, item);
				}

				if (status)
					item.setImage(ast.p.getOkImage());
				else
					item.setImage(ast.p.getErrorImage());
			}
			
			int nstatus = ast.getNodeStatus();
			String roleName = ast.p.getApplicationStatusPreference(role).getRoleName();
			// Gives text such as "[R1] name (03/15 14:30:05)"; the new "refresh" date below resets
			// the timer task's three-minute clock.
			String text = "[" + role + "] " + roleName + " (" + formatDate(isomsg.getString(7)) + ")";
			ast.node.setText(text);
			ast.node.setData("refresh", new java.util.Date());

			if ((nstatus & STATUS_ERROR) == STATUS_ERROR) {
				ast.node.setImage(ast.p.getErrorImage());
			}
			else if ((nstatus & STATUS_UNKNOWN) == STATUS_UNKNOWN) {
				ast.node.setImage(ast.p.getWarningImage());
			}
			else
				ast.node.setImage(ast.p.getOkImage());
		}
		
		/**
		 * The image is set only when the state changes: update true sets OK unless already OK,
		 * false sets error unless already ERROR, and from UNKNOWN either way sets it.
		 */
		private void refreshImage (TreeItem item, int status, boolean update) {
			if (update) {
				if (status != STATUS_OK)
					item.setImage(ast.p.getOkImage());
			}
			else
				if (status != STATUS_ERROR)
					item.setImage(ast.p.getErrorImage());
		}
		
		private String convLinkName (String linkName) {
			String ret = "";

			if (linkName == null)
				return ret;
			
			// If a property named LINK_QUALIFIER, a dot and the link name exists, the label is the
			// name, " : " and that value; otherwise it is the bare name, and a null name gives "".
			if (p.containsKey(Preference.LINK_QUALIFIER + "." + linkName)) {
				ret = linkName + " : " + p.getProperty(Preference.LINK_QUALIFIER + "." + linkName);
				try {
					// The preference file is read as ISO-8859-1, so the text is encoded back to it
					// and decoded in mon_client.encoding. With no encoding, or an unsupported one,
					// the text is kept unconverted.
					ret = new String(ret.getBytes("ISO-8859-1"),
							p.getProperty(Preference.ENCODING_QUALIFIER, "ISO-8859-1"));
				}
				catch (UnsupportedEncodingException ex) {
					logger.error("UnsupportedEncodingException" + ex);
				}
			}
			else
				ret = linkName;
			return ret;
		}

	}
}
