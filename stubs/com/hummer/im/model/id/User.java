// Stand-in for the IM SDK's user identity.
package com.hummer.im.model.id;

public class User extends Identity {
    public User(long id) {
        super(id);
    }
}
