package edu.taldetor.hep.panda;

import java.io.Serializable;
import java.util.Date;

/**
 * Class that represents the persistent data that can be stored for
 * a meeting.  This object follows the POJO convention
 */
public class Meeting implements Serializable
{
	/**
	 * Fixed stream version; changing it makes previously serialized Meeting objects fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -6725382122007827613L;
	
	/** The meeting ID from the panda_meeting table */
	public int ID;
	
	/** Flag indicating whether this is an "ad-hoc" meeting */
	public boolean adHoc = false;

	/** The PandaVR that this meeting runs in */
	public int pandaVRID;

	/** The community that this meeting is in (0 if none) */
	public int communityID;

	/** The name of the community the user belongs to (NULL if none) */
	public String community;
	
	/** Icon ID from panda_icon. NULL for none. */
	public int iconID;

	/** Icon path name in vwb table panda_icon, field item. */
	public String icon;

	/** The name of the background image if there is one (null if none) */
	public String bgImage;

	/** Title/subject of the meeting */
	public String title;

	/** Description of the meeting */
	public String description;

	/** Start date/time */
	public Date start;

	/** End date/time (approx) */
	public Date end;

	/** Password hash (null is none required) */
	public String passwordHash;

	/** Owner, or creator of the meeting */
	public int owner;

	/** Allowed users (mutually exclusive with password) */
	public int[] allowedIDs;

	/** Moderators/presenters of the meeting.  The owner should be here too,
	 *  but is not required. */
	public int[] moderators;

	/** Number of attendees (current count or last known count) */
	public int attendees;

	/**
	 * Constructor
	 * @param ID
	 */
	public Meeting (int ID)
	{
		// Only the ID is set; every other field is empty, zero or null, and adHoc keeps its false
		// initializer.
		this.ID = ID;
		pandaVRID = 0;
		communityID = 0;
		community = null;
		iconID = 0;
		icon = null;
		bgImage = null;
		title = null;
		description = null;
		start = null;
		end = null;
		passwordHash = null;
		owner = 0;
		allowedIDs = null;
		moderators = null;
		attendees = 0;
	}
	
  /**
   * The contructor
   * @param ID
   * @param pandaVRID
   * @param communityID
   * @param community
   * @param iconID
   * @param title
   * @param description
   * @param start
   * @param end
   * @param passwordHash
   * @param owner
   * @param allowedIDs
   * @param moderators
   */
  public Meeting (int ID, int pandaVRID, int communityID, String community, int iconID, String title, String description, Date start, Date end, String passwordHash, int owner, int[] allowedIDs, int[] moderators)
  {
    // This constructor leaves icon and bgImage null. The arrays are stored by reference, so later
    // changes by the caller show up here.
    this.ID = ID;
    this.pandaVRID = pandaVRID;
    this.communityID = communityID;
    this.community = community;
    this.iconID = iconID;
		this.title = title;
		this.description = description;
		this.start = start;
		this.end = end;
		this.passwordHash = passwordHash;
		this.owner = owner;
		this.allowedIDs = allowedIDs;
		this.moderators = moderators;
		attendees = 0;
  }

  /**
   * The contructor
   * @param title
   * @param description
   * @param passwordHash
   * @param owner
   */
  public Meeting(String title, String description, String passwordHash, int owner)
  {
    // ID starts at 0; only title, description, password hash and owner are taken from the caller.
    ID = 0;
    pandaVRID = 0;
    communityID = 0;
    community = null;
    iconID = 0;
    icon = null;
    bgImage = null;
    this.title = title;
    this.description = description;
    start = null;
    end = null;
    this.passwordHash = passwordHash;
    this.owner = owner;
    allowedIDs = null;
    moderators = null;
    attendees = 0;
  }  
  
  public String toString()
  {
    // Prints icon rather than iconID; null fields appear as "null".
    String adHocStr =  adHoc ? " - Ad Hoc" : "";
    return new StringBuffer("[").append(ID).append(" ").append(pandaVRID)
      .append("] ").append("Owner: ").append(owner).append(" ")
      .append(communityID).append(":").append(icon).append(":").append(title).append(" {").append(attendees).append("} ")
      .append(start).append("-").append(end).append(adHocStr).toString();
  }

  /**
   * Return true iff userID is allowed to attend this meeting.
   * @param userID
   * @return boolean
   */
  public boolean isAllowed (int userID)
  {
    // A null list means nobody is allowed. The owner gets no implicit access here, unlike in
    // isModerator.
    if (allowedIDs == null) return false;

    for (int i = 0; i < allowedIDs.length; i++)
    {
      if (allowedIDs[i] == userID) return true;
    }

    return false;
  }

  /**
   * Return true iff userID is one of the meeting presenters.
   * @param userID
   * @return boolean
   */
  public boolean isModerator (int userID)
  {
    // The owner always counts as a moderator, even when absent from the array.
    if (owner == userID) return true;

    if (moderators == null) return false;

    for (int i = 0; i < moderators.length; i++)
    {
      if (moderators[i] == userID) return true;
    }

    return false;
  }

  /**
   * Add the specified user to the list of authorized users.  Does nothing if it's
   * already allowed.
   * @param userID
   */
  public void allowUser (int userID)
  {
    // Duplicates are ignored. The array grows by exactly one and keeps its order, e.g. [4,7] plus
    // 9 gives [4,7,9].
    if (isAllowed(userID)) return;

    int len = (allowedIDs == null) ? 1 : allowedIDs.length + 1;
    int[] newIDs = new int[len];
    if (len > 1) System.arraycopy(allowedIDs, 0, newIDs, 0, allowedIDs.length);
    newIDs[len - 1] = userID;
    allowedIDs = newIDs;
  }

  /**
   * Remove the specified user from the list of authorized users.  Does nothing
   * if not allowed. Don't remove the owner!
   * @param userID
   */
  public void disallowUser (int userID)
  {
    // Removing the last remaining ID sets the list back to null rather than leaving an empty
    // array.
    if (allowedIDs == null) return;
    if (!isAllowed(userID)) return;
    if (allowedIDs.length == 1)
    {
      allowedIDs = null;
      return;
    }

    // Expects userID to appear once, so the result is exactly one shorter; the remaining IDs keep
    // their order.
    int[] newIDs = new int[allowedIDs.length - 1];
    int n = 0;
    for (int i = 0; i < allowedIDs.length; i++)
    {
      if (allowedIDs[i] == userID) continue;
      newIDs[n++] = allowedIDs[i];
    }

    allowedIDs = newIDs;
  }

  /**
   * Add the specified user to the list of moderators.  Does nothing if it's
   * already a moderator.
   * @param userID
   */
  public void addModerator (int userID)
  {
    // Adding the owner does nothing, because isModerator already returns true for the owner.
    if (isModerator(userID)) return;

    int len = (moderators == null) ? 1 : moderators.length + 1;
    int[] newIDs = new int[len];
    if (len > 1) System.arraycopy(moderators, 0, newIDs, 0, moderators.length);
    newIDs[len - 1] = userID;
    moderators = newIDs;
  }

  /**
   * Remove the specified user from the list of moderators.  Does nothing
   * if not a moderator. NOTE: should not remove the owner!
   * @param userID
   */
  public void removeModerator (int userID)
  {
    // Only the array is searched, so removing an owner who is not listed changes nothing, and
    // isModerator still returns true for the owner.
    if (moderators == null) return;

    // only remove users actually present in the moderators list
    boolean found = false;
    for (int i = 0; i < moderators.length; i++)
    {
      if (moderators[i] == userID) found = true;
    }
    if (!found) return;

    // As in disallowUser, an emptied list becomes null.
    if (moderators.length == 1)
    {
      moderators = null;
      return;
    }

    int[] newIDs = new int[moderators.length - 1];
    int n = 0;
    for (int i = 0; i < moderators.length; i++)
    {
      if (moderators[i] == userID) continue;
      newIDs[n++] = moderators[i];
    }

    moderators = newIDs;
  }

  /**
   * Field by field comparison with another meeting
   * @param other
   * @return boolean
   */
  public boolean equals (Meeting other)
  {
    // This overloads rather than overrides Object.equals, so collections still compare by
    // identity. adHoc is not compared, and a null argument throws NullPointerException.
    if (other.ID != this.ID) return false;
    if (other.pandaVRID != this.pandaVRID) return false;
    if (other.owner != this.owner) return false;
    if (other.communityID != this.communityID) return false;
    if (!eq(other.community, this.community)) return false;
    if (other.iconID != this.iconID) return false;
    if (!eq(other.icon, this.icon)) return false;
    if (!eq(other.bgImage, this.bgImage)) return false;
    if (!eq(other.title, this.title)) return false;
    if (!eq(other.description, this.description)) return false;
    if (!eq(other.passwordHash, this.passwordHash)) return false;
    if (!eqd(other.start, this.start)) return false;
    if (!eqd(other.end, this.end)) return false;
    // ID arrays are compared ignoring order, e.g. [1,2] equals [2,1].
    if (!eqi(other.allowedIDs, this.allowedIDs)) return false;
    if (!eqi(other.moderators, this.moderators)) return false;
    if (other.attendees != this.attendees) return false;

    return true;
  }

  /**
   * String equivalence compare
   * @param str1
   * @param str2
   * @return boolean
   */
  static boolean eq (String str1, String str2)
  {
    // Two nulls are equal; null never equals a non-null string.
    if (str1 == null && str2 == null) return true;
    if ((str1 != null) && (str2 == null)) return false;
    if ((str1 == null) && (str2 != null)) return false;
    return str1.equals(str2);
  }

  /**
   * Date equivalence compare
   * @param date1
   * @param date2
   * @return boolean
   */
  static boolean eqd (Date date1, Date date2)
  {
    if (date1 == null && date2 == null) return true;
    if ((date1 != null) && (date2 == null)) return false;
    if ((date1 == null) && (date2 != null)) return false;
    return date1.equals(date2);
  }

  /**
   * Integer array equivalence compare
   * @param arr1
   * @param arr2
   * @return boolean
   */
  static boolean eqi (int[] arr1, int[] arr2)
  {
    if (arr1 == null && arr2 == null) return true;
    if ((arr1 != null) && (arr2 == null)) return false;
    if ((arr1 == null) && (arr2 != null)) return false;
    // Lengths must match, and every element of arr1 must occur somewhere in arr2; positions are
    // not compared.
    if (arr1.length != arr2.length) return false;
    for (int j = 0; j < arr1.length; j++)
    {
      boolean gotOne = false;
      for (int i = 0; i < arr2.length; i++)
      {
        if (arr1[j] == arr2[i])
        {
          gotOne = true;
          break;
        }
      }
      if (!gotOne) return false;
    }
    return true;
  }

}
