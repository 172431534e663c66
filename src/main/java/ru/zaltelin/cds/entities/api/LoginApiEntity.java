/*
 * Login credentials whose client type defaults to "android" unless reassigned.
 */
package ru.zaltelin.cds.entities.api;

public class LoginApiEntity {
    public String login;
    public String password;
    public String type = "android";
}
