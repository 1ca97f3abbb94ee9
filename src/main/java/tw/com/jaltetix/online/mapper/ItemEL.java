/*
 * Wraps one JEXL expression that maps data between a context's ISO message and its map message.
 * The expression is compiled once in the constructor and evaluated on each unpack call against a
 * fresh variable set, so one instance can be reused across contexts. Mapper builds these from
 * configured strings and runs them in sequence.
 */
package tw.com.jaltetix.online.mapper;

import java.util.HashMap;

import net.sf.json.JSONObject;

import org.apache.commons.jexl2.Expression;
import org.apache.commons.jexl2.JexlContext;
import org.apache.commons.jexl2.JexlEngine;
import org.apache.commons.jexl2.MapContext;
import org.apache.log4j.Logger;

import tw.com.jaltetix.online.Context;
import tw.com.jaltetix.online.ISOMsg;

@SuppressWarnings({ "rawtypes", "unused" })
public class ItemEL implements Item {
	private static final Logger logger = Logger.getLogger(ItemEL.class);

	private Expression e;
	private String name;
	
	public ItemEL(String exl) {
		JexlEngine jexl = new JexlEngine();
		try{
        	e = jexl.createExpression(exl);
	    }catch(RuntimeException e){
	        logger.error("==>" + exl + ":" + e);
	        throw e;
		}
	}
	
	public void unpack(Context ctx) {
        // The expression sees these four variables: isomsg, mapmsg, ctx and logger.
        JexlContext jc= new MapContext();
        jc.set("isomsg", ctx.getIsoMsg());
        jc.set("mapmsg", ctx.getJsonMsg());
        jc.set("ctx", ctx);
        jc.set("logger", logger);
    	try{
            e.evaluate(jc);
        } catch (Exception e){
        	logger.error("unpack error",e);
        }
	}
	
	public static void main(String[] args) throws Exception{
		Context ctx = new Context();
		ISOMsg lIsomsg = new ISOMsg();
		lIsomsg.set(0, "0200");
		lIsomsg.set(3, "003000");
		lIsomsg.set(22, "003");
		lIsomsg.set(35, "4999370000013104=05121011899158945678");
		lIsomsg.set(44, "44");
		
		ctx.setIsoMsg(lIsomsg);
		ItemEL item = null;
		
		item = new ItemEL("mapmsg['Mti']=isomsg.getMTI()");
		item.unpack(ctx);
		item = new ItemEL("mapmsg['ProcCode']=isomsg.getString(3)");
		item.unpack(ctx);
		
		// With field 22 = 003 (length 3), PosEntMode gets 00 and PinCapty gets 3. The
		// length-greater-than-3 branches below do nothing for this message.
		item = new ItemEL("if(isomsg.getString(22).length()==3){mapmsg['PosEntMode']=isomsg.getString(22).substring(0,2)}");
		item.unpack(ctx);
		item = new ItemEL("if(isomsg.getString(22).length()==3){mapmsg['PinCapty']=isomsg.getString(22).substring(2,3)}");
		item.unpack(ctx);
		
		item = new ItemEL("if(isomsg.getString(22).length()>3){mapmsg['PosTermMode']=isomsg.getString(22).substring(0,2)}");
		item.unpack(ctx);
		item = new ItemEL("if(isomsg.getString(22).length()>3){mapmsg['PosEntMode']=isomsg.getString(22).substring(2,3)}");
		item.unpack(ctx);
		item = new ItemEL("if(isomsg.getString(22).length()>3){mapmsg['PinCapty']=isomsg.getString(22).substring(2,3)}");
		item.unpack(ctx);
		
		item = new ItemEL("mapmsg['Track2']=isomsg.getString(35)");
		item.unpack(ctx);
		item = new ItemEL("if (track.parseTrack2(isomsg.getString(35))){mapmsg['Pan']=track.getPan();mapmsg['ExpireDate']=track.getExpirDate();mapmsg['ServCode']=track.getServiceCode();mapmsg['PVKI']=track.getPvki();mapmsg['PVV']=track.getPvv();mapmsg['CVV1']=track.getCvv()}");
		item.unpack(ctx);
		
		
		item = new ItemEL("if(ctx.getCreditCardNumber().startsWith('5')){mapmsg['MC_AddRespData']=isomsg.getString(44)}");
		item.unpack(ctx);
		
		item = new ItemEL("if(ctx.getCreditCardNumber().startsWith('4')){mapmsg['VISA_AddRespData']=isomsg.getString(44)}");
		item.unpack(ctx);
		System.out.println(ctx.getJsonMsg());
		// Round-trips the map through json-lib, converting it to a JSON object and back into a
		// HashMap.
		JSONObject jsonObject = JSONObject.fromObject( ctx.getJsonMsg() );
		HashMap bean = (HashMap)JSONObject.toBean(jsonObject,java.util.HashMap.class);
		System.out.println(bean);
		
	}
}
