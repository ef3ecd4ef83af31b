/*
 * Turns the site's theme into Android colour ints and applies them to views. reloadTheme caches
 * the store's theme in themeConfig, or an empty theme when there is no site. Each themed getter
 * reads that cached theme on every call, parses a present value with parseColor and otherwise
 * falls back to an app colour resource. The apply methods set backgrounds, typefaces and text
 * colours from those getters, and an optional background image is fetched with Picasso and drawn
 * into a bitmap sized to the view. The many one-line methods near the end only forward
 * screen-specific names to these few getters and appliers.
 */
package io.aida.plato.activities.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

import io.aida.plato.Level;
import io.aida.plato.model.Site;
import io.aida.plato.util.ActionCallback;
import io.aida.plato.util.Dispatcher;
import io.aida.plato.util.FontUtils;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.StringUtils;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class ThemeHelper {

    /**
     * Replaced as a whole by reloadTheme; the getters never modify it, so a theme change on the
     * site shows only after reloadTheme, reset or reload runs.
     */
    private ThemeColors themeConfig;
    private Context context;
    /**
     * Stays null when the one-argument constructor is used, and reloadTheme dereferences it.
     */
    private Level app;

    public ThemeHelper(Context context, Level app) {
        this.context = context;
        this.app = app;
        // Loads the theme at once, so the getters can be called as soon as the constructor
        // returns.
        reloadTheme();
    }

    /**
     * Needs no Level: the theme is built from an empty JSON object and app stays null, so
     * reloadTheme, reset and reload must not be called on an instance made this way.
     */
    public ThemeHelper(Context context) {
        this.context = context;
        themeConfig = new ThemeColors(new JSONObject());
    }

    public void reloadTheme() {
        // The site can be absent, for example before any site data is in the store; that case
        // takes the empty theme below.
        Site site = app.getStore(context).getSite();
        if (site == null) {
            themeConfig = new ThemeColors(new JSONObject());
        } else {
            themeConfig = site.getTheme();
        }
    }

    /**
     * The fixed colours below ignore the site theme. getClearColor and getNoneColor parse the same
     * fully transparent value.
     */
    public int getWhite() {
        return parseColor("#FFFFFF");
    }

    public int getDarkGray() {
        return parseColor("#dd000000");
    }

    public int getGreen() {
        return parseColor("#00CC00");
    }

    public int getFacebookBlue() {
        return parseColor("#3b5998");
    }

    public int getShadowColor() {
        return parseColor("#88000000");
    }

    public int getOverlayColor() {
        return parseColor("#aa000000");
    }

    public int getClearColor() {
        return parseColor("#00000000");
    }

    public int getLightGray() {
        return parseColor("#F1F1F1");
    }

    public int getNoneColor() {
        return parseColor("#00000000");
    }

    // Complementary hue of the given color, shifted alternately by 5 degrees per stripe
    public int[] buildHueShades(int color, int stripeCount) {
        float hsl[] = new float[3];
        // hsl receives hue in degrees, then saturation and lightness; only the hue is kept from
        // the input colour.
        android.support.v4.graphics.ColorUtils.colorToHSL(color, hsl);
        hsl[0] = (hsl[0] +180) % 360;
        int[] colors = new int[stripeCount];
        // Runs from 1 so the first stripe is already offset. Example: red has hue 0, so the
        // complement is 180, and three stripes get hues 175 (i=1, odd, minus 5), 190 (i=2, even,
        // plus 10) and 165 (i=3, odd, minus 15). A stripeCount of 0 returns an empty array.
        for (int i=1; i<=stripeCount; i++) {
            float incr;
            if (i % 2 == 0) {
                incr = hsl[0] + (i * 5);
            } else {
                incr = hsl[0] + (i * -5);
            }
            // The input's saturation and lightness are dropped; every stripe uses a fixed
            // saturation of 0.85 and lightness of 0.5, so the stripes differ only in hue.
            int c = android.support.v4.graphics.ColorUtils.HSLToColor(new float[]{incr, 0.85F, 0.5F });
            colors[i-1] = c;
        }
        // Sorts the packed ARGB ints numerically, so the returned order follows the int values,
        // not the stripe index or the hue.
        Arrays.sort(colors);
        return colors;
    }

    /**
     * Like every themed getter in this class, a non-null theme string is parsed and a null one
     * falls back to the app's colour resource. A theme string that Color.parseColor cannot read
     * throws instead of falling back.
     */
    private int getBackgroundStart() {
        // Start and end of the top-to-bottom page gradient drawn by applyGradientBackground.
        return themeConfig.getBackgroundColor1() != null ? parseColor(themeConfig.getBackgroundColor1()) : context.getResources().getColor(R.color.custom_background1);
    }

    private int getBackgroundEnd() {
        return themeConfig.getBackgroundColor2() != null ? parseColor(themeConfig.getBackgroundColor2()) : context.getResources().getColor(R.color.custom_background2);
    }

    public int getPrimaryDarkColor() {
        return themeConfig.getPrimaryDarkColor() != null ? parseColor(themeConfig.getPrimaryDarkColor()) : context.getResources().getColor(R.color.custom_primary_dark_color);
    }

    public int getPrimaryColor() {
        return themeConfig.getPrimaryColor() != null ? parseColor(themeConfig.getPrimaryColor()) : context.getResources().getColor(R.color.custom_primary_color);
    }

    public int getTabColor() {
        return themeConfig.getTabColor() != null ? parseColor(themeConfig.getTabColor()) : context.getResources().getColor(R.color.custom_tab);
    }

    public int getTabTextColor() {
        return themeConfig.getTextOnTabColor() != null ? parseColor(themeConfig.getTextOnTabColor()) : context.getResources().getColor(R.color.custom_text_on_tab);
    }

    public int getPrimaryTextColor() {
        return themeConfig.getTextOnPrimaryColor() != null ? parseColor(themeConfig.getTextOnPrimaryColor()) : context.getResources().getColor(R.color.custom_text_on_primary);
    }

    /**
     * Accepts colours with or without a leading '#'. Example: "f0a" becomes "#f0a", which
     * expandShortHex turns into "#ff00aa" before parsing. A null argument throws a
     * NullPointerException at startsWith.
     */
    public int parseColor(String color) {
        if (color.startsWith("#")){
            return Color.parseColor(expandShortHex(color));
        } else {
            // The '#' is added before expanding because expandShortHex only recognises the
            // four-character form that starts with '#'.
            return Color.parseColor(expandShortHex("#" + color));
        }
    }

    public String expandShortHex(String color) {
        if (color.length() == 4) {
            // Doubles each of the three digits after the '#': "#abc" becomes "#aabbcc". Strings of
            // any other length, including "#abcd", are returned unchanged.
            return color.substring(0, 1) + color.substring(1, 2) + color.substring(1, 2) + color.substring(2, 3) + color.substring(2, 3) + color.substring(3, 4) + color.substring(3, 4);
        }
        return color;
    }

    public int getSecondaryTextColor() {
        return themeConfig.getTextOnSecondaryColor() != null ? parseColor(themeConfig.getTextOnSecondaryColor()) : context.getResources().getColor(R.color.custom_text_on_secondary);
    }

    public int getSecondaryColor() {
        return themeConfig.getSecondaryColor() != null ? parseColor(themeConfig.getSecondaryColor()) : context.getResources().getColor(R.color.custom_secondary_color);
    }

    public int getBackgroundTextColor() {
        return themeConfig.getTextOnBackgroundColor() != null ? parseColor(themeConfig.getTextOnBackgroundColor()) : context.getResources().getColor(R.color.custom_text_on_bg);
    }

    public int getCardColor() {
        return themeConfig.getCardColor() != null ? parseColor(themeConfig.getCardColor()) : context.getResources().getColor(R.color.custom_card_color);
    }

    public int getCardTextColor() {
        return themeConfig.getTextOnCardColor() != null ? parseColor(themeConfig.getTextOnCardColor()) : context.getResources().getColor(R.color.custom_text_on_card);
    }

    public void applyCardBackground(View view) {
        // Sets a flat colour, which replaces any drawable the view had as its background.
        view.setBackgroundColor(getCardColor());
    }

    /**
     * Background and texts are styled separately, so the view need not contain the text views.
     */
    public void applyCardStyle(View view, List<? extends TextView> textViews) {
        applyCardBackground(view);
        applyCardTextStyle(textViews);
    }

    /**
     * Each text view gets the card colour behind its own text as well as the card text style.
     */
    public void applyCardBackgrounds(List<TextView> views) {
        for(TextView v : views) {
            v.setBackgroundColor(getCardColor());
        }
        applyCardTextStyle(views);
    }

    /**
     * The plain colour set first is immediately replaced by the rounded drawable, which carries
     * the same card fill.
     */
    public void applyBoxStyle(List<TextView> views) {
        for(TextView v : views) {
            v.setBackgroundColor(getCardColor());
            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.RECTANGLE);
            // Eight values give an x and y radius for each of the four corners, so every corner
            // gets an 8 px radius.
            gd.setCornerRadii(new float[]{8,8,8,8,8,8,8,8});
            gd.setColor(getCardColor());
            // The 3 px border uses the card text colour passed through ImageUtils.withAlpha with a
            // factor of 0.3.
            gd.setStroke(3, ImageUtils.withAlpha(getCardTextColor(), 0.3f));
            v.setBackgroundDrawable(gd);
        }
        applyCardTextStyle(views);
    }

    public void applyPrimaryStyle(View view, List<? extends TextView> textViews) {
        applyPrimaryBackground(view);
        applyPrimaryTextStyle(textViews);
    }

    public void applyPrimaryBackground(View view) {
        view.setBackgroundColor(getPrimaryColor());
    }

    public void applyBackgroundStyle(View view, List<? extends TextView> textViews) {
        applyGradientBackground(view);
        applyBackgroundTextStyle(textViews);
    }

    public void applyGradientBackground(final View view) {
        // A gradient from the first to the second background colour; it is set before any image
        // load starts, so it stays in place if the image is missing or never arrives.
        GradientDrawable drawable = new GradientDrawable( GradientDrawable.Orientation.TOP_BOTTOM, new int[] {getBackgroundStart(), getBackgroundEnd()});
        drawable.setCornerRadius(0);
        view.setBackground(drawable);
        // Only a non-empty background image URL starts a load; the image, once ready, replaces the
        // gradient set above.
        if (StringUtils.isNotEmpty(themeConfig.getBackgroundImage())) {
            loadBackgroundImage(view, themeConfig.getBackgroundImage());
        }
    }

    public void loadBackgroundImage(final View view, String imageUrl) {
        // Picasso calls onBitmapLoaded when the image is ready; onBitmapFailed and onPrepareLoad
        // do nothing, so on failure the view keeps its existing background.
        Target target = new Target(){

            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                // A one-element array lets the callback below store its result in a final local
                // that the anonymous class can write.
                final Bitmap[] processed = {null};
                Dispatcher.dispatch(new ActionCallback() {
                    @Override
                    public void run() {
                        // A view that has not been laid out reports a width or height of 0; then
                        // nothing is drawn, processed[0] stays null and the background is left as
                        // it was.
                        if (view.getWidth() > 0 && view.getHeight() > 0) {
                            // The bitmap matches the view's size exactly; pixels the image does
                            // not cover remain transparent, so the gradient is no longer visible
                            // behind them once this bitmap becomes the background.
                            Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

                            float originalWidth = bitmap.getWidth();
                            float originalHeight = bitmap.getHeight();

                            Canvas canvas = new Canvas(b);

                            // Fit to the view's width and center vertically
                            float scale = view.getWidth() / originalWidth;
                            // Example: a 1080x1920 view and a 540x600 image give scale 2,
                            // scaledHeight 1200 and adjustY (1920 - 1200) / 2 = 360, leaving 360
                            // px uncovered above and below. A taller image makes adjustY negative
                            // and crops top and bottom equally.
                            float scaledHeight = originalHeight * scale;
                            float adjustY = (view.getHeight() - scaledHeight) / 2;

                            Matrix m = new Matrix();
                            m.postTranslate(0, adjustY);
                            // preScale after postTranslate still applies the scale first and the
                            // translation second, so adjustY stays in view pixels and is not
                            // itself scaled.
                            m.preScale(scale, scale);

                            Paint paint = new Paint();
                            // Bitmap filtering smooths the image when it is scaled.
                            paint.setFilterBitmap(true);
                            canvas.drawBitmap(bitmap, m, paint);
                            processed[0] = b;
                        }
                    }
                });
                // The background is replaced only if the callback has filled processed[0] by the
                // time dispatch returns; otherwise the view keeps its gradient.
                if (processed[0] != null) {
                    view.setBackground(new BitmapDrawable(context.getResources(), processed[0]));
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }

        };
        // The load runs asynchronously; this method returns before any image is drawn.
        Picasso.with(context).load(imageUrl).into(target);
    }

    public void applyAccentStyle(View view, List<? extends TextView> textViews) {
        applySecondaryBackground(view);
        applySecondaryTextStyle(textViews);
    }

    public void applySecondaryBackground(View view) {
        view.setBackgroundColor(getSecondaryColor());
    }

    /**
     * Inverts the accent pair: the view takes the secondary text colour and the texts take the
     * secondary colour.
     */
    public void applyAccentStyleWithTexts(View view, List<TextView> textViews) {
        view.setBackgroundColor(getSecondaryTextColor());
        for(TextView tv : textViews) {
            tv.setTypeface(getRegularTypeface());
            tv.setTextColor(getSecondaryColor());
            tv.setHintTextColor(getSecondaryColor());
        }
    }

    /**
     * Unlike applyCardTextStyle, the link colour is left unchanged.
     */
    public void applySecondaryTextStyle(List<? extends TextView> textViews) {
        for(TextView tv : textViews) {
            tv.setTypeface(getRegularTypeface());
            tv.setTextColor(getSecondaryTextColor());
            tv.setHintTextColor(getSecondaryTextColor());
        }

    }

    /**
     * Also sets the link colour, so links in card text match the card text colour.
     */
    public void applyCardTextStyle(List<? extends TextView> textViews) {
        for(TextView tv : textViews) {
            tv.setTypeface(getRegularTypeface());
            tv.setTextColor(getCardTextColor());
            tv.setHintTextColor(getCardTextColor());
            tv.setLinkTextColor(getCardTextColor());
        }

    }

    /**
     * Same colours as applyCardTextStyle but with the bold typeface.
     */
    public void applyCardTextStyleBold(List<TextView> textViews) {
        for(TextView tv : textViews) {
            tv.setTypeface(getBoldTypeface());
            tv.setTextColor(getCardTextColor());
            tv.setHintTextColor(getCardTextColor());
            tv.setLinkTextColor(getCardTextColor());
        }

    }

    public void applyPrimaryTextStyle(List<? extends TextView> textViews) {
        for(TextView tv : textViews) {
            tv.setTypeface(getRegularTypeface());
            tv.setTextColor(getPrimaryTextColor());
            tv.setHintTextColor(getPrimaryTextColor());
        }
    }

    /**
     * Both typefaces come from FontUtils using this helper's context.
     */
    protected Typeface getRegularTypeface() {
        return FontUtils.getDefaultTypeface(context);
    }

    protected Typeface getBoldTypeface() {
        return FontUtils.getBoldTypeface(context);
    }

    /**
     * Used for text drawn directly on the page gradient.
     */
    public void applyBackgroundTextStyle(List<? extends TextView> textViews) {
        for(TextView tv : textViews) {
            tv.setTypeface(getRegularTypeface());
            tv.setTextColor(getBackgroundTextColor());
            tv.setHintTextColor(getBackgroundTextColor());
        }
    }

    /**
     * Draws only a 2 px border in the primary colour with no fill colour set, and the text uses
     * that same primary colour.
     */
    public void applyOutlineStyle(TextView textView) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(2.1313622E09F);
        drawable.setStroke(2, getPrimaryColor());
        textView.setBackground(drawable);
        textView.setTypeface(getRegularTypeface());
        textView.setTextColor(getPrimaryColor());
        textView.setHintTextColor(getPrimaryColor());
    }

    /**
     * setBackgroundColor replaces each button's existing background drawable with a flat colour.
     */
    public void applySecondaryButtonStyle(List<? extends Button> buttons) {
        for(Button button : buttons) {
            button.setTypeface(getRegularTypeface());
            button.setTextColor(getSecondaryTextColor());
            button.setBackgroundColor(getSecondaryColor());
        }
    }

    public void applyTabLayoutStyle(TabLayout tabLayout) {
        // Tab text colour and font are applied by FontUtils.styleTabs; the tab background colour
        // from getTabColor is not passed.
        FontUtils.styleTabs(tabLayout, getRegularTypeface(), getTabTextColor());
    }

    /**
     * Returns the cached object itself; getTheme returns the same one.
     */
    public ThemeColors getThemeConfig() {
        return themeConfig;
    }

    /**
     * Same pattern as applySecondaryButtonStyle with the primary pair of colours.
     */
    public void applyPrimaryButtonStyle(List<? extends Button> buttons) {
        for(Button button : buttons) {
            button.setTypeface(getRegularTypeface());
            button.setTextColor(getPrimaryTextColor());
            button.setBackgroundColor(getPrimaryColor());
        }
    }

    // The screens name the theme colours by their use; each use maps onto one site theme colour.

    // Accent: buttons, badges, links and highlights take the secondary colour and its text colour.
    public int getAccentColor() { return getSecondaryColor(); }
    /**
     * Each of these forwards to a getter above and so follows the same theme-or-resource fallback.
     */
    public int accentColor() { return getAccentColor(); }
    public int secondaryColor() { return getSecondaryColor(); }
    public int getActiveWidgetColor() { return getAccentColor(); }
    public int getButtonColor() { return getAccentColor(); }
    public int getHighlightColor() { return getAccentColor(); }
    public int highlightColor() { return getHighlightColor(); }
    public int getLinkColor() { return getAccentColor(); }
    public int getBadgeColor() { return getAccentColor(); }
    public int getRatingColor() { return getAccentColor(); }
    /**
     * Backdrops and sliders use the accent colour as well.
     */
    public int getBackdropColor() { return getAccentColor(); }
    public int getSliderColor() { return getAccentColor(); }
    public int getAccentTextColor() { return getSecondaryTextColor(); }
    public int getButtonIconColor() { return getAccentTextColor(); }
    public int getHighlightTextColor() { return getAccentTextColor(); }
    public int getLabelColor() { return getAccentTextColor(); }
    public int getBadgeTextColor() { return getAccentTextColor(); }

    // A correct answer is marked in green with white text.
    public int getCorrectBadgeColor() { return getGreen(); }
    /**
     * Fixed colours that do not follow the site theme.
     */
    public int getCorrectTextColor() { return getWhite(); }

    // Toolbars and headers take the primary colours, the status bar the dark primary.
    public int getStatusBarColor() { return getPrimaryDarkColor(); }
    public int primaryDarkColor() { return getPrimaryDarkColor(); }
    public int getToolbarColor() { return getPrimaryColor(); }
    public int getHeaderColor() { return getPrimaryColor(); }
    public int primaryColor() { return getPrimaryColor(); }
    public int getToolbarTextColor() { return getPrimaryTextColor(); }
    public int getToolbarIconColor() { return getPrimaryTextColor(); }
    public int getToolbarWidgetColor() { return getPrimaryTextColor(); }
    public int getWidgetColor() { return getPrimaryTextColor(); }

    public int getTabBackgroundColor() { return getTabColor(); }
    /**
     * Indicators take the tab text colour, not the tab background colour.
     */
    public int getTabIndicatorColor() { return getTabTextColor(); }
    public int getIndicatorColor() { return getTabIndicatorColor(); }

    // The page background is the first gradient colour; text and icons on it its text colour.
    public int getBackgroundColor() { return getBackgroundStart(); }
    /**
     * Text and icon colours on the page background both come from getBackgroundTextColor.
     */
    public int getTextColor() { return getBackgroundTextColor(); }
    public int textColor() { return getTextColor(); }
    public int getTitleColor() { return getTextColor(); }
    public int getIconTint() { return getBackgroundTextColor(); }

    // Icons, inputs and dividers sit on cards and take the card text colour.
    public int getIconColor() { return getCardTextColor(); }
    public int iconColor() { return getIconColor(); }
    public int getCloseIconColor() { return getIconColor(); }
    public int getDrawerIconColor() { return getCardTextColor(); }
    public int getForegroundColor() { return getCardTextColor(); }
    public int getInputTextColor() { return getCardTextColor(); }
    /**
     * The card text colour passed through ImageUtils.withAlpha with a factor of 0.1, a fainter
     * version of the box border in applyBoxStyle.
     */
    public int getSeparatorColor() { return ImageUtils.withAlpha(getCardTextColor(), 0.1f); }

    /**
     * The colour a track gives itself, such as "#E91E63".
     */
    public int getTrackColor(String track) {
        // Accepts the same forms as parseColor, such as "E91E63" without '#' or a three-digit
        // short form; a value it cannot parse throws.
        return parseColor(track);
    }

    /**
     * Same result as buildHueShades, including its sorted order.
     */
    public int[] generateShades(int color, int count) { return buildHueShades(color, count); }

    public ThemeColors getTheme() { return themeConfig; }

    /**
     * Both forward to reloadTheme and so need the instance to have been built with a Level.
     */
    public void reset() { reloadTheme(); }
    public void reload() { reloadTheme(); }

    // Page roots take the gradient background.
    public void applyBackground(View view) { applyGradientBackground(view); }
    /**
     * All of these only draw the page gradient and start the background image load; none of them
     * styles text.
     */
    public void styleBackground(View view) { applyGradientBackground(view); }
    public void styleRoot(View view) { applyGradientBackground(view); }
    public void applyRootStyle(View view) { applyGradientBackground(view); }
    public void applyPageBackground(View view) { applyGradientBackground(view); }
    public void setDefaultBackground(View view) { applyGradientBackground(view); }
    public void style(View view) { applyGradientBackground(view); }
    public void applyStyle(View view) { applyGradientBackground(view); }
    public void applyTheme(View view) { applyGradientBackground(view); }
    public void apply(View view) { applyGradientBackground(view); }
    public void applyTo(View view) { applyGradientBackground(view); }

    /**
     * Requires a fragment whose view exists; getView() is null before its view is created or after
     * it is destroyed, and the gradient call then throws on the null view.
     */
    public void apply(Fragment fragment) { applyGradientBackground(fragment.getView()); }
    public void applyTheme(Fragment fragment) { apply(fragment); }
    public void bind(Fragment fragment) { apply(fragment); }

    /**
     * These also style the given texts with the background text colour; the single-argument
     * styleRoot leaves texts untouched.
     */
    public void styleRoot(View view, List<? extends TextView> texts) { applyBackgroundStyle(view, texts); }
    public void applyBackgroundAndLabels(View view, List<? extends TextView> texts) { applyBackgroundStyle(view, texts); }
    public void styleRootWithLabels(View view, List<? extends TextView> texts) { applyBackgroundStyle(view, texts); }
    public void styleBackgroundTexts(View view, List<? extends TextView> texts) { applyBackgroundStyle(view, texts); }
    public void styleOnBackground(View view, List<? extends TextView> texts) { applyBackgroundStyle(view, texts); }
    /**
     * This one-argument styleLabels uses the background text colours, while the two-argument
     * styleLabels below applies card colours.
     */
    public void styleLabels(List<? extends TextView> texts) { applyBackgroundTextStyle(texts); }

    // The image is drawn over the view's background once loaded.
    public void applyImageBackground(View view, String url) { loadBackgroundImage(view, url); }
    public void applyBackgroundImage(View view, String url) { loadBackgroundImage(view, url); }
    public void applyCover(View view, String url) { loadBackgroundImage(view, url); }
    public void setBackgroundImage(View view, String url) { loadBackgroundImage(view, url); }

    // Cards, panels, forms and their texts take the card colours.
    public void styleCard(View view, List<? extends TextView> texts) { applyCardStyle(view, texts); }
    public void styleCardWithLabels(View view, List<? extends TextView> texts) { applyCardStyle(view, texts); }
    public void styleListCard(View view, List<? extends TextView> texts) { applyCardStyle(view, texts); }
    public void styleHeaderCard(View view, List<? extends TextView> texts) { applyCardStyle(view, texts); }
    public void styleProfileCard(View view, List<? extends TextView> texts) { applyCardStyle(view, texts); }
    public void styleSection(View view, List<? extends TextView> texts) { applyCardStyle(view, texts); }
    public void styleField(View view, List<? extends TextView> texts) { applyCardStyle(view, texts); }
    public void styleFields(View view, List<? extends TextView> texts) { applyCardStyle(view, texts); }
    public void styleViews(View view, List<? extends TextView> texts) { applyCardStyle(view, texts); }
    public void styleTextViews(View view, List<? extends TextView> texts) { applyCardStyle(view, texts); }
    /**
     * Card colours apply here, unlike the one-argument styleLabels above.
     */
    public void styleLabels(View view, List<? extends TextView> texts) { applyCardStyle(view, texts); }
    public void styleContainer(View view, List<? extends TextView> texts) { applyCardStyle(view, texts); }
    public void applyStyles(View view, List<? extends TextView> texts) { applyCardStyle(view, texts); }
    public void applyTextStyle(View view, List<? extends TextView> texts) { applyCardStyle(view, texts); }
    public void applyTextStyles(View view, List<? extends TextView> texts) { applyCardStyle(view, texts); }
    public void applyTextColors(View view, List<? extends TextView> texts) { applyCardStyle(view, texts); }
    public void applyDrawerStyle(View view, List<? extends TextView> texts) { applyCardStyle(view, texts); }

    /**
     * These set only the card background colour and leave text alone.
     */
    public void styleCard(View view) { applyCardBackground(view); }
    public void styleCardBackground(View view) { applyCardBackground(view); }
    public void stylePanel(View view) { applyCardBackground(view); }
    public void stylePopup(View view) { applyCardBackground(view); }
    public void styleSurface(View view) { applyCardBackground(view); }
    public void styleView(View view) { applyCardBackground(view); }
    /**
     * The single-argument styleContainer only colours the background; the two-argument one also
     * styles texts.
     */
    public void styleContainer(View view) { applyCardBackground(view); }
    public void styleBottomSheet(View view) { applyCardBackground(view); }
    public void applyContainerStyle(View view) { applyCardBackground(view); }
    public void applyInputContainerStyle(View view) { applyCardBackground(view); }

    /**
     * All of these apply the card text style, including link colour, without touching any
     * background.
     */
    public void applyTextStyle(List<? extends TextView> texts) { applyCardTextStyle(texts); }
    public void applyTextStyles(List<? extends TextView> texts) { applyCardTextStyle(texts); }
    public void applyTextColors(List<? extends TextView> texts) { applyCardTextStyle(texts); }
    public void applyTextColor(List<? extends TextView> texts) { applyCardTextStyle(texts); }
    public void applyTextViews(List<? extends TextView> texts) { applyCardTextStyle(texts); }
    public void applyInputTextStyle(List<? extends TextView> texts) { applyCardTextStyle(texts); }
    public void styleTexts(List<? extends TextView> texts) { applyCardTextStyle(texts); }
    public void styleTextViews(List<? extends TextView> texts) { applyCardTextStyle(texts); }
    public void styleTextFields(List<? extends TextView> texts) { applyCardTextStyle(texts); }
    public void styleTextInputs(List<? extends TextView> texts) { applyCardTextStyle(texts); }
    public void styleInputs(List<? extends TextView> texts) { applyCardTextStyle(texts); }
    public void stylePickers(List<? extends TextView> texts) { applyCardTextStyle(texts); }

    // Toolbars and headers take the primary colours.
    public void styleToolbar(View view, List<? extends TextView> texts) { applyPrimaryStyle(view, texts); }
    public void applyToolbarStyle(View view, List<? extends TextView> texts) { applyPrimaryStyle(view, texts); }
    /**
     * Header methods set only the primary background; styleToolbar and applyToolbarStyle also
     * style texts.
     */
    public void styleHeader(View view) { applyPrimaryBackground(view); }
    public void applyHeader(View view) { applyPrimaryBackground(view); }
    public void applyHeaderStyle(View view) { applyPrimaryBackground(view); }

    // Buttons and badges take the accent colours unless named primary.
    public void styleButton(View view) { applySecondaryBackground(view); }
    public void styleButton(View view, List<? extends TextView> texts) { applyAccentStyle(view, texts); }
    /**
     * The same text view serves as both the background view and the only styled text.
     */
    public void styleBadge(TextView view) { applyAccentStyle(view, Arrays.asList(view)); }
    /**
     * These give buttons the secondary pair; stylePrimaryButtons and styleInfoButtons below use
     * the primary pair.
     */
    public void styleButtons(List<? extends Button> buttons) { applySecondaryButtonStyle(buttons); }
    public void styleSecondaryButtons(List<? extends Button> buttons) { applySecondaryButtonStyle(buttons); }
    public void applyButtonStyle(List<? extends Button> buttons) { applySecondaryButtonStyle(buttons); }
    public void applyButtons(List<? extends Button> buttons) { applySecondaryButtonStyle(buttons); }
    public void stylePrimaryButtons(List<? extends Button> buttons) { applyPrimaryButtonStyle(buttons); }
    public void styleInfoButtons(List<? extends Button> buttons) { applyPrimaryButtonStyle(buttons); }

    /**
     * Buttons for actions that cannot be undone: white text on red, whatever the site theme.
     */
    public void styleDangerButtons(List<? extends Button> buttons) {
        // Font, white text and the fixed red are applied to each button in the list.
        for (Button button : buttons) {
            button.setTypeface(getRegularTypeface());
            button.setTextColor(getWhite());
            button.setBackgroundColor(parseColor("#D32F2F"));
        }
    }

    /**
     * All three forward to applyTabLayoutStyle, so only tab font and text colour change.
     */
    public void applyTabColors(TabLayout tabLayout) { applyTabLayoutStyle(tabLayout); }
    public void applyTabStyle(TabLayout tabLayout) { applyTabLayoutStyle(tabLayout); }
    public void styleTabs(TabLayout tabLayout) { applyTabLayoutStyle(tabLayout); }
}
