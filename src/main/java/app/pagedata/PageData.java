/*
 * Plain data holder for a page: its title, tags, owner, URL, start and end times, name, image,
 * enabled flag and configuration.
 */
package app.pagedata;

import java.util.List;

import app.pagedata.meta.Owner;
import app.pagedata.meta.PageConfig;

public class PageData {
    public String title;
    public List<String> tags;
    public Owner owner;

    public String url;

    public long startTime;
    public String name;
    public long endTime;
    public String imageUrl;
    public boolean enabled;

    public PageConfig config;
}
