/*
 * Runs an SWT monitoring window that connects to a server socket and turns each log4j LoggingEvent
 * read from it into refreshes of a status tree and several tables. init loads the preference file
 * into a Preference, builds the shell with a tree on the left and three tabs of tables on the
 * right, and collects the widget wrappers into refreshables. startService opens the shell and,
 * unless the mode property is test, starts a ProcessThread that runs startProcess off the UI
 * thread and stops the program when the shell closes. startProcess reads objects from the socket
 * in a loop and hands each event to a RefreshableRunner, and a connection or read failure leads to
 * a new ProcessThread.
 */
package tw.com.jaltetix.monitor.ui;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.LineNumberReader;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.xml.DOMConfigurator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Sash;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.jpos.iso.ISOMsg;
import org.jpos.iso.packager.XMLPackager;

import tw.com.jaltetix.monitor.IAgentListener;

public class Main {
    private static Logger logger = Logger.getLogger(Main.class);
    /**
     * Class names accepted while deserializing the event stream. openEventStream compares the
     * exact name from each stream descriptor, so a subclass or an array type not listed here by
     * name is rejected.
     */
    private static final Set EVENT_STREAM_CLASSES = new HashSet(Arrays.asList(new String[] {
            "org.apache.log4j.spi.LoggingEvent",
            "org.apache.log4j.spi.ThrowableInformation",
            "org.apache.log4j.spi.LocationInfo",
            "java.util.Hashtable",
            "java.lang.String",
            "[Ljava.lang.String;",
            "java.lang.Number",
            "java.lang.Integer",
            "java.lang.Long",
            "java.lang.Boolean"
    }));
    private String preferenceFile = null;
    private boolean initialized = false;
    private Display display = null;
    private Shell shell = null;
    private Preference p = null;
    private ApplicationStatusTree ast = null;
    private FlowStatisticsTable fst = null;
    private TxnInfoTable tit = null;
    private SystemExceptionTable set = null;
    private BatchAPTable bap = null;
    private BatchAPTable bde = null;
    private BatchAPTable bno = null;
    private IRefreshable[] refreshables = null;
    /**
     * Cleared by stopProcess on the UI thread and read by the socket loop on a ProcessThread;
     * volatile makes the change visible to that loop.
     */
    volatile boolean keepRunning = true;

    /**
     * The same map instance is shared by every RefreshableRunner and passed to every refresh call.
     */
    private HashMap filterMap  = new HashMap();

    /**
     * All setup happens here, so construction must run on the thread that later calls
     * startService, because the Display is created on it.
     */
    public Main(String preferenceFile) throws IOException{
        this.preferenceFile = preferenceFile;
        this.init();
    }
    /**
     * Order matters: the Display must exist before the Preference, which allocates colors on it,
     * and the properties must be loaded before the shell title, image and GUI read them. An
     * unreadable preference file throws IOException, and the stream is closed either way.
     */
    public void init() throws IOException {
        display = new Display();
        p = new Preference(display);
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(preferenceFile);
            p.load(fis);
        } finally {
            if (fis != null) {
                fis.close();
            }
        }
        shell = new Shell(display);
        shell.setText(p.getCustomName() + "監控程式");
        shell.setImage(p.getLogoImage());
        shell.setLayout(new FormLayout());
        prepareGUI(p);
        // GTK 3: a shell left at its default size gives the tables of the tabs not shown at first
        // zero-width columns when they are shown; setting the size, even the same one, avoids it.
        shell.setSize(shell.getSize());
        // This order fixes the order in which each event is offered to the widgets: tree, flow,
        // exceptions, transactions, then the AP, detail and notice batch tables.
        refreshables = new IRefreshable[] {
           ast, fst, set, tit,bap,bde,bno
        };
        // startService checks this flag, and it is set only after every step above completed
        // without throwing.
        initialized = true;
        logger.info("Monitor client initialized.");
    }
    /**
     * A vertical sash starting at 30% of the width separates the status tree on the left from a
     * tab folder on the right. Each sash listener re-attaches its own edge at the dragged pixel
     * offset and relayouts the parent, so the controls attached to that sash follow it.
     */
    private void prepareGUI(Preference p) {
        FormData ssFormData = new FormData();
        ssFormData.left = new FormAttachment(30, 0);
        ssFormData.top = new FormAttachment(0, 0);
        ssFormData.bottom = new FormAttachment(100, 0);
        final Sash sashShell = new Sash(shell, SWT.VERTICAL);
        sashShell.setLayoutData(ssFormData);
        sashShell.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                ((FormData) sashShell.getLayoutData()).left = new FormAttachment(0, event.x);
                sashShell.getParent().layout();
            }
        });
        FormData tasFormData = new FormData();
        tasFormData.left = new FormAttachment(0, 0);
        tasFormData.top = new FormAttachment(0, 0);
        tasFormData.right = new FormAttachment(sashShell, 0);
        tasFormData.bottom = new FormAttachment(100, 0);
        Tree treeApplicationStatus = new Tree(shell, SWT.MULTI | SWT.BORDER);
        treeApplicationStatus.setLayoutData(tasFormData);
        // Roles come straight from the preference file text in the order their lines appear, not
        // from the role map held by p.
        ast = new ApplicationStatusTree(display,treeApplicationStatus,
                p, shell, getRoleFromConfig());

        FormData tfFormData = new FormData();
        tfFormData.left = new FormAttachment(sashShell, 0);
        tfFormData.top = new FormAttachment(0, 0);
        tfFormData.right = new FormAttachment(100, 0);
        tfFormData.bottom = new FormAttachment(100, 0);
        TabFolder tf = new TabFolder(shell, SWT.BORDER);
        tf.setLayoutData(tfFormData);

        Composite compoFlow = new Composite(tf, SWT.BORDER);
        compoFlow.setLayout(new FillLayout());
        TabItem tiFlow = new TabItem(tf, SWT.BORDER);
        tiFlow.setText("流量統計");
        tiFlow.setControl(compoFlow);
        Table tableFlow = new Table(compoFlow, SWT.BORDER | SWT.FULL_SELECTION);
        fst = new FlowStatisticsTable(display,tableFlow, p);

        Composite compoTxnSys = new Composite(tf, SWT.BORDER);
        compoTxnSys.setLayout(new FormLayout());
        TabItem tiTxnSys = new TabItem(tf, SWT.BORDER);
        tiTxnSys.setText("交易訊息");
        tiTxnSys.setControl(compoTxnSys);
        // The transaction tab splits at 60% of its height, with transactions above the sash and
        // system exceptions below it.
        final FormData stsFormData = new FormData();
        stsFormData.left = new FormAttachment(0, 0);
        stsFormData.top = new FormAttachment(60, 0);
        stsFormData.right = new FormAttachment(100, 0);
        final Sash sashTxnSys = new Sash(compoTxnSys, SWT.HORIZONTAL);
        sashTxnSys.setLayoutData(stsFormData);
        sashTxnSys.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                ((FormData) sashTxnSys.getLayoutData()).top = new FormAttachment(0, event.y);
                sashTxnSys.getParent().layout();
            }
        });
        FormData ttFormData = new FormData();
        ttFormData.left = new FormAttachment(0, 0);
        ttFormData.top = new FormAttachment(0, 0);
        ttFormData.right = new FormAttachment(100, 0);
        ttFormData.bottom = new FormAttachment(sashTxnSys, 0);
        Table tableTxn = new Table(compoTxnSys, SWT.BORDER
                | SWT.FULL_SELECTION);
        tableTxn.setLayoutData(ttFormData);
        tit = new TxnInfoTable(display,tableTxn, p);

        FormData tsFormData = new FormData();
        tsFormData.left = new FormAttachment(0, 0);
        tsFormData.top = new FormAttachment(sashTxnSys, 0);
        tsFormData.right = new FormAttachment(100, 0);
        tsFormData.bottom = new FormAttachment(100, 0);
        Table tableSys = new Table(compoTxnSys, SWT.BORDER
                | SWT.FULL_SELECTION);
        tableSys.setLayoutData(tsFormData);
        set = new SystemExceptionTable(display,tableSys, p);

        //BatchPro
        Composite compoBatchPro = new Composite(tf, SWT.BORDER);
        compoBatchPro.setLayout(new FormLayout());
        TabItem tiBatchPro = new TabItem(tf, SWT.BORDER);
        tiBatchPro.setText("批次處理");
        tiBatchPro.setControl(compoBatchPro);

        // The batch tab stacks three tables: AP rows above a sash at 30%, notice rows from that
        // sash down to 65%, and detail rows below a second sash at 65%.
        final FormData ansFormData = new FormData();
        ansFormData.left = new FormAttachment(0, 0);
        ansFormData.top = new FormAttachment(30, 0);
        ansFormData.right = new FormAttachment(100, 0);
        final Sash sashApNotice = new Sash(compoBatchPro, SWT.HORIZONTAL);
        sashApNotice.setLayoutData(ansFormData);
        sashApNotice.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                ((FormData) sashApNotice.getLayoutData()).top = new FormAttachment(0, event.y);
                sashApNotice.getParent().layout();
            }
        });

        FormData bpFormData = new FormData();
        bpFormData.left = new FormAttachment(0, 0);
        bpFormData.top = new FormAttachment(0, 0);
        bpFormData.right = new FormAttachment(100, 0);
        bpFormData.bottom = new FormAttachment(sashApNotice, 0);
        Table tableBatch = new Table(compoBatchPro, SWT.BORDER
                | SWT.FULL_SELECTION);
        tableBatch.setLayoutData(bpFormData);
        bap = new BatchAPTable(display,tableBatch, p,BatchAPTable.PREFIX_AP);

        FormData bnFormData = new FormData();
        bnFormData.left = new FormAttachment(0, 0);
        bnFormData.top = new FormAttachment(sashApNotice, 0);
        bnFormData.right = new FormAttachment(100, 0);
        // The bottom is fixed at 65%, matching the disabled sash below, so only the upper sash
        // changes this table's height.
        bnFormData.bottom = new FormAttachment(65, 0);
        Table tableNotice = new Table(compoBatchPro, SWT.BORDER
                | SWT.FULL_SELECTION);
        tableNotice.setLayoutData(bnFormData);
        bno = new BatchAPTable(display,tableNotice, p,BatchAPTable.PREFIX_NOTICE);

        final FormData ndsFormData = new FormData();
        ndsFormData.left = new FormAttachment(0, 0);
        ndsFormData.top = new FormAttachment(65, 0);
        ndsFormData.right = new FormAttachment(100, 0);
        final Sash sashNoDetail = new Sash(compoBatchPro, SWT.HORIZONTAL);
        sashNoDetail.setLayoutData(ndsFormData);
        // Disabled, so users cannot drag it and the notice/detail boundary stays at 65%.
        sashNoDetail.setEnabled(false);
        sashNoDetail.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                ((FormData) sashNoDetail.getLayoutData()).top = new FormAttachment(0, event.y);
                sashNoDetail.getParent().layout();
            }
        });

        FormData bdFormData = new FormData();
        bdFormData.left = new FormAttachment(0, 0);
        bdFormData.top = new FormAttachment(sashNoDetail, 0);
        bdFormData.right = new FormAttachment(100, 0);
        bdFormData.bottom = new FormAttachment(100, 0);
        Table tableDetail = new Table(compoBatchPro, SWT.BORDER
                | SWT.FULL_SELECTION);
        tableDetail.setLayoutData(bdFormData);
        bde = new BatchAPTable(display,tableDetail, p,BatchAPTable.PREFIX_DETAIL);


    }

    /**
     * Must run on the thread that created the Display. It blocks in the SWT event loop until the
     * shell is disposed, then disposes the Display, and it returns at once with only an error log
     * if init did not complete.
     */
    public void startService() {
        if (!initialized) {
            logger.error("Main class has not been initialized yet!!");
            return;
        }
        shell.open();
        logger.info("Monitor client started...");
        String arg = System.getProperty("mode");
        // With the mode property set to test, in any letter case, no ProcessThread is started, so
        // no socket is opened and no events arrive.
        if (arg != null && arg.equalsIgnoreCase("test")) {
            logger.info("Entering testing mode...");
            logger.info("Monitor client running in testing mode.");
        } else { // normal processing mode
            logger.info("Entering normal processing mode...");
            // The ProcessThread constructor already starts the reader thread; registering it as a
            // shell listener lets closing the window call stopProcess.
            ProcessThread pt = new ProcessThread(this);
            shell.addShellListener(pt);
            logger.info("Monitor client running in processing mode.");
        }
        logger.info("Entering GUI event dispatching loop...");
        // The UI thread sleeps only when no event was dispatched, and it wakes on the next event
        // or on work queued through asyncExec.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch())
                display.sleep();
        }

        display.dispose();
    }

    /**
     * The constructor starts the thread itself and waits for it, so creating an instance is enough
     * to dispatch the event, and events are dispatched one after another in the order they came.
     */
    private class RefreshableRunner implements Runnable {
        private IRefreshable[] r = null;
        private LoggingEvent event = null;

        private HashMap filterMap =null;

        /**
         * An interrupt while waiting is swallowed, so in that case the constructor can return
         * before the refresh has finished.
         */
        private RefreshableRunner(IRefreshable[] r, LoggingEvent event,HashMap inMap) {
            this.r = r;
            this.event = event;
            this.filterMap=inMap;
            Thread t = new Thread(this);
            t.start();
            try {
                t.join();
            } catch (InterruptedException e) {
                ;
            }
        }

        /**
         * Parses the message's string form as jPOS XML into an ISOMsg, using its bytes in the
         * platform default charset. A failure is logged, and the empty or partly filled ISOMsg is
         * still returned rather than null.
         */
        private ISOMsg unpack(Object obj) {
            ISOMsg isomsg = null;
            try {
                isomsg=new ISOMsg();
                isomsg.setPackager(new XMLPackager());
                DataInputStream dis = new DataInputStream(
                        new ByteArrayInputStream(obj.toString().getBytes()));
                // A ByteArrayInputStream reports all remaining bytes from available(), so this one
                // read fills the buffer with the whole message.
                byte[] b = new byte[dis.available()];
                dis.read(b);
                isomsg.unpack(b);
                dis.close();
            } catch (Exception e) {
                logger.error("", e);
            }
            return isomsg;
        }
        /**
         * Maps the log4j level to one of three widget levels: ERROR and WARN map to their own
         * constants and every other level becomes LEVEL_INFO.
         */
        public void run() {
            Object obj = event.getMessage();
            int level = 0;
            if (Level.ERROR.equals(event.getLevel())) {
                level = IRefreshable.LEVEL_ERROR;
            } else if (Level.WARN.equals(event.getLevel())) {
                level = IRefreshable.LEVEL_WARNING;
            } else {
                level = IRefreshable.LEVEL_INFO;
            }
            logger.debug("event name:"+event.getLoggerName());
            for (int i = 0; i < r.length; i++) {
                if (r[i] != null){
                    // Events from the logger named IAgentListener.LOGGER_ONLINE carry XML text
                    // that is parsed again for each widget, so each refresh gets its own ISOMsg;
                    // all other events pass the raw message object.
                    if(IAgentListener.LOGGER_ONLINE.equals(event.getLoggerName()))
                    {
                        ISOMsg isomsg =unpack(obj);
                        r[i].refresh(level, isomsg,filterMap);
                    }
                    else
                        r[i].refresh(level, obj,filterMap);
                }

            }
        }
    }

    /**
     * Runs only on a ProcessThread, so it reaches widgets only through display.asyncExec. On a
     * connect failure it asks the user whether to retry; on any read failure it closes the socket
     * and starts a new ProcessThread at once, which reconnects without asking unless that
     * connection fails.
     */
    private void startProcess() {
        logger.info("Start process...");
        Socket s = null;
        ObjectInputStream ois = null;

        String ip = null;
        int port = 0;
        try {
            ip = p.getServerIP();
            // getServerPort yields 0 when the port property is missing or is not a number.
            port = p.getServerPort();
            s = new Socket(ip, port);

            ois = openEventStream(s.getInputStream());
        } catch (IOException e) {
            final Main m = this;
            // fillInStackTrace returns the exception itself, so this concatenates its toString
            // with the target address.
            String errMsg = e.fillInStackTrace() + " to " + ip + ":" + port;
            logger.error(errMsg );
            // The dialog must be built on the UI thread; asyncExec queues it there and lets this
            // thread end. Choosing retry starts one fresh ProcessThread, and cancel leaves the
            // window without a connection.
            m.display.asyncExec(new Runnable() {
                public void run() {
                    MessageBox mb = new MessageBox(m.shell, SWT.ICON_ERROR
                            | SWT.RETRY | SWT.CANCEL);
                    String msg = "連線失敗, 重試?\n\nException:\n"
                        + e.fillInStackTrace();
                    mb.setMessage(msg);
                    mb.setText("連線");
                    int response = mb.open();
                    if (response == SWT.RETRY) {
                        new ProcessThread(m);
                    }
                }
            });
            return;
        }

        // keepRunning is checked only between objects, so a stop request takes effect after the
        // blocking readObject returns or fails.
        while (keepRunning) {
            Object obj = null;
            try {
                // A class rejected by openEventStream, an end of stream and any other failure all
                // take the same path: log, close the socket and reconnect.
                obj = ois.readObject();
            } catch (Exception e) {
                logger.error("", e);
                try {
                    s.close();
                } catch (IOException ioe) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(ioe);
                    }
                }
                // The new thread reconnects immediately while this one returns and ends.
                new ProcessThread(this);
                return;
            }
            // Every event is handed to its own thread, which ends before the next event is read, so
            // refreshes of consecutive events run in order.
            if (obj != null && obj instanceof LoggingEvent) {
                new RefreshableRunner(refreshables, (LoggingEvent) obj,filterMap);
            } else {
                // A null or a non-event object, such as a bare String, is logged and skipped, and
                // the loop keeps reading.
                logger.error("Cannot handle non-LoggingEvent: " + obj);
            }
        }
    }

    /**
     * Class resolution consults EVENT_STREAM_CLASSES before loading anything, and a name outside
     * the set throws InvalidClassException and aborts that readObject call. The ObjectInputStream
     * constructor reads the stream header, so this call blocks until the server sends it.
     */
    private static ObjectInputStream openEventStream(InputStream in) throws IOException {
        return new ObjectInputStream(in) {
            protected Class resolveClass(ObjectStreamClass desc)
                    throws IOException, ClassNotFoundException {
                if (!EVENT_STREAM_CLASSES.contains(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "Unexpected class in event stream");
                }
                return super.resolveClass(desc);
            }
        };
    }

    /**
     * Called on the UI thread when the shell is closing. The half-second sleep gives the reader
     * loop a chance to see keepRunning before System.exit ends every thread with status 0.
     */
    private void stopProcess() {
        this.keepRunning = false;
        try {
            Thread.sleep(500l);
        } catch (InterruptedException e) {
            ;
        }
        System.exit(0);
    }

    /**
     * Each instance starts its own thread in its constructor, so creating one both starts a
     * connection attempt and yields a shell listener. Only the instance registered in startService
     * receives shellClosed; instances created for reconnects are not registered.
     */
    private class ProcessThread extends ShellAdapter implements Runnable {
        private Main m = null;

        private ProcessThread(Main m) {
            this.m = m;
            Thread t = new Thread(this);
            t.start();
        }

        public void shellClosed(ShellEvent e) {
            m.stopProcess();
        }

        public void run() {
            m.startProcess();
        }
    }

    /**
     * Scans the preference file line by line for role entries and keeps the six characters after
     * the qualifier and one separator character. For a line mon_client.preference.role.ABCDEF=...,
     * the qualifier is 26 characters long, so the substring spans indexes 27 to 33 and gives
     * ABCDEF. On a read error the error is logged and the roles found so far are returned.
     */
    private String[] getRoleFromConfig() {
        LineNumberReader lnr = null;
        String line = null;
        ArrayList list = new ArrayList();
        try {
            lnr = new LineNumberReader(new InputStreamReader(
                    new FileInputStream(preferenceFile)));
            while ((line = lnr.readLine()) != null) {
                if (line.startsWith(Preference.ROLE_QUALIFIER)) {
                    list.add(line.substring(Preference.ROLE_QUALIFIER.length()
                            + 1, Preference.ROLE_QUALIFIER.length() + 7));
                }
            }
        } catch (IOException e) {
            logger.error("", e);
        } finally {
            try {
                lnr.close();
            } catch (Exception e) {
                logger.error("", e);
            }
        }
        return (String[]) list.toArray(new String[0]);
    }

    /**
     * When config/log4j.xml exists under the working directory, log4j is configured from it and
     * rechecked for changes every LoggerTimer milliseconds, 60000 when the property is unset or
     * empty. A non-numeric LoggerTimer throws NumberFormatException before anything else starts.
     */
    public static void main(String[] args) throws Exception {
        long ltimer=60000;
        String timer=System.getProperty("LoggerTimer");
        logger.debug("LoggerTimer ="+timer);
        if(timer!=null && !"".equals(timer))
            ltimer=Long.parseLong(timer);
        File file=new File("config"+File.separator+"log4j.xml");
        if(file.exists())
        {
            DOMConfigurator.configureAndWatch("config"+File.separator+"log4j.xml",ltimer);
        }
        // The main thread builds the Display here and so becomes the UI thread that startService
        // needs.
        Main main = new Main("config"+File.separator+ "preference.properties");
        main.startService();
    }
}
