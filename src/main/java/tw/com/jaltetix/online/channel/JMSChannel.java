/*
 * A JMS channel whose subscribe and publish destinations come from a BaseDestinationGenerator set
 * after construction; it rejects no message. Its system-event handler acts only on category 31
 * BIN-change events addressed to this channel's role. For those it regenerates destinations,
 * resets the publisher and subscribers, and publishes a reply to TP_EVENT_BIN_RESP with RESP=00 on
 * success or RESP=99 on failure. InnerJobRunner delivers either a message string or a SystemEvent
 * to an IJmsListener, logging anything thrown instead of letting it escape.
 */
package tw.com.jaltetix.online.channel;

import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.Message;

import org.apache.log4j.Logger;

public class JMSChannel extends AbstractJMSChannel {

	public static final String TP_EVENT_BIN_REQ = "TP_EVENT_BIN_REQ";
	public static final String TP_EVENT_BIN_RESP = "TP_EVENT_BIN_RESP";
	
	/**
	 * Must be set before destinations are requested or a BIN change runs, since both dereference
	 * it.
	 */
	private BaseDestinationGenerator destinationGenerator;
	
	private static Logger logger = Logger.getLogger(JMSChannel.class);
	private IJmsListener jmsListener = null;

	public JMSChannel(){
		
	}
	
	/**
	 * @param id
	 */
	public JMSChannel(String id){
		setId(id);
	}
	
    /**
     * 在本 Channel 有收到標準的電文或系統事件時被呼叫
     * @param listener
     */
    public void setJmsListener(IJmsListener listener) {
    	jmsListener = listener;
    }

    public IJmsListener getJmsListener() {
		return jmsListener;
	}

    /**
     * 處理 BIN 變更系統事件，並發佈處理結果
     * @param se
     * @return
     */
    public boolean onSystemEvent(SystemEvent se) {
        boolean ret = false;
        
        // equals is called on the event category and BIN, so both must be non-null. The
        // destination is null-checked and must equal this channel's role.
        if(se.getEventCat().equals("31")
                && se.getEventBin().equals(SystemEvent.EBIN_CHANGEBIN)
                && se.getEventDest() != null
                && se.getEventDest().equals(this.getRole())
        ) {
            logger.debug("do bin change.");
            ret = changeBin();
            String resp = ret ? "00" : "99"; 
                  
			Properties jmsprops = new Properties();
			jmsprops.put("MSG_CAT", "31");
			// The reply goes back to the event's source through JMS_BIN and names this role as
			// MSG_SRC.
			jmsprops.put("JMS_BIN", se.getEventSrc());
			jmsprops.put("MSG_SRC", this.getRole());
			// The body is the original event content, then a newline and RESP=00 or RESP=99, e.g.
			// "X\nRESP=00\n".
			StringBuffer strb = new StringBuffer();
			strb.append(se.getEventContent());
			strb.append("\n");
			strb.append("RESP=").append(resp);
			strb.append("\n");
			// A publish failure is only logged, so the return value reflects the BIN change alone.
			try {
				this.publish(TP_EVENT_BIN_RESP, jmsprops, strb.toString(), false);
			} catch (JMSException e) {
				logger.error("", e);
			}
        }
 
        return ret;
    }
    
    protected boolean changeBin() {
        boolean ret = false;
		// regenerate destinations before resetting publisher and subscribers
		this.destinationGenerator.initDestinations();

    	logger.debug("changeBin");
        try {
            // If resetPublisher throws, resetSubscribers is skipped and false is returned. The
            // destinations have already been regenerated by then.
            resetPublisher();
            resetSubscribers();
            ret = true;
        } catch(JMSException e) {
            logger.error("change bin error.", e);
        }
        return ret;
    }
    
    private class InnerJobRunner implements Runnable {
        private IJmsListener listener = null;
        private String xml = null;
        private SystemEvent se = null;

        private InnerJobRunner(IJmsListener listener, String xml) {
            this.listener = listener;
            this.xml = xml;
        }
        
        private InnerJobRunner(IJmsListener listener, SystemEvent se) {
            this.listener = listener;
            this.se = se;
        }

        public void run() {
        	try {
				// se is null exactly when the xml constructor was used, which selects the
				// one-argument jmsIncoming.
				if (se == null) {
					listener.jmsIncoming(xml);
				} else {
					listener.jmsIncoming(se);
				}
			} catch (java.lang.Throwable t) {
				// Exceptions are logged as errors and other throwables, such as Errors, as fatal;
				// neither propagates out of run.
				if (t instanceof java.lang.Exception) {
					logger.error("", t.fillInStackTrace());
				} else {
					logger.fatal("", t.fillInStackTrace());
				}
			}
        }
    }

	protected JmsDestination[] getSubscribeDestinations() {
		return this.destinationGenerator.getSubscribeDestinations();
	}


	protected JmsDestination[] getPublishDestinations() {
		return this.destinationGenerator.getPublishDestinations();
	}


	/**
	 * This channel rejects no message.
	 */
	@Override
	protected boolean isRejected(Message msg) {
		return false;
	}

	public BaseDestinationGenerator getDestinationGenerator() {
		return this.destinationGenerator;
	}
	public void setDestinationGenerator(
			BaseDestinationGenerator destinationGenerator) {
		this.destinationGenerator = destinationGenerator;
	}

   
}
