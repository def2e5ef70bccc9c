package app.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * View binding for a list with a loading overlay.
 */
public final class ListContentBinding implements layouts.LayoutBinding {
  public final ConstraintLayout rootView;

  public final LoadingBinding loadingLayout;

  public final RecyclerView list;

  /**
   * This class has no bind method, so callers pass views they have already looked up, including a
   * bound loading overlay.
   */
  public ListContentBinding(ConstraintLayout rootView, LoadingBinding loadingLayout,
      RecyclerView list) {
    this.rootView = rootView;
    this.loadingLayout = loadingLayout;
    this.list = list;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
