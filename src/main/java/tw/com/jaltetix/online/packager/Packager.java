/*
 * Converts raw header and body bytes into a Context, and a Context back into raw bytes.
 */
package tw.com.jaltetix.online.packager;

import tw.com.jaltetix.online.Context;

public interface Packager {
    public Context unpack(byte[] header, byte[] message);
    public void fillContext(Context ctx, byte[] header, byte[] message);
    public  byte[] pack(Context ctx);
    public  byte[] fillRaw(Context ctx);
    public void setContext(Context ctx);
}
