package tw.com.jaltetix.edc;

import java.io.File;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.regex.Pattern;

import junit.extensions.TestSetup;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import tw.com.jaltetix.util.ISOUtil;

/**
 * The switch as the README starts it: host, iss, acq and edc, each DefMain in its own JVM from
 * config/&lt;AP&gt;; lines are typed at the edc console and the result files and logs are read.
 * The tests run in the order of {@link #suite()}; the last one stops the host.
 */
public class SwitchChainTest extends TestCase {
	private static final String[] APS = { "host", "iss", "acq", "edc" };
	private static final Process[] procs = new Process[APS.length];
	private static Writer console;

	public SwitchChainTest(String name) {
		super(name);
	}

	public static Test suite() {
		TestSuite suite = new TestSuite();
		String[] names = { "testAuthorisation", "testBrands", "testValidatorReject", "testList",
				"testListLines", "testListAfterLoop", "testBrokenJson", "testNetMgmt", "testEchoService",
				"testHostDown" };
		for (int i = 0; i < names.length; i++) {
			suite.addTest(new SwitchChainTest(names[i]));
		}
		return new TestSetup(suite) {
			protected void setUp() throws Exception {
				start(0);
				start(1);
				waitLog("iss", "dest:topic://TP_UNKNOW");
				start(2);
				waitLog("acq", "dest:topic://TP_UNKNOW");
				start(3);
				waitLog("edc", "remote=/127.0.0.1:18101");
				waitLog("edc", "remote=/127.0.0.1:18112");
				waitLog("iss", "remote=/127.0.0.1:18111");
				console = new OutputStreamWriter(procs[3].getOutputStream());
			}

			protected void tearDown() throws Exception {
				for (int i = procs.length - 1; i >= 0; i--) {
					stop(i);
				}
			}
		};
	}

	private static void start(int i) throws Exception {
		String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", cp,
				"-Decho.period=2000", "tw.com.jaltetix.online.DefMain", APS[i]);
		pb.redirectErrorStream(true);
		pb.redirectOutput(logFile(APS[i]));
		procs[i] = pb.start();
	}

	private static void stop(int i) throws Exception {
		if (procs[i] != null) {
			procs[i].destroy();
			procs[i].waitFor();
			procs[i] = null;
		}
	}

	private static File logFile(String ap) {
		return new File("target", "switch-" + ap + ".log");
	}

	private static String log(String ap) throws Exception {
		return new String(Files.readAllBytes(logFile(ap).toPath()));
	}

	/** the number of times text is in the AP's log */
	private static int count(String ap, String text) throws Exception {
		return log(ap).split(Pattern.quote(text), -1).length - 1;
	}

	private static void waitLog(String ap, String text) throws Exception {
		for (int i = 0; i < 300 && !log(ap).contains(text); i++) {
			ISOUtil.sleep(100);
		}
		assertTrue(ap + " log has no " + text, log(ap).contains(text));
	}

	private static void type(String line) throws Exception {
		console.write(line + "\n");
		console.flush();
	}

	/** types the command for the file and returns its result file once written */
	private static String send(String option, String file, String out) throws Exception {
		int dot = file.lastIndexOf('.');
		File result = new File("testdata/edc/log/" + file.substring(0, dot) + "_result" + file.substring(dot));
		result.delete();
		type(option + " " + file + " -out " + out);
		String s = "";
		for (int i = 0; i < 300 && !(s.contains("</isomsg>") || s.contains("TIMEOUT")); i++) {
			ISOUtil.sleep(100);
			s = result.exists() ? new String(Files.readAllBytes(result.toPath())) : "";
		}
		return s;
	}

	private static String send(String option, String file) throws Exception {
		return send(option, file, "acq");
	}

	private static void assertField(String result, int fld, String value) {
		assertTrue(result, result.contains("id=\"" + fld + "\" value=\"" + value + "\""));
	}

	/** XML and raw authorisations come back with fields 38 and 39 of the host's template */
	public void testAuthorisation() throws Exception {
		String r = send("-xml", "auth_visa.xml");
		assertField(r, 0, "0110");
		assertField(r, 38, "A12345");
		assertField(r, 39, "00");
		r = send("-raw", "auth_visa.raw");
		assertField(r, 38, "A12345");
		assertField(r, 39, "00");
		r = send("-json", "auth_visa.json", "host");
		assertTrue(r, r.contains("RespCode=00") && r.contains("Mti=0110"));
	}

	/** each card brand goes by its own destination */
	public void testBrands() throws Exception {
		assertField(send("-xml", "auth_master.xml"), 39, "00");
		assertField(send("-xml", "auth_jcb.xml"), 39, "00");
		String iss = log("iss");
		assertTrue(iss.contains("onMessage from :topic://TP_VISA_REQ"));
		assertTrue(iss.contains("onMessage from :topic://TP_MASTER_REQ"));
		assertTrue(iss.contains("onMessage from :topic://TP_JCB_REQ"));
	}

	/** a request without field 4 gets B8 from acq's channel and never reaches its controllers */
	public void testValidatorReject() throws Exception {
		int n = count("acq", "tcp incoming request.");
		assertField(send("-xml", "auth_bad.xml"), 39, "B8");
		assertEquals(n, count("acq", "tcp incoming request."));
	}

	/** a list file with $loop sends its requests and prints the count and average time */
	public void testList() throws Exception {
		int n = count("acq", "tcp incoming request.");
		type("-list list.txt -out acq");
		waitLog("edc", "total count:5 avarage time:");
		for (int i = 0; i < 100 && count("acq", "tcp incoming request.") < n + 6; i++) {
			ISOUtil.sleep(100);
		}
		assertEquals(n + 6, count("acq", "tcp incoming request."));
	}

	/** a list file goes on past an empty line, and a file name without a dot gets NAME_result */
	public void testListLines() throws Exception {
		File result = new File("testdata/edc/log/echo_result");
		result.delete();
		type("-list list_lines.txt -out acq");
		String s = "";
		for (int i = 0; i < 300 && !s.contains("</isomsg>"); i++) {
			ISOUtil.sleep(100);
			s = result.exists() ? new String(Files.readAllBytes(result.toPath())) : "";
		}
		assertField(s, 39, "00");
	}

	/** a file line after a $loop line is sent once */
	public void testListAfterLoop() throws Exception {
		int n = count("acq", "tcp incoming request.");
		int t = count("edc", "total count:");
		type("-list list_loop.txt -out acq");
		for (int i = 0; i < 300 && (count("edc", "total count:") < t + 2
				|| count("acq", "tcp incoming request.") < n + 3); i++) {
			ISOUtil.sleep(100);
		}
		assertEquals(n + 3, count("acq", "tcp incoming request."));
	}

	/** a JSON file that does not unpack is logged and not sent, and the console goes on */
	public void testBrokenJson() throws Exception {
		int n = count("edc", "NullPointerException");
		type("-json auth_broken.json -out host");
		assertField(send("-xml", "echo.xml"), 39, "00");
		assertEquals(n, count("edc", "NullPointerException"));
	}

	/**
	 * acq's MgmtController answers echo, sign-off and sign-on; the sign-off stops the JMS link, so
	 * RejectController answers 30 until the sign-on.
	 */
	public void testNetMgmt() throws Exception {
		assertField(send("-xml", "echo.xml"), 39, "00");
		assertField(send("-xml", "signoff.xml"), 39, "00");
		assertField(send("-xml", "auth_visa.xml"), 39, "30");
		String r = send("-xml", "signon.xml");
		assertField(r, 0, "9810");
		assertField(r, 39, "00");
		assertField(send("-xml", "auth_visa.xml"), 39, "00");
	}

	/** iss's EchoService sends its 0800 to the host, and the 0810 comes back to its controller */
	public void testEchoService() throws Exception {
		waitLog("iss", "[EchoService] MgmtEventHandler -  sendNetworkMgmt :[301]");
		waitLog("iss", "SwitchController - src chl:null");
	}

	/** with the host down, iss takes the timeout path for a request from JMS */
	public void testHostDown() throws Exception {
		stop(0);
		type("-list loop.txt -out acq");
		for (int i = 0; i < 100 && !hostTimeout(); i++) {
			ISOUtil.sleep(100);
		}
		assertTrue(hostTimeout());
	}

	private static boolean hostTimeout() throws Exception {
		return Pattern.compile("\\[Thread-\\d+\\] SwitchController - ctx timeout").matcher(log("iss")).find();
	}
}
