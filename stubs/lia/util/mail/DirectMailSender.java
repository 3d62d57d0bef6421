/*
 * Stand-in for the monitoring service that loads Ape (a module) and ApeTrigger (a filter): the
 * service itself is an outside program. Only the members that Ape and ApeTrigger call are here.
 */
package lia.util.mail;

/**
 * Sends no mail: prints each message it would send, once per recipient, skipping null recipients.
 */
public class DirectMailSender {

    private static final DirectMailSender instance = new DirectMailSender();

    public static DirectMailSender getInstance() {
        return instance;
    }

    public void sendMessage(String from, String[] to, String subject, String msg) {
        for (int i = 0; i < to.length; i++) {
            if (to[i] == null) continue;
            System.out.println("MAIL from " + from + " to " + to[i] + "\nSubject: " + subject + "\n" + msg);
        }
    }
}
