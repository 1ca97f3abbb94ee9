/*
 * Supplies a no-op check: validate returns the given context untouched, leaving its response code
 * as it was, so it fits wherever a validator must be configured.
 */
package tw.com.jaltetix.online.validator;

import tw.com.jaltetix.online.Context;
import tw.com.jaltetix.online.IValidator;

/********************************************************************************************
 *<pre>
 *  Default validator that passes every context unchanged.
 *</pre>
 ********************************************************************************************/
public class Validator implements IValidator{

	@Override
	public Context validate(Context ctx) {
		return ctx;
	}

}
