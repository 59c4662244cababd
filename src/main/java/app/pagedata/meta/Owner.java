package app.pagedata.meta;

/** The owner of a page. */
public class Owner {
}
