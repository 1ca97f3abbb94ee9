/*
 * Builds a SecureDataSource whose password is the configured password of the first DBService user,
 * AES-encrypted with a key made for the run and written as hex. The tests then borrow connections
 * through it: one runs a query, the other fills a one-connection pool. setUp needs keytool from
 * the running JDK and the DBService configuration, and tearDown closes the pool.
 */
package tw.com.jaltetix.service.db;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.crypto.Cipher;

import junit.framework.TestCase;

import tw.com.jaltetix.online.DefMainMock;
import tw.com.jaltetix.util.DisposeUtil;
import tw.com.jaltetix.util.ISOUtil;
import tw.com.jaltetix.util.SystemUtil;

/**
 * Makes its own keystore with the JDK's keytool (under passwords of its own, given to
 * SecureDataSource as keyStorePassword and keyPassword) and encrypts the password of the first
 * DBService user with its key.
 */
public class SecureDataSourceTest extends TestCase {

	/**
	 * A new instance per test method, configured in setUp and closed in tearDown.
	 */
	private SecureDataSource ds = new SecureDataSource();

	protected void setUp() throws Exception {
		DefMainMock.initResource();
		File keyStore = new File("target", "SecureDataSourceTest.keystore");
		// An earlier run's keystore is removed first, since keytool fails when the alias already
		// exists.
		keyStore.delete();
		String storePwd = "test-store-pwd";
		String keyPwd = "test-key-pwd";
		// The ":env" options make keytool read both passwords from the environment variables set
		// below.
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
			"-genseckey", "-alias", "CNCKEY", "-keyalg", "AES", "-keysize", "128", "-storetype", "JCEKS",
			"-keystore", keyStore.getPath(), "-storepass:env", "STOREPWD", "-keypass:env", "KEYPWD");
		pb.environment().put("STOREPWD", storePwd);
		pb.environment().put("KEYPWD", keyPwd);
		// Output is discarded, and exit code 0 is the only check that the key was made.
		assertEquals(0, pb.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor());
		KeyStore ks = KeyStore.getInstance("JCEKS");
		FileInputStream in = new FileInputStream(keyStore);
		ks.load(in, storePwd.toCharArray());
		in.close();
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// The key is taken under the alias CNCKEY, so the data source must look up that alias to
		// decrypt.
		cipher.init(Cipher.ENCRYPT_MODE, ks.getKey("CNCKEY", keyPwd.toCharArray()));

		Properties p = SystemUtil.loadProperties(DBService.CONFIG_PROPERTIES_FILENAME);
		String user = p.getProperty("dbservice.connection.usernames").split(",")[0];
		ds.setKeyStorePath(keyStore.getPath());
		ds.setKeyStorePassword(storePwd);
		ds.setKeyPassword(keyPwd);
		ds.setUrl(p.getProperty("dbservice.connection." + user + ".url"));
		ds.setUsername(user);
		// The encrypted bytes of the plain password are hex-encoded; the data source gets only
		// this form.
		ds.setPassword(ISOUtil.hexString(cipher.doFinal(
			p.getProperty("dbservice.connection." + user + ".password").getBytes())));
	}

	protected void tearDown() throws Exception {
		ds.close();
	}

	public void testEncryptedPassword() throws SQLException {
		Connection conn = ds.getConnection();
		try {
			assertEquals("1", DBService.selectSingleValue(DBService.getDBService().select("select 1", conn)));
		} finally {
			DisposeUtil.close(conn);
		}
	}

	/**
	 * An exhausted pool fails the borrow, and gives connections again once one is returned.
	 */
	public void testPoolAfterExhausted() throws SQLException {
		// Pool limits are set before the first borrow. With one connection and a 50 ms wait, the
		// second borrow fails quickly with SQLException.
		ds.setMaxActive(1);
		ds.setMaxWait(50);
		Connection held = ds.getConnection();
		try {
			ds.getConnection();
			fail("pool of one gave a second connection");
		} catch (SQLException e) {
			// expected
		}
		// Closing the borrowed connection returns it to the pool, so the next borrow succeeds.
		held.close();
		Connection conn = ds.getConnection();
		assertNotNull(conn);
		conn.close();
	}
}
