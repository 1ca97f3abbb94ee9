/*
 * Empty subclass of jPOS IF_NOP, reachable under this package name.
 */
package tw.com.jaltetix.iso.field;

public class IF_NOP extends org.jpos.iso.IF_NOP
{
}
