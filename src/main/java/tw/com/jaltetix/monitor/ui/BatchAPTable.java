/*
 * Shows text log messages in a four-column SWT table, keeping only those whose second bracketed
 * field starts with this table's prefix, such as the AP, DETAIL or NOTICE constants. refresh
 * splits each message on the caller's thread and passes the row to the display thread with
 * asyncExec. There InnerRedrawLine appends it and, once rowLimit rows are shown, removes the
 * oldest first, so the table keeps a rolling window of the latest messages.
 */
package tw.com.jaltetix.monitor.ui;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class BatchAPTable implements IRefreshable {

    private static final Logger logger = Logger.getLogger(BatchAPTable.class);

    public static final int DEFAULT_ROWS = 1000;
    public static final String[] COLUMN_HEADER = new String[4];
    public static final String PREFIX_AP = "AP";
    public static final String PREFIX_DETAIL = "DETAIL";
    public static final String PREFIX_NOTICE = "NOTICE";

    static {
        COLUMN_HEADER[0] = "執行時間";
        COLUMN_HEADER[1] = "訊息類別";
        COLUMN_HEADER[2] = "程式名稱";
        COLUMN_HEADER[3] = "訊息內容";
    }
    private Display display = null;
    private Table table = null;
    private Preference p = null;
    /**
     * Keyed by the time column; a repeated time replaces the earlier entry.
     */
    private HashMap mapTableItems = new HashMap();
    private String prefix = null;
    private int rowLimit = DEFAULT_ROWS;
    /**
     * rowNum is the number of rows now in the table and the index of the next new row; rowCount
     * only grows, counting every row ever added.
     */
    private int rowNum = 0;
    private int rowCount = 0;
    private Object mutex = new Object();

    public BatchAPTable(Display d, Table t, Preference p, String prefix) {
        display = d;
        table = t;
        this.p = p;
        this.prefix = prefix;

        init();
    }

    /**
     * Called by the constructor; each further call adds four more columns.
     */
    public void init() {
        TableColumn[] tcs = new TableColumn[BatchAPTable.COLUMN_HEADER.length];

        tcs[0] = new TableColumn(table, SWT.LEFT);
        tcs[0].setText(BatchAPTable.COLUMN_HEADER[0]);
        tcs[0].setWidth(120);

        tcs[1] = new TableColumn(table, SWT.LEFT);
        tcs[1].setText(BatchAPTable.COLUMN_HEADER[1]);
        tcs[1].setWidth(100);

        tcs[2] = new TableColumn(table, SWT.LEFT);
        tcs[2].setText(BatchAPTable.COLUMN_HEADER[2]);
        tcs[2].setWidth(100);

        tcs[3] = new TableColumn(table, SWT.LEFT);
        tcs[3].setText(BatchAPTable.COLUMN_HEADER[3]);
        tcs[3].setWidth(600);

        table.setHeaderVisible(true);
    }

    public void refresh(int level, Object obj, HashMap filterRole) {
        if (obj == null) {
            return;
        }

        if (obj instanceof String) {
            String msg = String.valueOf(obj);
            // For example "[10:00:01][AP_START][job1]text" gives
            // {"10:00:01","AP_START","job1","text"}. With no '[' followed by a ']' every column
            // holds the whole message, so the prefix test runs on it.
            String[] elements = catchDataElement(msg);
            if (!elements[1].startsWith(prefix)) {
                return;
            }

            String[] row = new String[BatchAPTable.COLUMN_HEADER.length];
            int i = 0;
            // Post-increment copies elements 0 to 2, leaving i at 3 for the message text.
            row[i] = elements[i++];
            row[i] = elements[i++];
            row[i] = elements[i++];
            try {
                // Decoded with the platform default charset, which is also the encoding when none
                // is set. On an unsupported encoding row[3] stays null.
                row[i] = new String(elements[i++].getBytes(p.getProperty(Preference.ENCODING_QUALIFIER,
                        Charset.defaultCharset().name())));
            } catch (java.io.UnsupportedEncodingException ex) {
                logger.error("UnsupportedEncodingException" + ex);
            }

            display.asyncExec(new InnerRedrawLine(this, row));
        }
    }

    /**
     * Each pass takes the text between the first '[' and the next ']' and cuts the message after
     * that ']', dropping any text before the '['. Example: "[a][b]rest" gives "a" and "b", then
     * "rest" for both the third and last columns, since no bracket pair remains.
     */
    private String[] catchDataElement(String msg) {
        String col[] = new String[BatchAPTable.COLUMN_HEADER.length];

        int point = 0;
        for (int i = 0; i < (col.length - 1); i++) {
            int sIndex = msg.indexOf('[', 0);
            int eIndex = msg.indexOf(']', sIndex + 1);
            if (sIndex == -1 || eIndex == -1) {
                col[i] = msg;
            } else {
                col[i] = msg.substring(sIndex + 1, eIndex);
                point = eIndex + 1;
                msg = msg.substring(point);
            }
        }

        col[col.length - 1] = msg;

        return col;
    }

    private class InnerRedrawLine implements Runnable {

        BatchAPTable bpt = null;
        String[] line = null;

        private InnerRedrawLine(BatchAPTable bpt, String[] line) {
            this.bpt = bpt;
            this.line = line;
        }

        public void run() {
            synchronized (bpt.mutex) {
                bpt.rowCount++;

                // Example: with 1000 rows, item 0 is removed (999 left), the new item lands at
                // index 999 and is selected and scrolled to, and rowNum returns to 1000.
                if (bpt.rowNum == bpt.rowLimit) {
                    TableItem ti = bpt.table.getItem(0);
                    bpt.table.remove(0);
                    try {
                        ti.dispose();
                    } catch (Exception ex) {
                    }
                    bpt.rowNum--;
                }

                TableItem item = new TableItem(bpt.table, SWT.NONE);
                bpt.mapTableItems.put(line[0], item);
                item.setText(line);

                bpt.table.setSelection(bpt.rowNum);
                bpt.table.setTopIndex(bpt.rowNum);
                bpt.rowNum++;
            }
        }
    }
}
