package com.duowan.makefriends.animplayer.objectbuilder;

import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import base.log.Logger;

/**
 * Builds hierarchical objects from an XML description file.
 * Nodes are created by the parent node, by {@link #createNode(String)},
 * or by the given delegate, in that order.
 */
public class ObjectBuilder {

    public interface OnCreateChildNode {
        ObjectNode createChildNode(final String type);
    }

    public ObjectBuilder() {
    }

    /**
     * Creates a node for the given tag. Returns null by default.
     * @return object created
     */
    public ObjectNode createNode(String type) {
        return null;
    }

    /**
     * parse the nodes in the xml file.
     * @param p xml pull parser.
     * @return Object created.
     */
    public Object parseNodes(ObjectNode parent, XmlPullParser p, OnCreateChildNode delegate) throws XmlPullParserException,IOException {
        // parentDepth is the depth of tags that become children of parent. At the top level the
        // parser starts at depth 0, before the root, so the increment makes the root element's
        // depth 1 the level handled here.
        int eventType = p.getEventType();
        ObjectNode objChild = null; // object currently under construction
        int parentDepth = p.getDepth();
        if( parent==null )
            parentDepth++;

        while( eventType!=XmlPullParser.END_DOCUMENT ) {
            if(eventType == XmlPullParser.START_TAG) {
                int depth = p.getDepth();
                if( depth>parentDepth ) {
                    // A deeper tag belongs to the node created last at this level. The nested call
                    // returns at the first start tag shallower than its own level and leaves the
                    // parser on that tag, so it is handled below without calling next.
                    parseNodes(objChild, p, delegate);
                    depth = p.getDepth(); // depth may be changed
                }

                if( depth==parentDepth ) {
                    String tag = p.getName();

                    // Creation order is the parent, then createNode, then the delegate, and the
                    // first non-null result wins.
                    if( parent!=null )
                        objChild = parent.createChildNode(tag);
                    if( objChild==null )
                        objChild = createNode(tag);
                    if (objChild == null && delegate != null)
                        objChild = delegate.createChildNode(tag);
                    // An unknown tag stops the whole parse here and returns the nodes built so
                    // far.
                    if( objChild==null )
                        return parent;

                    for (int i=0; i<p.getAttributeCount(); i++) {
                        String name = p.getAttributeName(i);
                        String value = p.getAttributeValue(i);
                        applyAttribute(objChild, name, value);
                    }

                    if( parent!=null )
                        parent.addNode(objChild);

                } else if( depth<parentDepth ) {
                    // At the top level this returns the last root-level node; otherwise it returns
                    // the parent itself.
                    return (parent==null)? objChild : parent;
                }
            }
            eventType = p.next();
        }

        return (parent==null)? objChild : parent;
    }

    public void applyAttribute(ObjectNode obj, String name, String value) {
        obj.setAttribute(name, value);
    }

    /**
     * Parse the characters of xml description file.
     * @param is inputstream
     * @return created object.
     */
    public Object parseStream(InputStream is, OnCreateChildNode delegate) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            return parseNodes(null, parser, delegate);
        } catch (Exception ex) {
            Logger.error("ObjectBuilder", "->createObject " + ex);
            return null;
        }
    }

    /**
     * Load the object from a description file.
     *
     * @param filename  file path to parse.
     * @return An object, or null if the file does not exist or cannot be parsed.
     */
    public Object loadFromFile(String filename, OnCreateChildNode delegate) {
        File file = new File(filename);
        if( !file.exists() || !file.isFile() )
            return null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            return parseStream(fis, delegate);
        } catch (FileNotFoundException e) {
            Logger.error("ObjectBuilder", "->createObject " + e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    Logger.error("ObjectBuilder", "->createObject " + e);
                }
            }
        }
        return null;
    }
}
