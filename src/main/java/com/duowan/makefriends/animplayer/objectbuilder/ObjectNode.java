package com.duowan.makefriends.animplayer.objectbuilder;

/**
 * A node that ObjectBuilder builds from an XML tag: it creates its child nodes by tag, takes them
 * in, and receives each XML attribute of its tag.
 */
public interface ObjectNode {
    ObjectNode createChildNode(String type);

    void addNode(ObjectNode node);

    /** The default value (such as a listener instance) that the attribute key stands for, or null. */
    Object getAttributeValueInstance(String key);

    /** The type of value the attribute key takes. */
    Class getAttributeValueType(String key);

    void setAttribute(String key, Object value);
}
