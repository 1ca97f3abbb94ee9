/*
 * Resolves JMS destinations through JNDI. initDestinations opens an InitialContext from
 * jmsProperty and builds one JmsDestination per subscribe lookup name and then one per publish
 * name, in list order. The getters build lazily, calling initDestinations whenever their array is
 * null or empty, and that call rebuilds both arrays. The setters supply destinations directly and
 * skip lookup.
 */
package tw.com.jaltetix.online.channel;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

public class BaseDestinationGenerator {

	private final static Logger logger = Logger.getLogger(BaseDestinationGenerator.class);
	
	private Hashtable jmsProperty;

	private JmsDestination[] pds = new JmsDestination[0];

	private JmsDestination[] sds = new JmsDestination[0];

	private List<String> pubLookupName = new ArrayList<String>();

	private List<String> subLookupName = new ArrayList<String>();

	/**
	 * A NamingException is logged, not thrown, and any array not yet rebuilt keeps its previous
	 * content.
	 */
	public void initDestinations() {
		Context initCtx = null;
		try {
			initCtx = new InitialContext(jmsProperty);
			List<JmsDestination> sdsList = new ArrayList<JmsDestination>();
			for (int i = 0; i < subLookupName.size(); i++) {
				sdsList.add(new JmsDestination(initCtx, subLookupName.get(i)));
			}
			sds = sdsList.toArray(sds);

			List<JmsDestination> pdsList = new ArrayList<JmsDestination>();
			for (int i = 0; i < pubLookupName.size(); i++) {
				pdsList.add(new JmsDestination(initCtx, pubLookupName.get(i)));
			}
			pds = pdsList.toArray(pds);
		} catch (NamingException e) {
			logger.error("", e);
		}
	}

	/**
	 * With no subscribe lookup names the array stays empty, so every call repeats the JNDI set-up.
	 */
	public JmsDestination[] getSubscribeDestinations() {
		if (sds == null || sds.length == 0) {
			initDestinations();
		}
		return sds;
	}

	public void setSubscribeDestinations(JmsDestination[] subDest) {
		sds = subDest;
	}

	/**
	 * The list is copied into a new array, so later changes to the list don't affect the stored
	 * destinations.
	 */
	public void setSubscribeDestinationList(List<JmsDestination> subDestList) {
		JmsDestination[] sdsArray = new JmsDestination[0];
		sdsArray = subDestList.toArray(sdsArray);
		sds = sdsArray;
	}

	/**
	 * @return Returns the publishDestinations.
	 */
	public JmsDestination[] getPublishDestinations() {
		if (pds == null || pds.length == 0) {
			initDestinations();
		}
		return pds;
	}

	/**
	 * @param pubDest
	 *            The publishDestinations to set.
	 */
	public void setPublishDestinations(JmsDestination[] pubDest) {
		pds = pubDest;
	}

	/**
	 * @param pubDestList
	 *            The publishDestinations List to set.
	 */
	public void setPublishDestinationList(List<JmsDestination> pubDestList) {
		JmsDestination[] pdsArray = new JmsDestination[0];
		pdsArray = pubDestList.toArray(pdsArray);
		pds = pdsArray;
	}

	/**
	 * @return Returns the jmsProperty.
	 */
	public Hashtable getJmsProperty() {
		return jmsProperty;
	}

	/**
	 * @param jmsProperty
	 *            The jmsProperty to set.
	 */
	public void setJmsProperty(Hashtable jmsProperty) {
		this.jmsProperty = jmsProperty;
	}

	/**
	 * @return the pubLookupName
	 */
	public List<String> getPubLookupName() {
		return pubLookupName;
	}

	/**
	 * @param pubLookupName
	 *            the pubLookupName to set
	 */
	public void setPubLookupName(List<String> pubLookupName) {
		this.pubLookupName = pubLookupName;
	}

	/**
	 * @return the subLookupName
	 */
	public List<String> getSubLookupName() {
		return subLookupName;
	}

	/**
	 * @param subLookupName
	 *            the subLookupName to set
	 */
	public void setSubLookupName(List<String> subLookupName) {
		this.subLookupName = subLookupName;
	}
}
