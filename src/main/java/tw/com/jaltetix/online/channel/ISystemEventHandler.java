/*
 * Single callback that takes a SystemEvent and answers with a boolean.
 */
package tw.com.jaltetix.online.channel;

public interface ISystemEventHandler {

	boolean onSystemEvent(SystemEvent se);
	
}
