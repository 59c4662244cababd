package com.duowan.makefriends.main.data;

import java.util.ArrayList;
import java.util.List;

/** The home banners the server lists. */
public class BannerData {
    public List<Banner> bannerList12 = new ArrayList<>();

    /** One banner: its picture and the uri a tap opens. */
    public static class Banner {
        public String imageUrl;
        public String uri;
    }
}
