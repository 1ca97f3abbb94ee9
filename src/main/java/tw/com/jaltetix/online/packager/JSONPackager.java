/*
 * Packager for JSON bodies: fillContext parses the bytes into a map and merges it into the
 * Context's JSON map, and fillRaw serializes that map back. pack and unpack go through
 * Context.toRaw and createInstance.
 */
package tw.com.jaltetix.online.packager;

import java.util.HashMap;
import java.util.Hashtable;

import net.sf.json.JSONObject;

import tw.com.jaltetix.online.Context;

public class JSONPackager implements Packager{
    private Context context=new Context();


    public void fillContext(Context ctx, byte[] header, byte[] message) {
	ctx.setHeader(header);
	// new String uses the platform default charset; putAll overwrites any keys already present in
	// the JSON map.
	JSONObject jsonObject = JSONObject.fromObject(new String(message));

	HashMap mapmsg = (HashMap)JSONObject.toBean(jsonObject, HashMap.class);
	ctx.getJsonMsg().putAll(mapmsg);
    }

    public byte[] fillRaw(Context ctx) {
	JSONObject jsonObject = JSONObject.fromObject(ctx.getJsonMsg());
	System.out.println(jsonObject);
	return jsonObject.toString().getBytes();
    }

    public  byte[] pack(Context ctx){
	System.out.println("pack");
	return ctx.toRaw(this);
    }

    public void setContext(Context ctx){
	this.context=ctx;
    }

    public  Context unpack(byte[] header, byte[] message){
	return context.createInstance(this, header, message);
    }

    /**
     * Round-trip demo: unpacks a sample body with no header, prints the source properties, then
     * packs it again.
     */
    public static void main(String[] args) {
	String str = "{'ServCode':101,'PosEntMode':0,'CVV1':589,'ProcCode':1536,'VISA_AddRespData':44,'PVKI':1,'PVV':8991,'Track2':'4999370000013104=05121011899158945678','Mti':128,'PinCapty':3,'Pan':4999370000013104,'ExpireDate':330}";
	JSONPackager jsonPackager = new JSONPackager();
	Context ctxC = new Context();
	jsonPackager.setContext(ctxC);
	Context ctx = jsonPackager.unpack(null,str.getBytes());
	Hashtable map = ctx.getSrcMsgProperties();
	System.out.println( map );
	byte[] pkByte = jsonPackager.pack(ctx);
	System.out.println( new String(pkByte) );
    }
}
