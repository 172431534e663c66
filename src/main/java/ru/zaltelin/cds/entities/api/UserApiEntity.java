/*
 * User id with password and its repeat, phone, name and avatar strings.
 */
package ru.zaltelin.cds.entities.api;

public class UserApiEntity {
    public int id;
    public String password;
    public String repeat_password;
    public String phone;
    public String fullName;
    public String avatar;
    public String avatarName;
}
