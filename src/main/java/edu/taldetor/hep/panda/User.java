package edu.taldetor.hep.panda;

import java.awt.Color;
import java.io.Serializable;
import java.util.Date;

/**
 * Struct class that holds all info contained in the panda_users_read db view,
 * and a few more.  This object follows the POJO convention.
 */
public class User implements Serializable
{
	/**
	 * Fixed stream version; changing it breaks deserialization of previously stored User objects.
	 */
	private static final long serialVersionUID = 140442297032204881L;

	/** The user ID number */
	public int userID = 0;

	/** The login name */
	public String login;

	/** The first name */
	public String firstName;

	/** The last name */
	public String lastName;

	/** The email address */
	public String email;

	/** The location.. i.e.: Glasgow, Scotland */
	public String location;

	/** Possible future use flags field */
	public int flags = 0;

	/** The user's color (generated automatically and associated with login) */
	public Color color = null;

	/** The timestamp of this user info */
	public Date timestamp = new Date();

	public String toString ()
	{
		return new StringBuffer("[").append(userID).append("] ").append(login)
			.append(":  ").append(name()).append(" l:").append(location).append(" f:").append(flags).toString();
	}

  /** Return first name + last name for display convenience */
  public String name()
  {
    // String.valueOf turns a null first name into "null" instead of throwing; a null last name is
    // appended as "null" too.
    return new StringBuffer(String.valueOf(firstName)).append(" ").append(lastName).toString();
  }

	/** 
	 * Get the color for this user.  Should never be null.
	 */
	public Color getColor ()
	{
		// Computed once and cached, so a later change to login does not change the color.
		if (color == null)
		{
			color = createColor();
		}

		return color;
	}

	/**
	 * Create the color for this user from the login hash, kept within a
	 * readable brightness range.
	 */
	Color createColor ()
	{
		if (login == null) return Color.BLACK;

		// The login hash supplies the RGB bits. The loops push HSB brightness into 0.3..0.95, so
		// the color is never close to white or to black.
		Color col = new Color(login.hashCode());
		while (Color.RGBtoHSB(col.getRed(), col.getGreen(), col.getBlue(), null)[2] > 0.95) col = col.darker();
		while (Color.RGBtoHSB(col.getRed(), col.getGreen(), col.getBlue(), null)[2] < 0.3) col = col.brighter();

		return col;
	}

	/**
	 * Return the user's color as a hex string.
	 */
	public String getColorHex ()
	{
		// getRGB includes the opaque alpha byte, so the hex string has 8 digits; dropping the
		// first two and keeping the last six gives, e.g., ff00a0b0 -> 00a0b0.
		String s = new StringBuffer("000000").append(Integer.toHexString(getColor().getRGB()).substring(2)).toString();
		return s.substring(s.length() - 6);
	}
}
