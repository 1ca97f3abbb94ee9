package tw.com.jaltetix.online;

/**
 * interface for transaction context validator.
 * 
 *
 */
public interface IValidator{

	/**
	 * Checks the transaction context and returns the Context the caller carries on with.
	 */
	public Context validate(Context context);
}
