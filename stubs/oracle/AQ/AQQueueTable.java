package oracle.AQ;

/**
 * Stands in for Oracle AQ's AQQueueTable (aqapi jar): a queue table of an owner, as
 * oracle.jms.AQjmsSession finds or creates it.
 */
public class AQQueueTable {

	private String owner;
	private AQQueueTableProperty property;

	public AQQueueTable(String owner, AQQueueTableProperty property) {
		this.owner = owner;
		this.property = property;
	}

	public String getOwner() {
		return owner;
	}

	public AQQueueTableProperty getProperty() throws AQException {
		return property;
	}
}
