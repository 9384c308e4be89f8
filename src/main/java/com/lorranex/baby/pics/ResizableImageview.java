/*
 * A movable, resizable sticker: a RelativeLayout holding the image plus a border and three corner
 * handles (flip at top right, delete at top left, scale at bottom right). Body touches go to a
 * StickerTouchListener installed by setTouchEnabled, whose callbacks arrive in onTouchDown,
 * onTouchMove and onTouchUp and are relayed to the optional StickerListener. The scale handle
 * resizes the view through its own listener by editing layout params. Saved state flows through
 * ComponentInfo: setComponentInfo applies one, applyRatio rescales it, and getComponentInfo
 * snapshots the live view. init(), run by every constructor, must finish first because it creates
 * the children and animations the other methods use.
 */
package com.lorranex.baby.pics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

public class ResizableImageview extends RelativeLayout implements StickerTouchListener.TouchCallbackListener {
    /**
     * Despite the names, these hold the raw screen point where a scale drag began, not the view's
     * center; every move is measured from here.
     */
    public int centerX;
    public int centerY;
    /**
     * Handle edge length, 25 dp. A scale drag must also exceed this before width or height change.
     */
    public int iconSize;
    public ComponentInfo info;
    public Animation scaleAnim, zoomInAnim, zoomOutAnim;
    /**
     * opacity is a percentage from 0 to 100; setOpacity turns it into alpha.
     */
    public int imgColor, opacity = 100, viewWidth, viewHeight;
    public String currentLanguage, drawableId;
    /**
     * flipRotation is the image's Y rotation from ComponentInfo: -180 shows it mirrored, 0
     * unmirrored.
     */
    public float flipRotation, rotation;
    public boolean flipEnabled = true;
    public boolean borderVisible = false;
    public ImageView imageView;
    public ImageView borderView, deleteIcon, scaleIcon, flipIcon;
    public Context context;
    public StickerListener listener = null;
    /**
     * This sticker's own lock state, set by setComponentInfo, setUnlocked or setTouchEnabled.
     */
    public int unlocked = 1;
    /**
     * Layout-param margins and size mirrored into fields. getComponentInfo reports stickerWidth
     * and stickerHeight from here. These are refreshed on scale UP, in setComponentInfo and in
     * applyRatio.
     */
    public int marginLeft, marginTop, startWidth, startHeight, parentWidth, parentHeight, stickerWidth, stickerHeight;

    /**
     * The onScale methods come from the scale handle's down, move and up. The onTouch methods are
     * relayed from the body's touch listener. onRemoved follows the delete animation.
     */
    public interface StickerListener {
        void onRemoved();

        void onScaleDown(View obj);

        void onScaleMove(View obj);

        void onScaleUp(View obj);

        void onTouchDown(View obj);

        void onTouchMove(View obj);

        void onTouchUp(View obj);
    }

    /**
     * On the scale handle, DOWN records the anchor and starting sizes, MOVE derives the new size
     * from that anchor, and UP copies the result into the fields. Returning true keeps MOVE and UP
     * coming after DOWN.
     */
    public OnTouchListener scaleTouchListener = new OnTouchListener() {
        @Override
        @SuppressLint("NewApi")
        public boolean onTouch(View view, MotionEvent motionEvent) {
            int rawX = (int) motionEvent.getRawX();
            int rawY = (int) motionEvent.getRawY();
            LayoutParams layoutParams = (LayoutParams) ResizableImageview.this.getLayoutParams();
            int action = motionEvent.getAction();
            if (action != MotionEvent.ACTION_DOWN) {
                if (action != MotionEvent.ACTION_UP) {
                    if (action == MotionEvent.ACTION_MOVE) {
                        ResizableImageview.this.viewWidth = ResizableImageview.this.getWidth();
                        ResizableImageview.this.viewHeight = ResizableImageview.this.getHeight();
                        if (ResizableImageview.this.listener != null) {
                            ResizableImageview.this.listener.onScaleMove(ResizableImageview.this);
                        }
                        // Angle of the drag vector; atan2 gives (-180, 180], which is shifted into
                        // [0, 360).
                        float degrees = (float) Math.toDegrees(Math.atan2(rawY - ResizableImageview.this.centerY, rawX - ResizableImageview.this.centerX));
                        if (degrees < 0.0f) {
                            degrees += 360.0f;
                        }
                        // angle of the drag relative to the view's own rotation
                        double angle = degrees - ResizableImageview.this.getRotation();
                        // Length of the drag vector. It is split below into components along the
                        // view's rotated axes.
                        double distance = Math.sqrt(((ResizableImageview.this.centerX - rawX) * (ResizableImageview.this.centerX - rawX)) + ((ResizableImageview.this.centerY - rawY) * (ResizableImageview.this.centerY - rawY)));
                        int cos = (int) (Math.cos(Math.toRadians(angle)) * distance);
                        int sin = (int) (Math.sin(Math.toRadians(angle)) * distance);
                        // Each component counts twice. At rotation 0, a drag 30 px right and 10 px
                        // down gives angle 18.4° and distance 31.6, so cos and sin are about 30
                        // and 10. Width then grows by about 60 and height by about 20; dragging
                        // left or up shrinks the sticker instead.
                        int newWidth = ResizableImageview.this.startWidth + (cos * 2);
                        int newHeight = (sin * 2) + ResizableImageview.this.startHeight;
                        // A size at or below iconSize is ignored and the last accepted size stays,
                        // so the sticker cannot shrink to the handle's size.
                        if (newWidth > ResizableImageview.this.iconSize) {
                            layoutParams.width = newWidth;
                            if (newWidth > ResizableImageview.this.parentWidth) {
                                // A width beyond the parent pulls the left margin negative; a
                                // parent of 1000 and a width of 1200 give leftMargin -200.
                                layoutParams.leftMargin = ResizableImageview.this.parentWidth - newWidth;
                            }
                        }
                        if (newHeight > ResizableImageview.this.iconSize) {
                            layoutParams.height = newHeight;
                            if (newHeight > ResizableImageview.this.parentHeight) {
                                layoutParams.topMargin = ResizableImageview.this.parentHeight - newHeight;
                            }
                        }
                        ResizableImageview.this.setLayoutParams(layoutParams);
                        ResizableImageview.this.performLongClick();
                    }
                } else {
                    // Saves the final size and margins, so getComponentInfo and the listener see
                    // the resized sticker.
                    ResizableImageview.this.stickerWidth = ResizableImageview.this.getLayoutParams().width;
                    ResizableImageview.this.stickerHeight = ResizableImageview.this.getLayoutParams().height;
                    ResizableImageview.this.marginLeft = ((LayoutParams) ResizableImageview.this.getLayoutParams()).leftMargin;
                    ResizableImageview.this.marginTop = ((LayoutParams) ResizableImageview.this.getLayoutParams()).topMargin;
                    if (ResizableImageview.this.listener != null) {
                        ResizableImageview.this.listener.onScaleUp(ResizableImageview.this);
                    }
                }
            } else {
                if (ResizableImageview.this.listener != null) {
                    ResizableImageview.this.listener.onScaleDown(ResizableImageview.this);
                }
                ResizableImageview.this.invalidate();
                // Anchor and starting size for this drag. Every MOVE is measured against them, not
                // against the previous MOVE.
                ResizableImageview.this.centerX = rawX;
                ResizableImageview.this.centerY = rawY;
                ResizableImageview.this.startWidth = ResizableImageview.this.getWidth();
                ResizableImageview.this.startHeight = ResizableImageview.this.getHeight();
                // The parent is cast to RelativeLayout, so the sticker must sit directly inside
                // one.
                ResizableImageview.this.parentWidth = ((RelativeLayout) ResizableImageview.this.getParent()).getWidth();
                ResizableImageview.this.parentHeight = ((RelativeLayout) ResizableImageview.this.getParent()).getHeight();
                int[] location = new int[2];
                ResizableImageview.this.getLocationOnScreen(location);
                ResizableImageview.this.marginLeft = layoutParams.leftMargin;
                ResizableImageview.this.marginTop = layoutParams.topMargin;
            }
            return true;
        }
    };
    public float lastTouchX = -1.0f, lastTouchY = -1.0f;

    /**
     * These three callbacks come from the StickerTouchListener installed by setTouchEnabled and
     * are forwarded unchanged; with no StickerListener they do nothing.
     */
    @Override
    public void onTouchDown(View view) {
        if (this.listener != null) {
            this.listener.onTouchDown(view);
        }
    }

    @Override
    public void onTouchUp(View view) {
        if (this.listener != null) {
            this.listener.onTouchUp(view);
        }
    }

    @Override
    public void onTouchMove(View view) {
        if (this.listener != null) {
            this.listener.onTouchMove(view);
        }
    }

    /**
     * Uses the system display density and ignores ctx. The result is truncated: 25 dp at density
     * 2.75 gives 68 px.
     */
    public int dpToPx(Context ctx, int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Nudges shift the translation by one pixel and leave the margins alone. getComponentInfo
     * reads getX and getY, so a nudge is saved.
     */
    public void moveUp() {
        setY(getY() - 1.0f);
    }

    public void moveDown() {
        setY(getY() + 1.0f);
    }

    public void moveLeft() {
        setX(getX() - 1.0f);
    }

    public void moveRight() {
        setX(getX() + 1.0f);
    }

    public ResizableImageview(Context ctx) {
        super(ctx);
        init(ctx);
    }

    public ResizableImageview(Context ctx, AttributeSet set) {
        super(ctx, set);
        init(ctx);
    }

    public ResizableImageview(Context ctx, AttributeSet set, int defStyleAttr) {
        super(ctx, set, defStyleAttr);
        init(ctx);
    }

    /**
     * Returns this for chaining. null removes the listener, and every relay checks for null.
     */
    public ResizableImageview setListener(StickerListener stickerListener) {
        this.listener = stickerListener;
        return this;
    }

    /**
     * Any exception is printed and the rest is skipped, so a failure midway leaves the fields
     * partly updated.
     */
    public void setComponentInfo(ComponentInfo componentInfo, String language) {
        try {
            this.info = componentInfo;
            this.stickerWidth = componentInfo.getWidth();
            this.stickerHeight = componentInfo.getHeight();
            this.drawableId = componentInfo.getDrawableId();
            this.rotation = componentInfo.getRotation();
            this.flipRotation = componentInfo.getYRotation();
            this.imgColor = componentInfo.getColor();
            this.opacity = componentInfo.getOpacity();
            this.currentLanguage = language;
            unlocked = componentInfo.getUnlocked();
            this.marginLeft = componentInfo.getLeftMargin();
            this.marginTop = componentInfo.getTopMargin();
            // Image, tint, alpha and rotation go through the same setters used elsewhere, so the
            // fields stay in step with the view.
            setBgDrawable(this.drawableId, language);
            setColor(this.imgColor);
            setOpacity(this.opacity);
            setRotation(this.rotation);
            // Only SHAPE and STICKER change flipping; any other type keeps the previous flip
            // state.
            if ("SHAPE".equals(componentInfo.getType())) {
                this.flipIcon.setVisibility(View.GONE);
                this.flipEnabled = false;
            }
            if ("STICKER".equals(componentInfo.getType())) {
                this.flipIcon.setVisibility(View.VISIBLE);
                this.flipEnabled = true;
            }
            // setTouchEnabled rewrites unlocked to the same value and installs or removes the body
            // listener.
            if (unlocked == 1) {
                setTouchEnabled(true);
            } else {
                setTouchEnabled(false);
            }
            this.imageView.setRotationY(this.flipRotation);
            ((LayoutParams) getLayoutParams()).leftMargin = this.marginLeft;
            ((LayoutParams) getLayoutParams()).topMargin = this.marginTop;
            getLayoutParams().width = this.stickerWidth;
            getLayoutParams().height = this.stickerHeight;
            // Stored positions are offset by the negated margins; posX 300 with leftMargin -50
            // gives setX(350).
            setX((((float) (this.marginLeft * -1)) + componentInfo.getPosX()));
            setY((((float) (this.marginTop * -1)) + componentInfo.getPosY()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales from the ComponentInfo saved by setComponentInfo, not from current values, so
     * repeated calls do not compound; setComponentInfo must have run first. At ratio 0.5, width
     * 400 becomes 200, and leftMargin -40 with posX 300 gives margin -20 and setX(170).
     */
    public void applyRatio(float ratioX, float ratioY) {
        this.marginLeft = (int) (((float) this.info.getLeftMargin()) * ratioX);
        ((LayoutParams) getLayoutParams()).leftMargin = this.marginLeft;
        this.marginTop = (int) (((float) this.info.getTopMargin()) * ratioY);
        ((LayoutParams) getLayoutParams()).topMargin = this.marginTop;
        this.stickerWidth = (int) (((float) this.info.getWidth()) * ratioX);
        getLayoutParams().width = this.stickerWidth;
        this.stickerHeight = (int) (((float) this.info.getHeight()) * ratioY);
        getLayoutParams().height = this.stickerHeight;
        setX((((float) (this.marginLeft * -1)) + (this.info.getPosX() * ratioX)));
        setY((((float) (this.marginTop * -1)) + (this.info.getPosY() * ratioY)));
    }

    /**
     * Builds a new snapshot rather than returning info. Position comes from getX and getY,
     * rotation and flip from the live views, margins from the layout params, and size from the
     * fields.
     */
    public ComponentInfo getComponentInfo() {
        ComponentInfo componentInfo = new ComponentInfo();
        componentInfo.setPosX(getX());
        componentInfo.setPosY(getY());
        componentInfo.setWidth(this.stickerWidth);
        componentInfo.setHeight(this.stickerHeight);
        componentInfo.setDrawableId(this.drawableId);
        componentInfo.setColor(this.imgColor);
        componentInfo.setOpacity(this.opacity);
        componentInfo.setRotation(getRotation());
        componentInfo.setYRotation(this.imageView.getRotationY());
        componentInfo.setUnlocked(unlocked);
        componentInfo.setLeftMargin(((LayoutParams) getLayoutParams()).leftMargin);
        componentInfo.setTopMargin(((LayoutParams) getLayoutParams()).topMargin);
        return componentInfo;
    }

    public int getImgColor() {
        return this.imgColor;
    }

    public boolean getBorderVisibility() {
        return this.borderVisible;
    }

    public String getDrawableId() {
        return this.drawableId;
    }

    public int getOpacity() {
        return this.opacity;
    }

    public String getCurrentLanguage() {
        return this.currentLanguage;
    }

    /**
     * Children are added in drawing order, image first and scale handle last, so the handles sit
     * above the image and border.
     */
    public void init(Context ctx) {
        this.context = ctx;
        this.imageView = new ImageView(this.context);
        this.scaleIcon = new ImageView(this.context);
        this.borderView = new ImageView(this.context);
        this.flipIcon = new ImageView(this.context);
        this.deleteIcon = new ImageView(this.context);
        // The default sticker is 200 dp square; the 25 dp handles are pinned to corners by the
        // rules below.
        this.iconSize = dpToPx(this.context, 25);
        this.stickerWidth = dpToPx(this.context, 200);
        this.stickerHeight = dpToPx(this.context, 200);
        this.scaleIcon.setImageResource(R.drawable.sticker_ic_scale);
        this.borderView.setImageResource(R.drawable.border);
        this.flipIcon.setImageResource(R.drawable.sticker_ic_flip);
        this.deleteIcon.setImageResource(R.drawable.sticker_ic_remove);
        LayoutParams layoutParams = new LayoutParams(this.stickerWidth, this.stickerHeight);
        LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        LayoutParams layoutParams3 = new LayoutParams(this.iconSize, this.iconSize);
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        LayoutParams layoutParams4 = new LayoutParams(this.iconSize, this.iconSize);
        layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        LayoutParams layoutParams5 = new LayoutParams(this.iconSize, this.iconSize);
        layoutParams5.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams5.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        LayoutParams layoutParams6 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
        setBackgroundResource(R.drawable.border_gray);
        addView(this.imageView);
        this.imageView.setLayoutParams(layoutParams2);
        addView(this.borderView);
        this.borderView.setLayoutParams(layoutParams6);
        this.borderView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.borderView.setTag("border_iv");
        addView(this.flipIcon);
        this.flipIcon.setLayoutParams(layoutParams4);
        this.flipIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between mirrored and unmirrored. Any Y rotation other than -180, such as
                // 90, goes to -180.
                ResizableImageview.this.imageView.setRotationY(ResizableImageview.this.imageView.getRotationY() == -180.0f ? 0.0f : -180.0f);
                ResizableImageview.this.imageView.invalidate();
                ResizableImageview.this.requestLayout();
            }
        });
        addView(this.deleteIcon);
        this.deleteIcon.setLayoutParams(layoutParams5);
        this.deleteIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The parent is read at click time. Removal waits for zoomInAnim to end, then
                // onRemoved fires. Setting the listener here replaces any earlier one on that
                // animation.
                final ViewGroup parent = (ViewGroup) ResizableImageview.this.getParent();
                ResizableImageview.this.zoomInAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        parent.removeView(ResizableImageview.this);
                        if (ResizableImageview.this.listener != null) {
                            ResizableImageview.this.listener.onRemoved();
                        }
                    }
                });
                ResizableImageview.this.imageView.startAnimation(ResizableImageview.this.zoomInAnim);
                // The handles hide at once, before the animation finishes.
                ResizableImageview.this.setBorderVisibility(false);
            }
        });
        addView(this.scaleIcon);
        this.scaleIcon.setLayoutParams(layoutParams3);
        this.scaleIcon.setOnTouchListener(this.scaleTouchListener);
        this.scaleIcon.setTag("scale_iv");
        this.rotation = getRotation();
        // setBgDrawable, setBorderVisibility and the delete handle play these animations, so those
        // paths need init to have completed.
        this.scaleAnim = AnimationUtils.loadAnimation(getContext(), R.anim.scale_anim);
        this.zoomOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.scale_zoom_out);
        this.zoomInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.scale_zoom_in);
        // Starts unlocked, with a body touch listener installed.
        setTouchEnabled(true);
    }

    public void setCurrentLanguage(String language) {
        this.currentLanguage = language;
    }

    public void setBgDrawable(String drawableName, String language) {
        try {
            // A null language throws here, and the catch then retries as English.
            if (!language.equals("English")) {
                if (!language.equals("French") && !language.equals("Spanish")) {
                    language.equals("Portuguese");
                }
                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".Baby Pics Stickers/" + language + "/" + drawableName + ".png").exists();
                // Every language other than English ends by reloading as English, so the drawable
                // always comes from the app's resources.
                setBgDrawable(drawableName, "English");
                return;
            }
            // Looks up a drawable resource by name in this package; 0 means no such resource.
            int identifier = getResources().getIdentifier(drawableName, "drawable", this.context.getPackageName());
            RequestBuilder<?> requestBuilder;
            if (identifier != 0) {
                // Loads at a 300 by 300 target size and skips the memory cache; no_image shows
                // while loading and on error.
                requestBuilder = Glide.with(this.context).load(identifier).dontAnimate().override(300, 300).placeholder(R.drawable.no_image).error(R.drawable.no_image).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true);
            } else {
                // With no resource, Glide gets a null model, so the no_image error drawable is
                // shown.
                requestBuilder = Glide.with(this.context).load((String) null).override(300, 300).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true).error(R.drawable.no_image);
            }
            requestBuilder.into(this.imageView);
            // Recorded even when the lookup failed, so getComponentInfo keeps the requested name.
            this.drawableId = drawableName;
            this.imageView.startAnimation(this.zoomOutAnim);
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            // fall back to the English drawable, but not again when that one failed
            if (!"English".equals(language)) {
                setBgDrawable(drawableName, "English");
            }
        }
    }

    public void setBitmap(Bitmap bitmap) {
        try {
            this.imageView.setImageBitmap(bitmap);
        } catch (Exception ignored) {
        }
    }

    public void setOpacity(int opacity) {
        try {
            // Percentage to alpha: 50 gives 0.5. The field changes only if the call succeeds.
            this.imageView.setAlpha(opacity / 100.0f);
            this.opacity = opacity;
        } catch (Exception ignored) {
        }
    }

    public void setColor(int color) {
        try {
            // ImageView.setColorFilter(int) tints with SRC_ATOP, so an opaque color replaces the
            // image's own colors while keeping its shape.
            this.imageView.setColorFilter(color);
            this.imgColor = color;
        } catch (Exception ignored) {
        }
    }

    public void setBorderVisibility(boolean visible) {
        this.borderVisible = visible;
        // Hiding always clears all four decorations and the gray background.
        if (!visible) {
            this.borderView.setVisibility(View.GONE);
            this.scaleIcon.setVisibility(View.GONE);
            this.flipIcon.setVisibility(View.GONE);
            this.deleteIcon.setVisibility(View.GONE);
            setBackgroundResource(0);
        } else if (this.borderView.getVisibility() != View.VISIBLE) {
            this.borderView.setVisibility(View.VISIBLE);
            this.scaleIcon.setVisibility(View.VISIBLE);
            if (this.flipEnabled) {
                this.flipIcon.setVisibility(View.VISIBLE);
            }
            this.deleteIcon.setVisibility(View.VISIBLE);
            setBackgroundResource(R.drawable.border_gray);
            this.imageView.startAnimation(this.scaleAnim);
        }
    }

    /**
     * Changes only the flag; unlike setTouchEnabled, it leaves the touch listener as it is.
     */
    public void setUnlocked(int state) {
        unlocked = state;
    }

    /**
     * Enabling installs a fresh listener each time. Disabling removes the listener, so the sticker
     * ignores touches on its body. Either way its lock flag is set, and the new state is
     * returned.
     */
    public boolean setTouchEnabled(boolean enabled) {
        // The new listener gets this view as its TouchCallbackListener, the interface whose three
        // methods relay to StickerListener.
        StickerTouchListener onTouchListener;
        if (enabled) {
            unlocked = 1;
            onTouchListener = new StickerTouchListener();
            onTouchListener.setGesturesEnabled(true);
            onTouchListener.setTouchCallbackListener(this);
        } else {
            unlocked = 0;
            onTouchListener = null;
        }
        setOnTouchListener(onTouchListener);
        return enabled;
    }
}
