/*
 * Implements every IApListener callback by printing the callback's name to standard output; it
 * also carries an Agent value that its getter and setter only store and return.
 */
package tw.com.jaltetix.online;

/**
 * <code>{@link IApListener}</code><br>
 * 若想改寫
 */
public class EmptyApListener implements IApListener {
	private class Agent{};
	public void onInit() {
		System.out.println("onInit()");
	}

	public void onStart() {
		System.out.println("onStart()");
	}

	public void onStop() {
		System.out.println("onStop()");
	}

	public void onShutdown() {
		System.out.println("onShutdown()");
	}
	
	public Agent getAngent() {
		return angent;
	}
	public void setAngent(Agent angent) {
		this.angent = angent;
	}

	private Agent angent;
}
// ---end of EmptyApListener
