/*
 * Builds the button's background and elevation behaviour from state inherited from ShadowImpl:
 * view, shapeModel and the drawable fields. setBackground needs shapeModel already set, because it
 * passes it through Objects.requireNonNull. It must also run before setRippleColor can recolour
 * the ripple in place. setElevations installs a StateListAnimator whose animators move the view's
 * elevation and translationZ. Padding is recomputed through updatePadding on attach and after
 * elevations change.
 */
package app.fab;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evnevo.saferweb.R;

import compat.ColorCompat;
import ripple.RippleColors;
import shape.ShapedDrawable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Floating action button implementation that draws its shadow through the view's elevation,
 * driven by a {@link StateListAnimator}.
 */
public final class FabLollipopImpl extends ShadowImpl {

  /**
   * The animator last installed by setElevations, which compares the view's current animator
   * against it. An animator the view got elsewhere is therefore left in place. It starts null,
   * which matches a view with no animator yet.
   */
  public StateListAnimator stateListAnimator;

  @Override
  public final float getElevation() {
    return view.getElevation();
  }

  protected FabLollipopImpl() {
    super(null, null);
  }

  @Override
  public final void setBackground(ColorStateList color, PorterDuff.Mode mode, ColorStateList rippleColor,
      int borderWidth) {
    // Now we can set the button's background and ripple color
    shapeDrawable = createBackground();
    shapeDrawable.setTintList(color);
    if (mode != null) {
      shapeDrawable.setTintMode(mode);
    }
    shapeDrawable.initFromContext(view.getContext());

    final Drawable rippleContent;
    if (borderWidth > 0) {
      final Context context = view.getContext();
      // Throws NullPointerException when shapeModel is unset; the border and the fill are built
      // from the same shape model.
      final BorderDrawable border = new BorderDrawable(Objects.requireNonNull(shapeModel));
      border.topOuterStrokeColor =
          ColorCompat.getColor(context, R.color.design_fab_stroke_top_outer_color);
      border.topInnerStrokeColor =
          ColorCompat.getColor(context, R.color.design_fab_stroke_top_inner_color);
      border.endInnerStrokeColor =
          ColorCompat.getColor(context, R.color.design_fab_stroke_end_inner_color);
      border.endOuterStrokeColor =
          ColorCompat.getColor(context, R.color.design_fab_stroke_end_outer_color);

      // The stroke is the border width scaled by 1.3333, so a width of 3 gives 3.9999; shaderDirty
      // is raised only when the width actually changes here.
      final float width = borderWidth;
      if (border.borderWidth != width) {
        border.borderWidth = width;
        border.paint.setStrokeWidth(width * 1.3333F);
        border.shaderDirty = true;
        border.invalidateSelf();
      }
      // With a null tint list the old currentTintColor stays; otherwise the colour for the
      // border's current state is taken, falling back to the old one when nothing matches.
      if (color != null) {
        border.currentTintColor = color.getColorForState(border.getState(), border.currentTintColor);
      }
      border.tint = color;
      border.shaderDirty = true;
      border.invalidateSelf();

      borderDrawable = border;
      // LayerDrawable draws layers in array order, so the border is painted first and the fill on
      // top of it.
      rippleContent = new LayerDrawable(new Drawable[]{
          borderDrawable, shapeDrawable
      });
    } else {
      borderDrawable = null;
      rippleContent = shapeDrawable;
    }

    // The ripple colour passes through RippleColors.sanitize, as in setRippleColor;
    // contentBackground then points at the ripple, the outermost drawable.
    rippleDrawable = new RippleDrawable(RippleColors.sanitize(rippleColor), rippleContent, null);
    contentBackground = rippleDrawable;
  }

  @Override
  public final void onCompatShadowChanged() {
    // Empty impl
  }

  @Override
  public final void onPaddingUpdated(final Rect padding) {
    if (((FloatingActionButton) FabConfig.button).t) {
      super.onPaddingUpdated(padding);
    } else if (ensureMinTouchTarget && view.getSizeDimension() < minTouchTargetSize) {
      // The button is padded evenly up to the minimum touch target. A size of 40 with a minimum of
      // 48 gives 4 on each side. Odd gaps round down, so 41 gives 3.
      final int compatPadding = (minTouchTargetSize - view.getSizeDimension()) / 2;
      padding.set(compatPadding, compatPadding, compatPadding, compatPadding);
    } else {
      padding.set(0, 0, 0, 0);
    }
  }

  @Override
  public final void onAttached() {
    updatePadding();
  }

  @Override
  public final void onDetached() {
  }

  @Override
  public final void onStateChanged(final int[] state) {
  }

  @Override
  public final void setElevations(final float elevation, final float hoveredFocusedTranslationZ,
      final float pressedTranslationZ) {
    // Only replace the animator while the view still uses the one installed here
    if (view.getStateListAnimator() == this.stateListAnimator) {
      // StateListAnimator applies the first state set that matches. The pressed and hover/focus
      // sets are therefore added before the plain enabled set. EMPTY_STATE_SET matches any state,
      // so it comes last as the disabled fallback.
      final StateListAnimator stateListAnimator = new StateListAnimator();

      // Animations for when pressed
      final AnimatorSet pressedSet = createElevationAnimator(elevation, pressedTranslationZ);
      stateListAnimator.addState(ShadowImpl.PRESSED_ENABLED_STATE_SET, pressedSet);

      // Animations for when focused or hovered
      final AnimatorSet hoveredFocusedSet =
          createElevationAnimator(elevation, hoveredFocusedTranslationZ);
      stateListAnimator.addState(ShadowImpl.HOVERED_FOCUSED_ENABLED_STATE_SET, hoveredFocusedSet);

      final AnimatorSet hoveredSet = createElevationAnimator(elevation, hoveredFocusedTranslationZ);
      stateListAnimator.addState(ShadowImpl.HOVERED_ENABLED_STATE_SET, hoveredSet);

      final AnimatorSet focusedSet = createElevationAnimator(elevation, hoveredFocusedTranslationZ);
      stateListAnimator.addState(ShadowImpl.FOCUSED_ENABLED_STATE_SET, focusedSet);

      // Animations for the enabled rest state
      AnimatorSet enabledSet = new AnimatorSet();
      List<Animator> animations = new ArrayList<>();

      // Unlike createElevationAnimator, here the elevation jumps first and translationZ then
      // returns to 0 over 100 ms, played in sequence rather than together.
      ObjectAnimator animator = ObjectAnimator.ofFloat(this.view, "elevation", elevation)
          .setDuration(0);
      animations.add(animator);

      ObjectAnimator translationZAnim =
          ObjectAnimator.ofFloat(
                  this.view, View.TRANSLATION_Z, 0)
              .setDuration(100);
      animations.add(translationZAnim);

      enabledSet.playSequentially(animations.toArray(new Animator[0]));
      enabledSet.setInterpolator(ELEVATION_INTERPOLATOR);

      stateListAnimator.addState(ShadowImpl.ENABLED_STATE_SET, enabledSet);

      // Animations for the disabled state
      AnimatorSet disabledSet = createElevationAnimator(0f, 0f);
      stateListAnimator.addState(ShadowImpl.EMPTY_STATE_SET, disabledSet);

      this.stateListAnimator = stateListAnimator;
      this.view.setStateListAnimator(stateListAnimator);
    }

    if (isCompatPaddingEnabled()) {
      updatePadding();
    }
  }

  @Override
  public final void setRippleColor(ColorStateList rippleColor) {
    // After setBackground the ripple is a RippleDrawable whose colour changes in place; before
    // that, the superclass handles it.
    if (rippleDrawable instanceof RippleDrawable) {
      ((RippleDrawable) rippleDrawable).setColor(RippleColors.sanitize(rippleColor));
    } else {
      super.setRippleColor(rippleColor);
    }
  }

  @Override
  public final boolean isCompatPaddingEnabled() {
    return ((FloatingActionButton) FabConfig.button).t
        || (ensureMinTouchTarget && view.getSizeDimension() < minTouchTargetSize);
  }

  @Override
  public final void onDetachedFromShadow() {
  }

  /**
   * Elevation is set instantly (0 ms) while translationZ animates to the second argument over 100
   * ms, both started together under ELEVATION_INTERPOLATOR. Every state, including disabled, uses
   * this parameter as its translationZ target.
   */
  public final AnimatorSet createElevationAnimator(
      final float elevation, final float hoveredFocusedTranslationZ) {
    final AnimatorSet set = new AnimatorSet();
    final ObjectAnimator elevationAnimator = ObjectAnimator.ofFloat(this.view, "elevation", elevation);
    elevationAnimator.setDuration(0);
    final ObjectAnimator translationZAnim =
        ObjectAnimator
            .ofFloat(this.view, View.TRANSLATION_Z, hoveredFocusedTranslationZ);
    translationZAnim.setDuration(100);

    set.play(elevationAnimator).with(translationZAnim);
    set.setInterpolator(ELEVATION_INTERPOLATOR);
    return set;
  }

  public final ShapedDrawable createBackground() {
    return new FabShapeDrawable(Objects.requireNonNull(shapeModel));
  }
}
