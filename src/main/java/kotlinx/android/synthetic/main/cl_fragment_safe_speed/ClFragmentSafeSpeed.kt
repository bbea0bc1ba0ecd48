/*
 * Each read calls requireView(), which throws IllegalStateException when the fragment has no view.
 * So these properties work only while the view exists, from onCreateView returning it until
 * onDestroyView. Nothing is cached, and a missing ID or a view of another class also makes the
 * read throw.
 */
package kotlinx.android.synthetic.main.cl_fragment_safe_speed

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.js.battery.qygj.R

// The views of cl_fragment_safe_speed, looked up in the fragment's view.
val Fragment.rl_main_top: View get() = requireView().findViewById(R.id.rl_main_top)
val Fragment.tv_start: TextView get() = requireView().findViewById(R.id.tv_start)
val Fragment.fl_container: FrameLayout get() = requireView().findViewById(R.id.fl_container)
val Fragment.tv_progress_name_1: TextView get() = requireView().findViewById(R.id.tv_progress_name_1)
val Fragment.tv_progress_name_2: TextView get() = requireView().findViewById(R.id.tv_progress_name_2)
val Fragment.tv_progress_name_3: TextView get() = requireView().findViewById(R.id.tv_progress_name_3)
val Fragment.iv_progress_complate_1: ImageView get() = requireView().findViewById(R.id.iv_progress_complate_1)
val Fragment.iv_progress_complate_2: ImageView get() = requireView().findViewById(R.id.iv_progress_complate_2)
val Fragment.iv_progress_complate_3: ImageView get() = requireView().findViewById(R.id.iv_progress_complate_3)
/**
 * progressbar_1 to progressbar_3 must be ProgressBar views, or a subclass, in the layout.
 */
val Fragment.progressbar_1: ProgressBar get() = requireView().findViewById(R.id.progressbar_1)
val Fragment.progressbar_2: ProgressBar get() = requireView().findViewById(R.id.progressbar_2)
val Fragment.progressbar_3: ProgressBar get() = requireView().findViewById(R.id.progressbar_3)
