/*
 * Reports whether an endpoint currently has an open connection.
 */
package tw.com.jaltetix.monitor.tcp;

public interface IConnectable {
    /**
     * @return boolean
     */
    boolean isConnected();
}
