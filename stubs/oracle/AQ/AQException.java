package oracle.AQ;

/**
 * Stands in for Oracle AQ's AQException (aqapi jar): a failed AQ administration call.
 */
public class AQException extends Exception {

	private static final long serialVersionUID = 1L;
}
