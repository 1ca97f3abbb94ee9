/*
 * Holds, for one role code, its display name and five flags, all false at first, that
 * ApplicationStatusTree reads to decide which check items (application, database, JMS, M2000,
 * network link) the role's branch gets.
 */
package tw.com.jaltetix.monitor.ui;

public class ApplicationStatusPreference {

	private String role = null;				// 角色代碼
	private String roleName = null;			// 角色名稱
	private boolean ap = false;				// 是否檢查 ap
	private boolean db = false;				// 是否檢查 database
	private boolean mq = false;				// 是否檢查 mq
	private boolean hsm = false;			// 是否檢查 m2000
	private boolean link = false;			// 是否檢查 network link
	
	/**
	 * The role code is kept but no getter returns it; only the name and flags are read back.
	 */
	public ApplicationStatusPreference (String role) {
		this.role = role;
	}
	
	public void setRoleName (String roleName) {
		this.roleName = roleName;
	}
	
	public String getRoleName () {
		return roleName;
	}
	public void setAp (boolean ap) {
		this.ap = ap;
	}
	
	public boolean getAp () {
		return ap;
	}
	
	public void setDb (boolean db) {
		this.db = db;
	}
	
	public boolean getDb () {
		return db;
	}
	
	public void setMq (boolean mq) {
		this.mq = mq;
	}
	
	public boolean getMq () {
		return mq;
	}
	
	public void setHsm (boolean hsm) {
		this.hsm = hsm;
	}
	
	public boolean getHsm () {
		return hsm;
	}
	
	public void setLink (boolean link) {
		this.link = link;
	}
	
	public boolean getLink () {
		return link;
	}
}
