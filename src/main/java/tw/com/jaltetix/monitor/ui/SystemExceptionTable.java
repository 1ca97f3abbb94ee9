/*
 * Sets up an SWT table whose columns come from the preference's exception header. It holds a
 * Runnable that appends one row at a time, keeps at most rowLimit rows by dropping the oldest, and
 * tints each row by level. The row count and the table are shared with that Runnable under mutex,
 * so row edits go through it on the display thread.
 */
package tw.com.jaltetix.monitor.ui;

import java.util.HashMap;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class SystemExceptionTable implements IRefreshable{
	
	private static Logger		logger	=		Logger.getLogger(SystemExceptionTable.class);

	public static final int 	DEFAULT_ROWS						=		50;
	
	private Display 				display							=		null;
	private Table				table							=		null;
	private Preference			p								=		null;
	
	/**
	 * Cap on rows shown, 50 by default, while rowNum counts the rows currently in the table.
	 */
	private int					rowLimit							=		DEFAULT_ROWS;
	private int					rowNum							=		0;
	private Object				mutex							=		new Object();
	
	public SystemExceptionTable(Display d, Table t, Preference p){
		this.display	=	d;
		this.table		=	t;
		this.p			=	p;
		init();
	}

	public void init() {
		// The header needs at least two entries, since the second column is widened to 70 after
		// every column starts at 50; fewer throw ArrayIndexOutOfBoundsException.
		TableColumn tcs[] =		new TableColumn[p.getExcpHeader().length];
		
		String colHeader[] =		p.getExcpHeader();

		for(int i=0; i<tcs.length; i++){
			tcs[i]	=	new TableColumn(table, SWT.LEFT);
			
			tcs[i].setText(colHeader[i]);
			tcs[i].setWidth(50);
		}
		
		tcs[1].setWidth(70);
		table.setHeaderVisible(true);
	}

	/**
	 * 準備table一行的內容
	 * @param se
	 * @param filterMap
	 * @return
	 */
	private String[] prepareRow(String se, HashMap filterMap) {
		return null;
	}

	public void refresh(int level, Object obj, HashMap filterMap) {
		//參數錯誤,在這裡則忽略
		if(obj == null) return;
		
		//此時的obj應該是String
	}
	
	/**
	 * 方便由外面呼叫刷新
	 */
	private class InnerRedrawLine implements Runnable{
		
		private SystemExceptionTable	set		=		null;
		private String[] 				line		=		null;
		private int					level	=		0;
		
		private InnerRedrawLine(SystemExceptionTable set, String[] line, int level){
			this.set		=		set;
			this.line	=		line;
			this.level	=		level;
		}

		public void run() {
			synchronized(set.mutex){
				// At the cap the row at index 0 is removed first, so with a limit of 50 the count
				// drops to 49 and the new row lands at index 49.
				if( set.rowNum == set.rowLimit) { //移掉一筆
					TableItem ti = set.table.getItem(0);
					set.table.remove(0);
					//避免執行緒在dispose之後仍持有ti, 而去執行它的dispose()
					//可能會有nullpointerException, 在此忽略
					try{
						ti.dispose();
					}catch(Exception ne){
						
					}
					set.rowNum--;
				}
				
				TableItem ti = new TableItem(set.table, SWT.NONE);
				ti.setText(line);
	
				//計算level上色
				if(level == LEVEL_ERROR){
					ti.setBackground(set.p.RED);
				}else if (level == LEVEL_WARNING){
					ti.setBackground(set.p.YELLOW);
				}
			
				// Selecting and scrolling to rowNum before the increment points at the row just
				// added.
				set.table.setSelection(set.rowNum);
				set.table.setTopIndex(set.rowNum);
				
				set.rowNum++;
			}
		}
	}
}
