/*
 * Reads one console command with Commons CLI options, builds request messages from files under
 * testdata/<ApName>/, and, when an -out channel id is given, sends them through that channel bean
 * and writes any replies to a result file under testdata/<ApName>/log. A -list file works as a
 * script: each line runs SQL on the injected DataSource, sleeps, waits for Enter, loops over a
 * message file, or names a file to send once. An XML file may hold several isomsg blocks;
 * findBlock splits them, and each block is unpacked into its own cloned Context and given field 11
 * if it is missing. Raw files are hex-decoded and unpacked with the TCPPackager bean, and JSON
 * files with the JSONPackager bean; send times are summed and averaged for each list line.
 */
package tw.com.jaltetix.edc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.log4j.Logger;
import org.jpos.iso.packager.XMLPackager;

import tw.com.jaltetix.online.ConsoleInputService;
import tw.com.jaltetix.online.Context;
import tw.com.jaltetix.online.DefMain;
import tw.com.jaltetix.online.channel.AbstractTCPChannel;
import tw.com.jaltetix.online.packager.JSONPackager;
import tw.com.jaltetix.online.packager.TCPPackager;
import tw.com.jaltetix.service.db.DBService;
import tw.com.jaltetix.service.db.SqlResult;
import tw.com.jaltetix.util.DisposeUtil;
import tw.com.jaltetix.util.ISODate;
import tw.com.jaltetix.util.ISOUtil;
import tw.com.jaltetix.util.ReadUtil;
import tw.com.jaltetix.util.Sequencer;
import tw.com.jaltetix.util.date.DateUtil;

public class ConsoleInputServiceSimulator extends ConsoleInputService {
	/**
	 * Relative to the working directory; every input, list and result path is built as
	 * testdata/<ApName>/... from this root.
	 */
	private static final String TestDataDir = "testdata";
	/**
	 * Read by the $sql lines of a list file, each of which opens, commits and closes its own
	 * connection.
	 */
	private DataSource dataSource;

	private static final Logger logger = Logger
			.getLogger(ConsoleInputServiceSimulator.class);
	/**
	 * 60 * 1000 = 60000, passed with each request to the channel's send in sendReceive as the
	 * reply wait.
	 */
	private long timeout = 60 * 1000l;

	protected void readInput(String cmds) {
		// Splitting on single spaces means option values cannot contain spaces, and two spaces in
		// a row give an empty token.
		String[] cmd = cmds.split(" ");
		CommandLineParser parser = new BasicParser();
		Options options = new Options();
		options.addOption("h", "help", false, "Usage information");
		OptionBuilder.withArgName("id");
		OptionBuilder.hasArg();
		OptionBuilder.withDescription("the channel to send");
		options.addOption(OptionBuilder.create("out"));
		OptionBuilder.withArgName("file.xml");
		OptionBuilder.hasArg();
		OptionBuilder.withDescription("use xml file for read");
		options.addOption(OptionBuilder.create("xml"));
		OptionBuilder.withArgName("file.raw");
		OptionBuilder.hasArg();
		OptionBuilder.withDescription("use raw file for read");
		options.addOption(OptionBuilder.create("raw"));
		OptionBuilder.withArgName("list.txt");
		OptionBuilder.hasArg();
		OptionBuilder.withDescription("use list file for read");
		options.addOption(OptionBuilder.create("list"));
		OptionBuilder.withArgName("heartbeat");
		OptionBuilder.hasArg();
		OptionBuilder.withDescription("send heart beat");
		options.addOption(OptionBuilder.create("heartbeat"));
		OptionBuilder.withArgName("batch.xml");
		OptionBuilder.hasArg();
		OptionBuilder.withDescription("use xml file for read and send batch");
		options.addOption(OptionBuilder.create("batch"));
		OptionBuilder.withArgName("file.json");
		OptionBuilder.hasArg();
		OptionBuilder.withDescription("use json file for read");
		options.addOption(OptionBuilder.create("json"));
		
		CommandLine line = null;
		try {
			line = parser.parse(options, cmd);
		} catch (ParseException e1) {
			// A parse error is logged and the whole command is dropped.
			logger.error("", e1);
			return;
		}

		// Help is printed, but the other options on the same line are still processed.
		if (line.hasOption("h")) {
			HelpFormatter helpFormatter = new HelpFormatter();
			helpFormatter.printHelp("LMS", options);
		}

		// The list is handled first and is independent of the options below, so one command can
		// run a list and then one of raw, xml, heartbeat or json.
		if (line.hasOption("list")) {
			String channelID = null;
			// Without -out the channel id stays null: messages are still unpacked and logged, but
			// nothing is sent.
			if (line.hasOption("out")) {
				channelID = line.getOptionValue("out");
			}
			
			BufferedReader br = null;
			Connection conn = null;
			try {
				String filename = line.getOptionValue("list");
				String listFile = TestDataDir + File.separator + DefMain.getApName() + File.separator + filename;
				br = new BufferedReader(new FileReader(listFile));
				String lineStr = null;
				String[] itemStrs = null;
				String inFile = null;
				while((lineStr = br.readLine()) != null) {
					lineStr = lineStr.trim();
					inFile = lineStr;
					// An empty line names no file.
					if (lineStr.length() == 0) {
						continue;
					}
					if (lineStr.startsWith("$sql ")) {
						// The statement is the text after "$sql", so "$sql delete from t" yields "
						// delete from t".
						String sql = lineStr.substring(4);
						System.out.println("sql:"+sql);
						try {
							DBService dbService = DBService.getDBService();
							conn = dataSource.getConnection();
							SqlResult sr = dbService.sqlAction(sql, conn);
							if (sr != null) {
								System.out.println("update cnt:"+sr.getRecordCount());
							}
							// Each statement is committed on its own. A SQLException is logged,
							// and the script goes on with its next line.
							conn.commit();
						} catch (SQLException e) {
							logger.error("", e);
						} finally {
							DisposeUtil.close(conn);
						}
						continue;
					}
					itemStrs = lineStr.split(" ");
					if (itemStrs[0].equalsIgnoreCase("$sleep")) {
						System.out.println("sleep "+itemStrs[1]+" ms");
						// For example, "$sleep 500" pauses the script for 500 ms.
						ISOUtil.sleep(Integer.parseInt(itemStrs[1]));
						continue;
					}
					if (itemStrs[0].equalsIgnoreCase("$wait")) {
						System.out.println("Please enter to continue.");
						// Reads a single byte from standard input, which blocks until the user
						// presses Enter.
						System.in.read(); //wait for enter
						continue;
					}
					// A $loop line needs at least four tokens: count, sleep in ms, and file name.
					// With fewer tokens the whole line is used as a file name. Other lines send
					// their file once.
					int sleep = 0;
					int count = 1;
					if (itemStrs.length > 3 && itemStrs[0].equalsIgnoreCase("$loop")) {
						// For example, "$loop 10 200 a.xml" sends a.xml 10 times, sleeping 200 ms
						// after each send.
						count = Integer.parseInt(itemStrs[1]);
						sleep = Integer.parseInt(itemStrs[2]);
						inFile = itemStrs[3].trim();
					}
					
					String inputFile = TestDataDir+File.separator+DefMain.getApName()+File.separator+inFile;
					// The result file is truncated on each send, so after a loop it holds only the
					// last iteration's output.
					String resultFile = getResultFile(inFile);
					long spentTime = 0;
					for (int i=0; i<count; i++) {
						System.out.println("count:"+i);
						if (itemStrs.length > 3 && itemStrs[0].equalsIgnoreCase("$loop")) {
							// This adds the time of the whole sendLoopXML call, including reading
							// and unpacking the file.
							spentTime += sendLoopXML(inputFile, resultFile, channelID);
						}
						else {
							// This adds sendXML's return value, which is the reply time of the
							// file's last block only, or 0 when no channel is given.
							spentTime += sendXML(inputFile, resultFile, channelID);
						}
						// The sleep also runs after the last iteration, and with a sleep of 0
						// there is no delay.
						ISOUtil.sleep(sleep);
					}
					// Integer division: three sends taking 1000 ms in total print an average of
					// 333.
					System.out.println("total count:"+count+" avarage time:"+(spentTime/count));
				}
			} catch (IOException e) {
				logger.error("", e);
			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {}
				}
			}
		}
		
		// Only the first of raw, xml, heartbeat and json present in this order is acted on.
		if (line.hasOption("raw")) {
			String filename = line.getOptionValue("raw");
			String inputFile = TestDataDir+File.separator+DefMain.getApName()+File.separator+filename;
			String resultFile = getResultFile(filename);
			
			String channel = null;
			if (line.hasOption("out")) {
				channel = line.getOptionValue("out");
			}
			// Runs even without -out; the message is then only unpacked and logged.
			sendRAW(inputFile, resultFile, channel);
		}
		else if (line.hasOption("xml")) {
			String filename = line.getOptionValue("xml");
			String inputFile = TestDataDir+File.separator+DefMain.getApName()+File.separator+filename;
			String resultFile = getResultFile(filename);
			
			String channel = null;
			if (line.hasOption("out")) {
				channel = line.getOptionValue("out");
			}
			sendXML(inputFile, resultFile, channel);
		}
		else if (line.hasOption("heartbeat")) {
			String filename = line.getOptionValue("heartbeat");
			String inputFile = TestDataDir+File.separator+DefMain.getApName()+File.separator+filename;
			String channel = null;
			if (line.hasOption("out")) {
				channel = line.getOptionValue("out");
			}
			
			sendHeartBeat(inputFile, channel);
		}else if (line.hasOption("json")) {
			String filename = line.getOptionValue("json");
			String inputFile = TestDataDir+File.separator+DefMain.getApName()+File.separator+filename;
			String resultFile = getResultFile(filename);
			
			String channel = null;
			if (line.hasOption("out")) {
				channel = line.getOptionValue("out");
			}
			sendJSON(inputFile, resultFile, channel);
		}
	}
	
	/**
	 * Reads a file of hex text, turns it into bytes, unpacks them with the shared TCPPackager bean
	 * and sends the resulting Context through sendReceive. The result file is opened first, so it
	 * is truncated even when nothing gets sent.
	 */
	private void sendRAW(String inputFile, String resultFile, String channelID) {
		PrintWriter pw = null;
		try {
			pw = new PrintWriter(newFileWriter(resultFile));
		} catch (IOException e1) {
			logger.error("", e1);
		}
		
		byte[] b = ReadUtil.readFile(inputFile);
		// Hex text such as "0200" becomes the two bytes 0x02 0x00; the file bytes are decoded with
		// the platform charset.
		byte[] raw = ISOUtil.hex2byte(new String(b));
		TCPPackager pkger = (TCPPackager)DefMain.getBean("TCPPackager");
		Context ctx = pkger.unpack(null, raw);
		// When the message has a field -1, its value is logged before the dump.
		if (ctx.getIsoMsg().hasField(-1)) {
			logger.debug(ctx.getIsoMsg().getValue(-1));
		}
		
		logger.debug("Req:\n"+ctx.getIsoMsg().dump());
		if (channelID != null) {
			sendReceive(channelID, ctx, pw);
		}
		
		if (pw != null) {
			pw.flush();
			pw.close();
		}
	}
	
	/**
	 * Writes the decoded hex bytes straight to the channel's socket, with no packager and no reply
	 * read. Nothing is written when the bean is missing or the channel is not ready.
	 */
	private void sendHeartBeat(String inputFile, String channelID) {
		AbstractTCPChannel chl = (AbstractTCPChannel) DefMain.getBean(channelID);
		if (chl != null && chl.isChannelReady()) {
			byte[] b = ReadUtil.readFile(inputFile);
			byte[] raw = ISOUtil.hex2byte(new String(b));
			try {
				chl.getSocketChannel().write(ByteBuffer.wrap(raw));
				logger.debug("heartbeat:"+ISOUtil.hexString(raw));
			} catch (IOException e) {
				logger.error("", e);
			}
		}
	}

	/**
	 * Splits the file into isomsg blocks, unpacks each one with a new XMLPackager and sends it
	 * with sendReceive. The returned time is overwritten for each block, so it belongs to the last
	 * block sent.
	 */
	private long sendXML(String inputFile, String resultFile, String channelID) {
		long spentTime = 0;
		
		PrintWriter pw = null;
		try {
			pw = new PrintWriter(newFileWriter(resultFile));
		} catch (IOException e1) {
			logger.error("", e1);
		}
		
		byte[] b = ReadUtil.readFile(inputFile);
		int idx = -1;
		byte[] temp = null;
		long startTime = 0;
		// pos starts at 0 and moves to just past each closing tag. A file with tags ending at e1
		// and e2 gives the blocks [0,e1) and [e1,e2), and any text after the last closing tag is
		// ignored.
		for (int pos=0; (idx=findBlock(b, pos)) != -1; pos=idx) {
			temp = new byte[idx-pos];
			System.arraycopy(b, pos, temp, 0, temp.length);
			// Each block gets a clone of the Context prototype bean, so field values do not carry
			// over between messages.
			Context ctx = (Context)((Context)DefMain.getBean("Context")).clone();
			try {
				XMLPackager pkger = new XMLPackager();
				ctx.getIsoMsg().setPackager(pkger);
				ctx.getIsoMsg().unpack(temp);
			}
			catch (Exception e) {
				// An unpack failure is only logged. The message is still auto-filled and sent with
				// whatever fields were set.
				logger.error(e);
			}
			autoFill(ctx);
			
			if (ctx.getIsoMsg().hasField(-1)) {
				logger.debug(ctx.getIsoMsg().getValue(-1));
			}
			 
			logger.debug("Req:\n"+ctx.getIsoMsg().dump());
			TCPPackager pkger = (TCPPackager)DefMain.getBean("TCPPackager");
			// The TCP packing is done only for the hex log; the Context itself is handed to the
			// channel.
			logger.debug("RAW:\n"+ISOUtil.hexString(ctx.toRaw(pkger)));
			
			if (channelID != null) {
				startTime = System.currentTimeMillis();
				sendReceive(channelID, ctx, pw);
				spentTime = System.currentTimeMillis() - startTime;
				if (pw != null) {
					String endTime = ISODate.formatDate(new Date(), "yyyy-MM-dd-HH:mm:ss:SSS");
					// A trailer after the reply records when the reply ended and how many ms the
					// round trip took.
					pw.println("<!-- end time:"+endTime+" time:"+spentTime+"-->");
				}
			}
		}
		
		if (pw != null) {
			pw.flush();
			pw.close();
		}
		return spentTime;
	}
	
	/**
	 * Follows the same block split, unpack and auto-fill as sendXML, but uses send, which does not
	 * wait for replies or write them. Its return value covers the whole call, from opening the
	 * result file to the last send.
	 */
	private synchronized long sendLoopXML(String inputFile, String resultFile, String channelID) {
		long startTime = System.currentTimeMillis();
		
		PrintWriter pw = null;
		try {
			pw = new PrintWriter(newFileWriter(resultFile));
		} catch (IOException e1) {
			logger.error("", e1);
		}
		
		byte[] b = ReadUtil.readFile(inputFile);
		int idx = -1;
		byte[] temp = null;
		for (int pos=0; (idx=findBlock(b, pos)) != -1; pos=idx) {
			temp = new byte[idx-pos];
			
			System.arraycopy(b, pos, temp, 0, temp.length);
			Context ctx = (Context)((Context)DefMain.getBean("Context")).clone();
			try {
				XMLPackager pkger = new XMLPackager();
				ctx.getIsoMsg().setPackager(pkger);
				ctx.getIsoMsg().unpack(temp);
			}
			catch (Exception e) {
				logger.error(e);
			}
			
			autoFill(ctx);
			
			if (ctx.getIsoMsg().hasField(-1)) {
				logger.debug(ctx.getIsoMsg().getValue(-1));
			}
			 
			logger.debug("Req:\n"+ctx.getIsoMsg().dump());
			
			if (channelID != null) {
				send(channelID, ctx);
			}
		}
		
		if (pw != null) {
			pw.flush();
			pw.close();
		}
		return System.currentTimeMillis() - startTime;
	}
	
	private void autoFill(Context ctx) {
		// Field 11 is kept when the file sets it. Otherwise a value is taken from the Sequencer
		// under the key "Simulator" with length argument 6.
		if (!ctx.getIsoMsg().hasField(11)) {
			String f11 = Sequencer.getString("Simulator", 6);
			ctx.getIsoMsg().set(11, f11);
		}
	}
	
	/**
	 * Treats the whole file as one JSON message, unpacked with the JSONPackager bean and sent
	 * once. It returns the round-trip time, or 0 when nothing is sent.
	 */
	private long sendJSON(String inputFile, String resultFile, String channelID) {
		
		long spentTime = 0;// 單位:毫秒
		
		PrintWriter pw = null;
		try {
			pw = new PrintWriter(newFileWriter(resultFile));
		} catch (IOException e1) {
			logger.error("", e1);
		}
		
		byte[] b = ReadUtil.readFile(inputFile);
		Context ctx = null;
		JSONPackager pkger = (JSONPackager)DefMain.getBean("JSONPackager");
		
		try {
			
			ctx = pkger.unpack(null,b);
			 
		}
		catch (Exception e) {
			logger.error(e);
			// Nothing is sent when the file does not unpack.
			if (pw != null) {
				pw.close();
			}
			return spentTime;
		}
		autoFillJson(ctx); 
		logger.debug("Req:\n"+ctx.getJsonMsg());
		// Packing here only produces the hex log line; sendReceive is given the Context.
		logger.debug("RAW:\n"+ISOUtil.hexString(pkger.pack(ctx)));
		
		if (channelID != null) {
			long startTime = System.currentTimeMillis();
			sendReceive(channelID, ctx, pw);
			spentTime = System.currentTimeMillis() - startTime;
			if (pw != null) {
				String endTime = ISODate.formatDate(new Date(), "yyyy-MM-dd-HH:mm:ss:SSS");
				pw.println("<!-- end time:"+endTime+" time:"+spentTime+"-->");
			}
		}
		
		if (pw != null) {
			pw.flush();
			pw.close();
		}
		return spentTime;
		
	}
	
	private void autoFillJson(Context ctx) {
		Map<String, String> json = ctx.getJsonMsg();
		
		if (!json.containsKey("Stan")) {
			// last 6 digits of the current time in millis
			String stan = String.valueOf(System.currentTimeMillis());
			// For example, a millisecond time ending in ...123456 gives a Stan of "123456".
			json.put("Stan", stan.substring(stan.length()-6));
		}
		
		// One today string feeds both fields: characters 4 to 7 go to TxnLocalDate, and everything
		// from index 8 on goes to TxnLocalTime. Each is set only when the file leaves it out.
		String todayString = DateUtil.getTodayString();
		
		if(!json.containsKey("TxnLocalTime")) {
			json.put("TxnLocalTime", todayString.substring(8));
		}
		
		if(!json.containsKey("TxnLocalDate")) {
			json.put("TxnLocalDate", todayString.substring(4, 8));
		}
		
	}
	
	// returns the index just past the next "</isomsg>" (case-insensitive) from fromIdx, or -1
	private int findBlock(byte[] data, int fromIdx) {
		int idx = -1;
		// Each letter is also compared with its value minus 32, its ASCII uppercase, so
		// "</ISOMSG>" and "</IsoMsg>" match; '<', '/' and '>' must match exactly.
		byte[] findByte = {'<', '/', 'i', 's', 'o', 'm', 's', 'g', '>'};
		for (int i=fromIdx; i<data.length; i++) {
			if (data[i] == findByte[0] &&  data[i+1] == findByte[1]
					                   && (data[i+2] == findByte[2] || data[i+2] == findByte[2]-32)
					                   && (data[i+3] == findByte[3] || data[i+3] == findByte[3]-32)
					                   && (data[i+4] == findByte[4] || data[i+4] == findByte[4]-32)
					                   && (data[i+5] == findByte[5] || data[i+5] == findByte[5]-32)
					                   && (data[i+6] == findByte[6] || data[i+6] == findByte[6]-32)
					                   && (data[i+7] == findByte[7] || data[i+7] == findByte[7]-32)
					                   && data[i+8] == findByte[8]) {
				// The index points one past '>', so the caller uses it both as the block's end and
				// as the next search start.
				idx = i+findByte.length;
				break;
			}
		}
		return idx;
	}
	
	/**
	 * "a.xml" maps to testdata/<ApName>/log/a_result.xml: the suffix goes before the last dot, or
	 * at the end of a name without one. mkdir creates only the final log directory.
	 */
	private String getResultFile(String filename) {
		int extIdx = filename.lastIndexOf(".");
		if (extIdx < 0) {
			extIdx = filename.length();
		}
		String resultFile = filename.substring(0,extIdx) + "_result" + filename.substring(extIdx);
		String path = TestDataDir+File.separator+DefMain.getApName()+File.separator+"log";
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdir();
		}
		// Uses the File's path string, giving testdata/<ApName>/log plus the separator and the
		// result name.
		return dir+File.separator+resultFile;
	}

	/**
	 * Looks up the channel bean by id and sends with the timeout, waiting for a reply. When the
	 * bean is missing or not ready, nothing is sent and nothing is written.
	 */
	protected void sendReceive(String channel, Context ctx, PrintWriter pw) {
		AbstractTCPChannel chl = (AbstractTCPChannel) DefMain.getBean(channel);
		if (chl != null && chl.isChannelReady()) {
			Context ctxresp = chl.send(ctx, timeout);
			// A null reply is logged and written as "TIMEOUT!!!".
			logger.debug("Resp:\n"+(ctxresp == null ? "TIMEOUT!!!" : ctxresp.getIsoMsg().dump()));
			if(ctxresp != null) {
				logger.debug("Resp Json Msg: \n"+ctxresp.getJsonMsg());
			}
			if (pw != null) {
				pw.println(ctxresp == null ? "TIMEOUT!!!" : ctxresp.getIsoMsg().dump());
				// A JSON reply has its fields in the JSON map, so that is written too.
				if (ctxresp != null && !ctxresp.getJsonMsg().isEmpty()) {
					pw.println(ctxresp.getJsonMsg());
				}
			}
		}
	}
	
	/**
	 * Sends without a timeout and drops whatever the channel returns, which is why sendLoopXML
	 * writes no replies.
	 */
	protected void send(String channel, Context ctx) {
		AbstractTCPChannel chl = (AbstractTCPChannel) DefMain.getBean(channel);
		if (chl != null && chl.isChannelReady()) {
			chl.send(ctx);
		}
	}
	
	/**
	 * Creates the file when it is absent. FileWriter(File) then truncates any existing content, so
	 * each call starts an empty result file. Returns null when the file cannot be written.
	 */
	protected FileWriter newFileWriter(String name) throws IOException{
		FileWriter writer = null;
		File fout = new File(name);
		if (!fout.exists()) {
			fout.createNewFile();
		}
		
		if (fout.exists() && fout.canWrite()) {
			writer = new FileWriter(fout);
		}
		
		return writer;
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	/**
	 * Must be set before a list file runs any $sql line, since those lines get their connections
	 * from it.
	 */
	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

}
