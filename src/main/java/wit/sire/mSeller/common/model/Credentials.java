/*
 * Mutable holder for a username and password, read and written only through its getters and
 * setters.
 */
package wit.sire.mSeller.common.model;

public class Credentials {
	private String username;
	private String password;

	public String getUsername() {
		return this.username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return this.password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
