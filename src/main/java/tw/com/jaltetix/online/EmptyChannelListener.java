package tw.com.jaltetix.online;

import org.apache.log4j.Logger;

/**
 * <code>{@link IChannelListener}</code>
 *  !!!!! 
 *  ##不要在 IChannelListener.channelConnected 裡 阻斷式註冊物件到 spring 中 <br>!!!!
 *  反例：
 *  //spring 配置 <bean id="ChannelFoo" class="ChannelFoo" init-method="init" >
 *  //
 *  public class ChannelFoo implements IChannelListener {					<br>
 *  	private AutowireCapableBeanFactory factory;		//自動啟動物件	<br>
 *  	public void channelConnected(Channel channel) { 
 *  			//註冊 foo 物件到 spring 中,然後 tw.com.jaltetix.???.FooBean是有 amq 的啟動監聽服務 	
 *  			factory.autowireBeanProperties(foo,AutowireCapableBeanFactory.AUTOWIRE_BY_NAME,false);
 *  	}<br>
 *  	public void <b>init</b>(){	//繼承 AutowireCapableBeanFactoryAware 方法	
 *  		factory = ((AbstractApplicationContext)ctx).getAutowireCapableBeanFactory();<br>
 *			BeanFactoryUtils.beanOfType(factory);註冊 amq jms object 	
 *  	}<br>
 *  }
 *  因為容器物件在 <b>IService(IService.initService) everyThing preInitialized can resolve</b>
 *  再去做 server 連接,否則 spring 系統會死結在阻塞 ChannelFoo。<br>
 *  容器物件 everyThing preInitialized can resolve 的時期在 ApplicationContextAwareProcessor
 * </code>
 *
 */
public class EmptyChannelListener implements IChannelListener {
	/**
	 * Default listener that only logs. It never registers beans in Spring here, so channel setup
	 * cannot block on the container as the class note warns.
	 */
	private static final Logger logger = Logger.getLogger(EmptyChannelListener.class);

	public void channelConnected(Channel channel) {
		channel.getId();
		// The debug check avoids building the message string when debug logging is off.
		if( logger.isDebugEnabled() )
			logger.debug("channelConnected(Channel) id=" + channel.getId());
	}

	public void channelDisconnected(Channel channel) {
		// Same guard as in channelConnected. The channel id is read only when debug is enabled.
		if( logger.isDebugEnabled() )
			logger.debug("channelDisconnected(Channel) id=" + channel.getId());
	}
}
