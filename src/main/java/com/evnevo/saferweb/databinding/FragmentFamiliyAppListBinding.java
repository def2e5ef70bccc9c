package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evnevo.saferweb.R;

/**
 * View binding for a titled list screen with a loading overlay.
 */
public final class ListScreenBinding implements layouts.LayoutBinding {
  public final ConstraintLayout rootView;

  public final LoadingBinding loadingLayout;

  public final RecyclerView list;

  public final TextView description;

  public final TextView title;

  public ListScreenBinding(ConstraintLayout rootView, LoadingBinding loadingLayout,
      RecyclerView list, TextView description, TextView title) {
    this.rootView = rootView;
    this.loadingLayout = loadingLayout;
    this.list = list;
    this.description = description;
    this.title = title;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * The root must be a ConstraintLayout. A missing view is reported by its ID, and the first one
   * in lookup order wins.
   */
  public static ListScreenBinding bind(View rootView) {
    int id;
    missingId: {
      // Only the include itself is checked here. LoadingBinding.bind throws its own exception for
      // a missing child inside the include, instead of breaking out to the message below.
      id = R.id.incBlockLoadingLayout;
      View incBlockLoadingLayout = com.bumptech.glide.c_2.h(rootView, id);
      if (incBlockLoadingLayout == null) {
        break missingId;
      }
      LoadingBinding loadingLayout = LoadingBinding.bind(incBlockLoadingLayout);

      id = R.id.list;
      RecyclerView list = (RecyclerView) com.bumptech.glide.c_2.h(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.textDescription;
      TextView description = (TextView) com.bumptech.glide.c_2.h(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView title = (TextView) com.bumptech.glide.c_2.h(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ListScreenBinding((ConstraintLayout) rootView, loadingLayout, list, description,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
