package app.pagedata.meta;

/** A page's settings. */
public class PageConfig {
}
