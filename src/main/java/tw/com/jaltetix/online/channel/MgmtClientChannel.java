/*
 * Accepts a context only when the MTI of its ISO message begins with the character '9'.
 */
package tw.com.jaltetix.online.channel;

import tw.com.jaltetix.online.Context;

public class MgmtClientChannel extends TCPClientChannel { 
    public boolean isAccept(Context ctx) {
        if (ctx.getIsoMsg().getMTI().charAt(0) == '9') {
            return true;
        }
        return false;
    }
}
