/*
 * Splits magnetic-stripe track strings into fields (PAN, cardholder name, expiry, service code,
 * PVKI, PVV, CVV) and rebuilds a track 2 string from them. parseTrack1 and parseTrack2 fill the
 * instance fields, the length-checked setters change them, and packTrack2 reads them back. An
 * instance therefore carries state between calls, and any field a parse does not reach keeps its
 * earlier value or default. The static protect methods and toString mask or omit data according to
 * one flag read when the class loads.
 */
package tw.com.jaltetix.util;

public class TrackUtil {
  private String pan = null;
  private String name;
  private String expirDate = null;
  private String serviceCode = null;
  private String pvki = "0";
  private String pvv = "0000";
  private String cvv = null;
  /**
   * Read once at class initialisation and never re-read.
   */
  private static boolean isProtected = SystemUtil.getBoolean(SystemUtil.SENSITIVE_DATA_PROTECTED);
  
  public static final char TRACK1_SEPARATOR = '^';
  
  /**
   * Reads fixed positions: PAN at 0-15, one separator at 16, expiry 17-20, service code 21-23,
   * PVKI 24, PVV 25-28 and CVV 29-31, ignoring anything after 31. Returns false only for null or
   * empty input. E.g. "4999370000013104D05121011899158945678" gives PAN 4999370000013104, expiry
   * 0512, service 101, PVKI 1, PVV 8991, CVV 589.
   */
  public boolean parseTrack2(String s) {
    boolean ret = true;
    if (s == null || "".equals(s)) {
      ret = false;
    } else {
      int idx = 0;
      int len = s.length();
      
      // Each check returns true before a field that would run past the end, so a short string
      // leaves that field and the later ones unchanged.
      if (idx + 16 > len) return ret;
      pan = s.substring(idx, idx += 16);
      
      // The separator is skipped whatever character it is.
      idx++;
      
      if (idx + 4 > len) return ret;
      expirDate = s.substring(idx, idx += 4);
      
      if (idx + 3 > len) return ret;
      serviceCode = s.substring(idx, idx += 3);
      
      if (idx + 1 > len) return ret;
      pvki = s.substring(idx++, idx);
      
      if (idx + 4 > len) return ret;
      pvv = s.substring(idx, idx += 4);
      
      if (idx + 3 > len) return ret;
      cvv = s.substring(idx, idx += 3);
    }
    
    return ret;
  }
  
  /**
   * Builds the 32-character form PAN=expiry+service+PVKI+PVV+CVV and throws on a missing or
   * wrong-length required field. A null PVKI or PVV is written as "0" or "0000". The separator is
   * always '=', whatever character parseTrack2 skipped.
   */
  public String packTrack2() {
    StringBuffer sb = new StringBuffer();
    
    if (this.pan == null) throw new NullPointerException("pan is null");
    if (this.pan.length() != 16) throw new IndexOutOfBoundsException("pan.length != 16");
    sb.append(this.pan);
    
    sb.append("=");
    
    if (this.expirDate == null) throw new NullPointerException("expirDate is null");
    if (this.expirDate.length() != 4) throw new IndexOutOfBoundsException("expirDate.length != 4");
    sb.append(this.expirDate);
    
    if (this.serviceCode == null) throw new NullPointerException("serviceCode is null");
    if (this.serviceCode.length() != 3) throw new IndexOutOfBoundsException("serviceCode.length != 3");
    sb.append(this.serviceCode);
    
    if (this.pvki != null && this.pvki.length() != 1) throw new IndexOutOfBoundsException("pvki.length != 1");
    sb.append(this.pvki == null ? "0" : this.pvki);
    
    if (this.pvv != null && this.pvv.length() != 4) throw new IndexOutOfBoundsException("pvv.length != 4");
    sb.append(this.pvv == null ? "0000" : this.pvv);

    if (this.cvv == null) throw new NullPointerException("cvv is null");
    if (this.cvv.length() != 3) throw new IndexOutOfBoundsException("cvv.length != 3");
    sb.append(this.cvv);
    
    return sb.toString();
  }
  
  /**
   * Parse track 1 contained in magnetic stripe
   * @param s string of track 1 in mag strip
   * @return true if success
   */
  public boolean parseTrack1(String s) {
    // Only 32 to 76 characters are accepted.
    if (s == null || "".equals(s) || s.length() < 32 || s.length() > 76) return false;
    int len = s.length();
    
    
    // Index 0 must be a non-digit format code. The PAN runs up to the next non-digit, and the next
    // occurrence of that same character ends the name, so the separator need not be '^'.
    int idxFormatCode = getNextNonDigitIdx(s, 0);
    int idxSp1 = getNextNonDigitIdx(s, idxFormatCode + 1);
    int idxSp2 = idxSp1 >= 0 ? s.indexOf(s.charAt(idxSp1), idxSp1+1) : -1;
    
    // invalid param
    if (!(idxFormatCode == 0 && idxSp1 >= 0 && idxSp2 >= 0)) {
      return false;
    }
    
    int idx = idxFormatCode;
    
    idx++; // skip format code
    
    if (len >= idxSp1) {
      // The PAN length is not checked here, unlike setPan, so a digit run of any length is stored.
      pan = s.substring(idx, idxSp1);
    }

    idx = idxSp1;
    idx++; // skip ^
    
    // parse name
    name = s.substring(idx, idxSp2);
    

    idx = idxSp2;
    idx++; // skip ^

    // parse expiry date
    if (len >= idx + 4) {
      expirDate = s.substring(idx, idx += 4);
    }
    
    // parse service code
    if (len >= idx + 3) {
      serviceCode = s.substring(idx, idx += 3);
    }
    
    // parse pvki
    if (len >= idx + 1) {
      pvki = s.substring(idx++, idx);
    }
    
    // parse pvv
    if (len >= idx + 4) {
      pvv = s.substring(idx, idx += 4);
    }
    
    // In the test track the tail after the second '^' reads 0609, 101, 1, 1344, ten zeros, then
    // 482.
    idx += 10;
    
    // parse cvv
    if (len >= idx + 3) {
      cvv = s.substring(idx, idx += 3);
    }
    
    return true;
  }
  
  /**
   * Returns the index of the first non-digit at or after startIdx, or -1 if there is none.
   */
  private int getNextNonDigitIdx(String str, int startIdx) {
    int ret = -1;
    for (int i = startIdx; i < str.length(); i++) {
      if (!Character.isDigit(str.charAt(i))) {
        ret = i;
        break;
      }
    }
    return ret;
  }
  
  public String getPan() {
    return pan;
  }
  /**
   * The setters enforce the same lengths as packTrack2. Only PVKI and PVV accept null, which
   * packTrack2 replaces with defaults.
   */
  public void setPan(String pan) {
    if (pan == null) throw new NullPointerException("pan is null");
    if (pan.length() != 16) throw new IndexOutOfBoundsException("pan.length != 16");
    this.pan = pan;
  }
  public String getServiceCode() {
    return this.serviceCode;
  }
  public void setServiceCode(String serviceCode) {
    if (serviceCode == null) throw new NullPointerException("serviceCode is null");
    if (serviceCode.length() != 3) throw new IndexOutOfBoundsException("serviceCode.length != 3");
    this.serviceCode = serviceCode;
  }
  public String getExpirDate() {
    return this.expirDate;
  }
  public void setExpirDate(String expirDate) {
    if (expirDate == null) throw new NullPointerException("expirDate is null");
    if (expirDate.length() != 4) throw new IndexOutOfBoundsException("expirDate.length != 4");
    this.expirDate = expirDate;
  }
  public String getPvki() {
    return this.pvki;
  }
  public void setPvki(String pvki) {
    if (pvki != null && pvki.length() != 1) throw new IndexOutOfBoundsException("pvki.length != 1");
    this.pvki = pvki;
  }
  public String getPvv() {
    return this.pvv;
  }
  public void setPvv(String pvv) {
    if (pvv != null && pvv.length() != 4) throw new IndexOutOfBoundsException("pvv.length != 4");
    this.pvv = pvv;
  }
  public String getCvv() {
    return this.cvv;
  }
  public void setCvv(String cvv) {
    if (cvv == null) throw new NullPointerException("cvv is null");
    if (cvv.length() != 3) throw new IndexOutOfBoundsException("cvv.length != 3");
    this.cvv = cvv;
  }
  
  /**
   * With protection on, PVKI, PVV and CVV are left out; PAN, service code and expiry are always
   * shown.
   */
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("[").append("TrackUtil:");
    buffer.append(" pan: ").append(pan);
    buffer.append(" serviceCode: ").append(serviceCode);
    buffer.append(" expirDate: ").append(expirDate);
    if(!isProtected) {
    	buffer.append(" pvki: ").append(pvki);
    	buffer.append(" pvv: ").append(pvv);
    	buffer.append(" cvv: ").append(cvv);
    }
    buffer.append("]");
    return buffer.toString();
  }
  
  /**
   * Keeps everything through the fifth character after the first non-digit at or past index 12 and
   * fills the rest with MASK_CHAR, keeping the length. For "4999370000013104=05121011899158945678"
   * the '=' is at 16, so padIdx is 22; "4999370000013104=05121" stays and 15 characters are
   * masked. s is returned unchanged when protection is off, when no such non-digit exists, or when
   * nothing lies past padIdx. A null s throws.
   */
  public static String protectTrack2(String s) {
    String ret = s;
    int len = s.length();
    if(isProtected && len > 12) {
      int padIdx = -1;
      for (int i = 12; i < len; i++) {
        if(!Character.isDigit(s.charAt(i))) {
          padIdx = i + 6;
          break;
        }
        
      }
      if(padIdx > 0 && len > padIdx) {
        StringBuffer d = new StringBuffer(s.substring(0, padIdx));
        while(d.length() < len) d.append(SystemUtil.MASK_CHAR);
        ret = d.toString();
      }
    }
    return ret;
  }
  /**
   * Masks from six characters after the last '^' onward, keeping the length. In the test track
   * that '^' is at 44, so the first 50 characters stay. Input with no '^' past index 0, or with
   * five or fewer characters after it, is returned unchanged.
   */
  public static String protectTrack1(String s) {
    String ret = s;
    if(isProtected) {
      int index = s.lastIndexOf(TRACK1_SEPARATOR);
      int len = s.length();
      if (index > 0) {
        if(index + 6 < len) {
          StringBuffer d = new StringBuffer(s.substring(0, index+6));
          while(d.length() < len) d.append(SystemUtil.MASK_CHAR);
          ret = d.toString();
        }
      }
    }
    return ret;
  }
  
  /**
   * Set only by parseTrack1 and null until then.
   */
  public String getName(){
	return this.name;
  }
}
