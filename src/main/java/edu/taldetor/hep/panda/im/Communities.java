/*
 * Serializable record of community names and their type strings as public arrays, both null until
 * filled, plus constants OPEN and NEEDS_CONFIRMATION.
 */
package edu.taldetor.hep.panda.im;

import java.io.Serializable;

/**
 * Datatypes used by Panda-IMessenger
 */

public class Communities implements Serializable {
	private static final long serialVersionUID = 2072268217311768159L;

	public static final int OPEN = 0;
	public static final int NEEDS_CONFIRMATION = 1;

	public String[] types = null;
	public String[] communites = null;
}
