package tw.com.jaltetix.online;

/**
 * <code>{@link DefMain}</code><br>
 * 容器 Listener,外部管制容器的攔截器
 *
 */
public interface IApListener {
	/**
	 *  初始化完成後呼叫此方法
	 *  @see DefMain
	 */
	void onInit();
	/**
	 *  啟動時呼叫此方法
	 *  @see DefMain
	 */
	void onStart();
	/**
	 *  停止時呼叫此方法
	 *  @see DefMain
	 */
	void onStop();
	/**
	 *  關閉應用程式呼叫此方法
	 *  @see DefMain
	 */
	void onShutdown();
	
}
