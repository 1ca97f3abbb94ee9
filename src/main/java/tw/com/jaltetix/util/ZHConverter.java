/*
 * Converts Chinese text between simplified and traditional characters one character at a time,
 * using two lookup tables filled from the ZHConverter.txt resource. A single instance is built
 * eagerly when the class loads and is shared through getInstance. Both public conversion methods
 * route through convert, whose encoding arguments only choose a table; no byte-level encoding
 * change takes place.
 */
package tw.com.jaltetix.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

import org.apache.log4j.Logger;

public class ZHConverter {
    private static final Logger logger = Logger.getLogger(ZHConverter.class);

    /**
     * These ints only select a conversion direction in convert; they are not charset names.
     */
    private static int BIG5 = 0;
    private static int GBK = 1;
    private static int GB2312 = 2;
    private static int UTF8 = 3;
    private static int UNICODE = 4;
    private Hashtable s2tTb = new Hashtable();
    private Hashtable t2sTb = new Hashtable();

    private static ZHConverter zhConverter = new ZHConverter();

    /**
     * return the instance
     * @return instance
     */
    public static ZHConverter getInstance() {
        return zhConverter;
    }
    /**
     * Each non-blank line not starting with '#' gives a simplified character first, then its
     * traditional forms. Any exception, such as a missing resource or a one-character line making
     * substring(1,2) throw, is printed and ends loading. The tables then hold only the lines read
     * before it, and unmapped characters pass through unchanged.
     */
    private ZHConverter()  {
        try {
        	InputStream pydata = this.getClass().getResourceAsStream("ZHConverter.txt");
            BufferedReader in =
                new BufferedReader(
			  new InputStreamReader(pydata, "UTF8"));
            String line;
            while ((line = in.readLine()) != null) {
                 if (line.length() != 0 && line.charAt(0)!='#') {
                     s2tTb.put(line.substring(0,1).intern(),line.substring(1,2)); //完整的字碼簡體→正體
                     for(int i= 1 ; i <line.length() ; i++)
                         t2sTb.put(line.substring(i,i+1).intern(),line.substring(0,1));  //正體→簡體,如果有一詞多意時會被後讀入的字串蓋過
                }  // if length() end
            } // while end
        } catch (Exception e) {
            System.err.println(e);
        }
    }

    public String convBig5toGB2312(String line) {

        return convert(line,BIG5,GB2312);

    }

    public String convGB2312toBig5(String line) {

        return convert(line,GB2312,BIG5);

    }
/**
  * 作一對一的字串文字細節轉碼
  **/
    private String convert(String line, int source_encoding,int target_encoding) {

        StringBuffer outline = new StringBuffer();

        // Each char is looked up on its own. A BIG5 target from any other source uses s2tTb, a
        // GB2312 target from any other source uses t2sTb, and every other pair copies the text.
        // Characters with no entry are copied as they are.
        for(int lineindex=0 ; lineindex < line.length() ; lineindex++ ) {

            if((source_encoding==GB2312 ||source_encoding==GBK || source_encoding==UNICODE || source_encoding==UTF8) &&target_encoding==BIG5 )
                if(s2tTb.containsKey(line.substring( lineindex,lineindex+1 )) )
                    outline.append(s2tTb.get(line.substring( lineindex,lineindex+1 ).intern() ));
                else outline.append(line.substring( lineindex,lineindex+1 ) );
            else if( (source_encoding==BIG5 || source_encoding==UTF8 ||source_encoding==GBK||source_encoding==UNICODE) &&target_encoding==GB2312 )
                if( t2sTb.containsKey(line.substring( lineindex,lineindex+1 )) )
                    outline.append(t2sTb.get(line.substring( lineindex,lineindex+1 ).intern() ));
                else outline.append(line.substring( lineindex,lineindex+1 ) );
            else
                outline.append( line.substring( lineindex,lineindex+1 ) );
        }

        return outline.toString();
    }

    /**
     * Converts a sample string to simplified and back to traditional, then prints all three
     * strings.
     */
    public static void main(String[] args) {
        String word = "中文轉碼大陸台灣香港新加坡";

        ZHConverter mycode = ZHConverter.getInstance();
        String big5gb = mycode.convBig5toGB2312(word);
        String gbbig5 = mycode.convGB2312toBig5(big5gb);
        System.out.println("word =>"+word);
        System.out.println("convert word =>"+big5gb);
        System.out.println("convert word =>"+gbbig5);
    }
}
