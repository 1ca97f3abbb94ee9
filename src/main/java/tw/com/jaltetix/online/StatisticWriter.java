package tw.com.jaltetix.online;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import org.apache.log4j.Logger;

/**
 * Writes one timing line per transaction to statisticFile. The writer is opened in initService
 * unless one was set earlier with setPrintWriter; without it (the file could not be opened)
 * writeHeader, writeRecord and close write nothing.
 */
public class StatisticWriter implements IStatisticWriter, IService{
	private static final Logger logger = Logger.getLogger(StatisticWriter.class);
	private volatile int state = -1;
	
	private PrintWriter printWriter;
	/**
	 * Relative path, resolved against the working directory.
	 */
	private String statisticFile =  "log/loyalty/statistic.log";

	private String header = "";
	
	public StatisticWriter(){
		StringBuffer strb = new StringBuffer();
		strb.append("================================================================================\n");
		strb.append("Queue    Txn      Exec     UUID                                                 \n");
		strb.append("================================================================================\n");
		header = strb.toString();
	}
	
	public void writeHeader(String str){
		if (printWriter == null)
			return;
		printWriter.println(str);
		printWriter.flush();			
	}

	/**
	 * the format is &lt;Queue&gt;,&lt;Txn&gt;,&lt;Exec&gt;,&lt;UUID&gt;
	 * <pre>
	 *   Queue = context.getTimeTxExec() - context.getTimeTxInit() (0 if no exec time)
	 *   Txn   = current time - context.getTimeTxInit()
	 *   Exec  = Txn - Queue
	 *   UUID  = context.uuid()
	 * </pre>
	 * The time format is milli second.
	 */
	public void writeRecord(Context context){
		// Nothing is written without an init time. Without an exec time Queue is 0, so Exec equals
		// Txn. Example: init at t, exec at t+30, now t+100 gives
		// 00000030,00000100,00000070,<uuid>.
		if (printWriter != null && context.getTimeTxInit() != null){
			long qTime=0,txTime=0;
			if (context.getTimeTxInit() != null){
				if (context.getTimeTxExec() != null){
					qTime = context.getTimeTxExec().getTime() - context.getTimeTxInit().getTime();
				}
				txTime = System.currentTimeMillis() - context.getTimeTxInit().getTime();
				long execTime = txTime - qTime;
				printWriter.println(String.format("%08d,%08d,%08d,%s", qTime, txTime, execTime, context.uuid()));
				printWriter.flush();			
			}
		}
	}
	
	public void close(){
		if (printWriter == null)
			return;
		printWriter.flush();
		printWriter.close();
	}

	private FileWriter newFileWriter(String name) throws IOException {
		FileWriter writer = null;

		// The directory part ends at the last backslash when one lies past position 0, otherwise
		// at the last slash: "log/loyalty/statistic.log" gives "log/loyalty". A separator at
		// position 0 creates no directory.
		int idxW = name.lastIndexOf('\\');
		int idxU = name.lastIndexOf('/');
		int idx = idxW > 0 ? idxW : idxU;
		if ( idx > 0 ){
			File dir = new File(name.substring(0, idx));
			if ( !dir.exists() )
				dir.mkdirs();
		}

		File fout = new File(name);
		if ( !fout.exists() ){
			fout.createNewFile();
		}
		
		if (fout.exists() && fout.canWrite()){
			// FileWriter without append truncates, so each open starts an empty file.
			writer = new FileWriter(fout);
		} else {
			throw new IOException("Could not write " + name);
		}

		return writer;
	}
	public static void main(String[] args) {
		StatisticWriter  sw = new StatisticWriter();
		sw.initService();
		sw.startService();
		sw.stopService();
		sw.shutdownService();
	}

	public void initService() {
		state = IService.INIT;
		try{
			if (printWriter == null){
				// An existing writer is kept, but the header is written on every init.
				printWriter = new PrintWriter(newFileWriter(statisticFile));
			}
		} catch (java.io.IOException e){
			logger.warn("",e);
		}
		writeHeader(this.getHeader());
	}

	public void startService() {
		state = IService.START;
	}

	/**
	 * Both stop and shutdown close the writer; startService does not reopen it.
	 */
	public void stopService() {
		state = IService.STOP;
		close();
	}

	public void shutdownService() {
		state = IService.SHUTDOWN;
		close();
	}

	/**
	 * Get service name.
	 * 
	 * @return Service name.
	 */
	public String getServiceName() {
		return "statistic";
	}

	/**
	 * Return service state.<br>
	 * 
	 * @return Service current state.
	 */
	public int getServiceState() {
		return state;
	}

	/**
	 * Set a new state of service.<br>
	 * 
	 * @param lState
	 *            The state is to be set.
	 */
	public void setServiceState(int lState) {
		state = lState;
	}
	
	/**
	 * @return the printWriter
	 */
	public PrintWriter getPrintWriter() {
		return printWriter;
	}

	/**
	 * @param printWriter the printWriter to set
	 */
	public void setPrintWriter(PrintWriter printWriter) {
		this.printWriter = printWriter;
	}

	/**
	 * @return the header
	 */
	public String getHeader() {
		return header;
	}

	/**
	 * @param header the header to set
	 */
	public void setHeader(String header) {
		this.header = header;
	}
	
}
