package edu.taldetor.hep.ape;

import java.io.Serializable;

/**
 * The user object Ape publishes for each presence.
 */
public class MyUser implements Serializable {
    private static final long serialVersionUID = 1L;

    public String firstName;
    public String lastName;
    public String email;
}
