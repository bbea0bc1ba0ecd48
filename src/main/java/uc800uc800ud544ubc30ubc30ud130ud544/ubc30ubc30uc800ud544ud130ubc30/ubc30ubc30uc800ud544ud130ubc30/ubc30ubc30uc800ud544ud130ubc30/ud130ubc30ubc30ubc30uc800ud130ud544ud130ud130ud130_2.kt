package uc800uc800ud544ubc30ubc30ud130ud544.ubc30ubc30uc800ud544ud130ubc30.ubc30ubc30uc800ud544ud130ubc30.ubc30ubc30uc800ud544ud130ubc30

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/** Glide transformation: rounds the corners (radius in px) of the picture, inset by margin px. */
class ud130ubc30ubc30ubc30uc800ud130ud544ud130ud130ud130_2(
    private val radius: Int,
    private val margin: Int,
    private val cornerType: ubc30ubc30uc800ud544ud130ubc30_2
) : BitmapTransformation() {

    enum class ubc30ubc30uc800ud544ud130ubc30_2 { ALL }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        val bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setHasAlpha(true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val box = RectF(margin.toFloat(), margin.toFloat(), (width - margin).toFloat(), (height - margin).toFloat())
        Canvas(bitmap).drawRoundRect(box, radius.toFloat(), radius.toFloat(), paint)
        return bitmap
    }

    private fun key() = "RoundedCorners(radius=$radius, margin=$margin, cornerType=$cornerType)"

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(key().toByteArray(CHARSET))
    }

    override fun equals(other: Any?): Boolean =
        other is ud130ubc30ubc30ubc30uc800ud130ud544ud130ud130ud130_2 && other.key() == key()

    override fun hashCode(): Int = key().hashCode()
}
