/*
 * Draws a vertical line across the carousel for each entry of keylines on every call to b, placed
 * at that keyline's locOffset. Until a caller replaces keylines it is an empty unmodifiable list,
 * and nothing is drawn.
 */
package app.carousel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.a1_2;
import androidx.recyclerview.widget.d1_2;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.evnevo.saferweb.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class KeylineDecoration extends a1_2 {
	/**
	 * The field is public and not final so it can be swapped for a new list; the initial list
	 * cannot be added to.
	 */
	public List<Keyline> keylines = Collections.unmodifiableList(new ArrayList());
	public final Paint keylinePaint = new Paint();

	/**
	 * b overwrites both settings before any line is drawn: the width from a dimension resource and
	 * the colour once per keyline.
	 */
	public KeylineDecoration() {
		this.keylinePaint.setStrokeWidth(5.0F);
		this.keylinePaint.setColor(-65281);
	}

	@Override
	public final void b(final Canvas canvas, final RecyclerView recyclerView) {
		final Paint keylinePaint = this.keylinePaint;
		keylinePaint.setStrokeWidth(recyclerView.getResources().getDimension(R.dimen.m3_carousel_debug_keyline_width));
		for (final Keyline keyline : keylines) {
			final ThreadLocal blendState = colors.ColorBlend.threadLocal;
			// Magenta blended towards blue with a fixed weight of zero
			final float startWeight = 1.0F - 0.0F;
			final float endWeight = 0.0F;
			// With startWeight 1 and endWeight 0, each channel is the magenta channel: alpha 255,
			// red 255, green 0, blue 255. The colour set below therefore equals the constructor's.
			final float alpha = startWeight * Color.alpha(-65281) + Color.alpha(-16776961) * endWeight;
			final float red = startWeight * Color.red(-65281) + Color.red(-16776961) * endWeight;
			final float green = startWeight * Color.green(-65281) + Color.green(-16776961) * endWeight;
			final float blue = startWeight * Color.blue(-65281) + endWeight * Color.blue(-16776961);
			keylinePaint.setColor(Color.argb((int) alpha, (int) red, (int) green, (int) blue));
			// Both casts assume the RecyclerView's layout manager is a CarouselLayoutManager. The
			// line runs from E() down to o minus B() of that manager.
			final float top = ((CarouselLayoutManager) recyclerView.getLayoutManager()).E();
			final d1_2 layoutManager = (CarouselLayoutManager) recyclerView.getLayoutManager();
			// Each line is drawn at its keyline's location.
			canvas.drawLine(keyline.locOffset, top, keyline.locOffset, layoutManager.o - layoutManager.B(), keylinePaint);
		}
	}
}
