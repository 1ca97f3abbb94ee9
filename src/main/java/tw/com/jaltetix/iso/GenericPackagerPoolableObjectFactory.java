/*
 * Supplies plain GenericPackager instances to a commons-pool pool, building a new one on each
 * makeObject call. It uses the stored file path when set, otherwise the configuration bytes
 * captured from the stream at construction.
 */
package tw.com.jaltetix.iso;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;

import org.apache.commons.pool.BasePoolableObjectFactory;
import org.jpos.iso.packager.GenericPackager;

public class GenericPackagerPoolableObjectFactory extends
		BasePoolableObjectFactory {
	private byte[] isoconfig;
	private String filename;
	
	public GenericPackagerPoolableObjectFactory (FileInputStream isoconfig) throws IOException {
		// The stream is read fully once, so every pooled packager is built from identical bytes.
		this.isoconfig = isoconfig.readAllBytes();
	}

	public GenericPackagerPoolableObjectFactory(String filename) {
		this.filename = filename;
	}

	public GenericPackagerPoolableObjectFactory(int type, String filename) {
		if (type==1) {
			// Type 1 looks the name up on the context class loader and keeps the resource's file
			// path; any other type uses the name as given.
			URL url = Thread.currentThread().getContextClassLoader().getResource(filename);
			this.filename = url.getFile();
		} else {
			this.filename = filename;
		}		
	}	

	public Object makeObject() throws Exception {
		if(this.filename!=null) {
			return new GenericPackager(this.filename);
		} else {
			return new GenericPackager(new ByteArrayInputStream(this.isoconfig));
		}
	}
	
	
	public void destroy() {
		//do nothing
	}		


}
