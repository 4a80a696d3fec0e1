package com.sollatra.FFTriathlon.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.support.v7.app.AppCompatActivity
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import java.io.File
import java.io.FileOutputStream
import com.sollatra.FFTriathlon.R

/**
 * A signature pad: the finger draws in black on white; Clear starts again; OK saves the drawing
 * as a PNG in the app's pictures folder and returns RESULT_OK with the file's URI as the result
 * data (its path is uri.path). Back returns RESULT_CANCELED.
 */
class DrawSignedActivity : AppCompatActivity() {

    private lateinit var mPad: PadView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_draw_signed)
        mPad = PadView(this)
        findViewById<FrameLayout>(R.id.layoutPad).addView(mPad)
        findViewById<Button>(R.id.btnClear).setOnClickListener { mPad.clear() }
        findViewById<Button>(R.id.btnOk).setOnClickListener {
            val dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: filesDir
            dir.mkdirs()
            val file = File(dir, "SIGN_${System.currentTimeMillis()}.png")
            FileOutputStream(file).use { mPad.toBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
            setResult(Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
            finish()
        }
    }

    /** Keeps the strokes as one path. */
    private class PadView(context: Context) : View(context) {
        private val path = Path()
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            style = Paint.Style.STROKE
            strokeWidth = 4 * context.resources.displayMetrics.density
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
        }

        override fun onDraw(canvas: Canvas) {
            canvas.drawColor(Color.WHITE)
            canvas.drawPath(path, paint)
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> path.moveTo(event.x, event.y)
                MotionEvent.ACTION_MOVE -> path.lineTo(event.x, event.y)
            }
            invalidate()
            return true
        }

        fun clear() {
            path.reset()
            invalidate()
        }

        /** At least 1×1, so an unmeasured pad still saves a (white) picture. */
        fun toBitmap(): Bitmap {
            val bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888)
            draw(Canvas(bitmap))
            return bitmap
        }
    }
}
