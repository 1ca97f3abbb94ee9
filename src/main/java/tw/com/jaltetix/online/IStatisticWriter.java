package tw.com.jaltetix.online;

/**
 * To write the timing information in Context object
 * 
 * 
 */
public interface IStatisticWriter {
	
	/**
	 * Writes the given text as one line; StatisticWriter uses it for the column header.
	 */
	public void writeHeader(String str);
	
	/**
	 * the format is &lt;Queue&gt;,&lt;Txn&gt;,&lt;Exec&gt;,&lt;UUID&gt;
	 * <pre>
	 *   Queue = context.getTimeTxExec() - context.getTimeTxInit() (0 if no exec time)
	 *   Txn   = current time - context.getTimeTxInit()
	 *   Exec  = Txn - Queue
	 *   UUID  = context.uuid()
	 * </pre>
	 * The time format is milli second.
	 * 
	 * @param context
	 */
	public void writeRecord(Context context);	
}
