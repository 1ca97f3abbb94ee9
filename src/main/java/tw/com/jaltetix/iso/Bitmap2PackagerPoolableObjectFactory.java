/*
 * Supplies Bitmap2Packager instances to a commons-pool pool: each makeObject call builds a new
 * packager. It uses the stored file path when one was given, otherwise the configuration bytes
 * read once at construction.
 */
package tw.com.jaltetix.iso;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;

import org.apache.commons.pool.BasePoolableObjectFactory;

/** Pool factory creating Bitmap2Packager instances
* from a file name, a class path resource or a stream.
*/
public class Bitmap2PackagerPoolableObjectFactory extends BasePoolableObjectFactory {
	private byte[] isoconfig;
	private String filename;
	
	public Bitmap2PackagerPoolableObjectFactory (FileInputStream isoconfig) throws IOException {
		// Reading all bytes here lets each makeObject parse a fresh ByteArrayInputStream over the
		// same data.
		this.isoconfig = isoconfig.readAllBytes();
	}

	public Bitmap2PackagerPoolableObjectFactory(String filename) {
		this.filename = filename;
	}

	public Bitmap2PackagerPoolableObjectFactory(int type, String filename) {
		if (type==1) {
			// Type 1 resolves the name as a class path resource; a missing resource yields a null
			// URL and fails here.
			URL url = Thread.currentThread().getContextClassLoader().getResource(filename);
			this.filename = url.getFile();
		} else {
			this.filename = filename;
		}		
	}	

	public Object makeObject() throws Exception {
		if(this.filename!=null) {
			return new Bitmap2Packager(this.filename);
		} else {
			return new Bitmap2Packager(new ByteArrayInputStream(this.isoconfig));
		}
	}
	
	
	public void destroy() {
		//do nothing
	}		
	
}
