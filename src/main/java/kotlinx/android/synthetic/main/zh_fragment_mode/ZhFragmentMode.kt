/*
 * Every read goes through requireView(), so it throws while the fragment has no view. It also
 * throws when an ID is missing or a view's class does not match its declared type.
 */
package kotlinx.android.synthetic.main.zh_fragment_mode

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.js.battery.qygj.R

// The views of zh_fragment_mode, looked up in the fragment's view.
val Fragment.ll_mode1: View get() = requireView().findViewById(R.id.ll_mode1)
val Fragment.ll_mode2: View get() = requireView().findViewById(R.id.ll_mode2)
val Fragment.ll_mode3: View get() = requireView().findViewById(R.id.ll_mode3)
val Fragment.ll_mode4: View get() = requireView().findViewById(R.id.ll_mode4)
val Fragment.image_mode1: ImageView get() = requireView().findViewById(R.id.image_mode1)
val Fragment.image_mode2: ImageView get() = requireView().findViewById(R.id.image_mode2)
val Fragment.image_mode3: ImageView get() = requireView().findViewById(R.id.image_mode3)
val Fragment.image_mode4: ImageView get() = requireView().findViewById(R.id.image_mode4)
/**
 * The Fragment receiver keeps this fl_a_container apart from any Activity property of the same
 * name; the receiver type decides which one applies.
 */
val Fragment.fl_a_container: FrameLayout get() = requireView().findViewById(R.id.fl_a_container)
