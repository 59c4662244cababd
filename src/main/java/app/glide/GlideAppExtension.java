/*
 * Registers a Glide extension so the generated request API offers a typed request for
 * GlideRequestType, whose options tell Glide to decode into that type.
 */
package app.glide;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.annotation.GlideExtension;
import com.bumptech.glide.annotation.GlideType;
import com.bumptech.glide.request.RequestOptions;

import app.glide.model.GlideRequestType;

@GlideExtension
public class GlideAppExtension {

    /**
     * One instance is shared by every such request; lock() makes these options refuse later
     * changes.
     */
    public static final RequestOptions decodeOptions =
            RequestOptions.decodeTypeOf(GlideRequestType.class).lock();

    /**
     * Glide's annotation processor turns this into a request-manager method that yields a
     * RequestBuilder of GlideRequestType with decodeOptions already applied.
     */
    @GlideType(GlideRequestType.class)
    public static RequestBuilder<GlideRequestType> applyDecodeOptions(
            RequestBuilder<GlideRequestType> requestBuilder) {
        return requestBuilder.apply(decodeOptions);
    }
}
