// Stand-in for com.theartofdev.edmodo.cropper.CropImageView (android-image-cropper, not served
// here): the app only names its option enums, given to CropImage.ActivityBuilder.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {

    private CropImageView() {
    }

    /** Guidelines over the crop window; there is no crop window here, so it changes nothing. */
    public enum Guidelines {
        /**
         * Only ON here; the library also has OFF and ON_TOUCH.
         */
        ON
    }

    /** Shape of the crop: OVAL makes the outside of the oval transparent (PNG output). */
    public enum CropShape {
        RECTANGLE,
        OVAL
    }
}
