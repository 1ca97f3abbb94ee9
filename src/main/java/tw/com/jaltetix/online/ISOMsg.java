package tw.com.jaltetix.online;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.BitSet;

import org.apache.log4j.Logger;
import org.jpos.iso.ISOBitMap;
import org.jpos.iso.ISOComponent;
import org.jpos.iso.ISOException;

import tw.com.jaltetix.util.ISOUtil;
import tw.com.jaltetix.util.SystemUtil;
import tw.com.jaltetix.util.TrackUtil;

/**
 * Subclass of org.jpos.iso.ISOMsg for easy access to field value.
 * 
 */
public class ISOMsg extends org.jpos.iso.ISOMsg {
	private static final long serialVersionUID = 1753577378332228519L;
	private static final Logger logger = Logger.getLogger(ISOMsg.class);
	/**
	 * Read once when the class loads, as TrackUtil reads it: masks the card number in toString.
	 */
	private static boolean isProtected = SystemUtil.getBoolean(SystemUtil.SENSITIVE_DATA_PROTECTED);

	public ISOMsg() {
		super();
	}

	public ISOMsg(int fieldNumber) {
		super(fieldNumber);
	}

	/**
	 * Rebuilds the bitmap (field -1) only when dirty is set. Its size rounds up to whole 64-bit
	 * blocks: maxField 70 gives 70>>6 = 1, plus one for the remainder 6, so 128 bits.
	 */
	public void recalcBitMap() {
		if (!dirty)
			return;

		int bitmapnum = getMaxField() >> 6;
		if (getMaxField() % 64 != 0) {
			++bitmapnum;
		}
		BitSet bmap = new BitSet(bitmapnum << 6);
		int tmpMaxField = maxField;
		for (int i = 1; i <= tmpMaxField; i++) {
			// Bit i is set for every present field from 1 to maxField; field 0, the MTI, never
			// gets a bit.
			if (fields.get(new Integer(i)) != null) {
				bmap.set(i);
			}
		}
		set(new ISOBitMap(-1, bmap));
		// Cleared after storing the bitmap; until dirty is set again, later calls return at once.
		dirty = false;
	}

	/**
	 * get ISOField.value as String, byte[] values are returned as hex string.
	 * 
	 * @param fldno
	 *            field number
	 * @return String value of field if the field <tt>fldno</tt> is String or
	 *         byte[] and exist in the ISOMsg, or else will return null.
	 */
	public String getString(int fldno) {
		// Null when the field is absent or holds anything other than a String or byte[].
		String s = null;
		if (hasField(fldno)) {
			Object obj = getValue(fldno);
			if (obj instanceof String) {
				s = new String(((String) obj).getBytes());   //Copy a String instance
			} else if (obj instanceof byte[]) {
				s = ISOUtil.hexString((byte[]) obj);
			}
		}
		return s;
	}

	/**
	 * if field value is null, will return a defalut value
	 * <tt>defValue</tt>
	 * 
	 * @param fldno
	 *            field number
	 * @param defValue
	 *            default value
	 * @return <tt>getString(fldno)</tt> if return value is not null, or will
	 *         return a default value <tt>defValue</tt>
	 */
	public String getString(int fldno, String defValue) {
		String ret = getString(fldno);
		return ret == null ? defValue : ret;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.jpos.iso.ISOMsg#set(int, byte[])
	 */
	public void set(int fldno, byte[] value) {
		// An ISOException is logged and swallowed, so the caller gets no sign that the field was
		// not set. The wrappers below handle errors the same way.
		try {
			super.set(fldno, value);
		} catch (ISOException e) {
			logger.error("", e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.jpos.iso.ISOMsg#set(int, java.lang.String)
	 */
	public void set(int fldno, String value) {
		try {
			super.set(fldno, value);
		} catch (ISOException e) {
			logger.error("", e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.jpos.iso.ISOMsg#set(org.jpos.iso.ISOComponent)
	 */
	public void set(ISOComponent c) {
		try {
			super.set(c);
		} catch (ISOException e) {
			logger.error("", e);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.jpos.iso.ISOMsg#setMTI(java.lang.String)
	 */
	public void setMTI(String mti) {
		try {
			super.setMTI(mti);
		} catch (ISOException e) {
			logger.error("", e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.jpos.iso.ISOMsg#getMTI()
	 */
	public String getMTI() {
		// Null when the MTI cannot be read.
		String ret = null;
		try {
			ret = super.getMTI();
		} catch (ISOException e) {
			logger.error("", e);
		}
		return ret;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.jpos.iso.ISOMsg#clone()
	 */
	public Object clone() {
		return super.clone();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.jpos.iso.ISOMsg#clone(int[])
	 */
	public Object clone(int[] fieldsC) {
		return super.clone(fieldsC);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.jpos.iso.ISOMsg#isRequest()
	 */
	public boolean isRequest() {
		// Errors read as false, so a message can report being neither a request nor a response.
		boolean ret = false;
		try {
			ret = super.isRequest();
		} catch (ISOException e) {
			logger.error("", e);
		}
		return ret;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.jpos.iso.ISOMsg#isResponse()
	 */
	public boolean isResponse() {
		boolean ret = false;
		try {
			ret = super.isResponse();
		} catch (ISOException e) {
			logger.error("", e);
		}
		return ret;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.jpos.iso.ISOMsg#isRetransmission()
	 */
	public boolean isRetransmission() {
		boolean ret = false;
		try {
			ret = super.isRetransmission();
		} catch (ISOException e) {
			logger.error("", e);
		}
		return ret;

	}

	/**
	 * @param fldno
	 *            field number
	 * @return the field value parsed as int
	 */
	public int getInt(int fldno) {
		// Throws NumberFormatException when the field is absent (null string) or not decimal;
		// byte[] fields are parsed from their hex text, so "0A" fails.
		return Integer.parseInt(getString(fldno));
	}

	/**
	 * @param fldno
	 *            field number
	 * @param defInt
	 *            default int
	 * @return value from <tt>getInt(fldno)</tt>, or the default value
	 *         <tt>defInt</tt> if it could not be parsed
	 */
	public int getInt(int fldno, int defInt) {
		// Any exception, not only a parse error, is logged at warn level and yields defInt.
		int ret = defInt;
		try {
			ret = getInt(fldno);
		} catch (Exception e) {
			logger.warn(e);
		}
		return ret;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.jpos.iso.ISOMsg#getValue(int)
	 */
	public Object getValue(int fldno) {
		Object ret = null;
		try {
			ret = super.getValue(fldno);
		} catch (ISOException e) {
			logger.error("", e);
		}
		return ret;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.jpos.iso.ISOMsg#setResponseMTI()
	 */
	public void setResponseMTI() {
		try {
			super.setResponseMTI();
		} catch (ISOException e) {
			logger.error("", e);
		}
	}

	/**
	 * 
	 * @param fldno
	 * @return the inner message of a composite field, or null if the field is
	 *         not a composite message
	 */
	public ISOMsg getInnerMsg(int fldno) {
		// The inner message is wrapped in this subclass so these getters work on it; it takes the
		// component's children as its fields.
		ISOComponent c = super.getComponent(fldno);
		if (c != null && c.getComposite() != null && ((c instanceof org.jpos.iso.ISOMsg))) {
			org.jpos.iso.ISOMsg ciso = (org.jpos.iso.ISOMsg) c;
			ISOMsg m = new ISOMsg();
			m.fields = ciso.getChildren();
			return m;

		} else {
			return null;
		}

	}

	/**
	 * copy value for field, tag of ISOField.
	 * <p>
	 * if <tt>isOverrite</tt> is true then anyway <tt>dest</tt> will override
	 * its field, or will override only the dest'field is null.
	 * 
	 * @param dest
	 * @param isOverrite
	 */
	public void copyTo(ISOMsg dest, boolean isOverrite) {
		int maxf = getMaxField();
		StringBuffer strb = new StringBuffer("copy source fields:");

		// Starts at 2, so the MTI (0) and field 1 are never copied. A failing field is logged and
		// the loop goes on with the next one.
		for (int i = 2; i <= maxf; i++) {
			try {
				if (hasField(i)) {
					if (isOverrite || !dest.hasField(i)) {
						dest.set(getComponent(i));
						strb.append(i + ",");
					}
				}

			} catch (Exception e) {
				logger.error("", e);
			}
		}
		strb.append(" to dest.");
		if (logger.isDebugEnabled())
			logger.debug(strb.toString());
	}

	/**
	 * copy value for field. assume tag of ISOField of <tt>dest</tt> is part of
	 * this. if <tt>isOverrite</tt> is true then anyway <tt>dest</tt> will
	 * override its field, or will override only the dest'field is null.
	 * 
	 * @param dest
	 * @param des
	 *            tags of ISOField value will override to <tt>dest</tt>
	 * @param isOverrite
	 */
	public void copyTo(ISOMsg dest, int[] des, boolean isOverrite) {
		StringBuffer strb = new StringBuffer("copy source fields:");
		// One try spans the whole loop: the first failure skips all remaining fields, unlike
		// copyTo(ISOMsg, boolean). Fields are copied in the order given in des.
		try {
			for (int i = 0; i < des.length; i++) {
				if (hasField(des[i])) {
					if (isOverrite || !dest.hasField(des[i])) {
						dest.set(getComponent(des[i]));
						strb.append(des[i] + ",");
					}
				}

			}
		} catch (Exception e) {
			logger.error("", e);
		}
		strb.append(" to dest.");
		if (logger.isDebugEnabled())
			logger.debug(strb.toString());
	}

	/**
	 * It is different from <tt>toString()</tt>
	 * 
	 * @return ISOMsg.dump(PrintStream,String) to String
	 */
	public String dump() {
		// Bytes pass through the platform default charset both when printed and when read back.
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final PrintStream p = new PrintStream(out);
		this.dump(p, "");
		final byte[] b = out.toByteArray();
		out.reset();
		return new String(b);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Unlike dump(), track data in fields 35 and 45 and the card number in field 2 are masked.
		StringBuffer sb = new StringBuffer();
		sb.append("----- ISOMsg Content -----\n");
		sb.append(printISOMsg(this, 0));
		return sb.toString();
	}

	/**
	 * Indents two spaces per nesting level and pads field numbers to three digits, so 7 becomes
	 * 007 and 42 becomes 042. The bitmap line comes first; if it cannot be read, that line is
	 * silently dropped.
	 */
	private String printISOMsg(org.jpos.iso.ISOMsg msg, int level) {
		StringBuffer levelStrb = new StringBuffer();
		for (int j = 0; j < level; j++)
			levelStrb.append("  ");

		StringBuffer sb = new StringBuffer();
		int max = msg.getMaxField();
		if (msg.hasField(-1)) {
			try {
				sb.append(levelStrb);
				sb.append("Bitmap    : ");
				sb.append(msg.getValue(-1));
				sb.append("\n");
			} catch (ISOException e) {
			}
		}
		for (int i = 0; i <= max; i++) {
			if (msg.hasField(i)) {
				sb.append(levelStrb);
				sb.append("Field ");
				if (i < 10)
					sb.append("00");
				else if (i < 100)
					sb.append("0");
				sb.append(i);
				// Composite fields are printed recursively between < and >, and are cast to
				// org.jpos.iso.ISOMsg.
				if (msg.getComponent(i).getComposite() != null) {
					sb.append(" : \n<\n");
					org.jpos.iso.ISOMsg inmsg = (org.jpos.iso.ISOMsg) msg.getComponent(i);
					sb.append(printISOMsg(inmsg, level + 1));
					sb.append(">\n");
				} else {
					sb.append(" : <");
					// track data and the card number are masked before printing
					if (i == 35)
						sb.append(TrackUtil.protectTrack2(msg.getString(i)));
					else if (i == 45)
						sb.append(TrackUtil.protectTrack1(msg.getString(i)));
					else if (i == 2)
						sb.append(protectPan(msg.getString(i)));
					else
						sb.append(msg.getString(i));
					sb.append(">\n");
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Keeps the first 6 and the last 4 digits of a card number and masks the rest with 'x' when
	 * sensitive.data.protected is set: "4111111111111111" gives "411111xxxxxx1111". A null value
	 * or one of 10 characters or fewer is returned unchanged.
	 */
	private static String protectPan(String s) {
		if (!isProtected || s == null || s.length() <= 10)
			return s;
		return ISOUtil.padRight(s.substring(0, 6), s.length() - 4, SystemUtil.MASK_CHAR) + s.substring(s.length() - 4);
	}

}
