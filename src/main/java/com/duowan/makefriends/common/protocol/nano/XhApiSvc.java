package com.duowan.makefriends.common.protocol.nano;

/** Messages of the app API service. */
public final class XhApiSvc {
    private XhApiSvc() {
    }

    /** One row of the "me" tab's menu: what it shows, where it routes, and its sub-menus. */
    public static final class MenuItem {
        public long id;
        public String title = "";
        public String url = "";
        public String icon = "";
        public boolean redPoint;
        public String mark = "";
        public MenuItem[] subMenus = new MenuItem[0];

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getIcon() {
            return icon;
        }

        public boolean getRedPoint() {
            return redPoint;
        }

        public String getMark() {
            return mark;
        }
    }
}
