package tw.com.jaltetix.online.channel;

import java.util.List;

import javax.jms.Destination;
import javax.naming.Context;
import javax.naming.NamingException;

/**
 * Holds a name, a JMS Destination and an optional selector list; the lighter constructors leave
 * the others null.
 */
public class JmsDestination {

    private Destination dest = null;
    private String name = null;
    /**
     * Raw List, so the element type is not checked.
     */
    private List selector = null;
    
    public JmsDestination() {

    }
    
    /**
     * @param name
     */
    public JmsDestination(String name) {
        this.name = name;
    }
    
    /**
     * @param name
     * @param dest
     */
    public JmsDestination(String name, Destination dest) {
        this.name = name;
        this.dest = dest;
    }
    
    /**
     * @param name
     * @param dest
     * @param selector
     */
    public JmsDestination(String name, Destination dest, List selector) {
        this.name = name;
        this.dest = dest;
        this.selector = selector;
    }
    
    /**
     * @param ctx
     * @param name
     */
    public JmsDestination(Context ctx, String name) throws NamingException {
        this.name = name;
        Object obj = ctx.lookup(name);
        if(obj == null) {
            throw new RuntimeException("No such destination: " + name);
        }
        dest = (Destination)obj;
    }
  
    /**
     * @param name The name to set.
     */
    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * @param dest The dest to set.
     */
    public void setDestination(Destination dest) {
        this.dest = dest;
    }
    
    /**
     * @param selector The selector to set.
     */
    public void setSelector(List selector) {
        this.selector = selector;
    }
    
    /**
     * @return Returns the name.
     */
    public String getName() {
        return name;
    }
    
    /**
     * @return Returns the dest.
     */
    public Destination getDestination() {
        return dest;
    }
    
    /**
     * @return Returns the selector.
     */
    public List getSelector() {
        return selector;
    }
    
    /**
     * Null fields print as "null".
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[JmsDestination:");
        buffer.append(" dest: ").append(dest);
        buffer.append(" name: ").append(name);
        buffer.append(" selector: ").append(selector);
        buffer.append("]");
        return buffer.toString();
    }
}
