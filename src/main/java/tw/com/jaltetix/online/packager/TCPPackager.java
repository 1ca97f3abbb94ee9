/*
 * Packs and unpacks ISO messages by borrowing a Bitmap2Packager from a pool, setting it on the
 * Context's ISO message, and returning it to the pool in a finally block. setPool must be called
 * before init, pack, unpack or printPoolState, since each of them uses the pool.
 */
package tw.com.jaltetix.online.packager;

import org.apache.commons.pool.impl.GenericObjectPool;
import org.apache.log4j.Logger;

import tw.com.jaltetix.iso.Bitmap2Packager;
import tw.com.jaltetix.online.Context;

public class TCPPackager implements Packager {
    private static final Logger logger=Logger.getLogger(TCPPackager.class);
    private GenericObjectPool pool;
    private Context context=new Context();

    public TCPPackager() {
    }

    /**
     * Borrows one object and returns it at once; a failure is logged, not thrown.
     */
    public void init(){
	Object obj=null;
	try {
	    obj = pool.borrowObject();
	} catch (Exception e) {
	    logger.error("",e);
	}finally{
	    try {
		pool.returnObject(obj);
	    } catch (Exception e1) {
		logger.error("",e1);
	    }
	}

	printPoolState();
    }


    public  byte[] pack(Context ctx){
	return ctx.toRaw(this);
    }

    public  byte[] fillRaw(Context ctx){
	// Stays null when borrowing or packing fails, so callers get null instead of an exception.
	byte[] ret = null;
	Bitmap2Packager packager = null;
	try {
	    packager = (Bitmap2Packager)pool.borrowObject();
	    ctx.getIsoMsg().setPackager(packager);
	    ret=ctx.getIsoMsg().pack();
	} catch (Exception e) {
	    logger.error("",e);
	}finally{
	    try {
		pool.returnObject(packager);
	    } catch (Exception e1) {
		logger.error("",e1);
	    }
	}

	return ret;
    }

    public  Context unpack(byte[] header, byte[] message){
	return context.createInstance(this, header, message);
    }


    public void fillContext(Context ctx, byte[] header, byte[] message){
	Bitmap2Packager packager = null;
	ctx.setHeader(header);
	try {
	    // If unpacking fails, the Context's rcode is set to its unpack-error code and the error is
	    // logged rather than thrown.
	    packager = (Bitmap2Packager)pool.borrowObject();
	    ctx.getIsoMsg().setPackager(packager);
	    ctx.getIsoMsg().unpack(message);
	} catch (Exception e) {
	    // 解開電文錯誤
	    ctx.setRcode(ctx.getRcodeUnpackError());
	    logger.error("",e);
	}finally{
	    try {
		pool.returnObject(packager);
	    } catch (Exception e1) {
		logger.error("",e1);
	    }
	}
    }

    public void setPool(GenericObjectPool pool) {
	this.pool = pool;
    }

    public void setContext(Context ctx){
	this.context=ctx;
    }

    /**
     * Builds a text summary of the maximum and current active and idle counts.
     */
    public  String printPoolState(){
	StringBuffer sb = new StringBuffer();
	sb.append( "\n== Pool State ==" );
	sb.append( "\nMax Active objects:"+"("+pool.getMaxActive()+")" );
	sb.append( "\nNow Active objects:"+"("+pool.getNumActive()+")" );
	sb.append( "\nMax Idle objects : "+"("+pool.getMaxIdle()+")" );
	sb.append( "\nNow Idle objects : "+"("+pool.getNumIdle()+")" );
	sb.append( "\n============================" );

	return sb.toString();
    }

}
