/*
 * Holds a banner's title, image URL and schema URL, which Gson maps from the keys title, imgUrl
 * and schemaUrl.
 */
package app.bean;

import com.google.gson.annotations.SerializedName;

public class BannerBean {
    @SerializedName("title")
    public String title;
    @SerializedName("imgUrl")
    public String imageUrl;
    @SerializedName("schemaUrl")
    public String schemaUrl;

    @Override
    public String toString() {
        // Prints the imageUrl field under the JSON key name imgUrl, and prints schemaUrl without
        // quotes.
        return "{" +
                "title='" + title + '\'' +
                ", imgUrl='" + imageUrl + '\'' +
                ", schemaUrl=" + schemaUrl +
                '}';
    }
}
