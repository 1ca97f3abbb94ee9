package tw.com.jaltetix.online;

import tw.com.jaltetix.online.controller.MgmtEventHandler;
import tw.com.jaltetix.util.ISOUtil;

/**
 * Sends a network management message with field 70 (default "301") every period ms while started;
 * a stop holds it until the next start, a shutdown ends it.
 */
public class EchoService extends Thread implements IService{
	public static final String ServiceName = "EchoService";
	/**
	 * 服務狀態
	 */
	volatile private int state = -1;
	//每5分送一次echo告知對方我方狀態
	private int period = 300000;
	
	private String field70 = "301";
	private MgmtEventHandler mgmtEventHandler = new MgmtEventHandler("0800");
	
	public EchoService(){
	}
	
	/**
	 * The name argument is ignored; the thread is always named EchoService.
	 */
	public EchoService(String name){
		super(EchoService.ServiceName);
	}
	
	public void run() {
		// 狀態 4 = 關閉 ends the thread; 3 = 停止 only holds the echo until startService again
		while(getServiceState() != IService.SHUTDOWN) {
			ISOUtil.sleep(period);
			// Clears the interrupt of a stop, so that the next wait sleeps again.
			Thread.interrupted();
			
			// Checked after the wait so a stop during the sleep sends no further message.
			if(getServiceState() != IService.SHUTDOWN && getServiceState() != IService.STOP)
				mgmtEventHandler.sendNetworkMgmt(field70);
		}
		System.out.println("exit echo service");
	}
	
	public void initService() {
		state = IService.INIT;
	}

	public void startService() {
		state = IService.START;
		// Thread.start works only once: the thread started first runs on through a stop.
		if(getState() == Thread.State.NEW)
			this.start();
	}

	public void stopService() {
		state = IService.STOP;		
		this.interrupt();
	}

	public void shutdownService() {
		state = IService.SHUTDOWN;
		this.interrupt();
	}

	public String getServiceName() {
		return EchoService.ServiceName;
	}

	public int getServiceState() {
		return state;
	}

	public void setServiceState(int lState) {
		this.state = lState;
	}
	
	public void setPeriod(int period) {
		this.period = period;
	}

	public void setField70(String field70) {
		this.field70 = field70;
	}

	public void setMgmtEventHandler(MgmtEventHandler mgmtEventHandler) {
		this.mgmtEventHandler = mgmtEventHandler;
	}
	
	
}
