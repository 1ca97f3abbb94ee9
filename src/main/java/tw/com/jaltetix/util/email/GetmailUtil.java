/*
 * Downloads messages from the INBOX of a mail server over POP3 or IMAP using JavaMail, and turns
 * each message into a MailInfo holding its addresses, subject, plain and HTML text and saved
 * attachment files. Callers set the host, port, account, password and options, call getmail, read
 * getMailInfos and getErrors, and then call clear to delete the saved files. getmail checks the
 * settings and opens the folder, then loads the UIDs already handled from a per-account file. It
 * converts each new message through message2MailInfo, which walks multiparts down to handlePart,
 * and finally writes the UID list back. The errors, mailInfos and UIDs lists are instance state:
 * errors is reset by every checkErrors call, while mailInfos and UIDs keep growing across calls on
 * the same object.
 */
package tw.com.jaltetix.util.email;

import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.pop3.POP3Folder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.FetchProfile;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.UIDFolder;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeUtility;

import tw.com.jaltetix.util.ReleaseResource;
import tw.com.jaltetix.util.string.StringUtil;

/**
 * Email 讀取工具
 */
public class GetmailUtil {
    /**
     * 使用pop3協定讀取郵件
     */
    public final static String POP3 = "pop3";
    /**
     * 使用imap協定讀取郵件
     */
    public final static String IMAP = "imap";

    /**
     * 郵件主機IP
     */
    private String mailHost = "";
    /**
     * 郵件主機Port
     */
    private int mailPort = 110;
    /**
     * 錯誤訊息
     */
    private ArrayList errors = new ArrayList();

    /**
     * mail帳號
     */
    private String userName = "";
    /**
     * mail密碼
     */
    private String password = "";
    /**
     * 是否開啟debug模式
     */
    private boolean debug = false;
    /**
     * 是否要刪除郵件
     */
    private boolean delete = true;
    /**
     * 附件存放暫存目錄
     */
    private String tempDir = System.getProperty("user.home", "");

    /**
     * 讀到的郵件資訊
     */
    private ArrayList mailInfos = new ArrayList();
    
    /**
     * 暫存UID的檔案
     */
    private File UIDFile = null;
    
    /**
     * 從UIDFile讀到的UID和已經處理的UID
     */
    private ArrayList UIDs = new ArrayList();

    public String getMailHost() {
        return mailHost;
    }

    public void setMailHost(String mailHost) {
        this.mailHost = mailHost;
    }

    public int getMailPort() {
        return mailPort;
    }

    /**
     * There is no range check. The default of 110 is the standard POP3 port, so an IMAP caller has
     * to set the IMAP port (143 is the standard one) or the server's own port.
     */
    public void setMailPort(int mailPort) {
        this.mailPort = mailPort;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public String getTempDir() {
        return tempDir;
    }

    public void setTempDir(String tempDir) {
        // A null or empty path leaves the current directory unchanged; by default that is the
        // user.home property.
        if (tempDir == null || "".equals(tempDir)) {
            return;
        }
        File f = new File(tempDir);
        // A path that names an existing regular file is refused, and the field keeps its old
        // value.
        if (f.exists() && f.isFile()) {
            return;
        }
        // The directories are created before the path is stored, so later per-message folders can
        // be made beneath it.
        f.mkdirs();
        this.tempDir = tempDir;
    }

    /**
     * Returns the live list, not a copy; getmail clears it at its start through checkErrors.
     */
    public ArrayList getErrors() {
        return errors;
    }

    /**
     * Returns the live list; entries from earlier getmail calls on this object stay in it.
     */
    public ArrayList getMailInfos() {
        return mailInfos;
    }

    /**
     * Resets errors and adds one message for each of host, userName and password that is missing.
     * It returns true when at least one message was added, so true means the settings cannot be
     * used.
     */
    public boolean checkErrors() {
        errors.clear();
        boolean ret = false;
        if (mailHost == null || "".equals(mailHost)) {
            errors.add("請設定 mailHost!");
        }
        if (userName == null || "".equals(userName)) {
            errors.add("請設定 userName!");
        }
        if (password == null || "".equals(password)) {
            errors.add("請設定 password!");
        }
        if (errors.size() > 0) {
            ret = true;
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * 將Mail位址都轉成 name&lt;mail&gt;的格式，分別以;區隔。 若Mail沒有name，則以mail替代。
     * 
     * @param address
     * @return
     * @throws Exception
     */
    private String getAddress(Address[] address) throws Exception {
        // Example: personal name "Ann" with address "a@x" gives "Ann<a@x>". An address with no
        // personal name gives "a@x<a@x>", and two addresses give "Ann<a@x>;b@y<b@y>".
        // MailInfo.parseEmailString splits this format back.
        StringBuffer sb = new StringBuffer();
        if (address != null) {
            int count = 0;
            for (int i = 0; i < address.length; i++) {
                // Entries that are not InternetAddress are skipped without advancing count, so no
                // stray ';' is written for them.
                if (address[i] instanceof InternetAddress) {
                    if (count > 0) {
                        sb.append(";");
                    }
                    InternetAddress ia = (InternetAddress) address[i];
                    String name = ia.getPersonal();
                    if (name == null || "".equals(name)) {
                        sb.append(ia.getAddress());
                    } else {
                        // MimeUtility.decodeText turns RFC 2047 encoded words in the personal name
                        // into plain text.
                        sb.append(MimeUtility.decodeText(name));
                    }
                    sb.append("<");
                    sb.append(ia.getAddress());
                    sb.append(">");
                    count++;
                }
            }
        }
        // A null array gives an empty string.
        return sb.toString();
    }

    /**
     * 處理Multipart物件
     * 
     * @param multipart
     * @param mailInfo
     * @throws Exception
     */
    private void handleMultipart(Multipart multipart, MailInfo mailInfo)
            throws Exception {
        // Walks nested multiparts depth first. Every leaf goes to handlePart with the same
        // mailInfo, so a later text/plain or text/html leaf replaces an earlier one of the same
        // type.
        int n = multipart.getCount();
        for (int i = 0; i < n; i++) {
            Part part = multipart.getBodyPart(i);
            // getContent decodes the part, so a nested multipart is recognised by the type of the
            // returned object rather than by its header.
            Object content = part.getContent();
            if (content instanceof Multipart) {
                handleMultipart((Multipart) content, mailInfo);
            } else {
                handlePart(part, mailInfo);
            }
        }
    }

    /**
     * 從Content-Type抓出編碼方式。如果沒有設定編碼方式則使用 Java 預設編碼。
     * 
     * @param contentType
     * @return
     */
    private String getContentTypeEncoding(String contentType) {
        // Falls back to the JVM's file.encoding property, or to Big5 when that property is unset.
        String encoding = System.getProperty("file.encoding", "Big5");
        if (contentType == null || "".equals(contentType)) {
            return encoding;
        }
        String lower = contentType.toLowerCase();
        // Matching is done on the lower-cased header, so the charset name returned is lower case
        // as well.
        int idx = lower.indexOf("charset=");
        if (idx == -1) {
            return encoding;
        }
        // 8 is the length of "charset=", so lower now starts at the value.
        lower = lower.substring(idx + 8);
        String sep = "";
        if (lower.startsWith("\"")) {
            sep = "\"";
        } else if (lower.startsWith("'")) {
            sep = "'";
        }
        int start = sep.length();
        // Example: for text/plain; charset="UTF-8" the remaining text is "utf-8" including its
        // quotes. sep is a double quote, start is 1 and end is 6, which gives utf-8.
        int end = lower.indexOf(sep, start);
        // Unquoted, or with no closing quote, the value ends at the next ';' or white space.
        if ("".equals(sep) || end == -1) {
            // Example: "text/html; charset=big5; format=flowed" leaves "big5; format=flowed". The
            // split keeps "big5", so end is 4.
            end = lower.split("[;\\s]", 2)[0].length();
        }
        return lower.substring(start, end);
    }

    /**
     * 取得訊息內容主要的型態
     * 
     * @param contentType
     * @return 0-純文字 1-html -1-未知型態
     */
    private int getType(String contentType) {
        // Only the first match counts: a header containing text/plain gives 0 even if text/html
        // also appears. Any other type, such as an image or an application type, gives -1.
        int type = -1;
        if (contentType == null || "".equals(contentType)) {
            type = -1;
        }
        String lower = contentType.toLowerCase();
        if (lower.indexOf("text/plain") != -1) {
            type = 0;
        } else if (lower.indexOf("text/html") != -1) {
            type = 1;
        } else {
            type = -1;
        }
        return type;
    }

    /**
     * 處理Part物件
     * 
     * @param part
     * @param mailInfo
     * @throws Exception
     */
    private void handlePart(Part part, MailInfo mailInfo) throws Exception {
        // 取得檔名
        String filename = part.getFileName();
        // An RFC 2047 encoded file name is decoded into text before it is used as part of a path.
        if (filename != null) {
            filename = MimeUtility.decodeText(filename);
        }
        // Content-Disposition
        String disposition = part.getDisposition();
        // Content-Type: 取編碼和有無名字用來判別是附檔或是純文字或是html
        String contentType = part.getContentType();

        // There are three cases. No file name and no disposition is read as body text, and a file
        // name makes an attachment. A disposition with no file name matches neither branch, so the
        // part is dropped.
        if ((filename == null || "".equals(filename))
                && (disposition == null || "".equals(disposition))) {
            // 沒有檔名，又沒有Content-Disposition，可能為純文字或html
            int type = getType(contentType);
            // The charset from this part's own header decides how its bytes become characters.
            String encoding = getContentTypeEncoding(contentType);

            // 若型態未知不做解碼存取動作
            if (type == -1) {
                return;
            }
            BufferedReader br = null;
            StringBuffer sb = new StringBuffer();
            String linesep = System.getProperty("line.separator", "\n");
            String line = "";
            // Lines are rejoined with the platform line.separator, whatever separator the message
            // used. A read error is passed on, so the message is not taken as read.
            try {
                br = new BufferedReader(new InputStreamReader(part
                        .getInputStream(), encoding));
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                    sb.append(linesep);
                }
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (Exception e2) {
                    }
                }
            }

            if (type == 0) {
                mailInfo.setContent(sb.toString());
            } else if (type == 1) {
                mailInfo.setHtmlContent(sb.toString());
            }
        } else if (filename != null && !"".equals(filename)) {
            // 有檔名則為附檔
            String fullname = mailInfo.getRealTempDir() + File.separator
                    + filename;
            // 附檔必須位於暫存目錄之下
            String baseDir = new File(mailInfo.getRealTempDir()).getCanonicalPath();
            String target = new File(fullname).getCanonicalPath();
            // Canonical paths resolve "..", so a name such as "../x" lands outside the directory
            // and the part is skipped. Appending the separator keeps a sibling such as "/t/10"
            // from matching the base "/t/1".
            if (!target.startsWith(baseDir + File.separator)) {
                return;
            }
            BufferedOutputStream bos = null;
            BufferedInputStream bis = null;
            // The copy runs in chunks of 512 KiB, which is 524288 bytes.
            int buffsize = 512 * 1024;
            byte[] buff = new byte[buffsize];
            int readsize = -1;
            try {
                bis = new BufferedInputStream(part.getInputStream());
                // FileOutputStream truncates an existing file, so a second attachment with the
                // same name in one message replaces the first on disk.
                bos = new BufferedOutputStream(new FileOutputStream(fullname));
                while ((readsize = bis.read(buff, 0, buffsize)) != -1) {
                    bos.write(buff, 0, readsize);
                }
                // Closing writes out what is still buffered. A file is recorded only when the copy
                // and the close finished without an exception. A failed copy is passed on and can
                // leave an unlisted partial file in the directory.
                bos.close();
                // addAttachment lists the file only if it exists.
                mailInfo.addAttachment(new File(fullname));
            } finally {
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (Exception e2) {
                    }
                }
                // On success bos is already closed, so this second close only matters when the
                // copy threw.
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (Exception e2) {
                    }
                }
            }
        }
    }

    /**
     * 把message轉成MailInfo
     * 
     * @param msg
     * @param mailInfo
     * @return false when reading the message failed; the error is added to errors
     */
    private boolean message2MailInfo(Message msg, MailInfo mailInfo) {
        // An exception is added to errors and gives false, so getmail keeps the message on the
        // server; its MailInfo is filled only up to the failing step.
        try {
            // 設定暫存目錄
            mailInfo.setTempDir(tempDir);

            // 設定郵件暫存時間
            long timestampe = new Date().getTime();
            // Each message gets its own directory named by the current time in milliseconds; two
            // messages handled in the same millisecond share one directory.
            mailInfo.setTimestamp(timestampe);
            File f = new File(mailInfo.getRealTempDir());
            // The directory is created up front so attachments can be written straight into it.
            f.mkdirs();

            // 取出From
            mailInfo.setFromString(getAddress(msg.getFrom()));
            // 取出Tos、Ccs、Bccs
            mailInfo.setTosString(getAddress(msg.getRecipients(Message.RecipientType.TO)));
            mailInfo.setCcsString(getAddress(msg.getRecipients(Message.RecipientType.CC)));
            mailInfo
                    .setBccsString(getAddress(msg.getRecipients(Message.RecipientType.BCC)));

            // 取出Subject
            mailInfo.setSubject(msg.getSubject());

            // 處理內容
            Object content = msg.getContent();
            // A message that is not multipart is itself a Part, so its single body follows the
            // same handlePart rules, including being saved as an attachment when it carries a file
            // name.
            if (content instanceof Multipart) {
                handleMultipart((Multipart) content, mailInfo);
            } else {
                handlePart(msg, mailInfo);
            }
        } catch (Exception e) {
            // Only the exception's message text is kept, not its stack trace.
            errors.add(e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * 收取郵件。
     * 
     * @param protocolType 協定型態 pop3, imap。
     * @return
     */
    public boolean getmail(String protocolType) {
        // 不符合的協定型態都以POP3為預設值
        String realProtocolType = POP3;
        // Matching ignores case, and any other value, including null, falls back to POP3.
        if (POP3.equalsIgnoreCase(protocolType)) {
            realProtocolType = POP3;
        } else if (IMAP.equalsIgnoreCase(protocolType)) {
            realProtocolType = IMAP;
        } else {
            realProtocolType = POP3;
        }
        boolean ret = true;
        // 檢查錯誤
        if (checkErrors()) {
            return false;
        }

        Session session = null;
        Properties setting = new Properties();
        // Starts from a copy of the JVM system properties, so mail.* settings given there also
        // apply; host, port and auth set below override them.
        setting.putAll(System.getProperties());

        Authenticator auth = null;
        if ("".equals(userName) || "".equals(password)) {
            setting.put("mail." + realProtocolType + ".auth", "false");
            auth = null;
        } else {
            setting.put("mail." + realProtocolType + ".auth", "true");
            // The authenticator reads the userName and password fields when JavaMail asks, so it
            // returns the values current at that time.
            auth = new Authenticator() {
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(userName, password);
                }
            };
        }
        setting.setProperty("mail." + realProtocolType + ".host", getMailHost());
        setting.setProperty("mail." + realProtocolType + ".port", String
                .valueOf(getMailPort()));

        Store store = null;
        Folder folder = null;
        String uid = "";
        try {
            session = Session.getInstance(setting, auth);
            session.setDebug(isDebug());
            store = session.getStore(realProtocolType);
            // connect is given the host and credentials directly, while the port comes from the
            // mail.<protocol>.port property set above.
            store.connect(mailHost, userName, password);
            folder = store.getFolder("INBOX");
            // When deleting, the folder must be writable so that DELETED flags can be stored and
            // then expunged when it closes.
            if (delete) {
                folder.open(Folder.READ_WRITE);
            } else {
                folder.open(Folder.READ_ONLY);
            }
            Message[] messages = folder.getMessages();
            // 讀取UID檔案,如果沒有存在則會寫入已讀到的所有UID
            readUIDFile();
            for (int i = 0, n = messages.length; i < n; i++) {
                // 如果UID已處理過則不再做以下動作,避免重複讀取。
                uid = getMessageUID(folder, messages, i);
                // A message whose UID could not be read ("") is processed on every run and is
                // never recorded; nor is one that could not be read, which is kept on the server.
                if (StringUtil.isEmpty(uid) || !UIDs.contains(uid)){
	                MailInfo mailInfo = new MailInfo();
	                boolean read = message2MailInfo(messages[i], mailInfo);
	                // ret stays true only if every message handled in this run was read without
	                // error.
	                ret = ret && read;
	                // The MailInfo is listed even when reading failed, holding whatever was filled
	                // in before the error.
	                mailInfos.add(mailInfo);
	                // A message that failed is only marked SEEN, so even with delete on it stays
	                // on the server and is tried again on a later run.
	                if (delete && read) {
	                    messages[i].setFlag(Flags.Flag.DELETED, true);
	                    messages[i].setFlag(Flags.Flag.SEEN, true);
	                } else {
	                    messages[i].setFlag(Flags.Flag.SEEN, true);
	                }
	                //把UID放入UIDs array
	                if (!StringUtil.isEmpty(uid) && read){
	                	// Recorded UIDs are skipped on later runs even when delete is off, so a
	                	// message kept on the server is not fetched twice.
	                	UIDs.add(uid);
	                }
	            }
            }
            //把UIDs寫入UIDFile
            writeUIDFile();
            
        } catch (Exception e) {
            // An exception anywhere in the try also skips writeUIDFile, so UIDs added in this run
            // are not saved to the file, though they stay in memory.
            errors.add(e.getMessage());
            ret = false;
        } finally {
            if (folder != null) {
                try {
                    // close(true) expunges the messages flagged DELETED, while close(false) leaves
                    // them on the server.
                    folder.close(delete);
                } catch (Exception e2) {
                }
            }
            if (store != null) {
                try {
                    store.close();
                } catch (Exception e2) {
                }
            }
        }
        return ret;
    }

    /**
     * 清除DownloadFile檔案和MailInfo裡的DownloadFile
     * 
     */
    public void clear() {
        // Each MailInfo deletes its own dated directory; the mailInfos list itself keeps its
        // entries.
        if (mailInfos == null) {
            return;
        }
        for (int i = 0; i < mailInfos.size(); i++) {
            MailInfo mailInfo = (MailInfo) mailInfos.get(i);
            mailInfo.clear();
        }
    }

    /**
     * arg[0]:mailHost
     * arg[1]:mailPort {int}
     * arg[2]:userName
     * arg[3]:password
     * arg[4]:delete {true|false}
     * arg[5]:tempDir
     * @param args
     */
    public static void main(String[] args) {
        // At least five arguments are needed; otherwise the usage is printed and the program exits
        // with status -1.
        if (args.length < 5) {
            System.out
                    .println("java tw.com.jaltetix.util.email.GetmailUtil mailHost mailPort userName password delete [tempDir]");
            System.out.println("    delete:true|flase");
            System.exit(-1);
        }
        GetmailUtil getmail = new GetmailUtil();
        getmail.setMailHost(args[0]);
        int port = 110;
        try {
            // A port that fails to parse falls back to 110.
            port = Integer.parseInt(args[1]);
        } catch (Exception ignore) {
            port = 110;
        }
        getmail.setMailPort(port);
        getmail.setUserName(args[2]);
        getmail.setPassword(args[3]);
        // Only "true", in any case, turns deletion on.
        if ("true".equalsIgnoreCase(args[4])) {
            getmail.setDelete(true);
        } else {
            getmail.setDelete(false);
        }
        getmail.setDebug(false);

        if (args.length > 5) {
            getmail.setTempDir(args[5]);
        }

        // main always uses POP3 and prints the boolean result first.
        System.out.println(getmail.getmail(POP3));

        // 印出error
        ArrayList errors = getmail.getErrors();
        for (int i = 0; i < errors.size(); i++) {
            System.out.println(errors.get(i));
        }

        ArrayList mailInfos = getmail.getMailInfos();
        for (int i = 0; i < mailInfos.size(); i++) {
            MailInfo mailInfo = (MailInfo) mailInfos.get(i);
            System.out.println(mailInfo);
        }
        // Deletes the downloaded attachment directories before the program ends.
        getmail.clear();
    }
    
    /**
     * 把UIDFile設成新的路徑和檔名從userName,tempDir,mailHost產出
     */
    private void setUIDFile(){
    	// There is one file per account and host. For tempDir "/t", userName "u" and mailHost "h"
    	// the path is /t/u_h.uid when the separator is '/'. When StringUtil.isEmpty reports any of
    	// the three, UIDFile becomes null.
    	if( StringUtil.isEmpty(tempDir) || StringUtil.isEmpty(userName) || StringUtil.isEmpty(mailHost) ){
    		UIDFile = null;
    	}else{
    		UIDFile = new File(tempDir + File.separator + userName + "_" + mailHost + ".uid");
    	}
    }
    
    /**
     * 把UIDFile裡的UID讀入UIDs
     */
    private void readUIDFile(){
    	setUIDFile();
    	
    	// A missing file means nothing has been recorded yet, and UIDs is left as it is.
    	if (!UIDFile.exists() || !UIDFile.isFile()) return;

        // Uses the same encoding lookup as writeUIDFile, so the lines read back match what was
        // written.
        String encoding = System.getProperty("file.encoding", "Big5");
    	BufferedReader br = null;
    	String uid = "";
    	try{
    		br = new BufferedReader(new InputStreamReader(new FileInputStream(UIDFile) ,encoding));
    		while ((uid = br.readLine()) != null){
    			// Duplicate lines are dropped, and UIDs read from the file are added to those
    			// already in memory rather than replacing them.
    			if (!UIDs.contains(uid)) UIDs.add(uid);
    		}
    	}catch(Exception e){
    		
    	}finally{
            ReleaseResource.releaseIO(br);
    	}
    }
    
    /**
     * 把UIDs寫入UIDFile
     */
    private void writeUIDFile(){
    	setUIDFile();

        String encoding = System.getProperty("file.encoding", "Big5");
    	BufferedWriter bw = null;
    	String uid = "";
    	try{
    		// The file is truncated and rewritten with the whole UIDs list, one UID per line, in
    		// list order.
    		bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(UIDFile) ,encoding));
    		for (int i = 0; i < UIDs.size() ;i++){
    			bw.write(UIDs.get(i).toString());
    			bw.newLine();
    		}
    	}catch(Exception e){
    		
    	}finally{
            ReleaseResource.releaseIO(bw);
    	}
    }
	
    /**
     * 取得郵件UID
     * @param Folder , Message , index
     * @return UID or ""
     */
    private String getMessageUID(Folder folder, Message[] messages, int idx) {
        // A folder that is neither POP3 nor IMAP, or any exception, gives "", which getmail treats
        // as having no UID.
        String uid = "";
        if (folder instanceof POP3Folder) {
        	try{
	            FetchProfile fp = new FetchProfile();
	            fp.add(UIDFolder.FetchProfileItem.UID);
	            // UIDs for the whole array are requested in one fetch, and then the one at idx is
	            // read.
	            folder.fetch(messages, fp);
	            uid = ((POP3Folder) folder).getUID(messages[idx]);
        	}catch(Exception ignore){
        		uid = "";
        	}
        }else if (folder instanceof IMAPFolder) {
        	try{
	        	FetchProfile fp = new FetchProfile();
	        	fp.add(UIDFolder.FetchProfileItem.UID);
	        	folder.fetch(messages, fp);
	        	// 用法不同喔 & long value.
        		long l = ((IMAPFolder) folder).getUID(messages[idx]);
        		// IMAP UIDs are numbers and are turned into their decimal string, so 42 becomes
        		// "42".
        		uid = "" + l;
        	}catch(Exception ignore){
        		uid ="";
        	}
        }
        return uid;
    }
    
    /**
     * 刪除UIDFile
     */
    public void deleteUIDFile(){
  	  	setUIDFile();
  	  	// Only the file is removed; UIDs already held in memory stay, so this object still skips
  	  	// them.
  	  	if (UIDFile != null){
  	  		if (UIDFile.isFile()){
  	  			UIDFile.delete();
  	  		}
  	  	}
    }
}
