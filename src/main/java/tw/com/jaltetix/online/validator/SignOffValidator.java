/*
 * Marks the context with SIGN_OFF as its response code when the injected network-management object
 * reports a sign-off for it; without one set, or when the check returns false, the context passes
 * unchanged.
 */
package tw.com.jaltetix.online.validator;

import tw.com.jaltetix.online.Context;
import tw.com.jaltetix.online.IValidator;
import tw.com.jaltetix.online.controller.INetMgmt;

/*******************************************************************************
 *<pre>
 *  SignOffValidator.java  簽退驗證
 *</pre>
 ******************************************************************************/
public class SignOffValidator implements IValidator{

    private INetMgmt netMgmt;
	
	public static final String SIGN_OFF = "1008";
	
	public SignOffValidator(){
		
	}
	
	
	public Context validate(Context ctx) {
		if( netMgmt != null ){
			if( netMgmt.checkSignOff(ctx) ) 
				ctx.setRcode(SignOffValidator.SIGN_OFF);
		}
		return ctx;
	}

    public INetMgmt getNetMgmt() {
        return netMgmt;
    }

    public void setNetMgmt(INetMgmt netMgmt) {
        this.netMgmt = netMgmt;
    }
}
