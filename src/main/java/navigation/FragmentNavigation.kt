package navigation

import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import com.evnevo.saferweb.utils.ObservableViewModel

/*
 * The screens' navigation helper (from Java: FragmentNavigationKt.navigate(fragment, directions)).
 */

/** Follows directions with the navigation controller that holds this fragment. */
fun Fragment.navigate(directions: NavDirections) = findNavController().navigate(directions)

/** Runs onNavigated on each update event of the view model while this fragment's view lives. */
fun Fragment.observeNavigation(viewModel: ObservableViewModel, onNavigated: () -> Unit) =
    viewModel.observe(viewLifecycleOwner, onNavigated)
