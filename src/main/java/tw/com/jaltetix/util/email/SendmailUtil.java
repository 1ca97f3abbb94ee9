/*
 * Builds and sends one HTML email over SMTP through JavaMail from settings held in the object's
 * fields: server, port, charset, sender, To/Cc/Bcc lists, subject, body, attachment files and
 * optional login. Callers fill the fields through setters, or through string setters that parse
 * "name<email>;..." lists and "path|path" file lists, and then call sendmail. sendmail first runs
 * checkErrors, then builds a Session and a multipart message and hands it to Transport. Validation
 * messages and send failures both go into the shared errors list, which getErrors returns. main
 * wires thirteen command-line arguments to the same setters.
 */
package tw.com.jaltetix.util.email;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

public class SendmailUtil {
	
		/**
		 * An empty host is reported by checkErrors and stops sendmail.
		 */
		private String mailHost = "";
		private int mailPort = 25;
		/**
		 * Empty means the charset is not chosen yet; getEncoding fills it on first use.
		 */
		private String encoding = "";
		private boolean debug = false;
		private EmailAddress from = null;
		/**
		 * tos, ccs and bccs hold EmailAddress objects; attachments holds File objects; errors
		 * holds message strings.
		 */
		private ArrayList tos = new ArrayList();
		private ArrayList ccs = new ArrayList();
		private ArrayList bccs = new ArrayList();
		private String subject = "";
		private String content = "";
		private ArrayList attachments = new ArrayList();
		private ArrayList errors = new ArrayList();
		/**
		 * When either userName or password is exactly "", sendmail sends without SMTP
		 * authentication.
		 */
		private String userName ="";
		private String password = "";

		/**
		 * 取回目前的郵件服務器
		 * @return String 目前的郵件服務器
		 */
		public String getMailHost() {
			return mailHost;
		}
		/**
		 * 設定郵件服務器
		 * @param _mailHost- 郵件服務器
		 */
		public void setMailHost(String _mailHost){
			mailHost = _mailHost;
		}
		
		/**
		 * 取回郵件伺服器的Port
		 * @return int 郵件伺服器的Port
		 */
		public int getMailPort(){
			return mailPort;
		}
		
		/**
		 * 設定郵件伺服器的Port
		 * @param _mailport int
		 */
		public void setMailPort(int _mailport){
			mailPort = _mailport;
		}
		
		/**
		 * 取回編碼
		 * @return String 編碼
		 */
		public String getEncoding() {
			// Fills the charset lazily from the JVM's file.encoding property, falling back to
			// "UTF-8" when that property is unset, and keeps it for later calls.
			if(encoding==null || "".equals(encoding)){
				encoding = System.getProperty("file.encoding", "UTF-8");
			}
			return encoding;
		}
		/**
		 * 設定編碼
		 * @param _encoding - 編碼
		 */
		public void setEncoding(String _encoding){
			// Encoding an empty string tests whether the JVM knows the charset name; an unknown
			// name throws, and the JVM default is stored instead.
			try{
				"".getBytes(_encoding);
				encoding = _encoding;
			}
			catch(UnsupportedEncodingException ignore){
				encoding = System.getProperty("file.encoding", "UTF-8");
			}
		}
		
		/**
		 * 取回寄件者
		 * @return EmailAddress 寄件者
		 */
		public EmailAddress getFrom() {
			return from;
		}
		/**
		 * 由Email字串設定寄件者
		 * @param str
		 */
		public void setFromString(String str){
			// Only the first parsed address is used; when none parse, the previous sender stays.
			ArrayList al = parseEmailString(str);
			if(al.size()>0){
				from = (EmailAddress) al.get(0);
			}
		}
		/**
		 * 設定寄件者
		 * @param _from - 寄件者
		 */
		public void setFrom(EmailAddress _from){
			from = _from;
		}

		/**
		 * 取回郵件主旨
		 * @return String 郵件主旨
		 */
		public String getSubject() {
			return subject;
		}
		/**
		 * 設定郵件主旨
		 * @param _subject - 郵件主旨
		 */
		public void setSubject(String _subject){
			subject = _subject;
		}
		
		/**
		 * 取回郵件內容
		 * @return String 郵件內容
		 */
		public String getContent() {
			return content;
		}
		/**
		 * 設定郵件內容
		 * @param _content - 郵件內容
		 */
		public void setContent(String _content){
			content = _content;
		}

		/**
		 * 取回欲登入郵件伺服器的使用者帳號
		 * @return String 使用者帳號
		 */
		public String getUserName(){
			return userName;
		}
		
		/**
		 * 設定欲登入郵件伺服器的使用者帳號
		 * @param _userName
		 */
		public void setUserName(String _userName){
			userName = _userName;
		}
		
		/**
		 * 取回欲登入郵件伺服器的使用者密碼
		 * @return String 使用者密碼
		 */
		public String getPassword(){
			return password;
		}
		
		/**
		 * 設定欲登入郵件伺服器的使用者密碼
		 * @param _password
		 */
		public void setPassword(String _password){
			password = _password;
		}
		
		/**
		 * Splits on ";" and keeps only tokens that contain "<". Example: "Ann<xyz>" gives idx 3,
		 * name "Ann" and email "xyz", because the substring stops one character before the end to
		 * drop the closing bracket. "<xyz>" gives an empty name, which is then replaced by "xyz".
		 * A token with no "<" is skipped. Null input gives an empty list.
		 */
		private ArrayList parseEmailString(String str){
			ArrayList ret = new ArrayList();
			if(str!=null){
				StringTokenizer st = new StringTokenizer(str,";");
				while(st.hasMoreTokens()){
					String token = st.nextToken();
					int idx = token.indexOf("<");
					if(idx!=-1){
						String name = token.substring(0,idx);
						String email = token.substring(idx+1,token.length()-1);
						if("".equals(name))
							name = email;

						EmailAddress ea = new EmailAddress();
						ea.setName(name);
						ea.setEmail(email);
						ret.add(ea);
					}
				}
				return ret;
			}
			else{
				return ret;
			}
		}
		/**
		 * 增加收件者
		 * @param ea - 收件者
		 */
		public void addTo(EmailAddress ea){
			// Ignores null entries and entries with an empty email; an empty display name is
			// replaced by the email, so a name is always present when the address is built.
			if(ea!=null && !"".equals(ea.getEmail())){
				if("".equals(ea.getName()))
					ea.setName(ea.getEmail());
				
				tos.add(ea);
			}
		}
		/**
		 * 由收件者的Email字串設定收件者
		 * @param str - 收件者的Email字串
		 */
		public void setTosString(String str){
			// Replaces the whole list with a new one, so any addresses added earlier through addTo
			// are discarded.
			tos.clear();
			tos = parseEmailString(str);
		}
		/**
		 * 取回收件者
		 * @return ArrayList 收件者
		 */
		public ArrayList getTos(){
			return tos;
		}
		
		/**
		 * 增加副本收件者
		 * @param ea - 副本收件者
		 */
		public void addCc(EmailAddress ea){
			if(ea!=null && !"".equals(ea.getEmail())){
				if("".equals(ea.getName()))
					ea.setName(ea.getEmail());
				
				ccs.add(ea);
			}
		}
		/**
		 * 由副本收件者的Email字串設定副本收件者
		 * @param str - 副本收件者的Email字串
		 */
		public void setCcsString(String str){
			ccs.clear();
			ccs = parseEmailString(str);
		}
		/**
		 * 取回副本收件者
		 * @return ArrayList 副本收件者
		 */
		public ArrayList getCcs(){
			return ccs;
		}
		
		/**
		 * 增加密件副本收件者
		 * @param ea - 密件副本收件者
		 */
		public void addBcc(EmailAddress ea){
			if(ea!=null && !"".equals(ea.getEmail())){
				if("".equals(ea.getName()))
					ea.setName(ea.getEmail());
				
				bccs.add(ea);
			}
		}
	
		/**
		 * 由密件副本收件者的Email字串設定密件副本收件者
		 * @param str - 密件副本收件者的Email字串
		 */
		public void setBccsString(String str){
			bccs.clear();
			bccs = parseEmailString(str);
		}
	
		/**
		 * 取回密件副本收件者
		 * @return ArrayList - 密件副本收件者
		 */
		public ArrayList getBccs(){
			return bccs;
		}
		
		/**
		 * Splits on "|" and keeps only paths that exist and are regular files; other paths are
		 * dropped with no entry in errors.
		 */
		private ArrayList parseAttachmentString(String str){
			ArrayList ret = new ArrayList();
			if(str!=null){
				StringTokenizer st = new StringTokenizer(str,"|");
				while(st.hasMoreTokens()){
					String token = st.nextToken();
					File file = new File(token);
					if(file.exists() && file.isFile())
						ret.add(file);
				}
				return ret;
			}
			else{
				return ret;
			}
		}
		/**
		 * 由附件檔案字串的設定附件檔案 (檔案字串之間以"|"做分隔)
		 * @param str - 附件檔案字串
		 */
		public void setAttachmentsString(String str){
			attachments.clear();
			attachments = parseAttachmentString(str);
		}
		/**
		 * 增加附件檔
		 * @param f - 附件檔
		 */
		public void addAttachment(File f){
			// Only existing regular files are accepted; anything else is ignored.
			if(f!=null && f.exists() && f.isFile())
				attachments.add(f);
		}
		/**
		 * 取回附件檔
		 * @return ArrayList - 附件檔
		 */
		public ArrayList getAttachments(){
			return attachments;
		}
		/**
		 * 取回錯誤訊息
		 * @return ArrayList - 錯誤訊息
		 */
		public ArrayList getErrors(){
			return errors;
		}
		
		/**
		 * 取回debug屬性 , 若debug為true , 則於寄送mail的過程中會顯示debug資訊
		 * @return boolean - ture 會顯示debug資訊 , false 不會顯示debug資訊
		 */
		public boolean isDebug() {
			return debug;
		}
		
		/**
		 * 設定debug屬性 
		 * @param _debug - ture 會顯示debug資訊 , false 不會顯示debug資訊
		 */
		public void setDebug(boolean _debug) {
			debug = _debug;
		}
		
		/**
		 * 檢查基本的郵件資料是否有誤
		 * @return boolean - true 有錯誤 (錯誤資訊可由 getErrors 取回) , false 沒有錯誤
		 */
		public boolean checkErrors(){
			// Clears the messages from any earlier run, so the list reflects only this check until
			// sendmail adds send failures.
			errors.clear();
			boolean ret = false;
			if(mailHost==null || "".equals(mailHost)){
				errors.add("請設定 email server!");
			}
			// A sender object with a null or empty email counts the same as no sender at all.
			if(from==null){
				errors.add("請設定寄件者!");
			}
			else{
				String tmp = from.getEmail();
				if(tmp==null || "".equals(tmp)){
					errors.add("請設定寄件者!");
				}
			}
			// One recipient in any of To, Cc or Bcc is enough to pass.
			if((tos.size()==0) && (bccs.size()==0) && (ccs.size()==0)){
				errors.add("請設定收件者!");
			}
			
			if(errors.size()>0){
				ret = true;
			}
			else{
				ret = false;
			}
			return ret;
		}
		
		/**
		 * 發送Email , 之前呼叫需要呼叫的函式如下(如果沒有額外的需求 , 不用再呼叫其它的函式了)
		 * setMailHost , setFromString , setTosString
		 * @return boolean - true 發送成功 , false 發送失敗
		 */
		public boolean sendmail(){
			// A validation failure returns false before any connection is tried; the reasons stay
			// in errors.
			boolean hasErrors = checkErrors();
			boolean ret = true;
			if(!hasErrors){
				Session session = null;
				Properties setting = new Properties();
				// Starts from a copy of the JVM system properties, so any mail.* settings given
				// there apply unless the lines below override them.
				setting.putAll(System.getProperties());
				
				//帳號密碼部分
				Authenticator auth = null;
				if("".equals(userName) || "".equals(password)){
					setting.put("mail.smtp.auth", "false");
					auth = null;
				}
				else{
					setting.put("mail.smtp.auth", "true");
					// The anonymous Authenticator reads the userName and password fields when the
					// session asks for credentials during sending, not when it is created.
					auth = new Authenticator(){
						protected PasswordAuthentication getPasswordAuthentication(){
							return new PasswordAuthentication(userName,password);
						}
					};
				}
				
				// Host, port and charset are set after the system properties are copied, so these
				// values win over any JVM settings with the same keys.
				setting.setProperty("mail.smtp.host", getMailHost());
				setting.setProperty("mail.smtp.port", String.valueOf(getMailPort()));
				String encoding = getEncoding();
				setting.setProperty("mail.mime.charset", encoding);
			
				try{
					session = Session.getInstance(setting, auth);
					session.setDebug(isDebug());
					MimeMessage msg = new MimeMessage(session);
					// Display names are encoded in the chosen charset so that non-ASCII names
					// survive in the headers.
					InternetAddress ia = new InternetAddress(getFrom().getEmail(), getFrom().getName(), encoding);
					msg.setFrom(ia);
					
					// Each recipient list becomes an array of the same size, so an empty list
					// gives an empty array.
					InternetAddress[] ias = new InternetAddress[tos.size()];
					for(int i=0;i<tos.size();i++){
						EmailAddress ea = (EmailAddress) tos.get(i);
						ias[i] = new InternetAddress(ea.getEmail(), ea.getName(), encoding);
					}
					msg.setRecipients(Message.RecipientType.TO, ias);
					
					ias = new InternetAddress[ccs.size()];
					for(int i=0;i<ccs.size();i++){
						EmailAddress ea = (EmailAddress) ccs.get(i);
						ias[i] = new InternetAddress(ea.getEmail(), ea.getName(), encoding);
					}
					msg.setRecipients(Message.RecipientType.CC, ias);
					
					ias = new InternetAddress[bccs.size()];
					for(int i=0;i<bccs.size();i++){
						EmailAddress ea = (EmailAddress) bccs.get(i);
						ias[i] = new InternetAddress(ea.getEmail(), ea.getName(), encoding);
					}
					msg.setRecipients(Message.RecipientType.BCC, ias);
					
					msg.setSubject(getSubject(), encoding);
					msg.setSentDate(new Date());

					// The first part is always the HTML body; attachments follow it in the order
					// they were added.
					MimeMultipart parts = new MimeMultipart();
					MimeBodyPart contentpart = new MimeBodyPart();
					//接下來為寫入content的步驟 , 但在setContent的時候一定要加上參數
					//變成 : text/html; charset=
					contentpart.setContent(content, "text/html; charset=" + encoding);
					parts.addBodyPart(contentpart);
					
					for(int i=0;i<attachments.size();i++){
						File f = (File) attachments.get(i);
						MimeBodyPart attachmentpart = new MimeBodyPart();
						FileDataSource fds = new FileDataSource(f);
						attachmentpart.setDataHandler(new DataHandler(fds));
						// File names are turned into "B" (base64) MIME encoded-words so that names
						// in other charsets reach the receiving client intact.
						String encodingFileName = MimeUtility.encodeText(fds.getName(),encoding,"B");
						//設定檔名 , 這裡作 B 編碼
						attachmentpart.setFileName(encodingFileName);
						parts.addBodyPart(attachmentpart);
					}
				
					msg.setContent(parts);
					Transport.send(msg);
					ret = true;
				}
				catch(Exception e){
					// Any failure while building or sending is caught; only its message is kept in
					// errors and the method returns false.
					errors.add (e.getMessage());
					ret = false;
				}
			}
			else{
				ret = false;
			}
			return ret;
		}
		
		
		public static void main(String[] args){
			// Exactly thirteen arguments are needed; any other count prints the usage and exits
			// with status 1.
			if(args.length!=13){
				System.out.println("java tw.com.jaltetix.util.email.SendmailUtil");
				System.out.println("        mailHost");
				System.out.println("        mailPort");
				System.out.println("        encoding");
				System.out.println("        debug");
				System.out.println("        from");
				System.out.println("        tos");
				System.out.println("        ccs");
				System.out.println("        bccs");
				System.out.println("        subject");
				System.out.println("        content");
				System.out.println("        attachments");
				System.out.println("        username");
				System.out.println("        password");
				
				System.out.println("from, tos, ccs, bccs format is \"name1<email1>;name2<email2>...\"");
				System.out.println("attachments format is \"fullfilename1|fullfilename2...\"");
				System.exit(1);
			}
			
			SendmailUtil test = new SendmailUtil();
			
			test.setMailHost(args[0]);
			// A port that is not a number makes parseInt throw before anything is sent.
			test.setMailPort(Integer.parseInt(args[1]));
			test.setEncoding(args[2]);
			
			boolean debug = false;
			// Only "true", in any letter case, turns on debug output; every other value turns it
			// off.
			if("true".equalsIgnoreCase(args[3])){
				debug = true;
			}
			else{
				debug = false;
			}
			test.setDebug(debug);
		
			test.setFromString(args[4]);
			test.setTosString(args[5]);
			test.setCcsString(args[6]);
			test.setBccsString(args[7]);
			
			test.setSubject(args[8]);
			test.setContent(args[9]);
			test.setAttachmentsString(args[10]);
			
			test.setUserName(args[11]);
			test.setPassword(args[12]);
			
			// The boolean result is not used; the errors list is printed instead, and it is empty
			// when the send succeeded.
			test.sendmail();
			ArrayList al = test.getErrors();
			for(int i=0;i<al.size();i++){
				System.out.println(al.get(i));
			}
		}
}
