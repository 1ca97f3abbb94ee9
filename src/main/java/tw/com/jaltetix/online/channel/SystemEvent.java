/*
 * Wraps a JMS message as a system event. create() reads MSG_CAT, trims it, and builds an event
 * only when that value is in the static set of accepted categories; otherwise it returns null. The
 * constructor casts the message to BytesMessage and reads the body first. It then copies each of
 * MSG_CAT, JMS_BIN, MSG_SRC and MSG_DEST that exists, so any missing property stays null. JMS
 * errors are logged rather than thrown, so callers may get an event that is only partly filled.
 */
package tw.com.jaltetix.online.channel;

import java.util.HashSet;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;

import org.apache.log4j.Logger;

/**
 * 系統事件封裝
 */
public class SystemEvent {
	public static final String DATA_MSG_DEST = "MSG_DEST";
	public static final String DATA_MSG_CONTENT = "DATA_MSG_CONTENT";
    private static Logger logger = Logger.getLogger(SystemEvent.class);
    /**
     * The accepted MSG_CAT values, filled when the class is loaded, so create() knows them before
     * any SystemEvent has been constructed.
     */
    private static HashSet<String> eventCatsSet = new HashSet<String>();

    private String eventCat;                            // property MSG_CAT
    private String eventBin;                            // property JMS_BIN
    private String eventSrc;                            // property MSG_SRC
    private String eventDest;                           // property MSG_DEST
    private String eventContent;                        // message body
    public static final String EBIN_CHANGEBIN = "000031";   // property JMS_BIN in bin change event
    public static final String EBIN_SIGNON = "000032";      // property JMS_BIN in signon event
    public static final String EBIN_SIGNOFF = "000033";     // property JMS_BIN in signoff event
    public static final String EBIN_ECHO = "000034";    // property JMS_BIN in echo msg for test purpose
    public static final String EBIN_CHANGE_BUSINESS_DAY = "000035"; // property JMS_BIN in business day change event

    static {
        // Codes that create() accepts. A trimmed MSG_CAT of "31" passes, and "34" yields null.
        eventCatsSet.add("31");
        eventCatsSet.add("35");
        eventCatsSet.add("36");
        eventCatsSet.add("32");
        eventCatsSet.add("33");
    }

    public SystemEvent() {
    }
    public SystemEvent(Message message) {
        this();
        try {
            // The body is read before any property, so a JMSException from readUTF leaves all four
            // property fields null. A message that is not a BytesMessage throws
            // ClassCastException, which this catch does not cover.
            eventContent = ((BytesMessage)message).readUTF();
            // The stored category is the raw property value, not the trimmed one: " 31" passes
            // create() and getEventCat() returns " 31".
            if(message.propertyExists("MSG_CAT"))
                eventCat = message.getStringProperty("MSG_CAT");
            if(message.propertyExists("JMS_BIN"))
                eventBin = message.getStringProperty("JMS_BIN");
            if(message.propertyExists("MSG_SRC"))
                eventSrc = message.getStringProperty("MSG_SRC");
            if(message.propertyExists("MSG_DEST"))
                eventDest = message.getStringProperty("MSG_DEST");
        }
        catch(JMSException e) {
            // The exception is only logged, so the object still exists with whatever fields were
            // read before the failure.
            logger.error("", e.fillInStackTrace());
        }
    }

    /**
     * Gatekeeper in front of the constructor. Only messages whose category is in eventCatsSet
     * become events.
     */
    public final static SystemEvent create(Message message) {
        SystemEvent se = null;
        try {
            // A message without MSG_CAT yields null and is never constructed.
            if (message.propertyExists("MSG_CAT")) {
                String cat = message.getStringProperty("MSG_CAT").trim();
                if (eventCatsSet.contains(cat))
                    // valid event message. create it
                    se = new SystemEvent(message);
            }
        } catch (JMSException e) {
            logger.error("", e.fillInStackTrace());
        }
        // Null means MSG_CAT was missing, its category was not accepted, or a JMSException came
        // while checking it. A failure inside the constructor still returns a non-null event.
        return se;
    }

    public String getEventContent() {
        return eventContent;
    }

    public void setEventContent(String eventContent) {
        this.eventContent = eventContent;
    }

    public String getEventCat() {
        return eventCat;
    }

    public void setEventCat(String eventCat) {
        this.eventCat = eventCat;
    }

    public String getEventBin() {
        return eventBin;
    }

    public void setEventBin(String eventBin) {
        this.eventBin = eventBin;
    }

    public String getEventSrc() {
        return eventSrc;
    }

    public void setEventSrc(String eventSrc) {
        this.eventSrc = eventSrc;
    }

    public String getEventDest() {
        return eventDest;
    }

    public void setEventDest(String eventDest) {
        this.eventDest = eventDest;
    }

    /**
     * Null fields print as "null", so a missing property shows in the output rather than being
     * skipped.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[SystemEvent:");
        buffer.append(" eventCat: ");
        buffer.append(eventCat);
        buffer.append(" eventBin: ");
        buffer.append(eventBin);
        buffer.append(" eventSrc: ");
        buffer.append(eventSrc);
        buffer.append(" eventDest: ");
        buffer.append(eventDest);
        buffer.append(" eventContent: ");
        buffer.append(eventContent);
        buffer.append("]");
        return buffer.toString();
    }
}
