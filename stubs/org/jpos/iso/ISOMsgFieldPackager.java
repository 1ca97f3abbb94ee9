/* Stand-in for org.jpos.iso.ISOMsgFieldPackager: our own small replacement, written from this project's callers. */
package org.jpos.iso;

/**
 * Marks the packager of a field that is itself a message. The project only tests for it; no such
 * field is defined here.
 */
public abstract class ISOMsgFieldPackager extends ISOFieldPackager {
}
