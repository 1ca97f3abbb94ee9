/*
 * Holds one field-table row: a name, an id, a type code and a field-type code. A row from the
 * no-argument constructor starts with id -1 and both codes 0, and isBinary tests only the type
 * code against TYPE_BINARY.
 */
package tw.com.jaltetix.online.packager;

public class TableRow{
	public static final int TYPE_BINARY = 3;
	public static final int FLD_TYPE_BITMAP = 2;
	private String name;
	private int id = -1;
	private int type = 0;
	private int fldType = 0;
	
	public TableRow(){}
	
	public TableRow(String name, int id, int type, int fldType){
		this.name = name;
		this.id = id;
		this.type = type;
		this.fldType = fldType;
	}
	
	/**
	 * Each argument must be a String, or the cast throws ClassCastException; id, type and fldType
	 * must also parse as decimal integers, or Integer.parseInt throws NumberFormatException, null
	 * included.
	 */
	public TableRow(Object name, Object id, Object type, Object fldType){
		this.name = (String)name;
		this.id = Integer.parseInt((String)id);
		this.type = Integer.parseInt((String)type);
		this.fldType = Integer.parseInt((String)fldType);
	}
	
    public boolean isBinary() {
        if (type==TYPE_BINARY) {
            return true;
        }
        return false;
    }
	
	public final int getFldType() {
		return fldType;
	}
	public final void setFldType(int fldType) {
		this.fldType = fldType;
	}
	public final int getId() {
		return id;
	}
	public final void setId(int id) {
		this.id = id;
	}
	public final String getName() {
		return name;
	}
	public final void setName(String name) {
		this.name = name;
	}
	public final int getType() {
		return type;
	}
	public final void setType(int type) {
		this.type = type;
	}
}
