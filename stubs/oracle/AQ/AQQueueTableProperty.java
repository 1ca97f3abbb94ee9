package oracle.AQ;

/**
 * Stands in for Oracle AQ's AQQueueTableProperty (aqapi jar): the payload type of a queue table
 * and whether its messages may go to several consumers.
 */
public class AQQueueTableProperty {

	private String payloadType;
	private boolean multiConsumer = false;

	public AQQueueTableProperty(String payloadType) {
		this.payloadType = payloadType;
	}

	public String getPayloadType() {
		return payloadType;
	}

	public boolean isMultiConsumer() {
		return multiConsumer;
	}

	public void setMultiConsumer(boolean multiConsumer) {
		this.multiConsumer = multiConsumer;
	}

	public String toString() {
		return "[payloadType: " + payloadType + " multiConsumer: " + multiConsumer + "]";
	}
}
