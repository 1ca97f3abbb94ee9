/*
 * Static helpers for strings, files and text formatting. They turn null into empty text and back,
 * zero-pad numeric keys, read and write whole text files in a chosen encoding, split and trim
 * text, and assemble classpath strings from a web application folder. Other helpers clamp
 * substring ranges, turn underscore names into camel case, and build HTML search links with
 * optional highlight marks. The rest group money digits, quote SQL literals, convert Base64 and
 * cut text to a byte length. The only shared state is the static system-property fields read at
 * class load, and writeString2File relies on mkdirs to create parent folders before it opens the
 * file.
 */
package tw.com.jaltetix.util.string;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Vector;

import org.apache.commons.codec.binary.Base64;

import tw.com.jaltetix.util.ReleaseResource;

public class StringUtil {
    /**
     * Platform default charset, read once at class load; the file helpers fall back to it when the
     * caller's encoding name is unsupported.
     */
    final public static String defaultEncoding = System.getProperty("file.encoding");
    /**
     * Public and not final, so reassigning linesep or pathsep changes every later call to
     * readFile2String and the classpath builders.
     */
    public static String linesep = System.getProperty("line.separator");
    public static String pathsep = System.getProperty("path.separator");
    public static final String S_QUOTE = "'";
    public static final String ENCODING_UTF8 = "UTF-8";
    public static final String ENCODING_BIG5 = "Big5";

    /**
     * Returns "" for null and otherwise the same reference unchanged.
     */
    public static String parseNull(String s) {
        String ret = "";
        if (s == null) {
            return ret;
        }
        return s;
    }

    /**
     * Maps both null and "" to null, so callers only need one null check.
     */
    public static String parseNullSpace(String s) {
        String ret = null;
        if (s == null || s.length() == 0) {
            return ret;
        }
        return s;
    }

    /**
     * Returns 0 for null, for non-numeric text and for values outside int range, so "0", "abc" and
     * "9999999999" all give 0.
     */
    public static int parseInt(String s) {
        int ret = 0;
        try {
            ret = Integer.parseInt(s);
        } catch (NumberFormatException ignore) {

        }
        return ret;
    }

    public static boolean isEmpty(String s) {
        return (s == null || "".equals(s)) ? true : false;
    }

    /**
     * True only when Integer.parseInt accepts the text (an optional sign and decimal digits within
     * int range); "12.5", " 12" and null give false.
     */
    public static boolean isNumeric(String s) {
        try {
            @SuppressWarnings("unused")
            int i = Integer.parseInt(s);
        } catch (NumberFormatException ignore) {
            return false;
        }
        return true;
    }

    /**
     * Left-pads with zeros to ten characters, e.g. 42 gives "0000000042"; text already ten or more
     * long makes len zero or negative, so it comes back unpadded.
     */
    public static String pendingKey(int value) {
        String ret = value + "";
        int len = 10 - ret.length();
        for (int i = 0; i < len; i++) {
            ret = "0" + ret;
        }
        return ret;
    }

    /**
     * Same padding to a caller-given width, e.g. (7, 3) gives "007"; a width at or below the digit
     * count returns the plain number.
     */
    public static String pendingKey(int value, int length) {
        String ret = value + "";
        int len = length - ret.length();
        for (int i = 0; i < len; i++) {
            ret = "0" + ret;
        }
        return ret;
    }

    /**
     * Accepts exactly ten ASCII digits, the shape pendingKey(int) produces for non-negative
     * values, and stops at the first non-digit.
     */
    public static boolean isKey(String key) {
        boolean ret = true;
        if (isEmpty(key) || key.length() != 10) {
            return false;
        }

        for (int i = 0; i < 10; i++) {
            if (key.charAt(i) < '0' || key.charAt(i) > '9') {
                ret = false;
                break;
            }
        }
        return ret;
    }

    /**
     * A null or empty path returns "" without touching the file system.
     */
    static public String readFile2String(String fn, String encoding) {
        if (fn == null || "".equals(fn)) {
            return "";
        }
        return readFile2String(new File(fn), encoding);
    }

    static public String readFile2String(File fn, String encoding) {
        if (fn == null || !fn.exists()) {
            return "";
        }

        // Encoding an empty string is a cheap probe: an unknown charset name throws here and is
        // swapped for defaultEncoding before the reader is built.
        try {
            "".getBytes(encoding);
        } catch (UnsupportedEncodingException ignore) {
            encoding = defaultEncoding;
        }
        StringBuffer sb = new StringBuffer(5 * 1024);
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(fn), encoding));
            String line = null;
            while ( (line = br.readLine()) != null) {
                // readLine strips each terminator, so every line, the last one included, gets
                // linesep appended; CRLF files read on a system whose separator is "\n" come back
                // with "\n" endings.
                sb.append(line).append(linesep);
            }
        } catch (UnsupportedEncodingException | FileNotFoundException e) {
        } catch (IOException ioe) {
            // A failure partway through reading discards the partial text, so callers get ""
            // rather than a truncated file.
            sb = new StringBuffer();
        } finally {
            // The reader goes to ReleaseResource.releaseIO on every path, including when opening
            // failed and br is still null.
            ReleaseResource.releaseIO(br);
        }
        return sb.toString();
    }

    /**
     * Creates the parent folders of a file path, not the path itself: "a/b/c.txt" creates a/b.
     * Returns true when that parent already exists or was made.
     */
    public static boolean mkdirs(String fn) {
        boolean ret = false;
        if (fn == null || "".equalsIgnoreCase(fn)) {
            return false;
        }
        // Converting '/' first lets lastIndexOf find the last separator on Windows as well.
        fn = fn.replace('/', File.separatorChar);
        int sepIndex = fn.lastIndexOf(File.separator);
        // a bare file name has no parent directory to create
        if (sepIndex < 0) {
            return true;
        }
        String dir = fn.substring(0, sepIndex);
        File fdir = new File(dir);
        if (fdir.exists()) {
            ret = true;
        } else {
            ret = fdir.mkdirs();
        }
        return ret;
    }

    public static boolean writeString2File(String str, String fn, String encoding) {
        if (fn == null || "".equals(fn)) {
            return false;
        }
        return writeString2File(str, new File(fn), encoding);
    }

    /**
     * Passes the file's own path to mkdirs, so only its parent folders are created; if they cannot
     * be made, it returns false before opening anything.
     */
    public static boolean writeString2File(String str, File fn, String encoding) {
        boolean ret = false;
        BufferedWriter bw = null;

        if (fn == null) {
            return ret;
        }
        if (!mkdirs(fn.toString())) {
            return ret;
        }

        try {
            "".getBytes(encoding);
        } catch (UnsupportedEncodingException ignore) {
            encoding = defaultEncoding;
        }

        try {
            // FileOutputStream truncates an existing file, so the file ends up holding only str.
            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fn), encoding));
            bw.write(str);
            // Closing inside the try flushes the buffer there, so a write error still lands in the
            // IOException branch and leaves ret false.
            bw.close();
            ret = true;
        } catch (UnsupportedEncodingException | FileNotFoundException e) {
        } catch (IOException ioe) {
            ret = false;
        } finally {
            ReleaseResource.releaseIO(bw);
        }
        return ret;
    }

    /**
     * Splits on every occurrence of c and keeps empty tokens, so the result always has at least
     * one element: "a,,b" with "," gives [a, "", b] and "a," gives [a, ""]. The next search starts
     * one character past each match, so c is expected to be a single character.
     */
    static public Vector StrGetTokenList(String s, String c) {
        int iBegin = 0;
        int iEnd = 0;
        String token;
        Vector vRet = new Vector();

        if (s == null) {
            return vRet;
        }

        while ( (iEnd = s.indexOf(c, iBegin)) != -1) {
            token = s.substring(iBegin, iEnd);
            vRet.add(token);
            iBegin = iEnd + 1;
        }

        token = s.substring(iBegin, s.length());
        vRet.add(token);

        return vRet;
    }

    /**
     * Removes every space, newline, carriage return and tab anywhere in the text, not only at the
     * ends: " a b\n" gives "ab".
     */
    public static String trimAll(String s) {
        if (s == null) {
            return "";
        }

        StringBuffer sb = new StringBuffer("");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);

            if (c != ' ' && c != '\n' && c != '\r' && c != '\t') {
                sb.append(c);
            }
        }

        return sb.toString();
    }

    /**
     * Same as trimAll but keeps spaces: "a b\n" gives "a b".
     */
    public static String trimAll2(String s) {
        if (s == null) {
            return "";
        }

        StringBuffer sb = new StringBuffer("");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);

            if (c != '\n' && c != '\r' && c != '\t') {
                sb.append(c);
            }
        }

        return sb.toString();
    }



    public static String getJarClassPath(String dir) {
        return getJarClassPath(new File(dir));
    }

    /**
     * Joins the paths of regular files ending in ".jar" (any case) with pathsep. They follow
     * listFiles order, which is not sorted. A missing path or a non-folder gives "".
     */
    public static String getJarClassPath(File dir) {
        StringBuffer sb = new StringBuffer();
        if (!dir.exists() || !dir.isDirectory()) {
            sb.append("");
        } else {
            File[] files = dir.listFiles();
            boolean isFirst = true;
            String fn;
            for (int i = 0; i < files.length; i++) {
                fn = files[i].toString().toLowerCase();
                if (files[i].isFile() && fn.endsWith(".jar")) {
                    if (isFirst) {
                        sb.append(files[i].toString());
                        isFirst = false;
                    } else {
                        sb.append(pathsep).append(files[i].toString());
                    }
                }
            }
        }
        return sb.toString();
    }

    public static String getClassPath(String webappDir) {
        return getClassPath(new File(webappDir));
    }

    /**
     * Order of entries: ".", then java.class.path and sun.boot.class.path (each skipped when empty
     * or unset), then WEB-INF/classes and every jar in WEB-INF/lib when those folders exist. If
     * lib holds no jars, a trailing pathsep is still appended.
     */
    public static String getClassPath(File webappDir) {
        File ftmp = null;
        if (!webappDir.isDirectory()) {
            return "";
        }

        StringBuffer sb = new StringBuffer();
        String jcp = System.getProperty("java.class.path", "");
        String sbcp = System.getProperty("sun.boot.class.path", "");
        sb.append(".");
        if (!"".equals(jcp)) {
            sb.append(pathsep).append(jcp);
        }
        if (!"".equals(sbcp)) {
            sb.append(pathsep).append(sbcp);
        }

        String tmp = webappDir + "/WEB-INF/classes";
        ftmp = new File(tmp);
        if (ftmp.exists()) {
            sb.append(pathsep).append(ftmp.toString());
        }
        tmp = webappDir + "/WEB-INF/lib";
        ftmp = new File(tmp);
        if (ftmp.exists()) {
            sb.append(pathsep).append(getJarClassPath(ftmp));
        }

        return sb.toString();
    }



    /**
     * Inclusive range clamped to the text: ("abcdef", 1, 3) gives "bcd", (-2, 99) gives the whole
     * text, and a reversed or past-the-end range gives "".
     */
    static public String StrCpyFromTo(String s, int nFrom, int nTo) {
        String Result = "";

        if (isEmpty(s)) {
            return Result;
        }

        int nBeg = nFrom;
        int nEnd = nTo + 1;

        if (nBeg < 0) {
            nBeg = 0;
        }

        if (nEnd > s.length()) {
            nEnd = s.length();
        }

        return nBeg < nEnd ? s.substring(nBeg, nEnd) : Result;
    }

    /**
     * Takes nCount characters from nFrom: ("abcdef", 2, 3) sets nEnd 4 and gives "cde". The end
     * comes from the unclamped start, so (-2, 5) gives "abc", and nCount of zero or less gives "".
     */
    static public String StrCopy(String s, int nFrom, int nCount) {
        String Result = "";
        if (isEmpty(s)) {
            return Result;
        }

        int nBeg = nFrom;
        int nEnd = nFrom + nCount - 1;
        if (nBeg < 0) {
            nBeg = 0;
        }
        if (nEnd >= s.length()) {
            nEnd = s.length() - 1;
        }

        return StrCpyFromTo(s, nBeg, nEnd);
    }

    public static int Length(String s) {
        if (s == null) {
            return 0;
        }
        return s.length();
    }

    /**
     * Drops the last nNum characters: ("report.", 1) calls StrCopy(s, 0, 6) and gives "report". An
     * nNum at or above the length leaves a count of zero or less, which gives "".
     */
    public static String StrCutTail(String s, int nNum) {
        String Result = "";
        if (s == null) {
            return Result;
        }

        if (nNum <= 0) {
            Result = s;
            return Result;
        }

        Result = StrCopy(s, 0, Length(s) - nNum);
        return Result;
    }

    /**
     * Returns a one-character "\0" string for null or empty text, so callers can compare the
     * result without a null check.
     */
    public static String StrLastChar(String s) {
        if (Length(s) == 0) {
            return "\0";
        }
        return s.charAt(s.length() - 1) + "";
    }

    /**
     * Removes one trailing dot only: "a.b." gives "a.b". Null passes through, because
     * StrLastChar(null) is "\0".
     */
    public static String StrDelDot(String sPath) {
        if (StrLastChar(sPath).equals(".")) {
            sPath = StrCutTail(sPath, 1);
        }
        return sPath;
    }

    /**
     * A null string or an out-of-range index prints the stack trace and yields '\0' instead of
     * throwing.
     */
    public static char StrGetAt(String s, int i) {
        try {
            return s.charAt(i);
        } catch (Exception e) {
            e.printStackTrace();
            return '\0';
        }
    }

    /**
     * On any failure, such as a bad index, it returns s unchanged after printing the stack trace.
     */
    public static String StrSetAt(String s, int i, char Value) {
        try {
            StringBuffer sb = new StringBuffer(s);
            sb.setCharAt(i, Value);
            return sb.toString();
        }
        catch (Exception e) {
            e.printStackTrace();
            return s;
        }
    }

    /**
     * Removes the single character at the first match of c. The token formatters call it only
     * after indexOf has found c.
     */
    public static String StrReplace(String s, String c) {
        if (s == null) {
            return "";
        }

        int i = s.indexOf(c);
        String sLeft = s.substring(0, i);
        String sRight = s.substring(i + 1, s.length());

        return sLeft + sRight;
    }

    /**
     * Lowercases everything, then handles up to three separators: it uppercases the next character
     * and deletes the separator, then capitalises the first character. "ORDER_LINE_ITEM" goes to
     * "orderLine_item", then "orderLineItem", then "OrderLineItem". A fourth separator is left in
     * place.
     */
    public static String TokenCapitalFormat(String s, String c) {
        if (s == null) {
            return "";
        }
        s = s.toLowerCase();
        for (int time = 0; time < 3; time++) {
            int i = s.indexOf(c);
            if (i < 0) {
                break;
            }
            char ch = StrGetAt(s, i + 1);
            ch = Character.toUpperCase(ch);
            s = StrSetAt(s, i + 1, ch);
            s = StrReplace(s, c);
        }
        char ch = StrGetAt(s, 0);
        ch = Character.toUpperCase(ch);
        s = StrSetAt(s, 0, ch);
        return s;
    }

    public static String TokenCapitalFormat(String s) {
        return TokenCapitalFormat(s, "_");
    }

    /**
     * Same conversion without capitalising the first character: "user_id" gives "userId".
     */
    public static String TokenFormat(String s, String c) {
        if (s == null) {
            return "";
        }
        s = s.toLowerCase();
        for (int time = 0; time < 3; time++) {
            int i = s.indexOf(c);
            if (i < 0) {
                break;
            }
            char ch = StrGetAt(s, i + 1);
            ch = Character.toUpperCase(ch);
            s = StrSetAt(s, i + 1, ch);
            s = StrReplace(s, c);
        }
        return s;
    }

    public static String TokenFormat(String s) {
        return TokenFormat(s, "_");
    }



    /**
     * Splits on ASCII punctuation and the listed full-width marks. Each token becomes a link to
     * url plus the URL-encoded token, preceded by the escaped separators that came before it.
     * "a,b" gives link a, then ",", then link b. Separators after the last token are not emitted,
     * because split drops trailing empty strings.
     */
    public static String ParseSearchString(String url, String srcString, String encoding) {
        String ret = "";
        srcString = srcString.trim();
        String[] token = srcString.split("[\\p{Punct}，。、；：‧＼／]");
        String tmpString = srcString;
        for (int i = 0; i < token.length; i++) {
            try {
                ret += escapeHtml(tmpString.substring(0, tmpString.indexOf(token[i])))
                      + "<a href=\"" + url +
                      URLEncoder.encode(token[i], encoding)
                      + "\">" + escapeHtml(token[i]) + "</a>";
                tmpString = tmpString.substring(tmpString.indexOf(token[i]) +
                                                token[i].length());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Walks the text one character at a time. Occurrences of markStart and markEnd are counted and
     * stepped over, so they stay out of tokenString, which becomes the link target. Each run of
     * text ends at a separator and becomes a link whose visible text keeps the marks unescaped.
     * Comparing startCount with endCount shows whether a mark is still open at the separator, and
     * the branches below close and reopen it so highlight tags never straddle an anchor tag.
     */
    public static String ParseSearchString2(String url, String srcString, String encoding, String markStart, String markEnd) {
        String ret = "";
        int idxStart = 0;
        // characters that separate search tokens
        String splitString = "[!\"#$%&'()*+,-./:;<=>?@[\\]^_`{|}~，。、；：‧＼／]";
        String tokenString = "";
        int startCount = 0;
        int endCount = 0;
        for (int i = 0; i < srcString.length(); i++) {
            if (markStart.length() > 0 && srcString.length() - i >= markStart.length() &&
                srcString.substring(i, i + markStart.length()).equals(markStart)) {
                // Steps back one because the loop's i++ supplies the last step past the mark.
                i += markStart.length();
                i--;
                startCount++;
            } else if (markEnd.length() > 0 && srcString.length() - i >= markEnd.length() &&
                       srcString.substring(i, i + markEnd.length()).equals(markEnd)) {
                i += markEnd.length();
                i--;
                endCount++;
            } else {
                String thisWord = srcString.substring(i, i + 1);
                if (splitString.indexOf(thisWord) >= 0) {
                    String tmpString = srcString.substring(idxStart, i);
                    // An empty run (two separators in a row, or a leading separator) only emits
                    // the escaped separator, and tokenString is left as it is.
                    if(tmpString.length()>0) {
                        try {
                            String htmlString = escapeHtml(tmpString, markStart, markEnd);
                            String htmlWord = escapeHtml(thisWord);
                            // A mark opened inside this run is still open: it is closed before
                            // </a> and reopened after, so the separator stays highlighted.
                            if (startCount > endCount && tmpString.indexOf(markStart)>=0) {
                                ret = ret +
                                    "<a href=\"" + url +
                                    URLEncoder.encode(tokenString, encoding) +
                                    "\">" + htmlString + markEnd + "</a>" +
                                    markStart + htmlWord;
                            } else if (startCount > endCount) {
                                // A mark opened in an earlier run is still open: it is closed
                                // before <a>, reopened inside the link, closed before </a> and
                                // reopened after it.
                                ret = ret + markEnd +
                                    "<a href=\"" + url +
                                    URLEncoder.encode(tokenString, encoding) +
                                    "\">" + markStart + htmlString + markEnd +
                                    "</a>" + markStart + htmlWord;
                            } else if (startCount == endCount && tmpString.indexOf(markStart) >= 0
                                       && tmpString.indexOf(markEnd) >= 0){
                                // The run opens and closes its own mark, so it is emitted
                                // unchanged inside the link.
                                ret = ret +
                                    "<a href=\"" + url +
                                    URLEncoder.encode(tokenString, encoding) +
                                    "\">" + htmlString + "</a>" + htmlWord;
                            } else if (startCount == endCount && tmpString.indexOf(markEnd) >= 0) {
                                // The run closes a mark that was reopened after an earlier link:
                                // that mark is closed before <a> and reopened inside, so the run's
                                // markEnd pairs within the anchor.
                                ret = ret + markEnd +
                                    "<a href=\"" + url +
                                    URLEncoder.encode(tokenString, encoding) +
                                    "\">" + markStart + htmlString + "</a>" +
                                    htmlWord;
                            } else {
                                ret = ret +
                                    "<a href=\"" + url +
                                    URLEncoder.encode(tokenString, encoding) +
                                    "\">" + htmlString + "</a>" + htmlWord;
                            }


                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // tokenString is reset only after a non-empty run has produced a link.
                        tokenString = "";
                    } else {
                        ret = ret + escapeHtml(thisWord);
                    }
                    idxStart = i + 1;
                } else {
                    tokenString += thisWord;
                }
            }
        }

        // Text after the last separator becomes a final link. No mark balancing is done here.
        String tmpString = srcString.substring(idxStart, srcString.length());
        if (tmpString.length()>0) {
            try {
                ret = ret + "<a href=\"" + url +
                    URLEncoder.encode(tokenString, encoding) +
                    "\">" + escapeHtml(tmpString, markStart, markEnd) + "</a>";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Escapes the five HTML special characters. Strings in keep are copied verbatim wherever one
     * starts, and they are checked before escaping, so escapeHtml("<b>a&b</b>", "<b>", "</b>")
     * gives "<b>a&amp;b</b>". Null or empty keep entries are ignored.
     */
    public static String escapeHtml(String s, String... keep) {
        StringBuilder sb = new StringBuilder(s.length());
        int i = 0;
        outer:
        while (i < s.length()) {
            for (String k : keep) {
                if (k != null && k.length() > 0 && s.startsWith(k, i)) {
                    sb.append(k);
                    i += k.length();
                    continue outer;
                }
            }
            char ch = s.charAt(i++);
            switch (ch) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(ch);
            }
        }
        return sb.toString();
    }

    public static String ParseSearchString(String url, String srcString) {
        return ParseSearchString(url, srcString, "UTF-8");
    }

    /**
     * Strips commas, parses the text as a long and regroups the digits in threes. For "-1234", i
     * starts at 5 with sign 1: the loop emits ",234", then prefixes "-1", giving "-1,234". Text
     * that does not parse as a long, such as "12.5", is returned untouched; leading zeros vanish
     * ("007" gives "7").
     */
    public static String ParseMoneyString(String srcString) {
        String ret = "";
        ret = srcString.replaceAll(",", "");
        try{
            String tempString = Long.toString(Long.parseLong(ret));
            ret = "";
            int i = tempString.length();
            // A leading minus sign is not counted among the digits.
            int sign = tempString.startsWith("-") ? 1 : 0;
            for (;i-sign>3; i-=3) {
                ret = ","+tempString.substring(i-3, i) + ret;
            }
            if (i>0) {
                ret = tempString.substring(0, i) + ret;
            }
        } catch (Exception ex){
            ret = srcString;
        }
        return ret;
    }

    /**
     * Replaces each single quote with rstr (two quotes by default). Null becomes the bare SQL
     * keyword null. rstr is a replaceAll replacement, so "$" and "\" in it are treated specially.
     */
    public static String toSqlValue(String value, String rstr) {
        String ret = "";
        if (value == null) {
            ret = "null";
        }
        else {
            ret = value.replaceAll("\'", rstr);
        }
        return ret;
    }

    public static String toSqlValue(String value) {
        return toSqlValue(value, S_QUOTE + S_QUOTE);
    }

    /**
     * Also wraps the value in quotes: "O'Neil" gives "'O''Neil'". Null stays the unquoted null
     * keyword.
     */
    public static String toSqlValueWithSQuote(String value, String rstr) {
        String ret = "";
        if (value == null) {
            ret = "null";
        }
        else {
            ret = S_QUOTE + value.replaceAll("\'", rstr) + S_QUOTE;
        }
        return ret;
    }

    public static String toSqlValueWithSQuote(String value) {
        return toSqlValueWithSQuote(value, S_QUOTE + S_QUOTE);
    }

    /**
     * Same as toSqlValueWithSQuote with an N prefix, the SQL form for a national-character
     * literal.
     */
    public static String toSqlValueWithNSQuote(String value, String rstr) {
        String ret = "";
        if (value == null) {
            ret = "null";
        }
        else {
            ret = "N" + S_QUOTE + value.replaceAll("\'", rstr) + S_QUOTE;
        }
        return ret;
    }

    public static String toSqlValueWithNSQuote(String value) {
        return toSqlValueWithNSQuote(value, S_QUOTE + S_QUOTE);
    }

    /**
     * Probes the name by encoding a sample string. An unsupported name falls back to the
     * file.encoding property, or to UTF-8 when that property is unset.
     */
    private static String checkEncoding(String encoding) {
        String realEncoding = ENCODING_UTF8;
        try {
            "test".getBytes(encoding);
            realEncoding = encoding;
        } catch (UnsupportedEncodingException uee) {
            realEncoding = System.getProperty("file.encoding", ENCODING_UTF8);
        }
        return realEncoding;
    }

    /**
     * Encodes the text's bytes in realEncoding, then reads the Base64 output bytes back with the
     * same charset: "hi" in UTF-8 gives "aGk=".
     */
    public static String toBase64String(String str, String encoding) {
        if (str == null || "".equals(str)) {
            return "";
        }
        String realEncoding = checkEncoding(encoding);
        String ret = "";
        try {
            byte[] bytes = Base64.encodeBase64(str.getBytes(realEncoding));
            ret = new String(bytes, realEncoding);
        } catch (UnsupportedEncodingException uee) {
        }
        return ret;
    }

    /**
     * The decoded bytes are read in the same charset, so it must match the one used when encoding.
     */
    public static String fromBase64String(String base64str, String encoding) {
        if (base64str == null || "".equals(base64str)) {
            return "";
        }
        String realEncoding = checkEncoding(encoding);
        String ret = "";
        try {
            byte[] bytes = Base64.decodeBase64(base64str.getBytes(realEncoding));
            ret = new String(bytes, realEncoding);
        } catch (UnsupportedEncodingException uee) {
        }
        return ret;
    }

    /**
     * Cuts the text so its encoded form is at most maxLength bytes. "中文" is six UTF-8 bytes; with
     * maxLength 4, decoding leaves "中" plus a broken fragment, which the loop drops. Null, empty
     * or short text, and an unknown encoding, all return s.
     */
    public static String getMaxString(String s, String encoding, int maxLength) {
        if(isEmpty(s)) {
            return s;
        }
        String ret = s;
        try {
            byte[] b = s.getBytes(encoding);
            if(b.length > maxLength) {
                StringBuffer sb = new StringBuffer();
                String tmp = new String(b, 0, maxLength, encoding);
                // drop characters broken by the byte cut
                for(int i=0; i < tmp.length(); i++) {
                    // The replacement character the decoder inserts for a split sequence is
                    // U+FFFD, which lies above 0xfff0, so this test filters it out.
                    if(Character.isDefined(tmp.charAt(i)) && tmp.charAt(i) < 0xfff0) {
                        sb.append(tmp.charAt(i));
                    }
                }
                ret = sb.toString();
            } else {
                ret = s;
            }

        } catch (Exception ignore) {
            ret = s;
        }
        return ret;
    }

    public static String getValidHints(String hints) {
        if (isEmpty(hints)) {
            return "";
        }
        if (hints.indexOf("--+") != -1) {
            return hints;
        }
        int index1 = 0;
        int index2 = 0;
        index1 = hints.indexOf("/*+");
        index2 = hints.indexOf("*/");
        if (index1 != -1 && index2 != -1 && index1 < index2) {
            return hints;
        }
        return "";
    }


    /**
     * Prints "1,324", the grouped form of the sample amount.
     */
    public static void main(String[] args) {
        String result = StringUtil.ParseMoneyString("1324");
        System.out.println(result);
    }


}
