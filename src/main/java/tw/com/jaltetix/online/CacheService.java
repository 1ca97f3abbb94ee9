/*
 * Refreshes a set of cache tables from the database. reload opens one connection, passes it to
 * each ICacheTb in list order and closes it afterwards, and initService triggers that first load.
 * The lifecycle methods only record a state value, which stays -1 until initService runs.
 */
package tw.com.jaltetix.online;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

import tw.com.jaltetix.service.db.DBService;
import tw.com.jaltetix.util.DisposeUtil;

/**
 * cache管理類
 * 重新載入各cacheTb的資料
 */
public class CacheService implements ICacheService, IService{

	private static final Logger logger						=		Logger.getLogger(CacheService.class);

	private ArrayList<ICacheTb> cacheTbList					=		new ArrayList<ICacheTb>();
	private String connUserName;
	
	private DataSource dataSource;
	
	private volatile int state = -1;
	
	public void reload() throws SQLException {
		Connection con				=		null;
		try{
			// A configured DataSource takes priority; otherwise the connection comes from
			// DBService under connUserName.
			if (dataSource != null) {
				con = dataSource.getConnection();
			}
			else {
				con = DBService.getDBService().getConnection(connUserName);
			}
			
			int size				=		cacheTbList.size();
			
			// An SQLException from one table stops the loop, so later tables keep their old data,
			// and the exception propagates after the connection is closed.
			for(int i=0; i<size; i++){
				cacheTbList.get(i).reload(con);
			}
		}
		finally{
			DisposeUtil.close(con);
		}
	}

	public void reload(ICacheTb cacheTb) throws SQLException {
		Connection con				=		null;
		try{
			// This single-table reload uses only the DataSource, so that must be set.
			con = dataSource.getConnection();
			
			cacheTb.reload(con);
		}
		finally{
			DisposeUtil.close(con);
		}
	}

	public ArrayList<ICacheTb> getCacheTbList() {
		return cacheTbList;
	}

	public void setCacheTbList(ArrayList<ICacheTb> cacheTbList) {
		this.cacheTbList = cacheTbList;
	}

	public String getConnUserName() {
		return connUserName;
	}

	public void setConnUserName(String connUserName) {
		this.connUserName = connUserName;
	}

    // IService implementation
	public void initService() {
		// The state is set to INIT before loading, and a failed load is logged and swallowed,
		// leaving the state at INIT.
		state = IService.INIT;
		try {
			reload();
		}
		catch (SQLException e) {
			logger.error("init cache service error", e);
		}
	}

	public void startService() {
		state = IService.START;
	}

	public void stopService() {
		state = IService.STOP;
	}

	public void shutdownService() {
		state = IService.SHUTDOWN;
	}

	public String getServiceName() {
		return "cache";
	}

	public int getServiceState() {
		return state;
	}

	public void setServiceState(int lState) {
		this.state = lState;
	}

    public DataSource getDataSource() {
		return dataSource;
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}
}
