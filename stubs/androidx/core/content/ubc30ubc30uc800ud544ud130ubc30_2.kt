// Stand-in for the permission check the app calls in androidx.core.content under this name: hands on to ContextCompat.checkSelfPermission.
package androidx.core.content

import android.content.Context

object ubc30ubc30uc800ud544ud130ubc30_2 {
    @JvmStatic
    fun 필저배저필저필(context: Context, permission: String): Int = ContextCompat.checkSelfPermission(context, permission)
}
