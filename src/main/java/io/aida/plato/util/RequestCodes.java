/*
 * Constants passed to startActivityForResult and matched in onActivityResult, to tell which
 * started screen is answering.
 */
package io.aida.plato.util;

/**
 * Request codes for startActivityForResult. All differ, fit in 16 bits (fragments need that) and
 * stay clear of UCrop's 69.
 */
public class RequestCodes {
    /**
     * Several names look alike (TAKE_PHOTO, CAMERA, CAPTURE_PHOTO, IMAGE_CAPTURE) but hold
     * different values, so the code that starts a screen and the code that reads its result must
     * use the same constant.
     */
    public static final int TAKE_PHOTO = 1;
    public static final int CAMERA = 2;
    public static final int CAPTURE_PHOTO = 3;
    public static final int IMAGE_CAPTURE = 4;
    public static final int PICK_IMAGE = 5;
    public static final int GALLERY = 6;
    public static final int PICK_PHOTO = 7;
    public static final int NEW_POST = 8;
    public static final int PLACE_PICKER = 9;
    public static final int PLACE = 10;
    public static final int PLACE_AUTOCOMPLETE = 11;
    public static final int COVER = 12;
    public static final int LOGO = 13;
    public static final int PRODUCT_IMAGE = 14;
    public static final int DOCUMENT = 15;
}
