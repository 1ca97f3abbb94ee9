package tw.com.jaltetix.service.db;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.SQLException;

import javax.crypto.Cipher;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.dbcp.SQLNestedException;
import org.apache.log4j.Logger;

import tw.com.jaltetix.util.ISOUtil;

/**
 * BasicDataSource을 상속한 보안DataSource
 * password는 KEYSTORE파일에 설정된 KEY를 이용하여 복호화한다.
 * BorrowTime으로 부터 DataSource사용시간이 너무 오래 걸리는 문제를 찾아낸다.
 * conn.connection()을 수행할 때, 오류발생에 재수행하는 기능이다.
 */
public class SecureDataSource extends BasicDataSource {
	private static final Logger logger = Logger.getLogger(SecureDataSource.class);
	//KEY NAME
	private static final String KEY_ALIAS      = "CNCKEY";
	//KEYSTORE TYPE
	private static final String KEY_STORE_TYPE   = "JCEKS";
	//KEY TYPE
	private static final String SECURE_TYPE_AES=  "AES";
	//CIPHER MODE
	private static final String MODE_TYPE_ECB = "ECB";
	//CIPHER PADDING TYPE
	private static final String PADDING_TYPE = "PKCS5Padding";

	//KEY STORE
	private String keyStorePath = "config" + File.separator + "cnc.keystore";
	//KEY의 PASSWORD (property keyPassword, set before password)
	private String keyPassword;
	//KEYSTORE FILE의 PASSWORD (property keyStorePassword, set before password)
	private String keyStorePassword;
	//접속시간 경고한계 기본값 50ms
	private int borrowTime = 50;
	private int retryCount = 3;
	private int retryPeriod = 100;

	/**
	 * 암호해독
	 */
	public void setPassword(String password) {
		// The password must be hex text of AES/ECB/PKCS5 ciphertext. On any failure the error is
		// only logged and the parent password is left as it was.
		try{
			//Cipher 생성
			Cipher cipher = Cipher.getInstance(
				SECURE_TYPE_AES + "/" + MODE_TYPE_ECB + "/" + PADDING_TYPE);
			//해독화용 KEY설정
			cipher.init(Cipher.DECRYPT_MODE, loadKeyStore().getKey(KEY_ALIAS, keyPassword.toCharArray()));
			//hex 문자열을 byte[]로 바꾸어 복호화한다
            super.setPassword(new String(cipher.doFinal(ISOUtil.hex2byte(password))));
		}catch(Throwable t){
			logger.error("decoding password error:", t);
		}
	}

	/**
	 * 読み込みkeystore파일
	 */
	private KeyStore loadKeyStore() throws Exception {
		InputStream inputStream = null;
		try {
			//getting KeyStore File
			try{
			    // The file path is tried first; if there is no such file, the same path is looked
			    // up as a class path resource.
			    inputStream = new FileInputStream(keyStorePath);
			}catch(FileNotFoundException snfe){
				//不能取到FILE,就会到RESOURCE的CHECK
			    inputStream = Thread.currentThread().getContextClassLoader().getResourceAsStream(keyStorePath);
			}
			
			KeyStore ks = KeyStore.getInstance(KEY_STORE_TYPE);
			// If neither source exists the stream is null, so KeyStore.load creates an empty store
			// and the key lookup in setPassword finds no key.
			ks.load(inputStream, keyStorePassword.toCharArray());

			return ks;
		} finally {
			if (inputStream != null) inputStream.close();
		}
	}

	/**
	 * KeyStore파일명설정
	 */
	public void setKeyStorePath(String keyStorePath) {
		this.keyStorePath = keyStorePath;
	}

	/**
	 * KeyStore파일의 password설정
	 */
	public void setKeyStorePassword(String keyStorePassword) {
		this.keyStorePassword = keyStorePassword;
	}

	/**
	 * KEY의 password설정
	 */
	public void setKeyPassword(String keyPassword) {
		this.keyPassword = keyPassword;
	}

    @Override
    public Connection getConnection() throws SQLException {
		Connection conn = null;
		long before = 0l;
		long diffTime = 0l;

		//취득시간이 borrowTime(ms)보다 크면 경고를 기록하고,
		//실패하면 retryCount 회까지 retryPeriod(ms) 간격으로 재시도한다.
		for(int i = 0, size = retryCount; (i <= size && conn == null); i++) {
			try {
				before = System.currentTimeMillis();
				conn = super.getConnection();
				diffTime = System.currentTimeMillis() - before;
				// The threshold is inclusive: a borrow that takes exactly 50 ms is already logged.
				if(diffTime >= borrowTime) {
					String s
						= "DBCP borrow connection time: " + diffTime + " ms. "
						+ getUsername();

					//log message 출력
					logger.warn(s);
				}
            } catch (SQLNestedException sqlne) {
            	// The last attempt rethrows instead of waiting again.
            	if(i >= size){
            		throw sqlne;
            	}
                logger.warn("Get connection error:" + diffTime + " ms. retry=" + i, sqlne);
                //临时停一下子
                ISOUtil.sleep(retryPeriod);
			} catch (SQLException sqle) {
            	if(i >= size){
            		throw sqle;
            	}
                logger.warn("Get connection error:" + diffTime + " ms. retry=" + i, sqle);
                //临时停一下子
                ISOUtil.sleep(retryPeriod);
			}
		}

		return conn;
	}
}
