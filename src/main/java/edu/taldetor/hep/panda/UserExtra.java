package edu.taldetor.hep.panda;

import java.io.Serializable;
import java.util.Date;

/**
 * A struct class that holds "extra" user data that is not in the panda_user
 * table.  This object follows the POJO convention-- it only contains
 * persistent data--there are no business layer methods.
 */
public class UserExtra implements Serializable
{
	/**
	 * Fixed stream version; changing it breaks deserialization of previously stored UserExtra
	 * objects.
	 */
	private static final long serialVersionUID = -6093771706202696122L;

	/** The user ID number */
	public int userID = 0;

	/** The last time the user logged in */
	public Date lastTimeLogged;

	/** Thedate that the user registered */
	public Date registrationDate;

	/** The phone number */
	public String phone;

	/** The home page URL */
	public String homePage;

	/** i.e.: "some street,\n some city, CA,  91107-9999, \n United States.", */
	public String address;

	/** en / de / it .. */
	public String language;

	/** True iff the user confirmed his/her email address */
	public boolean emailConfirmed;

	/** True iff this user is disbled */
	public boolean disabled;

	/**
	 * Only the ID is set; strings and dates stay null and flags false.
	 */
	public UserExtra (int userID)
	{
		this.userID = userID;
	}

	public String toString ()
	{
		// Null fields print as "null".
		return new StringBuffer("[").append(userID).append("]  p:").append(phone)
			.append("  h:").append(homePage).append(" a:[").append(address)
			.append("] l:").append(language).append(" e:").append(emailConfirmed)
			.append(" d:").append(disabled).toString();
	}
}
