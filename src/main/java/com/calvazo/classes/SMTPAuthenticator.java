package com.calvazo.classes;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * Supplies the same fixed user name and password for every authentication request.
 */
class SMTPAuthenticator extends Authenticator {

    public PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication("mailer@mail.example", "SMTP_PASSWORD");
    }
}
