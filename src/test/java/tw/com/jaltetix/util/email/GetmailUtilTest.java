/*
 * Uses an in-memory GreenMail server with SMTP, POP3 and IMAP. setUp sends one message with an
 * attachment to alice through SendmailUtil, then the tests read it back with GetmailUtil. Reading
 * checks the subject, the HTML, the attachment bytes and UID skipping, plus deletion, odd
 * charsets, unreadable messages and a full disk. Further messages are delivered straight into
 * alice's mailbox, so each test sees the setUp message plus its own.
 */
package tw.com.jaltetix.util.email;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import junit.framework.TestCase;

public class GetmailUtilTest extends TestCase {
	private GreenMail greenMail;
	/**
	 * CR, LF, a zero byte and 0xfe would show any line-ending or charset change made to the
	 * attachment.
	 */
	private byte[] data = new byte[] { 0, 10, 13, 10, (byte) 0xfe, 'x' };
	/**
	 * The nanoTime suffix gives each instance its own attachment folder.
	 */
	private String tempDir = "target/getmail-" + System.nanoTime();

	/**
	 * 由 SendmailUtil 寄一封含附件的信給 alice
	 */
	protected void setUp() throws Exception {
		// dynamicPort lets GreenMail choose free ports, so the numbers given are only starting
		// points; the actual ports are read back with getPort.
		greenMail = new GreenMail(new ServerSetup[] { new ServerSetup(3025, "127.0.0.1", "smtp").dynamicPort(),
				new ServerSetup(3110, "127.0.0.1", "pop3").dynamicPort(),
				new ServerSetup(3143, "127.0.0.1", "imap").dynamicPort() });
		greenMail.start();
		greenMail.setUser("alice@localhost", "alice", "secret");
		File f = File.createTempFile("attach", ".dat");
		f.deleteOnExit();
		FileOutputStream fos = new FileOutputStream(f);
		fos.write(data);
		fos.close();
		SendmailUtil su = new SendmailUtil();
		su.setMailHost("127.0.0.1");
		su.setMailPort(greenMail.getSmtp().getPort());
		su.setEncoding("UTF-8");
		su.setFromString("Bob<bob@localhost>");
		su.setTosString("Alice<alice@localhost>");
		su.setSubject("測試郵件");
		su.setContent("<p>你好</p>");
		su.addAttachment(f);
		// The error list goes into the failure message, so a failed send shows its reason.
		assertTrue(su.getErrors().toString(), su.sendmail());
	}

	protected void tearDown() throws Exception {
		greenMail.stop();
	}

	/**
	 * Runs one fetch and asserts that it succeeded with the expected message count. It returns the
	 * GetmailUtil so callers can inspect the messages.
	 */
	private GetmailUtil getmail(String protocol, int port, boolean delete, int expected) throws Exception {
		GetmailUtil gu = new GetmailUtil();
		gu.setMailHost("127.0.0.1");
		gu.setMailPort(port);
		gu.setUserName("alice");
		gu.setPassword("secret");
		gu.setDelete(delete);
		gu.setTempDir(tempDir);
		assertTrue(gu.getErrors().toString(), gu.getmail(protocol));
		assertEquals(expected, gu.getMailInfos().size());
		return gu;
	}

	/**
	 * 讀回信件與附件, 再讀一次則略過已讀的 UID
	 */
	private void check(String protocol, int port) throws Exception {
		// The first fetch finds only the setUp message.
		MailInfo mi = (MailInfo) getmail(protocol, port, false, 1).getMailInfos().get(0);
		assertEquals("測試郵件", mi.getSubject());
		assertEquals("<p>你好</p>", mi.getHtmlContent().trim());
		File att = (File) mi.getAttachments().get(0);
		// Attachments are saved under tempDir.
		assertTrue(att.getPath().startsWith(tempDir));
		assertTrue(Arrays.equals(data, Files.readAllBytes(att.toPath())));
		// A second fetch without delete finds nothing new, since the UID seen before is skipped.
		// The UID file is then removed so later fetches start fresh.
		getmail(protocol, port, false, 0).deleteUIDFile();
	}

	/**
	 * main 讀 POP3 並刪除
	 */
	public void testPop3() throws Exception {
		int port = greenMail.getPop3().getPort();
		check(GetmailUtil.POP3, port);
		// main is given host, port, user, password, "true" and tempDir; afterwards the server must
		// hold no message.
		GetmailUtil.main(new String[] { "127.0.0.1", String.valueOf(port), "alice", "secret", "true", tempDir });
		assertEquals(0, greenMail.getReceivedMessages().length);
	}

	public void testImap() throws Exception {
		int port = greenMail.getImap().getPort();
		check(GetmailUtil.IMAP, port);
		// A fetch with delete still finds the message, because check removed the UID file.
		// Deleting it leaves the server empty.
		getmail(GetmailUtil.IMAP, port, true, 1);
		assertEquals(0, greenMail.getReceivedMessages().length);
	}

	private void deliver(String subject, String contentType, String body) throws Exception {
		// The raw text is parsed into a MIME message and placed directly in alice's mailbox,
		// without going through SMTP.
		greenMail.getUserManager().getUser("alice").deliver(GreenMailUtil.newMimeMessage("From: bob@localhost\r\n"
				+ "To: alice@localhost\r\nSubject: " + subject + "\r\nMIME-Version: 1.0\r\nContent-Type: "
				+ contentType + "\r\n\r\n" + body));
	}

	/** The charset ends at the next parameter. */
	public void testCharsetWithParameters() throws Exception {
		// The body is base64 with the charset followed by another parameter. The expected text
		// only comes out if the charset value stops at the ';'.
		deliver("flowed", "text/plain; charset=utf-8; format=flowed\r\nContent-Transfer-Encoding: base64", "5L2g5aW9\r\n");
		// Two messages: the setUp one at index 0 and this one at index 1.
		MailInfo mi = (MailInfo) getmail(GetmailUtil.POP3, greenMail.getPop3().getPort(), false, 2).getMailInfos().get(1);
		assertEquals("你好", mi.getContent().trim());
	}

	/**
	 * A message whose text or attachment cannot be read is reported and stays on the server; the
	 * others are read and deleted.
	 */
	public void testFailedMessageKept() throws Exception {
		deliver("unknown charset", "text/plain; charset=x-no-such-charset", "hello\r\n");
		// The last base64 line has three characters, not a multiple of four, so the attachment
		// cannot be decoded whole.
		deliver("truncated attachment", "multipart/mixed; boundary=b1", "--b1\r\nContent-Type: text/plain\r\n\r\n"
				+ "see attachment\r\n--b1\r\nContent-Type: application/octet-stream\r\n"
				+ "Content-Disposition: attachment; filename=a.dat\r\nContent-Transfer-Encoding: base64\r\n\r\n"
				+ "QUJDREVG\r\nQUJ\r\n--b1--\r\n");
		GetmailUtil gu = new GetmailUtil();
		gu.setMailHost("127.0.0.1");
		gu.setMailPort(greenMail.getImap().getPort());
		gu.setUserName("alice");
		gu.setPassword("secret");
		gu.setTempDir(tempDir);
		// Three messages are stored: the setUp one and the two above. The fetch fails with one
		// error for each bad message, and only the readable message is removed, leaving 2.
		assertFalse(gu.getmail(GetmailUtil.IMAP));
		assertEquals(2, gu.getErrors().size());
		assertEquals(2, greenMail.getReceivedMessages().length);
	}

	/**
	 * An attachment that can't be written out, on a full disk, keeps its message on the server.
	 * The disk is a 4 KiB tmpfs filled up; mounting it needs root, as CI runs.
	 */
	public void testAttachmentOnFullDisk() throws Exception {
		new File(tempDir).mkdirs();
		// The mount must succeed (exit code 0), or the test fails before anything is fetched.
		assertEquals(0, new ProcessBuilder("mount", "-t", "tmpfs", "-o", "size=4k", "tmpfs", tempDir).inheritIO()
				.start().waitFor());
		try {
			FileOutputStream fill = new FileOutputStream(new File(tempDir, "fill"));
			// 4096 bytes fill the 4 KiB tmpfs, so writing the attachment fails.
			fill.write(new byte[4096]);
			fill.close();
			GetmailUtil gu = new GetmailUtil();
			gu.setMailHost("127.0.0.1");
			gu.setMailPort(greenMail.getPop3().getPort());
			gu.setUserName("alice");
			gu.setPassword("secret");
			gu.setDelete(true);
			gu.setTempDir(tempDir);
			assertFalse(gu.getmail(GetmailUtil.POP3));
			assertEquals(1, greenMail.getReceivedMessages().length);
		} finally {
			// The lazy unmount in finally runs even when an assertion fails, so tempDir is
			// released.
			new ProcessBuilder("umount", "-l", tempDir).inheritIO().start().waitFor();
		}
	}
}
