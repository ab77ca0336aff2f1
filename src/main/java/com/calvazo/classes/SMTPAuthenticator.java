package com.calvazo.classes;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * Supplies the user name and password that it was given for every authentication request; the
 * app itself holds no mail account.
 */
class SMTPAuthenticator extends Authenticator {

    private final String user;
    private final String password;

    SMTPAuthenticator(String user, String password) {
        this.user = user;
        this.password = password;
    }

    public PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(user, password);
    }
}
