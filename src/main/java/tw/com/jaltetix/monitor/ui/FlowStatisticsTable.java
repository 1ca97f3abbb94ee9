/*
 * Keeps one SWT table row of flow statistics per role. init makes a column for each header from
 * Preference and a row of zeros for each role, cached by role code. refresh reads key=value pairs
 * from field 48 of flow messages into a fixed column order and hands the row to the display
 * thread, which overwrites the matching role's row or adds one.
 */
package tw.com.jaltetix.monitor.ui;

import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jpos.iso.ISOMsg;

import tw.com.jaltetix.monitor.IAgentListener;

public class FlowStatisticsTable implements IRefreshable {

	private Display display = null;
	
	private Table table = null;
	
	private Preference p = null;
	
	private String[] roles = null;
	
	private HashMap mapTableItems = new HashMap();
	
	public FlowStatisticsTable (Display d, Table t, Preference p) {
		this.display = d;
		this.table = t;
		this.p = p;
		
		init();
	}
	
	public void init () {
		// 先得到有哪些角色
		roles = p.getRoles();

		// 建立主要欄位名稱
		TableColumn[] tcs = new TableColumn[p.getFlowHeader().length];
		String[] colHeader = p.getFlowHeader();
		
		String[] row = new String[tcs.length];
		for (int i = 0; i < tcs.length; i++) {
			tcs[i] = new TableColumn(table, SWT.CENTER);
			tcs[i].setText(colHeader[i]);
			tcs[i].setWidth(50);
			row[i] = "0";
		}
		// Needs at least two headers; the second column is the one refresh fills with InputTime.
		tcs[1].setWidth(70);
		
		for (int i = 0; i < roles.length; i++) {
			// Each role gets its own copy, so setting column 0 leaves the zero template intact.
			String[] line = row.clone();
			line[0] = roles[i];
			TableItem item = new TableItem(table, SWT.NONE);
			item.setText(line);
			mapTableItems.put(roles[i], item);
		}
		
		table.setHeaderVisible(true);

		return;
	}

	public void refresh (int level, Object obj, HashMap filterRole) {
		if (obj == null) {
			return;
		}

		if (obj instanceof ISOMsg) {
			ISOMsg isomsg = (ISOMsg) obj;
			String procCode = isomsg.getString(3);
			if (!IAgentListener.MON_PROC_FLOW.equals(procCode))
				return;
				
			// Fifteen values are written below, so the header must have at least fifteen entries;
			// any extra columns stay null.
			String[] row = new String[p.getFlowHeader().length];
			HashMap rowMap = new HashMap();
			if (isomsg.hasField(48)) {
				String text = isomsg.getString(48);
				String rows[] = text.split(",");
				// Example: "Role=R1,TotalCount=12,Bad" gives Role=R1 and TotalCount=12; pieces
				// without a value are skipped, and keys not present leave null in their column.
				for (int i = 0; i < rows.length; i++) {
					String col[] = rows[i].split("=");
					if (col.length > 1)
						rowMap.put(col[0], col[1]);
				}
			}

			int i = 0;
			// Without a Role key, row[0] is null and the row is looked up and cached under null.
			row[i++] = (String) rowMap.get("Role");
			row[i++] = (String) rowMap.get("InputTime");
			row[i++] = (String) rowMap.get("TimeZone");
			row[i++] = (String) rowMap.get("TotalCount");
			row[i++] = (String) rowMap.get("TimeoutCount");
			row[i++] = (String) rowMap.get("Time1Sec");
			row[i++] = (String) rowMap.get("Time2Sec");
			row[i++] = (String) rowMap.get("Time3Sec");
			row[i++] = (String) rowMap.get("Time4Sec");
			row[i++] = (String) rowMap.get("Time5Sec");
			row[i++] = (String) rowMap.get("Time10Sec");
			row[i++] = (String) rowMap.get("Time15Sec");
			row[i++] = (String) rowMap.get("Time20Sec");
			row[i++] = (String) rowMap.get("Time30Sec");
			row[i++] = (String) rowMap.get("TimeExceed");
			
			// The row is found by the Role value, again on the display thread if not yet cached. An
			// unknown role gets a new row, created and cached on the display thread.
			TableItem ti = (TableItem) mapTableItems.get(row[0]);
			display.asyncExec(new InnerRedrawLine(this, ti, row));
		}

	}
	
	private class InnerRedrawLine implements Runnable {
		FlowStatisticsTable fst = null;
		TableItem ti = null;
		String[] line = null;
		
		private InnerRedrawLine (FlowStatisticsTable fst, TableItem ti, String[] line) {
			this.fst = fst;
			this.ti = ti;
			this.line = line;
		}
		
		public void run () {
			if (ti == null) {
				ti = (TableItem) fst.mapTableItems.get(line[0]);
			}
			if (ti == null) {
				ti = new TableItem(fst.table, SWT.NONE);
				fst.mapTableItems.put(line[0], ti);
			}
			ti.setText(line);
		}
	}
}
