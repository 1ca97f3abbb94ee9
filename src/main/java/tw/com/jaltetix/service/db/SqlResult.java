package tw.com.jaltetix.service.db;

import java.io.BufferedReader;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * SQL処分結果(ResultSet)を效率的なObjectへをConvert集合体
 * パラメータとしてはThe object has the converted data of ResultSet.
 * Field information :The metadata map with the structure column info and
 * SQL command : SQL statement that writer executed
 * To be primary field of object thing is Map(Name Hashtable(resultList)of SqlResult class).
 */
public class SqlResult {
    /**
     *METADATA VECTOR CONSTANT number列情報
     */
    public final static String METADATA_VECTOR = "metadata_vector";
    /**
     * The return value object은 Vector의 Vector(result_vector) 構造
     */
    public final static String RESULT_VECTOR = "result_vector";
    /**
     * The return value object은 HashMap의 Vector(hash_result_vector) 構造
     */
    public final static String HASHMAP_RESULT_VECTOR ="hash_result_vector";

    /** Map的資訊HashTable型態保留 */
    private Hashtable resultList;
    /** SQL Command */
    private String sqlCommand = "";
    /** 列数 */
    private int columnCount;
    /** データ件数 */
    private int recordCount;
    /**
     * The platform line separator is appended after every CLOB line, including the last one.
     */
    private static final String lineSep = System.getProperty("line.separator", "\n");

    /**
     * ResultSet의 1DATA를引数로 받아서, その引数型態別到着後ことになるObject型態를 到着して, ResultSet의1DATA를Convert한다.
     * Convert対象가 NUMBER의並び의 경우, null処分한다.
     * Convert対象が文字列의並び의 경우, null인경우には''에Convert한다.
     * Convert対象가 Clob일경우, String으로 해서改行문자열를維持したまま取出処分한다.
     * Convert対象がその他の並び의 경우, Object가nullもあるなら""を送って, nonnullならずそのまま送る。このとき, 実際のTypeはいかなるClass종이든与えられる。
     */
    private static Object map2Object(Object obj, int columnType) {
        Object ret = null;
        String str = "";
        switch (columnType) {
            // タイプの種類別Convert
            case Types.BIT :
            // Numeric columns keep their Number value and BIT columns their Boolean (drivers give
            // one for BIT); null, and any other value, become null.
            case Types.TINYINT :
            case Types.SMALLINT :
            case Types.INTEGER :
            case Types.BIGINT :
            case Types.FLOAT :
            case Types.REAL :
            case Types.DOUBLE :
            case Types.DECIMAL :
            case Types.NUMERIC :
                if (obj == null) {
                    ret = null;
                } else if (obj instanceof Number || obj instanceof Boolean) {
                    ret = obj;
                }else{
                    ret = null;
                }
                break;
            case Types.CHAR :
            case Types.VARCHAR :
            // For these types null becomes "", so callers cannot tell null from an empty value.
            // Dates and times become their toString text.
            case Types.BOOLEAN :
            case Types.DATE :
            case Types.TIME :
            case Types.TIMESTAMP :
                if (obj == null) {
                    str = "";
                } else {
                    str = obj.toString();
                }
                ret = str;
                break;
            case Types.CLOB :
                // 改行문자열保留処分
                Clob clob = (Clob) obj;
                if (obj == null) {
                    str = "";
                } else {
                    BufferedReader br = null;

                    try {

                        br = new BufferedReader(clob.getCharacterStream());
                        StringBuffer sb = new StringBuffer();
                        String line = "";
                        while ((line = br.readLine()) != null) {
                            sb.append(line + lineSep);
                        }
                        str = sb.toString();
                    } catch (Exception ignore) {
                        str = "";
                    } finally {
                        if (br != null) {
                            // Buffer閉鎖
                            try {
                                br.close();
                            } catch (Exception e) {
                            }
                        }
                    }
                }
                ret = str;
                break;
            default :
                // Any other type returns the driver's object unchanged; only null becomes "".
                if (obj == null){
                    str = "";
                    ret = str;
                } else {
                    ret = obj;
                }
                break;
        }
        return ret;
    }

    /**
     * ResultSet rs를引数として引きずって新しいSqlResultをConvertする。
     * 生成者 Map構造
     * Vector型된 TABLE形態
     *
     * RETURN KEY NAME 生成 DEFINE METADATA_VECTOR:Column Data
     *KEY RESULT_VECTOR:row別のVECTORを持つVECTOR
     *KEY HASHMAP_RESULT_VECTOR:構造は同じだけ、各rowがHASHMAP型態
     * ResultSet rs 引数ResultSet
     */
    public SqlResult(String command, ResultSet rs) throws SQLException {
        Hashtable resultInfo = new Hashtable();
        Vector mdv = new Vector();
        Vector rv = new Vector();
        Vector hv = new Vector();
        ResultSetMetaData md = rs.getMetaData();
        int col = md.getColumnCount();
        int row = 0;
        // The arrays have col + 1 slots so the index matches JDBC's 1-based columns; slot 0 is
        // never used.
        int[] columnTypes = new int[col + 1];
        String[] columnNames = new String[col + 1];

        for (int i = 1; i <= col; i++) {
            Vector element = new Vector();
            // Names are upper-cased. If two columns share a name, the later one replaces the
            // earlier in the row HashMap, while the row Vector keeps both.
            String columnName = md.getColumnName(i).toUpperCase();
            element.addElement(columnName); // column Name
            columnNames[i] = columnName;
            element.addElement(md.getColumnTypeName(i)); // column type name
            // Each metadata entry holds, in order: name, type name, display size, the
            // java.sql.Types code, Java class name, and "precision:scale". Numbers are stored as
            // strings.
            int size = md.getColumnDisplaySize(i);
            element.addElement(Integer.toString(size)); // column size
            columnTypes[i] = md.getColumnType(i); // column type
            element.addElement(Integer.toString(columnTypes[i]));
            element.addElement(md.getColumnClassName(i)); // column Java Class Name
            element.addElement(md.getPrecision(i) + ":" + md.getScale(i)); //column precision:scale
            mdv.addElement(element); // COLUMN_VECTOR
        }

        resultInfo.put(METADATA_VECTOR, mdv);

        while (rs.next()) {
            Vector record = new Vector();
            HashMap hmrec = new HashMap();
            for (int j = 1; j <= col; j++) {
                Object value = map2Object(rs.getObject(j), columnTypes[j]);
                record.addElement(value);
                hmrec.put(columnNames[j], value);
            }
            rv.addElement(record); // ROW VECTOR、エレメントVECTOR
            hv.addElement(hmrec); // HASHMAP속에VECTOR。各エレメントの関係型속
            row++;
        }
        resultInfo.put(RESULT_VECTOR, rv);
        resultInfo.put(HASHMAP_RESULT_VECTOR, hv);

        // Here the count is the number of rows read, which can be 0.
        recordCount = row;
        columnCount = col;
        sqlCommand = command;
        resultList = resultInfo;
    }
    
    /**
     * ResultSet rs와 조회개시위치parameter(fetchStart), 조회개수parameter(fetchSize)를引数として引きずってConvertをする。
     * 生成者 Map構造
     * Vector型된 TABLE形態
     * 
     * RETURN KEY NAME 生成 DEFINE METADATA_VECTOR:Column Data
     *KEY RESULT_VECTOR：row別のVECTORを持つVECTOR
     *KEY HASHMAP_RESULT_VECTOR:構造は同じだけ、各rowがHASHMAP型態
     * ResultSet rs 引数ResultSet
     */
	public SqlResult(String command, ResultSet rs, int fetchStart, int fetchSize) throws SQLException {
		this.sqlCommand = command;
		this.resultList = new Hashtable();
		//資訊取出及びVECTOR作成
		ResultSetMetaData md = rs.getMetaData();
		// The column count must be set before the arrays below are sized from it.
		this.columnCount = md.getColumnCount();
		Vector mdv = new Vector();
		int[] columnTypes = new int[columnCount + 1];
		String[] columnNames = new String[columnCount + 1];
		for (int i = 1; i <= columnCount; i++) {
			Vector element = new Vector();
			String columnName = md.getColumnName(i).toUpperCase();
			element.addElement(columnName); // column Name
			columnNames[i] = columnName;
			element.addElement(md.getColumnTypeName(i)); // column type name
			int size = md.getColumnDisplaySize(i);
			element.addElement(Integer.toString(size)); // column size
			columnTypes[i] = md.getColumnType(i); // column type
			element.addElement(Integer.toString(columnTypes[i]));
			element.addElement(md.getColumnClassName(i)); // column Java Class Name
			element.addElement(md.getPrecision(i) + ":" + md.getScale(i)); //column precision:scale
			mdv.addElement(element); // COLUMN_VECTOR
		}
		this.resultList.put(METADATA_VECTOR, mdv);
		
		//ResultSetの最後のcursorにmove
		rs.last();
	
		//ResultSetの總記録可数取出
		int recordCount = rs != null ? rs.getRow(): -1;
		//ResultSetの制御移動頭initialization
		rs.beforeFirst();
		//APPLICATIONに傳達されるresultSizeを計算
		this.recordCount = Math.min(recordCount - fetchStart + 1, fetchSize);
		//データ本物作成
		Vector rv = new Vector();
		Vector hv = new Vector();
		//APPLICATIONに傳達される結果個数分loop repeated
		for(int i = 0; i < this.recordCount; i++) {
			//明示的にcursorを移動させる
			rs.absolute(fetchStart + i);
			Vector record = new Vector();
			HashMap hmrec = new HashMap();
			for (int j = 1; j <= columnCount; j++) {
				Object value = map2Object(rs.getObject(j), columnTypes[j]);
				record.addElement(value);
				hmrec.put(columnNames[j], value);
			}
			rv.addElement(record);  // ROW VECTOR
			hv.addElement(hmrec); //HASHMAP속VECTOR
		}
		this.resultList.put(RESULT_VECTOR, rv);
		this.resultList.put(HASHMAP_RESULT_VECTOR, hv);
	}

    /**
     * データがない生成
     * 且つ、このときあらゆるResultListはnullitを送り返す。
     */
    public SqlResult(String command, int row) {
        // Here resultList stays null and columnCount stays 0, so callers must check before reading
        // the table.
        recordCount = row;
        sqlCommand = command;
        // resultList == null
    }

    /**
     * データの件数を戻す
     * record数を範疇する、このとき, データがない場合 0が帰らされる。
     */
    public int getRecordCount() {
        return recordCount;
    }

    /**
     * 列の件数を戻す
     * column数をが帰ると一緒にする
     */
    public int getColumnCount() {
        return columnCount;
    }

    /**
     * 執行されたSQL命令語 戻す
     * 生成者 SqlCommand
     */
    public String getSqlCommand() {
        return sqlCommand;
    }

    /**
     * 列情報および、処分結果 戻す
     * パラメータなし 生成者 対象物はHASHTABLEで外部にがス.
     */
    public Hashtable getResultList() {
        // This returns the object held internally, so changes made through it are seen by every
        // later caller.
        return resultList;
    }
}
