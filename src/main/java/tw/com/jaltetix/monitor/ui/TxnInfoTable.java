/*
 * Shows transaction records in an SWT table. refresh accepts only ISOMsg objects whose field 3
 * equals the monitor transaction processing code, turns field 48 into one row, and queues the
 * drawing of that row onto the display thread with asyncExec. The queued Runnable shares rowNum,
 * rowCount and the table with this object under mutex. It keeps at most rowLimit rows by dropping
 * the oldest and colours each row from its last two columns.
 */
package tw.com.jaltetix.monitor.ui;

import java.util.HashMap;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jpos.iso.ISOMsg;

import tw.com.jaltetix.monitor.IAgentListener;

public class TxnInfoTable implements IRefreshable{
	
	private static Logger		logger	=		Logger.getLogger(TxnInfoTable.class);

	public static final int 	DEFAULT_ROWS						=		50;
	
	private Display 				display							=		null;
	private Table				table							=		null;
	private Preference			p								=		null;
	
	private int					rowLimit							=		DEFAULT_ROWS;
	private int					rowNum							=		0;
	private int					rowCount							=		0;
	private Object				mutex							=		new Object();
	
	public TxnInfoTable(Display d, Table t, Preference p){
		this.display	=	d;
		this.table		=	t;
		this.p			=	p;
		init();
	}

	public void init() {
		TableColumn tcs[] =		new TableColumn[p.getXactHeader().length];
		
		String colHeader[] =		p.getXactHeader();

		for(int i=0; i<tcs.length; i++){
			tcs[i]	=	new TableColumn(table, SWT.LEFT);
			
			tcs[i].setText(colHeader[i]);
			tcs[i].setWidth(60);
		}
		
		table.setHeaderVisible(true);
	}

	/**
	 * 準備table一行的內容
	 * @param isomsg
	 * @param filterMap
	 * @return
	 */
	private String[] prepareRow(ISOMsg isomsg, HashMap filterMap) {
		String[] row	=	new String[p.getXactHeader().length];

		HashMap rowMap	=	new HashMap();
		
		//translate ISOMsg to map
		if(isomsg.hasField(48)){
			String text	=	isomsg.getString(48);
			
			String rows[]	=	text.split(",");
			
			for(int i=0; i<rows.length; i++){
				String col[]	=	rows[i].split("=");
				
				if(col.length>1) rowMap.put(col[0], col[1]);
			}
		}
		
		//取出對應的欄位
		for(int j=0; j<p.getXactHeader().length; j++){
			row[j]	=	(String)rowMap.get(p.getXactHeader()[j]);
		}

		return row;
	}

	public void refresh(int level, Object obj, HashMap filterMap) {
		//參數錯誤,在這裡則忽略
		if(obj == null) return;
		
		//此時的obj應該是ISOMsg
		if(obj instanceof ISOMsg){
			ISOMsg isomsg = (ISOMsg)obj;
			
			//如果不是成交passbook,則跳出
			String procCode	=	isomsg.getString(3);
			
			// Any other processing code, including a missing field 3, drops the message.
			if(!IAgentListener.MON_PROC_XACT.equals(procCode))	return;
			
			//逐筆放入log來源
			String row[]	=	prepareRow(isomsg, filterMap);
			
			if(row == null) return;
			
			display.asyncExec(new InnerRedrawLine(this, row));
		}
	}
	
	/**
	 * 方便由外面呼叫刷新
	 */
	private class InnerRedrawLine implements Runnable{
		
		TxnInfoTable		tit	=		null;
		String				line[]	=		null;
		
		private InnerRedrawLine(TxnInfoTable tit, String[] line){
			this.tit		=		tit;
			this.line	=		line;
		}

		public void run() {
			synchronized(tit.mutex){
				
				// rowCount counts every row drawn, evicted ones included, while rowNum tracks only
				// the rows currently shown.
				tit.rowCount++;
				
				TableItem ti = null;
	
				// At the cap of 50 the row at index 0 is removed and rowNum drops to 49, so the
				// new row is appended at index 49 and selected there.
				if( tit.rowNum == tit.rowLimit) { //移掉一筆
					ti = tit.table.getItem(0);
					tit.table.remove(0);
					//避免執行緒在dispose之後仍持有ti, 而去執行它的dispose()
					//可能會有nullpointerException, 在此忽略
					try{
						ti.dispose();
					}catch(Exception ne){
						
					}
					ti = null;
					tit.rowNum--;
				}
				
				ti = new TableItem(tit.table, SWT.NONE);
				ti.setText(line);
				
				// The colour rule reads the last two columns, so the header needs at least two
				// entries. A last column of "Y" in any case gives yellow; otherwise a
				// second-to-last "00" keeps the default, and anything else, null included, gives
				// green.
				if("Y".equalsIgnoreCase(line[line.length-1])){//補登交易 黃色
					ti.setBackground(tit.p.YELLOW);
				}else if(line[line.length-2] != null && line[line.length-2].equals("00")){//正常交易 白色
					
				}else{//交易失敗 綠色
					ti.setBackground(tit.p.GREEN);
				}
				
				tit.table.setSelection(tit.rowNum);
				tit.table.setTopIndex(tit.rowNum);
				
				tit.rowNum++;
			}
		}
	}
}
