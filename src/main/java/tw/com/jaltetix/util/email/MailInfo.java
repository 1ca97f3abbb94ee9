/*
 * Holds one received message as GetmailUtil builds it: the sender, the To, Cc and Bcc address
 * lists, the subject, the plain and HTML bodies, and the attachment files saved for it. The
 * address setters that take a String parse the ';'-joined "name<mail>" text that GetmailUtil
 * produces into EmailAddress objects. Each instance owns a working directory built from tempDir,
 * the day captured at construction and the timestamp. clear, which finalize also calls, deletes
 * that directory.
 */
package tw.com.jaltetix.util.email;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

import tw.com.jaltetix.util.date.DateUtil;
import tw.com.jaltetix.util.io.FileUtil;

/**
 * 郵件資訊
 */
public class MailInfo {
	/**
	 * 寄件者
	 */
    private EmailAddress from = null;
    /**
     * 收件者
     */
    private ArrayList tos = new ArrayList();
    /**
     * Cc
     */
    private ArrayList ccs = new ArrayList();
    /**
     * Bcc
     */
    private ArrayList bccs = new ArrayList();
    /**
     * 主旨
     */
    private String subject = "";
    /**
     * 郵件內容(Text)
     */
    private String content = "";
    /**
     * 郵件內容(Html)
     */
    private String htmlContent = "";
    /**
     * 附件
     */
    private ArrayList attachments = new ArrayList();
    /**
     * 暫存目錄
     */
    private String tempDir = "";
    /**
     * 日期字串yyyyMMdd
     */
    private String dateString = "";
    /**
     * 時間戳
     */
    private long timestamp = -1;

    public MailInfo() {
        // Keeps the first eight characters of the day string, which getRealTempDir splits 4, 2 and
        // 2 into nested directories.
        dateString = DateUtil.getShortTodayString().substring(0, 8);
    }

    public EmailAddress getFrom() {
        return from;
    }

    /**
     * 將string轉成emailaddress的arraylist
     * @param str
     * @return
     */
    private ArrayList parseEmailString(String str) {
        // Example: "Ann<a@x>;b@y<b@y>" gives two entries, Ann with a@x and b@y with b@y. A token
        // with no '<' is skipped, an empty name before '<' is replaced by the address, and the
        // last character of each token is dropped as the closing '>'.
        ArrayList ret = new ArrayList();
        if (str != null) {
            StringTokenizer st = new StringTokenizer(str, ";");
            while (st.hasMoreTokens()) {
                String token = st.nextToken();
                int idx = token.indexOf("<");
                if (idx != -1) {
                    String name = token.substring(0, idx);
                    String email = token.substring(idx + 1, token.length() - 1);
                    if ("".equals(name)) {
                        name = email;
                    }
                    EmailAddress ea = new EmailAddress();
                    ea.setName(name);
                    ea.setEmail(email);
                    ret.add(ea);
                }
            }
        }
        return ret;
    }

    public void setFromString(String str) {
        ArrayList al = parseEmailString(str);
        // Only the first parsed address is kept; when none parses, from keeps its old value.
        if (al.size() > 0) {
            from = (EmailAddress) al.get(0);
        }
    }

    public void setFrom(EmailAddress from) {
        this.from = from;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void addTo(EmailAddress ea) {
        // A null address, or one with an empty email, is ignored, and an empty name is replaced by
        // the email.
        if (ea != null && !"".equals(ea.getEmail())) {
            if ("".equals(ea.getName())) {
                ea.setName(ea.getEmail());
            }
            tos.add(ea);
        }
    }

    public void setTosString(String str) {
        // The old list is emptied before it is replaced, so a list returned earlier by getTos is
        // emptied too.
        tos.clear();
        tos = parseEmailString(str);
    }

    public ArrayList getTos() {
        return tos;
    }

    public void addCc(EmailAddress ea) {
        if (ea != null && !"".equals(ea.getEmail())) {
            if ("".equals(ea.getName())) {
                ea.setName(ea.getEmail());
            }
            ccs.add(ea);
        }
    }

    public void setCcsString(String str) {
        ccs.clear();
        ccs = parseEmailString(str);
    }

    public ArrayList getCcs() {
        return ccs;
    }

    public void addBcc(EmailAddress ea) {
        if (ea != null && !"".equals(ea.getEmail())) {
            if ("".equals(ea.getName())) {
                ea.setName(ea.getEmail());
            }
            bccs.add(ea);
        }
    }

    public void setBccsString(String str) {
        bccs.clear();
        bccs = parseEmailString(str);
    }

    public ArrayList getBccs() {
        return bccs;
    }

    public String getHtmlContent() {
        return htmlContent;
    }

    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }

    public ArrayList getAttachments() {
        return attachments;
    }

    public void addAttachment(File attachment) {
        // Only files that exist are added, and adding the same file again lists it twice.
        if (attachment != null && attachment.exists()) {
            attachments.add(attachment);
        }
    }

    public void setAttachments(ArrayList attachments) {
        this.attachments = attachments;
    }

    public String getTempDir() {
        return tempDir;
    }

    public void setTempDir(String tempDir) {
        this.tempDir = tempDir;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getRealTempDir() {
        // Example: tempDir "/t", day characters d1 to d8 and timestamp 1000 give
        // /t/d1d2d3d4/d5d6/d7d8/1000 when the separator is '/'. Before setTimestamp is called, the
        // last part is -1.
        StringBuffer sb = new StringBuffer();
        sb.append(tempDir);
        sb.append(File.separator);
        sb.append(dateString.substring(0, 4));
        sb.append(File.separator);
        sb.append(dateString.substring(4, 6));
        sb.append(File.separator);
        sb.append(dateString.substring(6, 8));
        sb.append(File.separator);
        sb.append(timestamp);
        return sb.toString();
    }

    public void clear() {
        // Passes only this message's own directory to FileUtil.deleteDir, not the shared tempDir.
        String dir = getRealTempDir();
        FileUtil.deleteDir(dir);
    }

    protected void finalize(){
        // clear runs when the garbage collector finalizes this object, so the MailInfo must stay
        // reachable for as long as its saved attachment files are in use.
        clear();
        try{
            super.finalize();
        }catch(Throwable ignore){
            
        }
    }
    
    /**
     * Includes both full bodies and every address list, so the length grows with the message.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[MailInfo: ");
        sb.append(" from:" + from);
        sb.append(" tos:" + tos);
        sb.append(" ccs:" + ccs);
        sb.append(" bccs:" + bccs);
        sb.append(" subject:" + subject);
        sb.append(" content:" + content);
        sb.append(" htmlContent:" + htmlContent);
        sb.append(" tempDir:" + tempDir);
        sb.append(" timestamp:" + timestamp);
        sb.append(" realTempDir:" + getRealTempDir());
        sb.append(" attachments:" + attachments);
        sb.append("]");
        return sb.toString();
    }
}
