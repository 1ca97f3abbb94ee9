/*
 * Runs SendmailUtil against an in-memory GreenMail SMTP server. One test drives main with a full
 * argument list; the other calls sendmail on an instance with no server and a bad recipient and
 * checks the errors it collects.
 */
package tw.com.jaltetix.util.email;

import java.io.File;
import java.io.FileOutputStream;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import junit.framework.TestCase;

public class SendmailUtilTest extends TestCase {
	private GreenMail greenMail;

	protected void setUp() throws Exception {
		// dynamicPort lets GreenMail pick a free port, read back later with getPort.
		greenMail = new GreenMail(new ServerSetup(3025, "127.0.0.1", "smtp").dynamicPort());
		greenMail.start();
	}

	protected void tearDown() throws Exception {
		greenMail.stop();
	}

	/**
	 * main 寄出: 兩個收件者, 一個副本, 中文主旨, 一個附件
	 */
	public void testMainSendsMail() throws Exception {
		File f = File.createTempFile("attach", ".bin");
		f.deleteOnExit();
		FileOutputStream fos = new FileOutputStream(f);
		fos.write(new byte[] { 1, 2, 3, (byte) 0xff });
		fos.close();
		// The arguments in order are host, port, encoding, "false", sender, two recipients joined
		// by ';', a copy recipient, "", subject, HTML content, attachment path, "" and "".
		SendmailUtil.main(new String[] { "127.0.0.1", String.valueOf(greenMail.getSmtp().getPort()), "UTF-8",
				"false", "寄件者<sender@localhost>", "Alice<alice@localhost>;Bob<bob@localhost>",
				"Carol<carol@localhost>", "", "測試郵件", "<b>內容</b>", f.getPath(), "", "" });

		MimeMessage[] msgs = greenMail.getReceivedMessages();
		// GreenMail stores one copy per recipient: two direct and one copy gives three.
		assertEquals(3, msgs.length);
		assertEquals("測試郵件", msgs[0].getSubject());
		assertEquals(2, msgs[0].getRecipients(Message.RecipientType.TO).length);
		assertEquals("Carol <carol@localhost>", msgs[0].getRecipients(Message.RecipientType.CC)[0].toString());
		MimeMultipart mp = (MimeMultipart) msgs[0].getContent();
		// Body part 1 holds the attachment under the temp file's name.
		assertEquals(f.getName(), mp.getBodyPart(1).getFileName());
	}

	/**
	 * 收件者格式不對, 沒有主機: 不寄, 錯誤訊息可取回
	 */
	public void testErrors() {
		SendmailUtil su = new SendmailUtil();
		su.setFromString("me<sender@localhost>");
		// A bare address with no Name<address> form is not accepted as a recipient.
		su.setTosString("alice@localhost");
		assertFalse(su.sendmail());
		// Both problems are reported, the missing server first, and nothing reaches the server.
		assertEquals("[請設定 email server!, 請設定收件者!]", su.getErrors().toString());
		assertEquals(0, greenMail.getReceivedMessages().length);
	}
}
