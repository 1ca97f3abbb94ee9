package oracle.jms;

/**
 * Stands in for Oracle AQ's AQjmsDestinationProperty (aqapi jar): the settings of a new topic or
 * queue. The stand-in has none; the defaults of the ActiveMQ broker apply.
 */
public class AQjmsDestinationProperty {
}
