/*
 * Wraps a list of Tag items, and Tag declares no fields.
 */
package app.bean;

import java.util.List;

public class ItemHolder {

    public List<Tag> items ;

    public static class Tag {

    }
}
