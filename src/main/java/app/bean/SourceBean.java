/*
 * Holds one source string, which fastjson maps from the key source.
 */
package app.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class SourceBean {

    @JSONField(name = "source")
    public String source;

}
