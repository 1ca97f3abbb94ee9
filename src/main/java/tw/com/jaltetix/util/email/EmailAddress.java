/*
 * Holds a display name and an address, both starting as empty strings, and prints them as name
 * <email>.
 */
package tw.com.jaltetix.util.email;

/**
 * 郵件地址: 名稱與 email
 *
 */
public class EmailAddress {
	private String name = "";
	private String email = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String toString() {
		// With neither value set, this gives " <>".
		return name + " <" + email + ">";
	}
}
