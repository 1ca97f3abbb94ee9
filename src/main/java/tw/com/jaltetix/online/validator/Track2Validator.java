/*
 * Cross-checks a request's track 2 data against its separate card number and expiry fields,
 * setting a distinct response code for each kind of mismatch. Responses, and requests lacking any
 * of fields 2, 14 and 35, are not checked.
 */
package tw.com.jaltetix.online.validator;

import org.apache.log4j.Logger;

import tw.com.jaltetix.online.Context;
import tw.com.jaltetix.online.ISOMsg;
import tw.com.jaltetix.online.IValidator;
import tw.com.jaltetix.util.TrackUtil;

/**
 * 卡號、有效期限、Track2都有接到的請求才驗證
 */
public class Track2Validator implements IValidator {
    private static final Logger logger = Logger.getLogger(Track2Validator.class);
    public static final String TRACK2_CARDNBR_UNMATCH = "7190";
    public static final String TRACK2_EXPIREDDATE_UNMATCH = "7191";
	
	public Track2Validator () {}
	
	
	public Context validate(Context ctx) {
	    ISOMsg msg = ctx.getIsoMsg();
	    if (msg.isRequest()) {
	        if (msg.hasFields(new int[]{2, 14, 35})) {
                String f35 = ctx.getIsoMsg().getString(35);
                String f02 = ctx.getIsoMsg().getString(2);
                String f14 = ctx.getIsoMsg().getString(14);
                TrackUtil tkutil = new TrackUtil();
                tkutil.parseTrack2(f35);
                // Values are trimmed before comparing, so padding spaces do not cause a mismatch;
                // the expiry is compared only when the card number matches, so at most one code is
                // set.
                if( !tkutil.getPan().trim().equals(f02.trim())) {
                    ctx.setRcode(TRACK2_CARDNBR_UNMATCH);
                    logger.warn("track2 card number not match");
                } else if( !tkutil.getExpirDate().trim().equals(f14.trim())) {
                    ctx.setRcode(TRACK2_EXPIREDDATE_UNMATCH);
                    logger.warn("track2 card expired date not match");
                }
	        }
	    }
		return ctx;
	}

}
