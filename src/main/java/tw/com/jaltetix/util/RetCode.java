/*
 * Holds shared integer return codes, message texts and database kind codes. Success is 0 and the
 * error codes are negative.
 */
package tw.com.jaltetix.util;

public class RetCode
{
	public final static int MaxRecords = 300;
	/**
	 * Unlike the other constants here, this field is mutable and shared by the whole JVM.
	 */
	public static int LoginFlag = 0;
	
	public final static int Success = 0;
	public final static int InsertError = -1;    // 插入資料過程有誤 
	public final static int ModifyError = -2;    // 更新資料過程有誤
	public final static int DeleteError = -3;    // 刪除資料過程有誤
	public final static int DataNotFound = -4;   // 輸入資料為空 
	public final static int E_SystemFatalError = -9;    // 系統發生錯誤
	public final static int LoginError = -10;    // 登入時出現錯誤
	public final static int LoginExpire = -11;   // 登入逾時
	
	/**
	 * Package-private, visible only inside tw.com.jaltetix.util.
	 */
	static final int Oracle = 100;						// 以整數定義系統資料庫的種類
	static final int MSSQL = 101;
	static final int MySQL = 102;
	static final int ASE = 103;
	static final int PostgreSQL = 104;

	                                         
	/**
	 * Pairs a code, written as a string, with its message. Only -1 to -4 and -9 have entries, so
	 * Success, LoginError and LoginExpire have no text here.
	 */
	public static final String[][] SA_RetCode = 
   	{
		{ "-1", "新增資料過程有誤！" },
		{ "-2", "修改資料過程有誤！" },
		{ "-3", "刪除資料過程有誤！" },
		{ "-4", "資料為空！" }, 
		{ "-9", "系統錯誤！" }
   	};
	 
}
