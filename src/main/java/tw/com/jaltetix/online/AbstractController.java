/*
 * Base for controllers that decide with isProcess whether to handle a Context and then handle it
 * in process. processCtx wraps both calls, so any exception is logged and turned into a null
 * result. The class also carries settings for subclasses: validators and filters to run over the
 * context, a reply timeout, request and response mappers, and a transaction logger.
 */
package tw.com.jaltetix.online;

import java.util.List;

import org.apache.log4j.Logger;

import tw.com.jaltetix.online.mapper.Mapper;

public abstract class AbstractController {

	private static final Logger logger			=		Logger.getLogger(AbstractController.class);

	private TxLogger txLogger;
	
	private List<IValidator> validatorList;
	private List<IFilter> filterList;
	
	/**
	 * Reply timeout in milliseconds, 10000 by default.
	 */
	private long timeout									=		10000; 		//毫秒
	
	private Mapper reqMapper;
	private Mapper rspMapper;
	

	public Context processCtx(Context ctx, IContextSender sender){

		// Null is returned both when isProcess rejects the context and when either call throws.
		Context ret=null;

		try{
			if(isProcess(ctx)){
				ret=process(ctx, sender);
			}
		}catch(Exception e){
			logger.error("", e);
		}

		return ret;

	}

	abstract public boolean isProcess(Context ctx);

	abstract public Context process(Context ctx, IContextSender sender);

	public void setTxLogger(TxLogger txLogger) {
		this.txLogger = txLogger;
	}

	public TxLogger getTxLogger() {
		return txLogger;
	}

	/**
	 * @return the validatorList
	 */
	public List<IValidator> getValidatorList() {
		return validatorList;
	}

	/**
	 * @param validatorList the validatorList to set
	 */
	public void setValidatorList(List<IValidator> validatorList) {
		this.validatorList = validatorList;
	}

	/**
	 * Validators run in list order and stop after the first one that leaves the context with a
	 * failing rcode, so later validators see only contexts that passed; a null list skips
	 * validation.
	 */
	protected void validate(Context ctx) {
		if (validatorList != null) {
			logger.debug("do validate");
			int size			=		validatorList.size();

			for(int i=0; i<size; i++) {
				validatorList.get(i).validate(ctx);
				if (!ctx.checkRcode()){//如果有錯誤,跳出
					logger.debug("validate rcode:"+ctx.getRcode());
					return;
				}
			}
		}
	}

	/**
	 * @return the filterList
	 */
	public List<IFilter> getFilterList() {
		return filterList;
	}

	/**
	 * @param filterList the filterList to set
	 */
	public void setFilterList(List<IFilter> filterList) {
		this.filterList = filterList;
	}

	protected void filter(Context ctx) {
		// An exception from any filter is logged and ends the loop, so later filters are skipped
		// and the caller is not told.
		try{
			if (filterList != null) {
				logger.debug("do filter");
				int size			=		filterList.size();
	
				for(int i=0; i<size; i++) {
					filterList.get(i).process(ctx);
				}
			}
		}
		catch(Exception e){
			logger.error("", e);
		}
	}

	/**
	 * @return the timeout
	 */
	public long getTimeout() {
		return timeout;
	}

	/**
	 * @param timeout the timeout to set
	 */
	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	/**
	 * @return the reqMapper
	 */
	public Mapper getReqMapper() {
		return reqMapper;
	}

	/**
	 * @param reqMapper the reqMapper to set
	 */
	public void setReqMapper(Mapper reqMapper) {
		this.reqMapper = reqMapper;
	}

	/**
	 * @return the rspMapper
	 */
	public Mapper getRspMapper() {
		return rspMapper;
	}

	/**
	 * @param rspMapper the rspMapper to set
	 */
	public void setRspMapper(Mapper rspMapper) {
		this.rspMapper = rspMapper;
	}
	
}
