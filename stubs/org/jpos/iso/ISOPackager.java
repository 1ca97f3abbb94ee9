/* Stand-in for org.jpos.iso.ISOPackager: our own small replacement, written from this project's callers. */
package org.jpos.iso;

/**
 * What ISOMsg.setPackager takes: GenericPackager (binary ISO 8583) and XMLPackager (XML text).
 */
public interface ISOPackager {
	byte[] pack(ISOComponent m) throws ISOException;

	int unpack(ISOComponent m, byte[] b) throws ISOException;
}
